/*
 * Shows the signed-in user's profile and lets the user edit and save it. On creation the form is
 * locked, the profile is fetched from the server and its values fill the fields, and the toolbar
 * edit item unlocks the editable ones. While editing, typing in the country box runs a server
 * search whose matches set the country id, calling code and phone length bounds. A photo from the
 * camera or gallery goes through ImageCropActivity, is rotated by its EXIF tag and shown. Saving
 * validates the form and posts a multipart update, then re-fetches the profile into
 * AppPreferences, broadcasts "profile", and either finishes or opens MiniProfileActivity.
 */
package com.lanraro.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.lanraro.Croper.ImageCropActivity;
import com.lanraro.Models.Country;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.MultipartUtility;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.CountryManager;
import com.lanraro.log.L;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    EditText email, firstname, lastname, phone;
    AutoCompleteTextView country;
    EditText city;
    Toolbar toolbar;
    /**
     * Empty until the gender spinner selects a non-placeholder entry, and execute refuses to save
     * while it is empty.
     */
    String strgender = "";
    /**
     * Path of the cropped image returned by ImageCropActivity; when non-empty, UpdateProfile
     * attaches the file to the upload.
     */
    String imagefilepath = "";
    ImageView doblay;
    TextInputLayout textinputlay;
    /**
     * myCalendar holds the date the picker opens on, currentCalendar is the picker's minimum date
     * and maxCalendar its maximum.
     */
    Calendar myCalendar, maxCalendar, currentCalendar;
    Spinner spinner;
    EditText dob;
    private String picturePath;
    String strphone = "";
    String str_dob = "";
    /**
     * country_list holds the suggestion names in the same order as pcountrys, so a dropdown
     * position indexes both; countrys only accumulates and is never cleared.
     */
    ArrayList<String> country_list = new ArrayList<>();
    ArrayList<Country> countrys = new ArrayList<>();
    ArrayList<Country> pcountrys = new ArrayList<>();
    /**
     * Sent as page_number with every country search and never changed here, so only the first page
     * of results is requested.
     */
    String pagenumber = "1";
    List<String> categories = new ArrayList<>();
    /**
     * Phone length bounds and calling-code length, replaced by the selected country's values in
     * setdata's item click handler.
     */
    int minLen = 5;
    int countryCodeLen = 0;
    int maxLen = 10;
    String countryCode = "";
    /**
     * Sent to the server as country_id; set from the fetched profile, from the stored country id,
     * or from a picked suggestion.
     */
    String countryId = "";
    /**
     * Email from the fetched profile; execute sends this value rather than the text of the
     * disabled email field.
     */
    String emailS = "";
    private static final int PICK_IMAGE_REQUEST_PERMISSION = 34;
    private static final int SETTING_REQUEST_PERMISSION = 35;
    /**
     * Set to true on the upload thread once an image file is attached; only then is the server's
     * profile_image URL written to AppPreferences.
     */
    boolean changed = false;
    CircleImageView profile_image;
    private static int RESULT_LOAD_IMAGE = 13;
    /**
     * Absolute path of the camera output file; kept in the saved state under "URI" so it survives
     * the activity being recreated while the camera app is in front.
     */
    private String mCurrentPhotoPath;
    private static int LOAD_CAMERA_RESULTS = 12;
    /**
     * Null until onCreateOptionsMenu runs, which is why disable checks it before showing the item.
     */
    private MenuItem editMenu;
    /**
     * True only between enable and disable; the country TextWatcher searches only while it is
     * true.
     */
    private boolean isEdit = false;
    RelativeLayout saveAndExit, next;
    ProgressBar progress;
    /**
     * Mobile number from the fetched profile, sent unchanged on save because the phone field stays
     * disabled.
     */
    String mobileNumberS;
    private Uri fileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // init runs before the saved path is restored; it wires every view and starts the profile
        // fetch, which does not read mCurrentPhotoPath.
        init();
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("URI")) {
                mCurrentPhotoPath = savedInstanceState.getString("URI");
            }
        }
    }

    private void init() {
        doblay = findViewById(R.id.dobT);
        textinputlay = findViewById(R.id.textinputlay);
        progress = findViewById(R.id.progress_bar);
        // The layout is disabled for good here; enable and disable never touch it.
        textinputlay.setEnabled(false);
        doblay.setOnClickListener(this);
        dob = findViewById(R.id.dob);
        dob.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        getSupportActionBar().setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        profile_image = findViewById(R.id.profile_image);
        profile_image.setOnClickListener(this);
        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        email = findViewById(R.id.email);
        country = findViewById(R.id.country);
        city = findViewById(R.id.city);
        phone = findViewById(R.id.phone);
        setgenderadapter();
        saveAndExit = findViewById(R.id.saveAndExit);
        saveAndExit.setOnClickListener(this);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        myCalendar = Calendar.getInstance();
        // The picker opens on the year 2000 when the date field is empty; month and day keep
        // today's values.
        myCalendar.set(Calendar.YEAR, 2000);
        //set mindate
        currentCalendar = Calendar.getInstance();
        // Calendar months count from zero, so month 1 is February and the earliest selectable date
        // is 1 February 1950.
        currentCalendar.set(1950, 1, 1);
        //set maxdate
        maxCalendar = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        // The latest selectable date is today minus 15 years; on 10 March of year Y it is 10 March
        // of Y-15, so no date that makes the user younger than 15 can be picked.
        maxCalendar.set(c.get(Calendar.YEAR) - 15, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The date text can't be typed; it changes only through the picker and the profile fetch.
        AppUtils.disableEditText(dob);
        country.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic fills from getProfile land while isEdit is false, because disable
                // runs before the fetch, so they don't start a search.
                if (isEdit) {
                    String string = s.toString();
                    country.setError(null);
                    // Text that equals a listed name, as after picking a suggestion, starts no new
                    // search; any other non-empty text searches with itself as the filter.
                    if (!country_list.contains(string)) {
                        if (string.length() > 0) {
                            if (AppUtils.isConnectingToInternet(ProfileActivity.this)) {
                                GetCountry(string);
                            } else {
                                AppUtils.toast(ProfileActivity.this, "No internet connection");
                            }
                        } else {
                            // Clearing the box empties the suggestions and rebuilds the adapter
                            // with the empty list, which shows no dropdown.
                            country_list.clear();
                            setdata();
                        }
                    }
                }
            }
        });
        // Locks the form before the fetch so the user only edits after pressing the edit item.
        disable();
        if (AppUtils.isConnectingToInternet(this)) {
            getProfile();
        } else {
            AppUtils.toast(this, "No internet connection");
        }

        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // pos indexes pcountrys, which holds the same order as the names shown in the
                // dropdown.
                countryId = pcountrys.get(pos).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        // Uses the same yyyy-MM-dd pattern that openDatePickerDialog parses, so a picked date
        // opens the picker on that date next time.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dob.setText(sdf.format(myCalendar.getTime()));
    }

    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based like Calendar's, so the values are copied across
            // unchanged before the label is rebuilt.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    private void setgenderadapter() {
        // Spinner element
        spinner = (Spinner) findViewById(R.id.spinner);
        // Spinner click listener
        spinner.setOnItemSelectedListener(this);
        // Position 0 is a placeholder; onItemSelected ignores index 0, so the list is effectively
        // Male and Female. The list is appended to, so it relies on this method running once per
        // activity.
        categories.add("Select");
        categories.add("Male");
        categories.add("Female");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.item_gender_spnr, categories);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

    }

    @Override
    public void onClick(View view) {
        // Both save buttons run the same execute; isSaveAndExit only decides what happens after a
        // successful save.
        switch (view.getId()) {
            case R.id.profile_image:
                checkRuntimePermissions();
                break;
            case R.id.dob:
            case R.id.dobT:
                openDatePickerDialog();
                break;
            case R.id.saveAndExit:
                isSaveAndExit = true;
                execute();
                break;
            case R.id.next:
                isSaveAndExit = false;
                execute();
                break;
            default:
                break;
        }
    }

    private void openDatePickerDialog() {
        // Seeds myCalendar from the shown date so the picker opens on it; if parsing fails the
        // calendar keeps its previous value.
        if (!dob.getText().toString().isEmpty()) {
            String dateStr = dob.getText().toString();
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
            Date dateObj = new Date();
            try {
                dateObj = curFormater.parse(dateStr);
                myCalendar.setTime(dateObj);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        DatePickerDialog dialog = new DatePickerDialog(ProfileActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        // The bounds limit the picker to dates from 1 February 1950 up to the date 15 years before
        // today.
        dialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        dialog.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Read after the upload finishes in onPostExecute and getProfileAfterChange to choose between
     * a toast and finish or opening MiniProfileActivity.
     */
    private boolean isSaveAndExit = false;

    /**
     * Validates first name, last name, gender, date of birth and city in that order; the first
     * failure shows its error and nothing is sent. Email and phone come from the fetched profile,
     * not from the fields.
     */
    private void execute() {
        String strfirst = firstname.getText().toString();
        String strlast = lastname.getText().toString();
        String stremail = email.getText().toString();
        String strcountry = country.getText().toString();
        String strcity = city.getText().toString();
        str_dob = dob.getText().toString();
        strphone = phone.getText().toString();
        int l = strphone.trim().length();
        if (strfirst.isEmpty()) {
            firstname.setError("Enter your first name");
            firstname.requestFocus();
        } else if (strlast.isEmpty()) {
            lastname.setError("Enter your last name");
            lastname.requestFocus();
        } else if (strgender.equals("")) {
            AppUtils.toast(this, "Select your gender");
        } else if (str_dob.isEmpty()) {
            AppUtils.toast(this, "Select your DOB");
        } else if (strcity.isEmpty()) {
            city.setError("Enter city");
            city.requestFocus();
        } else {
            firstname.setError(null);
            lastname.setError(null);
            city.setError(null);
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                // Sends the converted date unless the converter returns an empty or one-character
                // string, in which case the raw yyyy-MM-dd text is sent.
                String str_date = AppUtils.dateConverterNew(str_dob);
                if (str_date.equalsIgnoreCase("") || str_date.length() < 2)
                    str_date = str_dob;
                // Argument order must match the args[0] to args[7] indices read in
                // UpdateProfile.doInBackground.
                new UpdateProfile().execute(strfirst, strlast, mobileNumberS, emailS, strgender, str_date, strcity, countryId);
            } else {
                AppUtils.toast(this, "No internet connection");
            }


        }
    }


    /**
     * Offers Camera, Gallery and Cancel; it is reached only once camera and storage permissions
     * are held.
     */
    private void showOption() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Browse");
        builder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openCamera();
                dialog.dismiss();
            }
        });

        builder.setNeutralButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result comes back to onActivityResult under RESULT_LOAD_IMAGE with the
                // picked image's content URI.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                i.setType("image/*");

                startActivityForResult(i, RESULT_LOAD_IMAGE);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void openCamera() {
        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
        // Nothing happens when no app can handle the capture intent or when the output file can't
        // be created.
        if (i.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // The path is stored both in AppPreferences and, via createImageFile, in
                // mCurrentPhotoPath; the camera result reads the preferences copy.
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());
                fileUri = FileProvider.getUriForFile(this, "com.unicaa.fileprovider", photoFile);
                // With EXTRA_OUTPUT the camera app writes the full image into this file instead of
                // returning it in the result intent.
                i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(i, LOAD_CAMERA_RESULTS);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // createTempFile appends a unique suffix after the timestamp prefix, so two captures in
        // the same second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(imageFileName, ".png", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the camera output path so galleryAddPic can still find it if the activity is
        // recreated while the camera app is showing.
        if (mCurrentPhotoPath != null) {
            outState.putString("URI", mCurrentPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles a chain of results: a gallery pick or camera capture each launch ImageCropActivity
     * under code 44, and the crop result is rotated and shown. Returning from app settings
     * rechecks permissions.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // The DATA column gives a file system path for the picked image, which the crop screen
            // receives as its ACTION extra.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
                Intent intent = new Intent(ProfileActivity.this, ImageCropActivity.class);
                intent.putExtra("ACTION", picturePath);
                startActivityForResult(intent, 44);
            } catch (Exception e) {
                e.printStackTrace();
                cursor.close();
                Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == Activity.RESULT_OK) {
            galleryAddPic();
            Intent intent = new Intent(ProfileActivity.this, ImageCropActivity.class);
            // Uses the path saved in AppPreferences before launching the camera, since that copy
            // outlives the activity instance.
            intent.putExtra("ACTION", AppPreferences.getPath(getApplicationContext()));
            startActivityForResult(intent, 44);
        } else if (requestCode == 44 && resultCode == Activity.RESULT_OK) {
            // ImageCropActivity returns the cropped file's path in the "path" extra; that path is
            // uploaded on the next save.
            imagefilepath = data.getStringExtra("path");
            int rotate = 0;
            try {
                ExifInterface exif = new ExifInterface(imagefilepath);

                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Maps the EXIF tag to degrees; for example ORIENTATION_ROTATE_90 gives rotate =
                // 90 and postRotate(90) turns the bitmap a quarter turn clockwise. Other tags, or
                // a failed read, leave rotate at 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap bitmap = BitmapFactory.decodeFile(imagefilepath);
            // Builds a rotated copy of the whole decoded bitmap, with filtering enabled, for
            // display only; the uploaded file is the unrotated crop output.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            profile_image.setImageBitmap(bitmap);
        }
        // Checked separately from the chain above because the settings screen returns no result
        // code of interest; all three permissions must now be granted.
        if (requestCode == SETTING_REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showOption();
            } else {
                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }

    }

    private void galleryAddPic() {
        // Asks the media scanner to index the new camera file so it shows up in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Index 0 is the "Select" placeholder and is ignored, so choosing it again keeps the
        // previously chosen gender.
        if (i > 0) {
            strgender = adapterView.getItemAtPosition(i).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void GetCountry(String filter) {
        String _str = "";
        try {
            // Builds a URL-encoded form body; if encoding throws, an empty body is sent.
            _str = "search_country=" + URLEncoder.encode(filter, "UTF-8") + "&" + "page_number=" + URLEncoder.encode(pagenumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(_str);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {
                    JSONObject jsonObject = new JSONObject(output);
                    int code = jsonObject.getInt("Code");
                    // Only a Code of 200 replaces the suggestions; any other code or a parse error
                    // leaves the previous list in place.
                    if (code == 200) {
                        JSONObject search = jsonObject.getJSONObject("Payload");
                        JSONArray countries = search.getJSONArray("countries");
                        // Both lists are cleared together and then filled in the same loop,
                        // keeping name positions aligned with Country objects.
                        country_list.clear();
                        pcountrys.clear();
                        for (int i = 0; i < countries.length(); i++) {

                            String id = countries.getJSONObject(i).getString("id");

                            String name = countries.getJSONObject(i).getString("name");

                            String country_calling_code = countries.getJSONObject(i).getString("country_calling_code");
                            String iso_short_code = countries.getJSONObject(i).getString("iso_short_code");

                            int minimum_value = countries.getJSONObject(i).getInt("minimum_value");
                            int maximum_value = countries.getJSONObject(i).getInt("maximum_value");

                            Country c = new Country();

                            c.setId(id);
                            c.setName(name);
                            c.setMaximum_value(maximum_value);
                            c.setMinimum_value(minimum_value);
                            c.setCountry_calling_code(country_calling_code);
                            c.setIso_short_code(iso_short_code);
                            countrys.add(c);
                            pcountrys.add(c);
                            country_list.add(name);
                        }

                        // Rebuilds the adapter from the new names and opens the dropdown when
                        // there are any.
                        setdata();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.COUNTRYLIST);
    }

    private void setdata() {
        // A new adapter is built on every call, using the current contents of country_list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, android.R.layout.select_dialog_item, country_list);

        // A threshold of 1 lets the dropdown appear after a single typed character.
        country.setThreshold(1);
        country.setAdapter(adapter);
        country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                country.dismissDropDown();
                // position indexes pcountrys, which matches country_list order because both were
                // filled together in GetCountry.
                countryId = pcountrys.get(position).getId();
                // Replaces the phone text with the calling code and a trailing space, and stores
                // the code and its length; a three-character code gives countryCodeLen = 3.
                phone.setText(pcountrys.get(position).getCountry_calling_code() + " ");
                countryCode = pcountrys.get(position).getCountry_calling_code();
                countryCodeLen = pcountrys.get(position).getCountry_calling_code().length();

                minLen = pcountrys.get(position).getMinimum_value();
                maxLen = pcountrys.get(position).getMaximum_value();
            }
        });
        // An empty result leaves the dropdown closed.
        if (country_list.size() > 0) {
            country.showDropDown();
        }
        adapter.notifyDataSetChanged();
    }

    private void getProfile() {
        // The progress bar is hidden inside the response handler before parsing, so it goes away
        // whether or not the response parses.
        progress.setVisibility(View.VISIBLE);
        String _str = "";
        try {
            // Requests the profile for the user id stored in AppPreferences.
            _str = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(_str);
        serverConnector.setDataDowmloadListner(output -> {
            try {
                L.e("Profile : " + output);
                progress.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(output);
                int code = jsonObject.getInt("Code");
                // Payload is read before the code is checked, so a response without it jumps to
                // the catch and no fields are filled.
                JSONObject search = jsonObject.getJSONObject("Payload");
                {
                    if (code == 200) {
                        String userid = search.getString("userid");

                        String firstName = search.getString("firstname");
                        String lastName = search.getString("lastname");
                        mobileNumberS = search.getString("mobileNumber");
                        emailS = search.getString("email");
                        String gender = search.getString("gender");
                        String date_of_birth = search.getString("date_of_birth");
                        String country_name = search.getString("country_name");
                        String residential_city = search.getString("residential_city");
                        String profileImage = search.getString("profile_image");
                        String country_id = search.getString("country_id");
                        str_dob = date_of_birth;

                        // A country_id of "0" falls back to the country id stored in
                        // AppPreferences.
                        if (country_id.equalsIgnoreCase("0")) {
                            countryId = AppPreferences.getCountryId(this);
                        } else {
                            countryId = country_id;
                        }

                        // The stored display name is only set when none exists;
                        // getProfileAfterChange overwrites it unconditionally.
                        if (AppPreferences.getName(this).equalsIgnoreCase("")) {
                            AppPreferences.setName(this, firstName + " " + lastName);
                        }

                        try {
                            // The server image URL is stored only after an upload in this activity
                            // instance set changed; otherwise the image already in AppPreferences
                            // is shown.
                            if (!profileImage.equalsIgnoreCase("") && changed) {
                                AppPreferences.setImage(this, profileImage);
                            }
                            String image = AppPreferences.getImage(this);
                            if (image != null && !image.equalsIgnoreCase("")) {
                                Picasso.with(this).load(image).error(R.drawable.profile_placeholder).into(profile_image);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Local broadcast so other screens in the app listening for "profile" can
                        // refresh.
                        Intent broadcast = new Intent("profile");
                        LocalBroadcastManager.getInstance(ProfileActivity.this).sendBroadcast(broadcast);

                        firstname.setText(firstName);
                        lastname.setText(lastName);
                        email.setText(emailS);
                        this.dob.setText(date_of_birth);
                        city.setText(residential_city);
                        AppPreferences.setRegCity(this, residential_city);
                        country.setText(country_name);
                        String mobileCode = CountryManager.getCountryCode(AppPreferences.getCountryId(this));
                        phone.setText(mobileNumberS);
                        // Matches the server gender case-insensitively against the spinner
                        // entries; selecting it lets onItemSelected set strgender, which execute
                        // needs before saving.
                        for (int j = 0; j < categories.size(); j++) {
                            if (categories.get(j).equalsIgnoreCase(gender)) {
                                spinner.setSelection(j);
                            }

                        }
                    } else {
                        // A non-200 response shows nothing to the user.
                        String Message = jsonObject.getString("Message");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.getProfile);
    }


    /**
     * Email, phone and country stay disabled even while editing; isEdit lets country typing start
     * searches, though the country box itself is not enabled here.
     */
    public void enable() {
        firstname.setEnabled(true);
        lastname.setEnabled(true);
        email.setEnabled(false);
        city.setEnabled(true);
        phone.setEnabled(false);
        dob.setEnabled(true);
        profile_image.setEnabled(true);
        country.setEnabled(false);
        isEdit = true;
        spinner.setEnabled(true);
        doblay.setEnabled(true);
    }

    /**
     * Locks every field, stops country searches and shows the edit item again once the menu
     * exists.
     */
    public void disable() {
        firstname.setEnabled(false);
        lastname.setEnabled(false);
        email.setEnabled(false);
        city.setEnabled(false);
        phone.setEnabled(false);
        dob.setEnabled(false);
        profile_image.setEnabled(false);
        country.setEnabled(false);
        spinner.setEnabled(false);
        doblay.setEnabled(false);
        isEdit = false;
        if (editMenu != null) {
            editMenu.setVisible(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        // Kept so enable and disable can hide or show the edit item later.
        editMenu = menu.findItem(R.id.edit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            enable();
            // Hides the edit item while the form is unlocked; disable shows it again after a
            // successful save.
            editMenu.setVisible(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Three cases: both camera and storage granted opens the picker; no rationale needed for
     * either, as on the first request, asks the system; otherwise a dialog sends the user to
     * settings naming what is missing. With camera denied and storage granted the text ends in
     * "Camera permission from settings."
     */
    private void checkRuntimePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showOption();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,}, PICK_IMAGE_REQUEST_PERMISSION);
        } else {
            String cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ? "Camera" : "";
            String writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ? "Storage" : "";
            String permissions = "";
            if (!cameraPermission.isEmpty() && !writeStoragePermission.isEmpty()) {
                permissions = cameraPermission + ", " + writeStoragePermission + " permissions from settings.";
            } else if (!cameraPermission.isEmpty() && writeStoragePermission.isEmpty()) {
                permissions = cameraPermission + " permission from settings.";
            } else if (cameraPermission.isEmpty() && !writeStoragePermission.isEmpty()) {
                permissions = writeStoragePermission + " permission from settings.";
            }
            openUtilityDialog(this, "We need these permissions for fetching and saving image. Please grant " + permissions
            );
        }
    }


    /**
     * The dialog can't be dismissed by tapping outside; Settings opens this app's details page for
     * result code SETTING_REQUEST_PERMISSION, handled in onActivityResult.
     */
    public void openUtilityDialog(final Context ctx, final String messageID) {
        android.app.AlertDialog.Builder confirm = new android.app.AlertDialog.Builder(ctx);
        confirm.setMessage(messageID);
        confirm.setCancelable(false);
        confirm.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", ctx.getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, SETTING_REQUEST_PERMISSION);
            }
        });

        confirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        confirm.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PICK_IMAGE_REQUEST_PERMISSION:
                // Rechecks the actual permission states rather than reading grantResults, so both
                // permissions must be held to continue.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    showOption();
                } else {
                    Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    // Hides the keyboard when a touch ends outside the focused text field
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        // Focus is captured before dispatch and the touch is passed on first, so views still
        // receive it before the keyboard check.
        boolean ret = super.dispatchTouchEvent(event);
        if (view instanceof EditText) {
            View w = getCurrentFocus();
            if (w == null)
                return ret;
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen position into the parent's coordinates; with the view at
            // screen x 50 and left 20, a raw x of 40 gives x = 10, which is left of 20 and so
            // outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }
        }
        return ret;
    }

    /**
     * Posts the profile update off the main thread while a modal progress dialog blocks the
     * screen; the dialog is created when the task object is built on the main thread.
     */
    class UpdateProfile extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(ProfileActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {
            final String requestUrl = AppUtils.updateProfile;
            String str = "";
            try {
                // Form fields go in the fixed order passed from execute; user_id is read from
                // AppPreferences rather than from the arguments.
                MultipartUtility multipart = new MultipartUtility(requestUrl, "UTF-8");
                multipart.addFormField("firstname", args[0]);
                multipart.addFormField("lastname", args[1]);
                multipart.addFormField("mobile_number", args[2]);
                multipart.addFormField("email", args[3]);
                multipart.addFormField("gender", args[4]);
                multipart.addFormField("date_of_birth", args[5]);
                multipart.addFormField("residential_city", args[6]);
                multipart.addFormField("country_id", args[7]);
                multipart.addFormField("user_id", AppPreferences.getID(ProfileActivity.this));

                // An image is attached only when a crop result exists, and changed is set so the
                // next profile fetch stores the new image URL.
                if (!imagefilepath.equals("")) {
                    changed = true;
                    multipart.addFilePart("profileImage", new File(imagefilepath));
                }

                // Response lines are joined without separators; any failure leaves the result
                // empty.
                List<String> response = multipart.finish();
                for (String line : response) {
                    str = str + line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // An empty or non-JSON result throws here and shows "Unable to save profile."
                JSONObject json = new JSONObject(result);

                int Code = json.getInt("Code");
                String Message = json.getString("Message");

                // On success the form is locked again; the server message is shown only for
                // save-and-exit before the re-fetch decides where to go.
                if (Code == 200) {
                    editMenu.setVisible(true);
                    disable();
                    if (isSaveAndExit) {
                        AppUtils.toast(ProfileActivity.this, Message);
                    }
                    getProfileAfterChange();
                } else {
                    AppUtils.toast(ProfileActivity.this, Message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(ProfileActivity.this, "Unable to save profile.");
            } finally {
                // The progress dialog is dismissed on every outcome, with its own catch so a
                // dismiss failure is not raised.
                try {
                    if (pd != null) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Re-fetches the saved profile, writes name, country id, gender, date of birth and city
         * into AppPreferences and broadcasts "profile". It then finishes for save-and-exit or
         * opens MiniProfileActivity with isEdit set.
         */
        private void getProfileAfterChange() {
            progress.setVisibility(View.VISIBLE);
            String _str = "";
            try {
                _str = "user_id=" + URLEncoder.encode(AppPreferences.getID(ProfileActivity.this), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServerConnector serverConnector = new ServerConnector(_str);
            serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnResponse(String output) {
                    try {

                        progress.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(output);
                        int code = jsonObject.getInt("Code");
                        if (code == 200) {
                            JSONObject search = jsonObject.getJSONObject("Payload");
                            String firstName = search.getString("firstname");
                            String lastName = search.getString("lastname");
                            String residentialCity = search.getString("residential_city");
                            String profileImage = search.getString("profile_image");
                            String dob = search.getString("date_of_birth");
                            String countryIdS = search.getString("country_id");
                            String gender = search.getString("gender");
                            try {
                                // Only stores the returned image URL when this instance uploaded
                                // an image, keeping the cached image unchanged otherwise.
                                if (!profileImage.equalsIgnoreCase("") && changed) {
                                    AppPreferences.setImage(ProfileActivity.this, profileImage);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Unlike getProfile, the stored name is always replaced with the saved
                            // first and last name.
                            AppPreferences.setName(ProfileActivity.this, firstName + " " + lastName);
                            AppPreferences.setCountryId(getApplicationContext(), countryIdS);
                            AppPreferences.setGender(getApplicationContext(), gender);
                            if (dob != null) {
                                AppPreferences.setDateOfBirth(getApplicationContext(), dob);
                            }
                            AppPreferences.setRegCity(ProfileActivity.this, residentialCity);
                            Intent broadcast = new Intent("profile");
                            LocalBroadcastManager.getInstance(ProfileActivity.this).sendBroadcast(broadcast);
                            // Save-and-exit closes the screen; Next leaves it open underneath and
                            // starts MiniProfileActivity with isEdit set to true.
                            if (isSaveAndExit) {
                                finish();
                            } else {
                                Intent intent = new Intent(ProfileActivity.this, MiniProfileActivity.class);
                                intent.putExtra("isEdit", true);
                                startActivity(intent);
                            }

                        } else {
                            String Message = jsonObject.getString("Message");
                            Toast.makeText(ProfileActivity.this, Message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            serverConnector.execute(AppUtils.getProfile);
        }
    }


}
