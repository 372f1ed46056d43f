/*
 * Drives the OTP login screen and the profile-photo step that follows it. Submit passes the
 * trimmed OTP to the presenter. Once it is verified, a dialog shows the student's name and email
 * from the quiz session and lets the user pick a photo from the camera or gallery. Each picked
 * image goes through the crop screen; the cropped file's path is stored in imagefilepath, which
 * enables the verify button. The image is also shown rotated to its EXIF orientation and written
 * to disk as a JPEG on a background thread. Verify uploads the ids and image path through the
 * presenter, and success opens InstructionActivity and closes this screen. isStudentDetailOpen
 * decides which progress UI showLoading and hideLoading use.
 */
package com.lanraro.quiz.screens.userotp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.log.L;
import com.lanraro.quiz.commons.session.QuizSessionManager;
import com.lanraro.quiz.commons.utils.AppFileUtils;
import com.lanraro.quiz.screens.instruction.InstructionActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class UserOTPVerifyActivity extends AppCompatActivity implements View.OnClickListener, UserOTPView {

    EditText otpET;
    Button submitBtn;
    private TextView doNotHaveOTP;
    UserOTPPresenter userOTPPresenter;

    private ProgressBar progress_bar;
    /**
     * Text for the progress dialog; it is read only when showLoading builds a dialog, so it is set
     * before each presenter call.
     */
    private String MESSAGE="";
    private ProgressDialog pd;

    //for student details
    QuizSessionManager sessionManager;
    /**
     * Session login details; loaded in onCreate and reloaded in onOTPVerified, because
     * verification writes new values to the session.
     */
    HashMap<String, String> quizUser;
    ImageView picture;
    Button verifyBtn;
    TextView student_name_Tv, student_email_Tv;

    /**
     * Path of the cropped image, or "" when none is chosen yet; it drives the verify button's
     * state and is the file path sent on upload.
     */
    String imagefilepath="";
    /**
     * Request codes for the camera, gallery, permission and settings results; each is matched by
     * value in the result callbacks.
     */
    private static int LOAD_CAMERA_RESULTS = 12;
    private static int RESULT_LOAD_IMAGE = 13;
    private Uri fileUri;
    private String picturePath;
    private String mCurrentPhotoPath;
    private static final int PICK_IMAGE_REQUEST_PERMISSION = 34;
    private static final int SETTING_REQUEST_PERMISSION = 35;
    ProgressBar studentDetailsSubmitProgress;
    AlertDialog alertDialog=null;

    /**
     * True from opening the student dialog until its cancel button; while true, loading uses the
     * dialog's inline progress bar instead of a ProgressDialog.
     */
    boolean isStudentDetailOpen=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_otpverify);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Verify OTP");
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);

        userOTPPresenter= new UserOTPPresenterImpl(this, this);
        sessionManager= new QuizSessionManager(UserOTPVerifyActivity.this);
        // The values loaded here can be stale or empty before verification; onOTPVerified loads
        // them again.
        quizUser = sessionManager.getQuizLoginDetails();

        init();
    }


    public void init(){
        otpET=findViewById(R.id.otpET);
        submitBtn=findViewById(R.id.submitBtn);
        progress_bar = findViewById(R.id.progress_bar);
        doNotHaveOTP=findViewById(R.id.doNotHaveOTP);
        doNotHaveOTP.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submitBtn:
                MESSAGE="Please wait...";
                // Without a connection no request is made and a toast is shown instead; the
                // keyboard is hidden in both cases.
                if(AppUtils.isConnectingToInternet(UserOTPVerifyActivity.this)) {
                    userOTPPresenter.verifyOTP(otpET.getText().toString().trim());
                } else {
                    Toast.makeText(UserOTPVerifyActivity.this, getResources().getString(R.string.quiz_network_connection_error_msg), Toast.LENGTH_SHORT).show();
                }
                AppUtils.hideSoftKeyboard(UserOTPVerifyActivity.this);
                break;

            case R.id.doNotHaveOTP:
                doNotHaveOTPDialog();
                break;
        }
    }

    @Override
    public void showLoading() {
        if(!isStudentDetailOpen) {
            // A new dialog is built on each call and pd keeps only the latest, which is the one
            // hideLoading dismisses.
            pd = new ProgressDialog(this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setTitle("Loading");
            pd.setMessage(MESSAGE);
            pd.setIndeterminate(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }else{
            // studentDetailsSubmitProgress is assigned in openStudentDetailsDialogBox, which sets
            // the flag just before it; no loading call happens in between.
            studentDetailsSubmitProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // pd is null until the first ProgressDialog is shown.
        if(pd!=null)
            pd.dismiss();

        // Both indicators are handled independently, so a dialog shown earlier for the OTP request
        // is dismissed even once the student dialog is open.
        if(isStudentDetailOpen){
            studentDetailsSubmitProgress.setVisibility(View.GONE);
        }

    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(UserOTPVerifyActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    //on otp verify
    @Override
    public void onOTPVerified() {
        // Reloaded because the presenter has just written the verified student into the session.
        quizUser= sessionManager.getQuizLoginDetails();
        // The dialog must be opened first: it assigns student_name_Tv and student_email_Tv, which
        // are still null on the first verification until it runs.
        openStudentDetailsDialogBox();
        student_name_Tv.setText(quizUser.get("quiz_student_name"));
        student_email_Tv.setText(quizUser.get("quiz_student_email"));
    }

    //on student save
    @Override
    public void onUserDetailSave() {
        // alertDialog is null unless the student dialog has been opened at least once.
        if(alertDialog!=null){
            if(alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        }
        Intent i= new Intent(UserOTPVerifyActivity.this, InstructionActivity.class);
        startActivity(i);
        // finish() closes this screen once InstructionActivity has been started.
        finish();
    }

    public void openStudentDetailsDialogBox(){
        // Set before any loading call, so the upload's progress shows inside this dialog.
        isStudentDetailOpen=true;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(UserOTPVerifyActivity.this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The content view is passed only as the parent for layout parameters; with attach set to
        // false, the view is attached by the dialog instead.
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.student_detail_popup, viewGroup, false);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
        Button cancelBtn=dialogView.findViewById(R.id.cancelBtn);
        student_name_Tv=dialogView.findViewById(R.id.student_name);
        student_email_Tv=dialogView.findViewById(R.id.student_email);
        studentDetailsSubmitProgress=dialogView.findViewById(R.id.studentDetailsSubmitProgress);
        picture=dialogView.findViewById(R.id.picture);
        // Tapping the picture starts the permission check; the camera or gallery choice appears
        // only once both permissions are held.
        picture.setOnClickListener(view -> {
            checkRuntimePermissions();
        });
        verifyBtn=dialogView.findViewById(R.id.verifyBtn);
        cancelBtn.setOnClickListener(view -> {
            isStudentDetailOpen=false;
            alertDialog.dismiss();
        });
        verifyBtn.setOnClickListener(view -> {
            MESSAGE="Please wait...";
            if(AppUtils.isConnectingToInternet(UserOTPVerifyActivity.this)) {
                // Uses the session's quiz_student_id and quiz_id, which the presenter sends as
                // user_id and quiz_student_id, together with the cropped image path.
                userOTPPresenter.saveUserDetails(quizUser.get("quiz_student_id"), quizUser.get("quiz_id"), imagefilepath);
            } else {
                Toast.makeText(UserOTPVerifyActivity.this, getResources().getString(R.string.quiz_network_connection_error_msg), Toast.LENGTH_SHORT).show();
            }
        });

        // Shows an image already chosen in an earlier opening of the dialog, or disables verify
        // when imagefilepath is still empty.
        setImageOnImageView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void doNotHaveOTPDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserOTPVerifyActivity.this);
        builder.setMessage(getResources().getString(R.string.quiz_not_otp_content));
        builder.setCancelable(true);
        builder.setPositiveButton(
                android.R.string.ok,
                (dialog, id) -> dialog.cancel());
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    private void checkRuntimePermissions() {
        // The picker needs both storage and camera permission; the picker opens only when both are
        // already granted.
        if (ContextCompat.checkSelfPermission(UserOTPVerifyActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(UserOTPVerifyActivity.this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showOption();
        } else {
            // When the system says a rationale should be shown, the user is sent to app settings
            // with a message naming only the missing permissions; otherwise both are requested
            // together.
            if (ActivityCompat.shouldShowRequestPermissionRationale(UserOTPVerifyActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(UserOTPVerifyActivity.this,Manifest.permission.CAMERA) ) {
                String cameraPermission= "";
                String storagePermission= "";

                if(ContextCompat.checkSelfPermission(UserOTPVerifyActivity.this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    cameraPermission="Camera";
                if(ContextCompat.checkSelfPermission(UserOTPVerifyActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    storagePermission="Storage";

                String finalPermissionText= "";
                // Example: camera granted and storage denied gives only storagePermission, so the
                // text ends "Storage permission from settings."
                if(!cameraPermission.isEmpty() && !storagePermission.isEmpty()){
                    finalPermissionText +="" + cameraPermission +", "+ storagePermission +" permissions from settings.";
                } else if(!cameraPermission.isEmpty() &&  storagePermission.isEmpty() ){
                    finalPermissionText +=""+cameraPermission + " permission from settings.";
                } else if( cameraPermission.isEmpty() &&  !storagePermission.isEmpty() ){
                    finalPermissionText +=""+storagePermission + " permission from settings.";
                }

                openUtilityDialog(UserOTPVerifyActivity.this,"We need these permissions for fetching and saving image." +
                        " Please grant "+ finalPermissionText);
            }else{
                // Request code 34 is matched in onRequestPermissionsResult, which reopens the
                // picker.
                ActivityCompat.requestPermissions(UserOTPVerifyActivity.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, PICK_IMAGE_REQUEST_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        if (requestCode == PICK_IMAGE_REQUEST_PERMISSION) {
            // Checks the current permission state directly instead of grantResults, so both must
            // be held for the picker to open.
            if (ContextCompat.checkSelfPermission(UserOTPVerifyActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(UserOTPVerifyActivity.this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ) {
                showOption();
                return;
            }else {
                Toast.makeText(UserOTPVerifyActivity.this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled: Settings opens this app's details page and Cancel
     * dismisses. No branch in onActivityResult matches SETTING_REQUEST_PERMISSION, so after
     * returning the user taps the picture again.
     */
    public void openUtilityDialog(final Context ctx, final String messageID) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
        builder.setMessage(messageID);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Settings", (dialog, id) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", ctx.getPackageName(), null));
                    startActivityForResult(intent,SETTING_REQUEST_PERMISSION);
                });
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        android.app.AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Camera, Gallery and Cancel choices; the two sources return through onActivityResult with
     * different request codes.
     */
    private void showOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserOTPVerifyActivity.this);
        builder.setMessage("Browse");
        builder.setPositiveButton("Camera", (dialog, which) -> {
            openCamera();
            dialog.dismiss();
        });
        builder.setNeutralButton("Gallery", (dialog, which) -> {
            // opening photo gallery
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Restricts the picker to image MIME types; the result comes back under
            // RESULT_LOAD_IMAGE.
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
            dialog.dismiss();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        AlertDialog textDialog = builder.create();
        textDialog.show();
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no file is created.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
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
                // The path is also saved in AppPreferences because the camera branch of
                // onActivityResult reads it from there, not from a field.
                AppPreferences.setPath(getApplicationContext(),photoFile.getAbsolutePath());
                // A FileProvider content URI gives the camera app a location it can write the
                // full-size photo into.
                fileUri = FileProvider.getUriForFile(UserOTPVerifyActivity.this, "com.unicaa.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, LOAD_CAMERA_RESULTS);
            }
        }
    }

    /**
     * Creates an empty file in the app's external Pictures directory and records its path in
     * mCurrentPhotoPath. The name is "JPEG_", a yyyyMMdd_HHmmss timestamp and "_", followed by the
     * random digits from createTempFile and ".png".
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );
        // Remember the path of the created file
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: the DATA column path is used only for logging; the crop screen gets the
        // content URI itself.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // query may return null or an empty cursor; the path is then unknown and only the
            // content URI is used.

            try{
                // Reset so a path from an earlier pick is not logged for this one.
                picturePath = null;
                if (cursor != null && cursor.moveToFirst()) {
                    // A negative index means the provider has no DATA column; the path then stays
                    // null.
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0)
                        picturePath = cursor.getString(columnIndex);
                }
                if (picturePath != null)
                    L.e("Image Uri Gallery : "+Uri.fromFile(new File(picturePath)).getPath());
                // Cropping works from the content URI, so it does not depend on the DATA column
                // path.
                CropImage.activity(selectedImage).start(UserOTPVerifyActivity.this);

            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
            }finally {
                // Closed in finally so the cursor is released even when starting the crop throws.
                if (cursor != null)
                    cursor.close();
            }
        }
        else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            // Camera result: the photo was written to the file whose path openCamera stored, since
            // the camera returns no data for EXTRA_OUTPUT.
            Uri mImageUri = Uri.fromFile(new File(AppPreferences.getPath(getApplicationContext())));
            L.e("Image Uri Camera : "+mImageUri.getPath());
            CropImage.activity(mImageUri).start(UserOTPVerifyActivity.this);
        }

        // A plain if, not else-if: the crop screen returns in its own onActivityResult call with
        // this request code.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // The crop's output file becomes the chosen image, which both the preview and
                    // the upload use.
                    imagefilepath = result.getUri().getPath();
                    setImageOnImageView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode ==  CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The crop error result can be null, so it is only logged when present; the toast
                // is shown either way.
                if (result != null)
                    L.e("Crop error : " + result.getError());
                Toast.makeText(UserOTPVerifyActivity.this, "Unable to crop image.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the EXIF orientation tag and maps it to degrees, e.g. ORIENTATION_ROTATE_90 becomes
     * 90. Any other tag, and a failed EXIF read (orientation stays 0), falls to the default of 0.
     * The rotated bitmap is shown and saved, but the upload still sends the cropped file at
     * imagefilepath.
     */
    public void setImageOnImageView(){
        if(!"".equals(imagefilepath)){
            Matrix matrix = new Matrix();
            int orientation = 0;
            try{
                ExifInterface exif = new ExifInterface(imagefilepath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            }catch (Exception e){
                e.printStackTrace();
            }
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    orientation = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    orientation = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    orientation = 270;
                    break;
                }
                default: {
                    orientation = 0;
                    break;
                }
            }
            matrix.postRotate(orientation);
            Bitmap bmp = BitmapFactory.decodeFile(imagefilepath);
            // Builds a new bitmap of the full image with the rotation applied; filtering is on
            // because the matrix is not a plain translation.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            // The rotated bitmap is written as profile_image.jpg on a background thread.
            createDirectoryAndSaveProfileImage(bmp,"profile_image.jpg");
            picture.setImageBitmap(bmp);
            // The button is updated on both branches, so it always matches whether imagefilepath
            // is set.
            setHandleButton();
        }else{
            setHandleButton();
        }
    }

    /**
     * Verify is half-transparent and disabled until a cropped image path exists.
     */
    public void setHandleButton(){
        if("".equals(imagefilepath)) {
            verifyBtn.setAlpha(0.5f);
            verifyBtn.setEnabled(false);
        } else {
            verifyBtn.setAlpha(1f);
            verifyBtn.setEnabled(true);
        }
    }

    /**
     * Asks the media scanner to index the last camera file; mCurrentPhotoPath must have been set
     * by createImageFile first.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the profile image directory, creating the
     * directory if needed and deleting any earlier file with the same name first. It runs on a new
     * thread so the write does not block the UI; failures are only printed.
     */
    private void createDirectoryAndSaveProfileImage(final Bitmap bitmapImage, final String imageName) {
        Thread t =new Thread(() -> {
            File mypath= AppFileUtils.getProfileImageDIR(UserOTPVerifyActivity.this);
            if(!mypath.exists()){
                mypath.mkdirs();
            }
            mypath=new File(mypath, imageName);
            if(mypath.exists())
                mypath.delete();
            try {
                FileOutputStream fos = new FileOutputStream(mypath);
                try {
                    // Use the compress method on the BitMap object to write image to the OutputStream
                    bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    // Closed in finally so the stream is released even if compress or flush
                    // throws.
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.start();
    }
}
