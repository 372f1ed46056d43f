/*
 * Lets the user photograph or pick a business card, crop it, and submit the card's details as a
 * multipart upload. setImage is the hub of the image path. It turns the cropped file upright,
 * writes it back over the same path, shows it, and starts ImageToBase64ConvertTask. That task
 * sends the image as Base64 JSON to a text-reading endpoint, and the reply fills the name,
 * organization, designation, email and mobile fields. On creation the activity loads action,
 * category and template lists from the server and a country list from local storage into spinners,
 * and fills the location field from the fused last location. finalImagePath and the parallel id
 * lists are the state shared between the pick, fill and submit steps.
 */
package com.lanraro.Activities.instituteConsultant;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.lanraro.Models.Country;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.MultipartUtility;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.CountryManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the card image, the mail date and submit itself, and receives the Play
 * services connection callbacks so that onConnected can fill the location field.
 */
public class UploadBusinessCardDetailActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = UploadBusinessCardDetailActivity.class.getName();
    /**
     * When onCreate finds this extra with a non-blank path, it passes the path straight to
     * setImage, skipping the pick and crop steps.
     */
    public static final String EXTRA_CROPPED_IMAGE_PATH = "image path";//cropped image path
    private ImageView iv_businessCard;
    private TextView tv_dateMailSend, tv_templateMsg;
    private EditText et_delegateName, et_organizationName, et_email, et_phoneNo, et_designation, et_location, et_remarksMeetingNote;
    private AppCompatSpinner spnr_countries, spnr_action, spnr_category, spnr_template;
    /**
     * The camera writes its photo to this URI, and onActivityResult later crops from it. It is
     * saved in onSaveInstanceState and restored in onCreate, because the activity can be recreated
     * while the camera app is in front, and a null URI would then reach the cropper.
     */
    private Uri cameraImageFileUri;
    private String mCurrentPhotoPath;
    private Button btn_submit;
    private Toolbar toolbar;
    private List<Country> countryList;
    /**
     * Stays empty until setImage runs. isAllFieldsValid rejects submit while it is empty, and both
     * async tasks read the image file at this path.
     */
    private String finalImagePath = "";
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    /**
     * actionName and actionId are parallel lists. Index 0 holds the "Select"/"-1" placeholder, and
     * index i of one matches index i of the other, so a spinner position maps straight to an id.
     * Both stay null until the actions response arrives.
     */
    private ArrayList<String> actionName;
    private ArrayList<String> actionId;

    /**
     * Parallel category lists with the same placeholder-at-index-0 layout as the action lists,
     * filled by getCategoriesTask.
     */
    private ArrayList<String> categoryName;
    private ArrayList<String> categoryId;

    /**
     * Parallel template lists with the same layout, filled by getTemplatesTask. On submit,
     * templateId is indexed by the template spinner position.
     */
    private ArrayList<String> templateName;
    private ArrayList<String> templateId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI, so that a camera result arriving after recreation can
        // still be cropped.
        if (savedInstanceState != null)
            cameraImageFileUri = savedInstanceState.getParcelable("camera_image_uri");
        setContentView(R.layout.activity_upload_business_card_detail);
        setToolBar();
        // Tapping anywhere in the details container hides the soft keyboard.
        setTouchListenerForNonETV(findViewById(R.id.ll_details));
        initViews();
        // The client is built only when Play services are available. Otherwise mGoogleApiClient
        // stays null, and onStart and onDestroy skip it.
        if (checkPlayServices())
            buildGoogleApiClient();

        // The three list loads run independently, and their callbacks may finish in any order.
        // Only the actions load shows a progress dialog.
        if (AppUtils.isConnectingToInternet(this)) {
            getActionsTask();
            getCategoriesTask();
            getTemplatesTask();
        } else
            AppUtils.toast(this, "No internet connection");


        // A caller can hand in an already cropped image.
        if (getIntent().hasExtra(EXTRA_CROPPED_IMAGE_PATH)) {
            String path = getIntent().getStringExtra(EXTRA_CROPPED_IMAGE_PATH);
            if (path != null && !path.trim().isEmpty())
                setImage(path);
        }
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Upload Business Card");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting leads to onConnected, which calls displayLocation to fill the location field.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so removing or breaking Play services while paused shows the
        // recovery dialog again, or finishes the activity if the device is unsupported.
        checkPlayServices();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera output URI across recreation. It is read back in onCreate.
        outState.putParcelable("camera_image_uri", cameraImageFileUri);
    }

    @Override
    protected void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    private void initViews() {
        et_delegateName = (EditText) findViewById(R.id.et_delegateName);
        et_organizationName = (EditText) findViewById(R.id.et_organizationName);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phoneNo = (EditText) findViewById(R.id.et_phoneNo);
        et_designation = (EditText) findViewById(R.id.et_designation);
        et_location = (EditText) findViewById(R.id.et_location);
        et_remarksMeetingNote = (EditText) findViewById(R.id.et_remarksMeetingNote);
        tv_templateMsg = (TextView) findViewById(R.id.tv_templateMsg);
        tv_dateMailSend = (TextView) findViewById(R.id.tv_dateMailSend);
        tv_dateMailSend.setOnClickListener(this);
        spnr_countries = (AppCompatSpinner) findViewById(R.id.spnr_countries);
        spnr_action = (AppCompatSpinner) findViewById(R.id.spnr_action);
        spnr_category = (AppCompatSpinner) findViewById(R.id.spnr_category);
        spnr_template = (AppCompatSpinner) findViewById(R.id.spnr_template);
        iv_businessCard = (ImageView) findViewById(R.id.iv_businessCard);
        iv_businessCard.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        final ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
        // Touching the scroll area takes focus off the current field. Returning false lets the
        // scroll view still handle the touch and scroll.
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scroll.clearFocus();
                return false;
            }
        });
        setCountryAdapter();
    }

    private void setCountryAdapter() {
        countryList = CountryManager.getCountries();
        Country country1 = new Country();
        country1.setName("Select");
        country1.setId("-1");
        // The placeholder goes at position 0 of the list returned by CountryManager. Spinner
        // position 0 then means nothing was chosen, and every other position indexes countryList
        // directly when the upload reads the country id.
        countryList.add(0, country1);
        ArrayAdapter<Country> adapter = new ArrayAdapter<Country>(this, R.layout.item_spinner_layout, countryList);
        spnr_countries.setAdapter(adapter);
    }

    private boolean isAllFieldsValid() {
        boolean validData = true;
        if (finalImagePath == null || finalImagePath.isEmpty()) {
            AppUtils.showToastShort(this, "Please upload business card image ");
            AppUtils.requestFocus(iv_businessCard);
            validData = false;
        } else {
            String email = et_email.getText().toString().trim();
            if (email.isEmpty()) {
                AppUtils.showToastShort(this, "Please enter email");
                AppUtils.requestFocus(et_email);
                validData = false;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                AppUtils.showToastShort(this, "Please enter valid email");
                AppUtils.requestFocus(et_email);
                validData = false;
            } else if (spnr_action.getAdapter() == null || spnr_action.getSelectedItemPosition() == 0 || spnr_action.getSelectedItemPosition() == -1) {
                AppUtils.showToastShort(this, "Please select action");
                AppUtils.requestFocus(spnr_action);
                validData = false;
            } else if (spnr_category.getAdapter() == null || spnr_category.getSelectedItemPosition() == 0 || spnr_category.getSelectedItemPosition() == -1) {
                AppUtils.showToastShort(this, "Please select category");
                AppUtils.requestFocus(spnr_category);
                validData = false;
            } else if (spnr_countries.getAdapter() == null || spnr_countries.getSelectedItemPosition() == -1 || spnr_countries.getSelectedItemPosition() == 0) {
                AppUtils.showToastShort(this, "Please select Country");
                AppUtils.requestFocus(spnr_countries);
                validData = false;
            }
        }
        return validData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The upload starts only when validation passes and a connection is present.
                if (isAllFieldsValid()) {
                    if (AppUtils.isConnectingToInternet(this))
                        new UploadBusinessDetailTask().execute();
                    else AppUtils.showToastShort(this, "No internet connection");
                }
                break;
            case R.id.iv_businessCard:
                pickImageAction();
                break;
            case R.id.tv_dateMailSend:
                openDatePicker();
                break;
        }
    }

    /**
     * Storage permission comes first. If it is granted later, onRequestPermissionsResult with code
     * 1003 opens the same option dialog.
     */
    private void pickImageAction() {
        if (checkStoragePermission())
            pickImageOptionDialog();
        else
            requestStoragePermission();
    }

    /**
     * Request codes for the camera and gallery activities, checked in onActivityResult.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1001;
    private static final int GALLERY_PICTURE = 1002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful camera or gallery results go on to cropping. Cancelled picks are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                try {
                    // The camera writes to cameraImageFileUri, set by openCameraIntent, so the
                    // returned intent is not needed. Any failure in starting the cropper is only
                    // printed.
                    startImageCropping(cameraImageFileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (requestCode == GALLERY_PICTURE) {
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri, projection, null,
                                null,
                                null);
                        if (cursor != null) {
                            int columnIndex;
                            boolean hasRow = cursor.moveToFirst();
                            columnIndex = cursor.getColumnIndex(projection[0]);
                            String selectedImagePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                            cursor.close();
                        }
                        // The cropper reads the gallery content URI directly.
                        startImageCropping(selectedImageUri);
                    }
                }
            }
        }
        // 1014 is used both for the location settings screen and the location permission request.
        // Returning from settings retries displayLocation whatever the result code.
        if (requestCode == 1014) {
            displayLocation();
        }

        // Handled outside the RESULT_OK block, because the cropper reports failure with its own
        // error result code, which is shown as a toast.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped output's file path goes to setImage, which rewrites that file in
                // place.
                setImage(resultUri.getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                AppUtils.showToastShort(this, "Unable to crop image.");
            }
        }

    }

    private void startImageCropping(Uri resultUri) {
        // The crop result comes back through onActivityResult with
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(resultUri)
                .start(this);
    }


    @Override
    public void onConnected(Bundle bundle) {
        // After connecting, the fused provider can return a last location, so the location field
        // is filled now.
        displayLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Three choices. The positive button opens the gallery, the negative button opens the camera
     * after a permission check, and the neutral button closes the dialog.
     */
    private void pickImageOptionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please select option");

        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // ACTION_PICK on the external images URI returns a content URI in the result data,
                // which cropping then uses.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, GALLERY_PICTURE);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Without camera permission, the request (code 1012) is made instead, and
                // openCameraIntent runs from onRequestPermissionsResult once it is granted.
                if (checkCameraPermission())
                    openCameraIntent();
                else
                    requestCameraPermission();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void openCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens if no app can capture images, or if the output file cannot be created.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                // From Lollipop on, the camera gets a FileProvider content URI. The authority
                // string must match a provider declared in the manifest, or getUriForFile throws.
                // Older versions get a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraImageFileUri = FileProvider.getUriForFile(this, "com.unicaa.fileprovider", photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageFileUri);
                } else {
                    cameraImageFileUri = Uri.fromFile(photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageFileUri);
                }
                // The URI is stored before launch, so REQUEST_IMAGE_CAPTURE can find the photo
                // later.
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageOptionDialog();
            }
        } else if (requestCode == 1012) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCameraIntent();
            }
        } else if (requestCode == 1014) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                displayLocation();
            }
        }
    }

    private boolean checkStoragePermission() {
        // Image picking is gated on WRITE_EXTERNAL_STORAGE.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // After an earlier denial, the user is sent to a settings dialog instead of being asked
        // again. Otherwise the system prompt is shown with code 1003.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.openSettingIntentDialog(this, "External Storage permission allows us to do store images. Please allow this permission in App Settings.");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
        }
    }

    private boolean checkCameraPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        // Same pattern as storage: after an earlier denial the settings dialog is shown, otherwise
        // the system prompt with code 1012.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            AppUtils.openSettingIntentDialog(this, "Camera permission is required. Please allow this permission in App Settings.");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1012);
        }
    }

    /**
     * finalImagePath is set first, so the path counts as uploaded even if a later step fails. Both
     * OutOfMemoryError and other exceptions are caught and printed, which can leave the image view
     * not updated.
     */
    private void setImage(String fileName) {
        finalImagePath = fileName;
        try {
            ExifInterface ei = new ExifInterface(fileName);
            int orientation = ExifInterface.ORIENTATION_NORMAL;

            // A missing orientation tag counts as normal. Values outside the four handled cases
            // keep rotationDegree at 0, so for example a ROTATE_90 tag gives 90 and a flipped tag
            // gives no rotation.
            String exOrientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (exOrientation != null)
                orientation = Integer.parseInt(exOrientation);

            int rotationDegree = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegree = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    rotationDegree = 0;
                    break;
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without loading pixels, so the
            // sample factor can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            int originalDensity = options.outWidth;


            BitmapFactory.Options options1 = new BitmapFactory.Options();
            // AppUtils computes the sample factor from the measured bounds and a 360 by 270
            // target, which keeps the decoded bitmap small.
            options1.inSampleSize = AppUtils.calculateInSampleSize(options, 360, 270);
            options1.inScaled = true;
            options1.inDensity = originalDensity;
            options1.inTargetDensity = options.inSampleSize * 100;


            Bitmap bitmap = BitmapFactory.decodeFile(fileName, options1);


            Matrix matrix = new Matrix();
            matrix.setRotate(rotationDegree);
            // The rotation matrix is applied while copying the bitmap. The filter flag smooths the
            // resampled pixels.
            Bitmap rotateBtm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);

            File file = new File(fileName);

            // The upright bitmap is written back over the same file as PNG. Every later reader,
            // the Picasso view, the Base64 task and the upload, therefore sees the rotated pixels.
            // The PNG quality value is ignored because PNG is lossless.
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                rotateBtm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }

            iv_businessCard.setAdjustViewBounds(true);

            // Both memory cache policies are off, because the same path is rewritten each time. A
            // cached bitmap from an earlier card would otherwise be shown.
            Picasso.with(this).load(new File(fileName)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(iv_businessCard);

            // The text-extraction task reads finalImagePath, so it must start only after the file
            // rewrite above has finished.
            if (finalImagePath != null && !finalImagePath.trim().isEmpty()) {
                new ImageToBase64ConvertTask().execute();
            }

        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private File createImageFile() throws IOException {
        // The second-level timestamp plus the random suffix from createTempFile keeps names
        // unique. The file lives in the app's own external pictures directory, which is created if
        // it is missing.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void displayLocation() {
        // Permission is requested only when neither fine nor coarse location is granted, and then
        // only fine location is asked for, under code 1014. The grant re-enters this method
        // through onRequestPermissionsResult.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                    , 1014);
            return;
        }
        // getLastLocation can return null when no fix is cached. In that case the GPS prompt is
        // shown only if the GPS provider is off. With GPS on but no fix, the field is left alone.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            double latitude = mLastLocation.getLatitude();
            double longitude = mLastLocation.getLongitude();
            // Locale.US makes the place names come back in English. Only one result is requested,
            // and only its locality is written to the field.
            Geocoder gcd = new Geocoder(this, Locale.US);
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(latitude, longitude, 1);
                // A geocoder failure or an empty result leaves whatever the user typed in the
                // location field.
                if (addresses.size() > 0) {
                    String cityName = addresses.get(0).getLocality();
                    String countryName = addresses.get(0).getCountryName();
                    if (cityName != null) {
                        et_location.setText(cityName);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!statusOfGPS) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Please turn on the GPS.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The preference flag is stored before the settings screen opens.
                        // Returning from it, with code 1014, calls displayLocation again.
                        AppPreferences.setIsGpsOn(UploadBusinessCardDetailActivity.this, true);
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1014);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }


    private void getTemplatesTask() {
        // Builds a URL-encoded body of the form user_id=…&user_type=…. If encoding fails, the body
        // is cleared rather than sent half-built.
        StringBuilder sbParams = new StringBuilder();
        try {
            sbParams.append("user_id")
                    .append("=")
                    .append(URLEncoder.encode(AppPreferences.getID(UploadBusinessCardDetailActivity.this), "UTF-8"))
                    .append("&").append("user_type").append("=")
                    .append(URLEncoder.encode(AppPreferences.getUserType(UploadBusinessCardDetailActivity.this), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            sbParams.setLength(0);
        }
        ServerConnector task = new ServerConnector(sbParams.toString());
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // The lists are rebuilt on every response with the "Select"/"-1" placeholder
                    // at 0, so index alignment with the spinner holds even when parsing fails
                    // partway.
                    templateId = new ArrayList<>();
                    templateName = new ArrayList<>();
                    templateName.add("Select");
                    templateId.add("-1");

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    String Message = jsonObject.getString("Message");
                    // A non-200 code shows the server message in tv_templateMsg instead of a
                    // toast, and leaves only the placeholder.
                    if (code == 200) {
                        tv_templateMsg.setVisibility(View.GONE);
                        jsonObject = jsonObject.getJSONObject("Payload");
                        JSONArray jsonArray = jsonObject.getJSONArray("template_lists");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            templateName.add(jsonObject1.getString("title"));
                            templateId.add(jsonObject1.getString("id"));
                        }
                    } else {
                        tv_templateMsg.setVisibility(View.VISIBLE);
                        tv_templateMsg.setText(Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The adapter is always set, so the template spinner is never left without
                    // one. At minimum it shows "Select", whose id "-1" is what submit then sends
                    // as the template.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(UploadBusinessCardDetailActivity.this, R.layout.item_spinner_layout,
                            templateName);
                    spnr_template.setAdapter(adapter);
                }

            }
        });
        task.execute(AppUtils.TemplatesListApi);
    }

    protected synchronized void buildGoogleApiClient() {
        // The activity itself is the connection listener. The client is connected in onStart and
        // disconnected in onDestroy.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    private boolean checkPlayServices() {
        // Returns true only on success. A recoverable error shows the Play services dialog, and an
        // unrecoverable one shows a toast and finishes the activity. In both cases no client is
        // built in onCreate.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                Dialog alertDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 1013);
                alertDialog.show();
            } else {
                AppUtils.showToastShort(getApplicationContext(), "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void getActionsTask() {
        // Only this load blocks with a progress dialog. Every branch of the callback dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        ServerConnector task = new ServerConnector("");
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                // On a null response no adapter is set, so isAllFieldsValid keeps rejecting submit
                // at the action check.
                if (response != null) {
                    try {
                        actionId = new ArrayList<>();
                        actionName = new ArrayList<>();
                        actionName.add("Select");
                        actionId.add("-1");
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("Code");
                        String message = object.getString("Message");
                        if (code == 200) {
                            object = object.getJSONObject("Payload");
                            JSONArray jsonArray = object.getJSONArray("action_lists");
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                String id = object1.getString("id");
                                actionId.add(id);
                                String msg = object1.getString("title");
                                actionName.add(msg);
                            }
                        } else {
                            AppUtils.showToastShort(UploadBusinessCardDetailActivity.this, message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(UploadBusinessCardDetailActivity.this, R.layout.item_spinner_layout,
                                actionName);
                        spnr_action.setAdapter(adapter);
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                    }
                } else {
                    AppUtils.showToastShort(UploadBusinessCardDetailActivity.this, "Server error!");
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                }
            }
        });
        // Sent as a GET with an empty parameter string.
        task.setIsget(true);
        task.execute(AppUtils.MasterActions);
    }

    /**
     * Same flow as getActionsTask but without a progress dialog. The category spinner gets its
     * adapter in finally whenever a response arrives.
     */
    private void getCategoriesTask() {
        ServerConnector task = new ServerConnector("");
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                if (response != null) {
                    try {
                        categoryId = new ArrayList<>();
                        categoryName = new ArrayList<>();
                        categoryName.add("Select");
                        categoryId.add("-1");
                        JSONObject object = new JSONObject(response);
                        int code = object.getInt("Code");
                        String message = object.getString("Message");
                        if (code == 200) {
                            object = object.getJSONObject("Payload");
                            JSONArray jsonArray = object.getJSONArray("category_lists");
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                String id = object1.getString("id");
                                categoryId.add(id);
                                String msg = object1.getString("title");
                                categoryName.add(msg);
                            }
                        } else {
                            AppUtils.showToastShort(UploadBusinessCardDetailActivity.this, message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(UploadBusinessCardDetailActivity.this, R.layout.item_spinner_layout,
                                categoryName);
                        spnr_category.setAdapter(adapter);
                    }
                } else {
                    // As with actions, a null response leaves the category spinner without an
                    // adapter, so submit stays blocked at the category check.
                    AppUtils.showToastShort(UploadBusinessCardDetailActivity.this, "Server error!");
                }
            }
        });
        task.setIsget(true);
        task.execute(AppUtils.MasterCategories);
    }


    private void openDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date. Calendar months are zero-based, so a picked day 5 with
        // month index 2 is formatted as "05/03/" followed by the four-digit year.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // dd/MM/yyyy must stay in step with the source pattern used on submit, where the
                // text is converted to yyyy-MM-dd for the email_date field.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    tv_dateMailSend.setText(dateFormat.format(calendar.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_dateMailSend.setText(dayOfMonth + "/" + month + "/" + year);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Only today or later can be picked, so the mail date is never in the past.
        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    public class UploadBusinessDetailTask extends AsyncTask<Void, Integer, String> {
        /**
         * The dialog is created when the task is constructed on the UI thread. It is
         * non-cancelable, so the user waits for the response.
         */
        ProgressDialog pd = new ProgressDialog(UploadBusinessCardDetailActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays empty when the file is missing or the request throws. onPostExecute then fails
            // to parse it and shows "Server error!".
            String responseString = "";
            try {
                final File cardImagePath = new File(finalImagePath);

                if (cardImagePath.exists()) {
                    String attendingEvent = "";
                    // The attending-event preference is sent when it is non-blank, otherwise the
                    // stored current location is sent.
                    if (!AppPreferences.getAttendingEvent(UploadBusinessCardDetailActivity.this).trim().isEmpty()) {
                        attendingEvent = AppPreferences.getAttendingEvent(UploadBusinessCardDetailActivity.this);
                    } else {
                        attendingEvent = AppPreferences.getCurrentLocation(UploadBusinessCardDetailActivity.this);
                    }

                    String templateIdSelected = "";
                    // The template is optional. With the spinner left on the placeholder, position
                    // 0 maps to templateId "-1", and that is the value sent.
                    if (spnr_template.getAdapter() != null && spnr_template.getSelectedItemPosition() >= 0) {
                        templateIdSelected = templateId.get(spnr_template.getSelectedItemPosition());
                    }
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("card_image", cardImagePath.getAbsolutePath());
                    jsonParams.put("user_id", AppPreferences.getID(UploadBusinessCardDetailActivity.this));
                    jsonParams.put("user_type", AppPreferences.getUserType(UploadBusinessCardDetailActivity.this));
                    jsonParams.put("delegate_name", et_delegateName.getText().toString().trim());
                    jsonParams.put("org_name", et_organizationName.getText().toString().trim());
                    jsonParams.put("email", et_email.getText().toString().trim());
                    jsonParams.put("location", et_location.getText().toString().trim());
                    // Validation guarantees a position above 0, and the placeholder at countryList
                    // index 0 keeps these positions aligned, so get never picks the wrong entry.
                    jsonParams.put("country_id", countryList.get(spnr_countries.getSelectedItemPosition()).getId());
                    jsonParams.put("action", actionId.get(spnr_action.getSelectedItemPosition()));
                    jsonParams.put("remarks", et_remarksMeetingNote.getText().toString().trim());
                    jsonParams.put("template", templateIdSelected);
                    jsonParams.put("email_date", AppUtils.dateFormat(tv_dateMailSend.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
                    jsonParams.put("designaion", et_designation.getText().toString().trim());
                    jsonParams.put("mobile", et_phoneNo.getText().toString().trim());
                    jsonParams.put("category", categoryId.get(spnr_category.getSelectedItemPosition()));
                    jsonParams.put("attendingEvent", attendingEvent);
                    AppLogger.logD(TAG, "Sending params: " + jsonParams.toString());
                    // The image goes as a file part named card_image, and every other value goes
                    // as a plain form field. The field names match the keys of the logged
                    // jsonParams.
                    MultipartUtility task = new MultipartUtility(AppUtils.UploadBusinessCardDetailApi, "UTF-8");
                    task.addFilePart("card_image", cardImagePath);
                    task.addFormField("user_id", AppPreferences.getID(UploadBusinessCardDetailActivity.this));
                    task.addFormField("user_type", AppPreferences.getUserType(UploadBusinessCardDetailActivity.this));
                    task.addFormField("delegate_name", et_delegateName.getText().toString().trim());
                    task.addFormField("org_name", et_organizationName.getText().toString().trim());
                    task.addFormField("email", et_email.getText().toString().trim());
                    task.addFormField("location", et_location.getText().toString().trim());
                    task.addFormField("country_id", countryList.get(spnr_countries.getSelectedItemPosition()).getId());
                    task.addFormField("action", actionId.get(spnr_action.getSelectedItemPosition()));
                    task.addFormField("remarks", et_remarksMeetingNote.getText().toString().trim());
                    task.addFormField("template", templateIdSelected);
                    task.addFormField("email_date", AppUtils.dateFormat(tv_dateMailSend.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
                    task.addFormField("designaion", et_designation.getText().toString().trim());
                    task.addFormField("mobile", et_phoneNo.getText().toString().trim());
                    task.addFormField("category", categoryId.get(spnr_category.getSelectedItemPosition()));
                    task.addFormField("attendingEvent", attendingEvent);

                    // finish returns the response as lines, which are joined here with no
                    // separators before JSON parsing.
                    List<String> response = task.finish();
                    for (String line : response) {
                        responseString += line;
                    }
                } else {
                    // Toasts must be shown on the UI thread, so the missing-file message is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!cardImagePath.exists()) {
                                AppUtils.showToastShort(UploadBusinessCardDetailActivity.this, "Captured card image file does not exist.");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // An empty or non-JSON result throws here and shows an error. The progress dialog
                // is still dismissed in finally.
                JSONObject object = new JSONObject(result);
                int code = object.getInt("Code");
                String message = object.getString("Message");
                // Code 200 closes the activity. The server's message is shown as a long toast in
                // both cases.
                if (code == 200) {
                    UploadBusinessCardDetailActivity.this.finish();
                }
                AppUtils.showToastLong(UploadBusinessCardDetailActivity.this, message);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToastShort(UploadBusinessCardDetailActivity.this, "Server error!");
            } finally {
                try {
                    // Dismissal is wrapped in its own try because the activity may already be
                    // finishing when this runs.
                    if (pd != null)
                        pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * EditText views are skipped so that touching a field still opens the keyboard. The listener
     * returns false, so the touch is not consumed.
     */
    public void setTouchListenerForNonETV(View view) {
        if (view != null && !(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    AppUtils.hideSoftKeyboard(UploadBusinessCardDetailActivity.this);
                    return false;
                }
            });
        }
    }


    /**
     * Reads the rewritten card image, encodes it, and posts it as {"image": …} JSON to
     * GetTextFromImageAPI. The five fields the reply fills can then be edited before submit.
     */
    public class ImageToBase64ConvertTask extends AsyncTask<Void, String, String> {
        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog created here is dismissed on every path of onPostExecute and of the
            // server callback.
            pd = new ProgressDialog(UploadBusinessCardDetailActivity.this);
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String path = "";
            try {
                // decodeFile returns null if the file cannot be decoded, and the compress call
                // then throws. The catch leaves an empty string, which makes onPostExecute only
                // dismiss the dialog.
                Bitmap bm = BitmapFactory.decodeFile(finalImagePath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
                byte[] byteArrayImage = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into the output, and this is the text placed
                // in the JSON "image" field.
                path = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // An empty result means encoding failed, so no request is sent and only the dialog is
            // closed.
            if (s != null && !s.trim().isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("image", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ServerConnector serverConnector = new ServerConnector(jsonObject.toString());
                serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                    @Override
                    public void OnResponse(String response) {

                        if (response != null) {
                            AppLogger.logD("ARV", "Read card detail  :" + response);
                            String name = "";
                            try {
                                JSONObject resObj = new JSONObject(response);
                                if (resObj.has("PERSON"))
                                    name = resObj.getString("PERSON");
                                if (resObj.has("ADDRESS"))
                                    name = resObj.getString("ADDRESS");
                                if (resObj.has("CARD_TEXT"))
                                    name = resObj.getString("CARD_TEXT");
                                // The five keys are read with getString before any field is set,
                                // so a reply missing any one of them fills nothing.
                                String nameOfPerson = resObj.getString("NAME");
                                String organization = resObj.getString("ORGANIZATION");
                                String designation = resObj.getString("DESIGNATION");
                                String email = resObj.getString("EMAIL");
                                String mobile = resObj.getString("MOBILE");
                                et_delegateName.setText(nameOfPerson);
                                et_organizationName.setText(organization);
                                et_designation.setText(designation);
                                et_email.setText(email);
                                et_phoneNo.setText(mobile);


                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The dialog is dismissed in finally, so it closes whether or not
                                // the reply parses.
                                pd.dismiss();
                            }
                        } else
                            pd.dismiss();
                    }
                });
                // The body is sent with a JSON content type, unlike the form-encoded template
                // request.
                serverConnector.setHeaderTypeAppJson(true);
                serverConnector.execute(AppUtils.GetTextFromImageAPI);
            } else {
                pd.dismiss();
            }
        }


    }

}
