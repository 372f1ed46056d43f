/*
 * Runs the welcome screen, which shows the stored user name and picture, lets the user choose a
 * new profile picture, and then moves on to MiniProfileActivity. Tapping the picture first checks
 * permissions and then opens a camera or gallery chooser. Both paths pass the image through
 * ImageCropActivity (request code 44), and the cropped file's path is kept in imagefilepath, shown
 * rotated by its EXIF tag, and marked by is_profilepic_change. Tapping next uploads that file
 * through UpdateProfile when the flag is set; otherwise it marks the welcome step done and moves
 * on at once. The camera path stores its target file path in AppPreferences so onActivityResult
 * can read it back after capture.
 */
package com.lanraro.Activities;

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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanraro.Croper.ImageCropActivity;
import com.lanraro.Models.Events;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.MultipartUtility;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {
    RelativeLayout next;
    CircleImageView profile_image;
    TextView name;

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private static int LOAD_CAMERA_RESULTS = 11;
    /**
     * Request code used when opening the app's Settings page; on return, onActivityResult reads
     * the permissions again.
     */
    private static final int SETTING_REQUEST_PERMISSION = 39;
    /**
     * Request code for the runtime permission prompt, handled in onRequestPermissionsResult.
     */
    private static final int PICK_IMAGE_REQUEST_PERMISSION = 66;
    /**
     * Filesystem path read from the MediaStore DATA column for a gallery pick and handed to the
     * crop screen.
     */
    private String picturePath;
    /**
     * File the camera writes into; stays null when createImageFile throws, and then the camera is
     * not started.
     */
    private File photoFile;
    /**
     * Path of the cropped image returned by ImageCropActivity; it stays empty until a crop
     * succeeds, and the upload adds no file part while it is empty.
     */
    String imagefilepath="";
    /**
     * Plain file Uri of photoFile, used only by the media scanner broadcast in galleryAddPic.
     */
    private android.net.Uri fileUri;
    /**
     * Set only after a cropped image is shown; decides whether next uploads or skips straight on.
     */
    boolean is_profilepic_change=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welocome);

        init();
    }

    private void init()
    {
        next=(RelativeLayout)findViewById(R.id.next);
        // With a changed picture and a connection, the move to MiniProfileActivity happens later
        // in UpdateProfile.onPostExecute, and only on Code 200. Without a change, it sets the
        // welcome flag and moves on here.
        next.setOnClickListener(view -> {

            if (is_profilepic_change) {

                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    new UpdateProfile().execute();
                } else {
                    AppUtils.toast(this, "No internet connection");
                }

            }else {
                AppPreferences.setIsWelcomecomplete(getApplicationContext(), true);
                Intent i = new Intent(this, MiniProfileActivity.class);
                i.putExtra("isEdit", false);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the mini profile
                // cannot return to this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        name= (TextView) findViewById(R.id.name);
        profile_image= (CircleImageView) findViewById(R.id.profile_image);
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRuntimePermissions();
            }
        });
        name.setText(AppUtils.capitalizeFirstLetter(AppPreferences.getName(getApplicationContext())));

        // The stored image is loaded only when its URL is non-empty; if Picasso fails to load it,
        // the placeholder drawable is shown.
        if(!AppPreferences.getImage(getApplicationContext()).equals(""))
        {
            Picasso.with(getApplicationContext()).load(AppPreferences.getImage(getApplicationContext()))
                    .error(R.drawable.profile_placeholder).into(profile_image);
        }

    }

    /**
     * Posts the form params built here to the StudentEventList endpoint through ServerConnector;
     * the listener parses the response when it arrives.
     */
    private void getEventsTask()
    {
        // Request
        String params = "";
        try {
            params = "user_id=cxOXDir0SiuKgDm%2BrjDYbw2KtfWRz2pEePHjreIQFNA%3D&user_type=S";

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        ServerConnector requestTask =new ServerConnector(params);
        requestTask.setDataDowmloadListner(response ->
        {

            try {

                JSONObject object=new JSONObject(response);
                int code= object.getInt("Code");
                // Only a Code of 200 is parsed further; any other code reads the server Message.
                if(code==200)
                {
                    // Expects Payload.events to be an array. Every key read below must exist in
                    // each element, or getString/getBoolean throws a JSONException, which the
                    // catch below logs and which ends the loop.
                    JSONArray jsonarray=object.getJSONObject("Payload").getJSONArray("events");

                    // Leading prompt entry with an empty id, built before the real events.
                    Events events0 = new Events();
                    events0.setEvent_id("");
                    events0.setEvent_name("Choose An Event");

                    for(int i=0;i<jsonarray.length();i++)
                    {
                        String event_id = jsonarray.getJSONObject(i).getString("event_id");
                        // Only the event name is trimmed; the other fields are kept as the server
                        // sent them.
                        String event_name = jsonarray.getJSONObject(i).getString("event_name").trim();
                        String event_location = jsonarray.getJSONObject(i).getString("event_location");
                        String event_date = jsonarray.getJSONObject(i).getString("event_date");
                        String event_image = jsonarray.getJSONObject(i).getString("event_image");
                        boolean isRegistered = jsonarray.getJSONObject(i).getBoolean("isRegistered");

                        String longitude = jsonarray.getJSONObject(i).getString("longitude");
                        String latitude = jsonarray.getJSONObject(i).getString("latitude");
                        String cityId = jsonarray.getJSONObject(i).getString("city_id");

                        Events events = new Events();
                        events.setEvent_id(event_id);
                        events.setEvent_name(event_name);
                        events.setEvent_location(event_location);
                        events.setEvent_date(event_date);
                        events.setEvent_image(event_image);
                        events.setRegistered(isRegistered);
                        events.setLongitude(longitude);
                        events.setLatitude(latitude);
                        events.setCityId(cityId);
                    }

                }
                else {

                    String msg= object.getString("Message");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        requestTask.execute(AppUtils.StudentEventList);
    }

    /**
     * Shows a three-button chooser. Camera creates a file, stores its path, and starts the capture
     * with a FileProvider Uri as EXTRA_OUTPUT so the full image is written there. Gallery starts
     * ACTION_PICK on external images. Cancel only dismisses.
     */
    private void showOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Browse");
        builder.setPositiveButton("Camera", (dialog, which) ->
        {

            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The plain file Uri goes to the media scanner later, while the camera gets the
            // FileProvider Uri built from the authority in the file_provider_package string
            // resource.
            fileUri = photoFile != null ? android.net.Uri.fromFile(photoFile) : null;

            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            if (photoFile != null) {
                // Saved to preferences because onActivityResult reads the capture path back from
                // there, not from photoFile.
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());
                // If no app handles ACTION_IMAGE_CAPTURE, nothing is started and the dialog just
                // closes.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_package), photoFile));
                    startActivityForResult(intent, LOAD_CAMERA_RESULTS);
                }
            }
            dialog.dismiss();

        });
        builder.setNeutralButton("Gallery", (dialog, which) ->
        {

            Intent imgIntend = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            imgIntend.setType("image/*");
            startActivityForResult(imgIntend, RESULT_LOAD_IMAGE);

            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a name of the form JPEG_<yyyyMMdd_HHmmss>_ followed by createTempFile's unique digits
     * and .jpg, inside the public Pictures directory, which is created if missing. Throws
     * IOException when the file cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                java.util.Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists()) {
            boolean success = storageDir.mkdirs();
        }

        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && data != null) {

            Uri selectedImage = data.getData();
            // The DATA column gives the picked image's filesystem path, which ImageCropActivity
            // receives in the ACTION extra.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            try {

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);

                Intent intent = new Intent(this, ImageCropActivity.class);
                intent.putExtra("ACTION", picturePath);
                // 44 is the crop request code handled further down in this method.
                startActivityForResult(intent, 44);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to download.",Toast.LENGTH_SHORT).show();
            } finally {
                cursor.close();
            }

        } else if (requestCode == LOAD_CAMERA_RESULTS
                && resultCode == RESULT_OK) {

            // Broadcasts a media scan so the captured photo appears in gallery apps before it is
            // cropped.
            galleryAddPic();
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("ACTION", AppPreferences.getPath(getApplicationContext()));
            startActivityForResult(intent, 44);

        } else if (requestCode == 44 && resultCode == RESULT_OK) {
            // The crop screen returns the cropped file's path in the path extra.
            imagefilepath = data.getStringExtra("path");

            // Map the EXIF orientation tag to a rotation in degrees
            int orientation = 0;
            // If the EXIF data cannot be read, orientation stays 0 and the image is shown
            // unrotated.
            try {
                ExifInterface exif = new ExifInterface(imagefilepath);
                orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;

                    case ExifInterface.ORIENTATION_NORMAL:
                        orientation = 0;
                        break;
                    // Flipped or transposed tags also map to 0 degrees, so only the pure 90, 180
                    // and 270 rotations are applied.
                    default:
                        orientation = 0;
                        break;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            Matrix mat = new Matrix();
            mat.postRotate(orientation);

            // Decodes the full file, then createBitmap applies the rotation matrix with filtering;
            // for example, a ROTATE_90 tag on a 400x300 image gives a 300x400 bitmap.
            Bitmap bMap = BitmapFactory.decodeFile(imagefilepath);
            Bitmap newBMap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(),
                    bMap.getHeight(), mat, true);

            profile_image.setImageBitmap(newBMap);
            // The flag is set only after the image is shown, so next uploads only a picture the
            // user has actually seen.
            is_profilepic_change=true;

        }
        // After returning from Settings, this requires write, read and camera to all be granted,
        // whereas checkRuntimePermissions checks only write and camera.
        if(requestCode == SETTING_REQUEST_PERMISSION)
        {
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED)) {
                showOption();
            } else {
                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the media scanner to index the captured file through fileUri, which is set in the
     * camera branch of showOption.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(fileUri);
        this.sendBroadcast(mediaScanIntent);
    }


    /**
     * Opens the chooser at once when write and camera are both granted. If the system says a
     * rationale should be shown for either one, it explains through a dialog that links to
     * Settings; otherwise it requests both under PICK_IMAGE_REQUEST_PERMISSION.
     */
    private void checkRuntimePermissions() {
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED)) {
            showOption();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA) ) {
                String permissions = "";
                String permission2 ="";

                // Names the missing permissions; for example, only camera missing gives "Camera
                // permission from settings.", and both missing give "Camera, Storage permissions
                // from settings.".
                permissions = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ? "Camera" : "";
                permission2 = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ? "Storage" : "";
                String msg = "";
                if (!permissions.isEmpty() && !permission2.isEmpty())
                    msg = permissions + ", " + permission2 + " permissions from settings.";
                else if (!permissions.isEmpty() && permission2.isEmpty())
                    msg = permissions + " permission from settings.";
                else if (permissions.isEmpty() && !permission2.isEmpty())
                    msg = permission2 + " permission from settings.";
                openUtilityDialog(WelcomeActivity.this, "We need these permissions for fetching and saving image. Please grant " + msg);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, PICK_IMAGE_REQUEST_PERMISSION);
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose text is messageID itself. Settings opens this app's
     * details page through a package: Uri and returns with SETTING_REQUEST_PERMISSION, so
     * onActivityResult rechecks the permissions.
     */
    public void openUtilityDialog(final Context ctx, final String messageID) {

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
        builder.setMessage(messageID);
        builder.setCancelable(false);
        builder.setPositiveButton("Settings", (dialog, which) -> {
            dialog.dismiss();
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", ctx.getPackageName(), null));
            startActivityForResult(i, SETTING_REQUEST_PERMISSION);

        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PICK_IMAGE_REQUEST_PERMISSION:
                // The current state is read again instead of using grantResults.
                if ((ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED)) {
                    showOption();
                } else {
                    Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Posts the params built here to the registerEvent endpoint. On Code 200 it sets the welcome
     * flag and opens MiniProfileActivity with a cleared task; otherwise it toasts the server
     * message.
     */
    private void registerEvent()
    {
        // Request
        String params = "";
        try {
            L.e("Event Registration : "+params);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        ServerConnector requestTask =new ServerConnector(params);
        requestTask.setDataDowmloadListner(response ->
        {

            try {

                JSONObject object=new JSONObject(response);
                int code= object.getInt("Code");
                if(code==200)
                {
                    String msg= object.getString("Message");
                    AppPreferences.setIsWelcomecomplete(getApplicationContext(), true);
                    Intent i = new Intent(this, MiniProfileActivity.class);
                    i.putExtra("isEdit", false);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                }
                else
                {
                    String msg= object.getString("Message");
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        requestTask.execute(AppUtils.registerEvent);
    }

    /**
     * Uploads the cropped profile picture as a multipart request off the main thread. The progress
     * dialog is shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
     */
    class UpdateProfile extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        UpdateProfile()
        {
            // Created in the constructor, which runs on the thread that builds the task, here the
            // click handler on the main thread.
            pd=new ProgressDialog(WelcomeActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {
            List<String> response = null;
            String msg="";
            try {
                MultipartUtility multipart = new MultipartUtility(
                        AppUtils.UpdateProfilePic, "UTF-8");

                multipart.addFormField("userid", AppPreferences.getID(getApplicationContext()));

                // The file part is added only when a crop has produced a path; the user id field
                // is always sent.
                if (!imagefilepath.equals("")) {
                    multipart.addFilePart("profile_image",
                            new File(imagefilepath));
                }

                // finish returns the response lines, which are joined with no separators into one
                // string for JSON parsing.
                response = multipart.finish();

                for (String line : response) {
                    msg += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any exception this returns whatever was gathered, possibly an empty string. That
            // makes the JSONObject constructor throw in onPostExecute, which then shows "Unable to
            // save profile.".
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd != null)
                pd.dismiss();
            JSONObject jObj= null;
            try {
                jObj = new JSONObject(result);
                int code =jObj.getInt("Code");
                String message=jObj.getString("Message");
                // The server message is shown for every Code, not only for failures.
                AppUtils.toast(WelcomeActivity.this, message);
                if(code==200)
                {

                    JSONObject payload =jObj.getJSONObject("Payload");

                    // The stored image URL is replaced only when the payload has a non-blank
                    // profile_image and a new picture was chosen.
                    if(payload.has("profile_image")) {
                        if(is_profilepic_change) {
                            String profile_image = payload.getString("profile_image");
                            if (profile_image.trim().length() > 0) {
                                AppPreferences.setImage(WelcomeActivity.this, profile_image);
                            }
                        }

                    }


                    // Reached only on Code 200; any other code leaves the user on this screen to
                    // try again.
                    AppPreferences.setIsWelcomecomplete(getApplicationContext(), true);
                    Intent i = new Intent(WelcomeActivity.this, MiniProfileActivity.class);
                    i.putExtra("isEdit", false);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                }


            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(WelcomeActivity.this, "Unable to save profile.");
            }

        }
    }
}
