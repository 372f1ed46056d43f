/*
 * Runs a sign-up form that collects name, email, country, phone, birth date, city, gender, an
 * optional password, an optional referral code and an optional profile photo, then posts them as
 * one multipart request. Country suggestions come from a local database table. That table is
 * filled once from a server country list, and a preference flag stops later downloads. Picking a
 * country sets the phone prefix, the phone length bounds and the country id, which validation and
 * the request depend on. The photo goes from camera or gallery to a crop screen, then gets an EXIF
 * rotation for display. A success reply is saved to preferences and opens the OTP screen in a
 * fresh task.
 */
package com.lanraro.Activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.lanraro.Croper.ImageCropActivity;
import com.lanraro.Models.Country;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.MultipartUtility;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener, gender-spinner listener and ServerConnector callback. All form
 * state lives in the fields below and is read at submit time by execute and the Register task.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ServerConnector.onAsyncTaskComplete, AdapterView.OnItemSelectedListener {

    /**
     * Gallery pick request code; the picked image's path is forwarded to the crop screen under
     * request code 44.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Camera capture request code; its result also goes on to the crop screen under code 44.
     */
    private static int LOAD_CAMERA_RESULTS = 11;
    private static final int MULTIPLE_REQUEST_PERMISSION = 22;
    /**
     * Returned when the user comes back from the app-settings page opened by openUtilityDialog, so
     * permissions can be checked again.
     */
    private static final int SETTING_REQUEST_PERMISSION = 38;
    /**
     * Content URI handed to the camera app as EXTRA_OUTPUT so the capture is written into the file
     * made by createImageFile.
     */
    private Uri fileUri;
    /**
     * onCreate replaces deviceId with the stored token. strgender is set only by the spinner, so
     * it stays empty if the user never picks a gender.
     */
    String deviceId = "sdfdfg", deviceType = "A", strgender = "";
    /**
     * getintentdata switches register_type to "S" for social sign-up; socialId and stype are
     * filled only on that path.
     */
    String register_type = "N", socialId = "", stype = "";
    Toolbar toolbar;
    CircleImageView profile_image;
    EditText firstname, lastname, email, city, password, confrmpassword, dob, phone;
    AutoCompleteTextView country;
    RelativeLayout signup;
    /**
     * Filesystem path read from the media store DATA column of a gallery pick.
     */
    private String picturePath;
    /**
     * imagefilepath holds the cropped image path, or the saved social photo path; when it is
     * non-empty, the request attaches a file part.
     */
    String imagefilepath = "", strphone = "";
    boolean isSocial = false;
    ProgressDialog pd;
    View passwordline, confirmpasswordline;
    /**
     * myCalendar holds the picker's chosen date and starts in year 2000; currentCalendar is the
     * earliest allowed date and maxCalendar the latest.
     */
    Calendar myCalendar, currentCalendar, maxCalendar;
    ImageView doblay;
    TextInputLayout textinputlay;
    String str_dob = "";
    /**
     * country_list, countrys and parallel_countrys are cleared and refilled together in the same
     * order, so a dropdown position also indexes the matching Country in parallel_countrys.
     */
    ArrayList<String> country_list = new ArrayList<>();
    ArrayList<Country> countrys = new ArrayList<>();
    ArrayList<Country> parallel_countrys = new ArrayList<>();
    String profileUrl = "";
    /**
     * These defaults apply until a country is picked; with them, execute accepts phone text of 9
     * to 14 characters.
     */
    int minLen = 5, countryCodeLen = 3, maxLen = 10;
    /**
     * countryId is set only by choosing a dropdown item, and submit is blocked while it is empty.
     */
    String countryCode = "", countryId = "";
    /**
     * Path of the latest camera file; it is saved across recreation so galleryAddPic can still
     * find it.
     */
    private String mCurrentPhotoPath;
    /**
     * Social-login photo URL; when it is non-empty, the Register task saves the displayed avatar
     * bitmap to a file before uploading.
     */
    String profileimageurl = "";
    LinearLayout doblayL;
    EditText refferalCode;
    private LinearLayout linearLayoutRefferal;
    private CheckBox cbCheckBox;
    private boolean isImg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The token is read before init, and init must run before getintentdata, because
        // getintentdata writes into the views that init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        deviceId = AppPreferences.getToken(this);
        init();
        getintentdata();
        if (savedInstanceState != null) {
            // Restores the camera file path, so a capture result that arrives after the activity
            // was recreated can still be scanned into the gallery.
            if (savedInstanceState.containsKey("URI")) {
                mCurrentPhotoPath = savedInstanceState.getString("URI");
            }
        }
    }

    private void getintentdata() {
        // The social path pre-fills name, email and avatar, then hides every password view;
        // execute skips password checks through isSocial.
        if (getIntent().getBooleanExtra("issocial", false)) {
            register_type = "S";
            isSocial = true;
            String str_name = getIntent().getStringExtra("str_name");
            String str_emailid = getIntent().getStringExtra("str_emailid");
            socialId = getIntent().getStringExtra("str_socialid");
            profileimageurl = getIntent().getStringExtra("profileimageurl");
            stype = getIntent().getStringExtra("stype");
            if (str_name != null)
            {
                // Splits on single spaces and keeps at most two words: "Ana Maria Lopez" gives
                // first name "Ana" and last name "Maria", and the third word is dropped.
                String[] ss = str_name.split(" ");
                if (ss.length > 0)
                    firstname.setText(ss[0]);
                if (ss.length > 1)
                    lastname.setText(ss[1]);
            }
            email.setText(str_emailid);
            if (!profileimageurl.equals("")) {
                // The avatar falls back to the placeholder drawable if loading fails.
                Picasso.with(getApplicationContext()).load(profileimageurl).error(R.drawable.profile_placeholder).into(profile_image);
                profileUrl = profileimageurl;
            }
            password.setVisibility(View.GONE);
            confrmpassword.setVisibility(View.GONE);
            passwordline.setVisibility(View.GONE);
            confirmpasswordline.setVisibility(View.GONE);
        }
    }

    private void init() {
        passwordline = findViewById(R.id.passwordline);
        confirmpasswordline = findViewById(R.id.confirmpasswordline);
        doblay = findViewById(R.id.dobT);
        textinputlay = findViewById(R.id.textinputlay);
        doblayL = findViewById(R.id.doblay);
        // The birth-date layout is disabled, so the date is entered only through the picker opened
        // from the click listeners.
        textinputlay.setEnabled(false);
        doblay.setOnClickListener(this);
        dob = findViewById(R.id.dob);
        dob.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);

        // setSupportActionBar must come first, or getSupportActionBar below would return no action
        // bar to style.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("Register");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        profile_image = findViewById(R.id.profile_image);
        profile_image.setOnClickListener(this);
        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        email = findViewById(R.id.email);
        country = findViewById(R.id.country);
        city = findViewById(R.id.city);
        password = findViewById(R.id.password);
        confrmpassword = findViewById(R.id.confrmpassword);
        phone = findViewById(R.id.phone);
        linearLayoutRefferal = findViewById(R.id.linearLayoutRefferal);
        refferalCode = findViewById(R.id.refferalEt);
        cbCheckBox = findViewById(R.id.cbCheckBox);
        signup = findViewById(R.id.signup);
        signup.setOnClickListener(this);
        setgenderadapter();
        myCalendar = Calendar.getInstance();
        currentCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        // Only the year is changed, so the picker first opens in year 2000 on today's day and
        // month.
        myCalendar.set(Calendar.YEAR, 2000);
        currentCalendar.set(Calendar.YEAR, 1950);
        // Calendar months count from zero, so MONTH 1 here is February, not January.
        currentCalendar.set(Calendar.MONTH, 1);
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        maxCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // The latest selectable birth date is today's day and month 15 years back, so only users
        // at least 15 years old can be picked.
        maxCalendar.set(calendar.get(Calendar.YEAR) - 15, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        AppUtils.disableEditText(dob);
        doblayL.setOnClickListener(this);
        country.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error is cleared on every edit. Text that exactly matches a current
                // suggestion, such as the name just picked, skips the query, so the list and its
                // position mapping stay as they are. Other non-empty text queries the local table
                // again by prefix. Empty text binds an empty list.
                String word = s.toString();
                country.setError(null);
                if (!country_list.contains(word)) {
                    countryId = "";
                    if (word.length() > 0) {
                        getCountries(word);
                    } else {
                        country_list.clear();
                        setdata();
                    }
                }
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Flags the phone field on every edit while no country text is present, because
                // the prefix and the length bounds come from the country.
                if (country.getText().toString().isEmpty()) {
                    phone.setError("Please select  country first.");
                    phone.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only shows or hides the referral row; execute checks the checkbox itself to
                // decide whether a code is required.
                if (isChecked)
                {
                    linearLayoutRefferal.setVisibility(View.VISIBLE);
                }
                else
                {
                    linearLayoutRefferal.setVisibility(View.GONE);
                }

            }
        });

        // The country table is downloaded only when the device is online and the loaded flag is
        // still false; a failed download leaves the flag unset, so a later init retries.
        if (AppUtils.isConnectingToInternet(this) && !AppPreferences.getCountryLoaded(this))
            GetCountry();
    }

    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        // Writes two-digit day, two-digit month and four-digit year; Locale.US keeps the digits
        // ASCII, and execute later passes this text through AppUtils.dateConverter.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dob.setText(sdf.format(myCalendar.getTime()));
    }

    private void setgenderadapter() {
        Spinner spinner = findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        List<String> list = new ArrayList<>();
        // Position 0 is a prompt; onItemSelected ignores it, so it never becomes the gender value.
        list.add("Select");
        list.add("Male");
        list.add("Female");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.simple_txt, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dobT:
                // Both the icon and its layout open the same picker, seeded with the last chosen
                // date and bounded by the min and max calendars.
                DatePickerDialog dateDialog = new DatePickerDialog(RegisterActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dateDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                dateDialog.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
                dateDialog.show();
                break;
            case R.id.doblay:
                DatePickerDialog dateDialogv = new DatePickerDialog(RegisterActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dateDialogv.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                dateDialogv.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());
                dateDialogv.show();
                break;
            case R.id.profile_image:
                // From API 23 on, camera and storage permissions are checked at runtime before the
                // chooser appears; older versions show it at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkRuntimePermissions();
                } else {
                    showOption();
                }
                break;
            case R.id.signup:
                execute();
                break;
        }
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Storing the chosen date in myCalendar makes the picker reopen on it the next time.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    private void execute() {
        // The bounds count the calling code and the space added when a country is picked. A
        // 3-character code with min 10 and max 10 gives 14 to 14; the defaults 5, 3 and 10 give 9
        // to 14.
        int minPhoneLength = (minLen + countryCodeLen) + 1;
        int maxPhoneLength = (maxLen + countryCodeLen) + 1;
        String fname = firstname.getText().toString();
        String lname = lastname.getText().toString();
        String str_email = email.getText().toString();
        String str_country = country.getText().toString();
        String str_city = city.getText().toString();
        String str_password = password.getText().toString();
        String str_cpassword = confrmpassword.getText().toString();
        String str_referce = refferalCode.getText().toString();
        str_dob = dob.getText().toString();
        strphone = phone.getText().toString();
        int phoneLen = strphone.trim().length();
        // Checks run in a fixed order and stop at the first failure, which shows an error on that
        // field (or a toast for the date) and sends nothing.
        if (fname.isEmpty()) {
            firstname.setError("Enter your first name");
            firstname.requestFocus();
        } else if (lname.isEmpty()) {
            lastname.setError("Enter your last name");
            lastname.requestFocus();
        } else if (str_email.isEmpty()) {
            email.setError("Enter email");
            email.requestFocus();
        } else if (!AppUtils.isEmailValid(email)) {
            email.setError("Enter valid email");
            email.requestFocus();
        } else if (countryId.equalsIgnoreCase("")) {
            country.setError("Select country");
            country.requestFocus();
        } else if (strphone.isEmpty()) {
            phone.setError("Enter mobile no.");
            phone.requestFocus();
        } else if (phoneLen < minPhoneLength || phoneLen > maxPhoneLength) {
            phone.setError("Enter valid mobile no.");
            phone.requestFocus();
        } else if (str_dob.isEmpty()) {
            AppUtils.toast(this, "Select your DOB");
        } else if (str_city.isEmpty()) {
            city.setError("Enter city");
            city.requestFocus();
        }
        else if (!isSocial && str_password.isEmpty()) {
            password.setError("Enter password");
            password.requestFocus();
        } else if (!isSocial && str_password.length() < 6) {
            password.setError("Password strength is too low, minimum 6 character required");
            password.requestFocus();
        } else if (!isSocial && str_cpassword.isEmpty()) {
            confrmpassword.setError("Confirm your password");
            confrmpassword.requestFocus();
        } else if (!isSocial && !str_password.equals(str_cpassword)) {
            confrmpassword.setError("Password not matched.");
            confrmpassword.requestFocus();
        }
        else {

            // A code is required only while the checkbox is ticked; otherwise it is blanked, so
            // text left in the hidden field is not sent.
            if(cbCheckBox.isChecked())
            {
                if (str_referce.isEmpty()) {
                    refferalCode.setError("Enter a referral code");
                    refferalCode.requestFocus();
                    return;
                }
            }
            else
            {
                str_referce = "";
            }

            AppUtils.hidekeyboard(getApplicationContext(), confrmpassword);
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                // doInBackground reads these arguments by position, so reordering them sends
                // values under the wrong form fields.
                new Register().execute(fname, lname, strphone, str_email, strgender, str_password, register_type, socialId, stype, deviceId, str_city, str_referce);
            } else {
                AppUtils.toast(this, "No internet connection");
            }
        }
    }

    @Override
    public void OnResponse(String result) {
        // Dismisses only the activity-level dialog field; the Register task manages its own
        // separate dialog.
        if (pd != null)
            pd.dismiss();
    }

    private void showOption() {

        AlertDialog.Builder alertB = new AlertDialog.Builder(this);
        alertB.setMessage("Browse");
        // Camera goes through openCamera; Gallery picks any image type from external media, and
        // its result arrives as RESULT_LOAD_IMAGE.
        alertB.setPositiveButton("Camera", (dialog, which) -> {
            openCamera();
            dialog.dismiss();
        });
        alertB.setNeutralButton("Gallery", (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, RESULT_LOAD_IMAGE);
            dialog.dismiss();
        });

        alertB.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        alertB.create().show();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Continues only when some app can handle image capture; otherwise nothing happens.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The path is kept in preferences as well as in mCurrentPhotoPath, so the crop
                // step can read it even if this activity is recreated while the camera runs.
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());
                // A FileProvider URI lets the camera app write into this app's private pictures
                // directory.
                fileUri = FileProvider.getUriForFile(this,
                        "com.unicaa.fileprovider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, LOAD_CAMERA_RESULTS);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The app-specific pictures directory is created if it is missing before the file goes in.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "URI", the same key onCreate reads back.
        if (mCurrentPhotoPath != null) {
            outState.putString("URI", mCurrentPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results form a chain: a gallery or camera result opens the crop screen with code 44, and
        // the code 44 result is rotated and displayed.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            try {
                // The cropper receives a filesystem path through the "ACTION" extra; any failure
                // while reading it shows a toast and no crop screen opens.
                picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                Intent intent = new Intent(this, ImageCropActivity.class);
                intent.putExtra("ACTION", picturePath);
                startActivityForResult(intent, 44);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
            } finally {
                cursor.close();
            }
        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            // The photo is announced to the media scanner first, then the path saved in
            // preferences is handed to the cropper.
            galleryAddPic();
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("ACTION", AppPreferences.getPath(getApplicationContext()));
            startActivityForResult(intent, 44);
        } else if (requestCode == 44 && resultCode == RESULT_OK) {
            // The cropped file path arrives in the "path" extra and becomes the image that is
            // uploaded.
            imagefilepath = data.getStringExtra("path");
            Log.d("", "imagefilepath cropped " + imagefilepath);
            int rotate = 0;
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(imagefilepath);

                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Only the three rotate tags map to angles; any other orientation, or a failure to
                // read EXIF, leaves rotate at 0.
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
            // For ORIENTATION_ROTATE_90, the matrix turns the bitmap 90 degrees and createBitmap
            // swaps its width and height. Only the displayed copy is rotated; the file at
            // imagefilepath stays unchanged.
            matrix.postRotate(rotate);

            Bitmap bmp = BitmapFactory.decodeFile(imagefilepath);
            Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

            profile_image.setImageBitmap(rotated);
        }
        // This is a separate if, not an else-if. After the settings page, the chooser reopens only
        // when write, read and camera are all granted.
        if (requestCode == SETTING_REQUEST_PERMISSION) {

            if (
                    (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                            (ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                            (ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            ) {
                showOption();
            } else {
                // You don't have permission
                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }

        }
    }

    private void galleryAddPic() {
        // Broadcasts a scan request for the camera file so it appears in the device gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Choosing the "Select" prompt later keeps the last real gender instead of clearing it.
        if (position > 0) {
            strgender = adapterView.getItemAtPosition(position).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * onPreExecute runs on the UI thread and may save the social avatar to a file. doInBackground
     * sends the multipart form. onPostExecute parses the JSON reply and stores the account.
     */
    class Register extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        public Register() {
            pd = new ProgressDialog(RegisterActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            try {
                // For social sign-up, whatever bitmap the avatar view shows now, loaded from the
                // URL or replaced by a crop, is saved to the private file, and that path becomes
                // imagefilepath. Any failure, such as a drawable that is not a bitmap, is caught
                // and leaves imagefilepath as it was.
                if (!profileimageurl.equalsIgnoreCase("")) {
                    Bitmap bitmap = ((BitmapDrawable) profile_image.getDrawable()).getBitmap();
                    String path = saveToInternalStorage(bitmap);
                    imagefilepath = loadImageFromStorage(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... row) {
            // Any exception is caught, so the method returns whatever text was collected, often
            // empty. The JSON parse in onPostExecute then throws, is caught, an error is shown
            // and nothing is stored.
            String line = "";
            try {
                Log.e("Register", row[0]);
                Log.e("Register", row[1]);
                String charset = "UTF-8";
                MultipartUtility multipartUtility = new MultipartUtility(AppUtils.Register, charset);
                multipartUtility.addFormField("firstname", row[0]);
                multipartUtility.addFormField("lastname", row[1]);
                multipartUtility.addFormField("mobileNumber", row[2]);
                multipartUtility.addFormField("email", row[3]);
                multipartUtility.addFormField("gender", row[4]);
                multipartUtility.addFormField("password", row[5]);
                multipartUtility.addFormField("register_type", row[6]);
                multipartUtility.addFormField("socialId", row[7]);
                multipartUtility.addFormField("stype", row[8]);
                // The token is read again from preferences here, not taken from the arguments.
                multipartUtility.addFormField("deviceToken", AppPreferences.getToken(RegisterActivity.this));
                multipartUtility.addFormField("deviceType", deviceType);
                // The date comes from the str_dob field set in execute, not from the arguments,
                // and is converted by AppUtils.dateConverter.
                multipartUtility.addFormField("dob", AppUtils.dateConverter(str_dob));
                multipartUtility.addFormField("city", row[10]);
                multipartUtility.addFormField(AppUtils.Key.KEY_REFERRAL_CODE, row[11]);
                multipartUtility.addFormField("country_id", countryId.trim());
                if (!imagefilepath.equals("")) {
                    isImg = true;
                    multipartUtility.addFilePart("profileImage", new File(imagefilepath));
                }
                // Response lines are joined with no separator before being parsed as one JSON
                // object.
                List<String> response = multipartUtility.finish();
                for (String aLine : response) {
                    line += aLine;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return line;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            AppLogger.logE("Response", s);
            if (pd != null) {
                pd.dismiss();
            }
            try {
                JSONObject obj = new JSONObject(s);
                // The server's Message is always shown; only Code 200 leads to storing the
                // account.
                int code = obj.getInt("Code");
                String Message = obj.getString("Message");
                AppUtils.toast(RegisterActivity.this, Message);
                if (code == 200) {
                    // Every payload key except profile_image and the referral code is required. A
                    // missing one throws before any preference is written, so the account is not
                    // stored.
                    JSONObject jsonObject = obj.getJSONObject("Payload");
                    String userId = jsonObject.getString("userid");
                    String profile_pic = "";
                    if (jsonObject.has("profile_image")) {
                        profile_pic = jsonObject.getString("profile_image");
                    }
                    String dob = jsonObject.getString("date_of_birth");
                    String firstname = jsonObject.getString("firstname");
                    String lastname = jsonObject.getString("lastname");
                    String email = jsonObject.getString("email");
                    String mobileNumber = jsonObject.getString("mobileNumber");
                    String gender = jsonObject.getString("gender");
                    String country_id = jsonObject.getString("country_id").trim().toString();
                    String refferalCode = "";
                    if (jsonObject.has(AppUtils.Key.KEY_REFERRAL_CODE)) {
                        refferalCode = jsonObject.getString(AppUtils.Key.KEY_REFERRAL_CODE);
                    }
                    AppPreferences.setID(getApplicationContext(), userId);
                    // The user is marked as logged in but not yet OTP-verified, so the
                    // verification screen still has to be passed.
                    AppPreferences.setISUserOTPVERIFIED(getApplicationContext(), false);
                    AppPreferences.setUserLoggedIn(getApplicationContext(), true);
                    AppPreferences.setMobile(getApplicationContext(), mobileNumber);
                    AppPreferences.setFirstName(getApplicationContext(), firstname);
                    AppPreferences.setLastName(getApplicationContext(), lastname);
                    AppPreferences.setName(getApplicationContext(), firstname + " " + lastname);
                    AppPreferences.setEmail(getApplicationContext(), email);
                    AppPreferences.setDateOfBirth(getApplicationContext(), dob);
                    AppPreferences.setGender(getApplicationContext(), gender);
                    AppPreferences.setCountryId(getApplicationContext(), country_id);
                    // The city is taken from the form field rather than from the payload.
                    AppPreferences.setRegCity(getApplicationContext(), city.getText().toString());
                    AppPreferences.setRefferalCode(getApplicationContext(), refferalCode);
                    AppPreferences.setImage(getApplicationContext(), profile_pic);
                    /* Open the OTP screen. */
                    Intent intent = new Intent(RegisterActivity.this, VerifyOtpActivity.class);
                    // Clearing the task means Back from the OTP screen cannot return to this form.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The extra named "strphone" carries the stored email, not the phone number.
                    intent.putExtra("strphone", AppPreferences.getEmail(getApplicationContext()));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(RegisterActivity.this, "Unable to register. Please try again.");
            }
        }
    }

    private void checkRuntimePermissions() {
        // If write and camera are both granted, the chooser opens. If no rationale is due for
        // either, as on the first request or after "don't ask again", all three permissions are
        // requested. Otherwise the user is sent to settings.
        if (
                (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        ) {
            showOption();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    MULTIPLE_REQUEST_PERMISSION);
        } else {
            // Builds the settings message. With camera and storage both missing it reads "Camera,
            // Storage permissions from settings."; with only one missing it names that one alone.
            String missingPermission = "";
            String missingPermission2 = "";
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                missingPermission = "Camera";
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                missingPermission2 = "Storage";
            String MessageString = "";
            if (!missingPermission.isEmpty() && !missingPermission2.isEmpty()) {
                MessageString = missingPermission + ", " + missingPermission2 + " permissions from settings.";
            } else if (!missingPermission.isEmpty() && missingPermission2.isEmpty()) {
                MessageString = missingPermission + " permission from settings.";
            } else if (missingPermission.isEmpty() && !missingPermission2.isEmpty()) {
                MessageString = missingPermission2 + " permission from settings.";
            }
            openUtilityDialog(this, "We need these permissions for fetching and saving image. Please grant " + MessageString);
        }
    }

    public void openUtilityDialog(final Context ctx, final String messageID) {
        android.app.AlertDialog.Builder bu = new android.app.AlertDialog.Builder(ctx);
        bu.setMessage(messageID);
        // The dialog cannot be dismissed by tapping outside; Settings opens the app details page
        // with a result code, so onActivityResult checks permissions again on return.
        bu.setCancelable(false);
        bu.setPositiveButton("Settings", (dialog, which) -> {
            dialog.dismiss();

            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", ctx.getPackageName(), null);
            i.setData(uri);
            startActivityForResult(i, SETTING_REQUEST_PERMISSION);
        });
        bu.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();

        });
        bu.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MULTIPLE_REQUEST_PERMISSION:
                // Checks the current permission state instead of grantResults, and requires write,
                // read and camera together before opening the chooser.
                if (
                        (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                ) {
                    showOption();
                } else {
                    // You don't have permission
                    Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // Writes to the fixed name profile.jpg in the private "imageDir" directory, replacing any
        // earlier file, and returns the directory path.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    private String loadImageFromStorage(String path) {
        String filepath = "";
        try {
            // Only builds the file path under the given directory; no image data is read here.
            File f = new File(path, "profile.jpg");
            filepath = f.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return filepath;
    }

    private void getCountries(String key) {
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            // Escape single quotes so typed text cannot break out of the SQL literal
            String sql = "Select * from countries where name like '" + key.replace("'", "''") + "%'";
            cursor = DbManager.getInstance().getDetails(sql);
            // All three lists are cleared together, then filled in the same row order, so
            // positions stay aligned for the dropdown click handler.
            countrys.clear();
            country_list.clear();
            parallel_countrys.clear();
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String country_calling_code = cursor.getString(cursor.getColumnIndex("country_calling_code"));
                String minimum_value = cursor.getString(cursor.getColumnIndex("minimum_value"));
                String maximum_value = cursor.getString(cursor.getColumnIndex("maximum_value"));
                Country country = new Country();
                country.setId(id);
                country.setName(name);
                country.setCountry_calling_code(country_calling_code);
                try {
                    // A non-numeric bound is logged, and the country is still added without that
                    // bound being set.
                    country.setMaximum_value(Integer.parseInt(maximum_value));
                    country.setMinimum_value(Integer.parseInt(minimum_value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countrys.add(country);
                parallel_countrys.add(country);
                country_list.add(name);
            }
            setdata();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // The cursor is closed before the database, in finally, so both are released even when
            // the query throws.
            DbManager.getInstance().closeDatabase();
        }
    }

    private void setdata() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this, R.layout.small_dialog,
                        country_list);
        // A threshold of 1 lets suggestions show after a single typed character.
        country.setThreshold(1);
        country.setAdapter(adapter);
        country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idd) {
                country.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        country.dismissDropDown();
                    }
                }, 100);

                country.dismissDropDown();
                // Pre-fills the phone field with the calling code and one space; that space is the
                // extra 1 in the length bounds in execute.
                phone.setText(parallel_countrys.get(position).getCountry_calling_code() + " ");
                countryCode = parallel_countrys.get(position).getCountry_calling_code();
                countryCodeLen = parallel_countrys.get(position).getCountry_calling_code().length();
                minLen = parallel_countrys.get(position).getMinimum_value();
                maxLen = parallel_countrys.get(position).getMaximum_value();
                countryId = parallel_countrys.get(position).getId();
                phone.requestFocus();
                phone.setSelection(phone.getText().toString().length());
                // Caps the phone text at code length plus max plus 1, for example 3 + 10 + 1 = 14
                // characters, the same as the upper bound in execute.
                phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(countryCodeLen + maxLen + 1)});
            }
        });


        // The dropdown opens only when there is at least one match.
        if(country_list.size() > 0)
        {
            country.showDropDown();
        }


        adapter.notifyDataSetChanged();
    }

    private void GetCountry() {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("search_country=").
                    append(URLEncoder.encode("", "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector mServerConnector = new ServerConnector(sb.toString());
        // On Code 200, every country is mapped to a row, with "country_image" stored in the
        // "image" column. The whole list then replaces the countries table and the loaded flag is
        // set. Any parse error skips both, so a later init downloads again.
        mServerConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // The database is opened inside the callback and always closed in finally,
                    // whatever the response.
                    DbManager.getInstance().openDatabase();
                    JSONObject jresponse = new JSONObject(response);
                    int errorCode = jresponse.getInt("Code");
                    if (errorCode == 200) {
                        JSONObject payloadObj = jresponse.getJSONObject("Payload");
                        JSONArray array = payloadObj.getJSONArray("countries");
                        ArrayList<ContentValues> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            ContentValues values = new ContentValues();
                            String id = array.getJSONObject(i).getString("id");
                            String name = array.getJSONObject(i).getString("name");
                            String currency = array.getJSONObject(i).getString("currency");
                            String country_calling_code = array.getJSONObject(i).getString("country_calling_code");
                            String minimum_value = array.getJSONObject(i).getString("minimum_value");
                            String country_image = array.getJSONObject(i).getString("country_image");
                            String maximum_value = array.getJSONObject(i).getString("maximum_value");
                            String iso_short_code = array.getJSONObject(i).getString("iso_short_code");

                            values.put("id", id);
                            values.put("name", name);
                            values.put("currency", currency);
                            values.put("country_calling_code", country_calling_code);
                            values.put("minimum_value", minimum_value);
                            values.put("image", country_image);
                            values.put("maximum_value", maximum_value);
                            values.put("iso_short_code", iso_short_code);
                            list.add(values);
                        }
                        DbManager.getInstance().replaceList("countries", list);
                        AppPreferences.setIsCountryLoaded(RegisterActivity.this, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            }
        });
        mServerConnector.execute(AppUtils.COUNTRYLIST);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The focused view is captured before dispatch, since the touch itself may move focus;
        // only a field that had focus beforehand is checked.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            if (w == null)
                return ret;
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts screen coordinates into the field's parent coordinates. A field at screen x
            // 100 with left 20 and a touch at raw x 50 gives x = 50 + 20 - 100 = -30. That is left
            // of 20, so the touch counts as outside and the keyboard is hidden.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Hide the keyboard when a touch ends outside the focused field
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return ret;
    }
}
