/*
 * Shows the documents a user must supply, built from a JSON response passed in the launching
 * intent, and uploads a chosen file for one row. Tapping a row's upload control stores that row in
 * selectedData, then runs checkRuntimePermissions, then showOption, which offers camera, gallery
 * or a document list. Camera and gallery images pass through the crop activity first.
 * onActivityResult then sets imagefilepath and starts UploadImageDoc with the selected row's
 * document id, and a 200 reply rebuilds the list from the server's answer. parseJson also fills
 * the agent phone and WhatsApp numbers that onClick uses for the call and chat cards.
 */
package com.lanraro.Activities.asia;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.DocumentsListActivity;
import com.lanraro.Adapters.asia.UploadDocumentAdapter;
import com.lanraro.Models.FileInfo;
import com.lanraro.Models.UploadDocumentData;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.MultipartUtility;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for the call and WhatsApp cards, and onClick
 * tells them apart by view id.
 */
public class UploadDocumentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Raw response text taken from the intent extra "response" and parsed once in onCreate; it
     * stays null when there is no intent.
     */
    String json;
    Toolbar toolbar;
    TextView text;
    CardView callNow, whatsAppCounsellor;
    TextView errorMessage;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ArrayList<UploadDocumentData> documentList;
    UploadDocumentAdapter uploadDocumentAdapter;
    /**
     * Refreshed on every scroll event and compared in onScrolled to decide when the end of the
     * list is near.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true;// True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
    /**
     * Starts at 1. The parse paths show the server's message for an empty or failed reply only
     * while this is 1 or less, so pages after the first leave the view unchanged.
     */
    int pageNumber = 1;
    boolean actionSearch = false;
    boolean isfirstLoad = true;
    private Uri fileUri;
    /**
     * Request codes that onActivityResult uses to tell the gallery pick from the camera capture.
     */
    private static int RESULT_LOAD_IMAGE = 13, LOAD_CAMERA_RESULTS = 12;
    /**
     * mCurrentPhotoPath is set by createImageFile and read by galleryAddPic; picturePath holds the
     * file path looked up for a gallery pick.
     */
    private String mCurrentPhotoPath, picturePath;
    /**
     * Path of the file to send. UploadImageDoc adds the "documents" file part only when this is
     * not empty.
     */
    String imagefilepath = "";
    /**
     * The row whose file is being chosen. It must survive the round trip through other activities,
     * because the upload reads its document id only when the result comes back.
     */
    UploadDocumentData selectedData = null;
    /**
     * Request code for the DocumentsListActivity picker; it is public, unlike the other request
     * codes.
     */
    public final static int RESULT_CODE_DOC_SELECT = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_upload_document_activity);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon closes the activity rather than moving up to a parent
        // screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setTitle("Upload Documents");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // A missing extra leaves json null; parseJson catches whatever its parsing throws, so the
        // list then stays empty.
        Intent intent = getIntent();
        if (intent != null) {
            json = intent.getStringExtra("response");
        }

        text = findViewById(R.id.text);
        callNow = findViewById(R.id.callNow);
        whatsAppCounsellor = findViewById(R.id.whatsAppCounsellor);
        whatsAppCounsellor.setOnClickListener(this);
        callNow.setOnClickListener(this);
        errorMessage = findViewById(R.id.errorMessage);
        recyclerView = findViewById(R.id.recyclerView);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given this same list object, and the parse paths add to it before calling
        // updateList.
        documentList = new ArrayList<>();
        uploadDocumentAdapter = new UploadDocumentAdapter(UploadDocumentActivity.this, documentList);
        recyclerView.setAdapter(uploadDocumentAdapter);

        // Views inside a row report clicks here with the row position, and the view id picks the
        // action.
        uploadDocumentAdapter.setOnItemClickListener(new UploadDocumentAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                switch (v.getId()) {
                    case R.id.uploadDoc:
                        // The row is recorded before the permission check, because permission
                        // prompts, pickers and cropping all finish later in separate callbacks.
                        selectedData = documentList.get(position);
                        checkRuntimePermissions();
                        break;
                    case R.id.titleTxt:
                        selectedData = documentList.get(position);
                        // Only rows whose status was true open. Their url is handed to
                        // ACTION_VIEW, and if no app handles it the exception is just printed.
                        if (selectedData.isUploaded()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(selectedData.getDocumentPath()));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(UploadDocumentActivity.this, "Document Not Uploaded", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }


            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });

        // Endless-scroll bookkeeping driven by the layout manager's item counts.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // While loading, the wait ends as soon as the item count rises past the last
                // recorded total. For example, previousTotal 0 and 8 items give loading false and
                // previousTotal 8.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // This triggers when the items below the visible window are within the threshold
                // of the first visible position. For example, 20 total, 6 visible and first
                // visible 10 give 14 <= 15. Both branches only advance pageNumber and set loading
                // back to true.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    Log.i("Previous total : ", String.valueOf(previousTotal));
                    if (actionSearch) {
                        pageNumber++;
                        loading = true;
                    } else {
                        pageNumber++;
                        loading = true;
                    }
                }
            }
        });
        // Parsing runs after the adapter exists, so updateList reaches a live adapter.
        parseJson(json);
        // Restoring a selection needs the freshly parsed list, so this must follow parseJson. The
        // saved id is matched by equality, and with no match selectedData stays null.
        if (savedInstanceState != null) {
            String selectedId = savedInstanceState.getString("selected_document_id");
            for (UploadDocumentData d : documentList) {
                if (selectedId != null && selectedId.equals(d.getDocumentId())) {
                    selectedData = d;
                }
            }
        }
    }

    /**
     * Only the id is stored, since the row object is rebuilt from json on recreation.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedData != null) {
            outState.putString("selected_document_id", selectedData.getDocumentId());
        }
    }

    /**
     * Fetches the page named by pageNumber when a connection is available; otherwise it only shows
     * a toast.
     */
    public void getAcceptedList() {
        if (AppUtils.isConnectingToInternet(this)) {
            getList(String.valueOf(pageNumber));
        } else {
            Toast.makeText(this, "No network connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty value means unavailable, and onClick checks for that before dialing or opening
     * WhatsApp.
     */
    String agent_phone_number = "", agent_whatsapp_number = "";

    /**
     * Adds one row per element of the uploaded-documents array and counts how many rows have
     * status true. It then picks the header text and reads the agent contact numbers. Any
     * exception, including a missing "Code" key, is only printed, leaving the rows already added
     * in place.
     */
    public void parseJson(String json) {
        try {
            JSONObject parentObject = new JSONObject(json);
            String codeString = parentObject.getString("Code");
            int docuploaded = 0;
            // Code is compared as a string, so only the text 200 counts as success, and a non-200
            // reply shows the server message on the first page.
            if ("200".equalsIgnoreCase(codeString)) {
                if (parentObject.has("Payload")) {
                    JSONObject payloadObject = parentObject.getJSONObject("Payload");
                    if (payloadObject.has("uploded_documents")) {
                        JSONArray uploadedArray = payloadObject.getJSONArray("uploded_documents");
                        if (uploadedArray.length() > 0) {
                            int uploadedLength = uploadedArray.length();
                            for (int i = 0; i < uploadedLength; i++) {
                                JSONObject uObject = uploadedArray.getJSONObject(i);
                                // Missing keys fall back to empty strings and status false, so a
                                // partial element still yields a row.
                                String document_type_id = "", name = "", url = "";
                                if (uObject.has("document_type_id"))
                                    document_type_id = uObject.getString("document_type_id");
                                if (uObject.has("name"))
                                    name = uObject.getString("name");
                                if (uObject.has("url"))
                                    url = uObject.getString("url");
                                boolean status = false;
                                if (uObject.has("status")) {
                                    status = uObject.getBoolean("status");
                                    // Only an explicit true is counted; an absent status counts as
                                    // not uploaded.
                                    if (status) {
                                        docuploaded++;
                                    }
                                }

                                UploadDocumentData uData = new UploadDocumentData(document_type_id, name, url, status);
                                documentList.add(uData);
                            }
                            try {
                                if (uploadDocumentAdapter != null) {
                                    uploadDocumentAdapter.updateList(documentList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // An empty array shows the server message only for the first page.
                            if (pageNumber <= 1) {
                                errorMessage.setVisibility(View.VISIBLE);
                                errorMessage.setText(parentObject.getString("Message"));
                            }

                        }
                    } else {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(parentObject.getString("Message"));
                    }

                    // The thank-you text appears only when every row in the list is uploaded. For
                    // example, 3 rows with 3 true statuses match, while 3 rows with 2 true do not.
                    // An empty list gives 0 == 0 and also shows the thank-you text.
                    if (docuploaded == documentList.size()) {
                        text.setText("Thanks for uploading the documents as required for submission of your applications.");
                    } else {
                        text.setText("Please upload the following list of documents as required for submission of your applications.");
                    }

                    if (payloadObject.has("app_agent_name")) {
                        String name = payloadObject.getString("app_agent_name");
                        if (!"".equals(name)) {
                            if (!"null".equals(name)) {

                            }
                        }
                    }
                    // A value is kept only when it is neither empty nor the text "null", which is
                    // what getString returns for a JSON null.
                    if (payloadObject.has("app_agent_mobile")) {
                        String app_agent_mobile = payloadObject.getString("app_agent_mobile");
                        if (!"".equals(app_agent_mobile)) {
                            if (!"null".equals(app_agent_mobile)) {
                                agent_phone_number = app_agent_mobile;
                            }
                        }
                    }
                    if (payloadObject.has("app_agent_whatsup")) {
                        String app_agent_whatsup = payloadObject.getString("app_agent_whatsup");
                        if (!"".equals(app_agent_whatsup)) {
                            if (!"null".equals(app_agent_whatsup)) {
                                // Plus signs are removed here, for example "+12 345" becomes "12
                                // 345". openWhatsApp later strips the spaces.
                                agent_whatsapp_number = app_agent_whatsup.replace("+", "");
                            }
                        }
                    }

                } else {
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(parentObject.getString("Message"));
                }
            } else {
                if (pageNumber <= 1) {
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(parentObject.getString("Message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a URL-encoded form body with user_id and page_number and runs ServerConnector on the
     * DocumentList endpoint. The listener parses the reply like parseJson and appends to
     * documentList. Unlike parseJson, it does not count uploaded rows, set the header text or read
     * agent numbers.
     */
    private void getList(String pagenumber) {
        // Any earlier error is hidden before the request, so only this reply's outcome decides
        // whether it shows again.
        errorMessage.setVisibility(View.GONE);
        String str_encoded = "";
        // If encoding throws, the body stays an empty string and the request is still sent.
        try {
            str_encoded = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(pagenumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(str_encoded);
        serverConnector.setDataDowmloadListner(response -> {
            try {
                L.e(response);

                JSONObject parentObject = new JSONObject(response);
                String codeString = parentObject.getString("Code");
                if ("200".equalsIgnoreCase(codeString)) {
                    if (parentObject.has("Payload")) {
                        JSONObject payloadObject = parentObject.getJSONObject("Payload");
                        if (payloadObject.has("uploded_documents")) {
                            JSONArray uploadedArray = payloadObject.getJSONArray("uploded_documents");
                            if (uploadedArray.length() > 0) {
                                int uploadedLength = uploadedArray.length();
                                for (int i = 0; i < uploadedLength; i++) {
                                    JSONObject uObject = uploadedArray.getJSONObject(i);
                                    String document_type_id = "", name = "", url = "";
                                    if (uObject.has("document_type_id"))
                                        document_type_id = uObject.getString("document_type_id");
                                    if (uObject.has("name"))
                                        name = uObject.getString("name");
                                    if (uObject.has("url"))
                                        url = uObject.getString("url");
                                    boolean status = false;
                                    if (uObject.has("status"))
                                        status = uObject.getBoolean("status");

                                    UploadDocumentData uData = new UploadDocumentData(document_type_id, name, url, status);
                                    // Rows are appended, so repeated pages add to the existing
                                    // list rather than replacing it.
                                    documentList.add(uData);
                                }
                                try {
                                    if (uploadDocumentAdapter != null) {
                                        uploadDocumentAdapter.updateList(documentList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                if (pageNumber <= 1) {
                                    errorMessage.setVisibility(View.VISIBLE);
                                    errorMessage.setText(parentObject.getString("Message"));
                                }

                            }
                        } else {
                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(parentObject.getString("Message"));
                        }

                    } else {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(parentObject.getString("Message"));
                    }
                } else {
                    if (pageNumber <= 1) {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(parentObject.getString("Message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(new String[]{AppUtils.DocumentList});
    }


    private static final int PICK_IMAGE_REQUEST_PERMISSION = 34;
    private static final int SETTING_REQUEST_PERMISSION = 35;

    /**
     * The live permission state is rechecked instead of reading grantResults, so a grant made
     * elsewhere still counts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PICK_IMAGE_REQUEST_PERMISSION:
                // After the prompt, the picker opens only if storage write and camera, the two
                // requested, are both granted. Partial grants end in a toast.
                if (ContextCompat.checkSelfPermission(UploadDocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(UploadDocumentActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    showOption();
                } else {
                    Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * There are three paths. If both permissions are granted, the options dialog opens. If the
     * system says a rationale is due for either one, a dialog points to app settings. Otherwise
     * both permissions are requested together, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkRuntimePermissions() {
        if (ContextCompat.checkSelfPermission(UploadDocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(UploadDocumentActivity.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            showOption();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(UploadDocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(UploadDocumentActivity.this, Manifest.permission.CAMERA)) {
            // Only the permissions that are still missing are named in the message.
            String cameraPermission = "";
            if (ContextCompat.checkSelfPermission(UploadDocumentActivity.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                cameraPermission = "Camera";
            }

            String storagePermission = "";
            if (ContextCompat.checkSelfPermission(UploadDocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                storagePermission = "Storage";
            }

            String permission = "";
            // For example, if only the camera is denied, cameraPermission is "Camera" and
            // storagePermission is empty, giving "Camera permission from settings."
            if (!cameraPermission.isEmpty() && !storagePermission.isEmpty()) {
                permission = cameraPermission + ", " + storagePermission + " permissions from settings.";
            } else if (!cameraPermission.isEmpty() && storagePermission.isEmpty()) {
                permission = cameraPermission + " permission from settings.";
            } else if (cameraPermission.isEmpty() && !storagePermission.isEmpty()) {
                permission = storagePermission + " permission from settings.";
            }
            String restrctionMessage = "We need these permissions for fetching and saving image. Please grant "
                    + permission;
            openUtilityDialog(UploadDocumentActivity.this, restrctionMessage);
        } else {
            ActivityCompat.requestPermissions(UploadDocumentActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, PICK_IMAGE_REQUEST_PERMISSION);
        }
    }

    /**
     * Offers three sources: Camera as the positive button, Gallery as the neutral one and Document
     * as the negative one. Each one ends in onActivityResult under its own request code.
     */
    private void showOption() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(UploadDocumentActivity.this);
        alertDialog.setMessage("Browse");
        alertDialog.setPositiveButton("Camera", (dialog, which) -> {
            openCamera();
            dialog.dismiss();

        });

        alertDialog.setNeutralButton("Gallery", (dialog, which) -> {
            final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The gallery intent targets the image store, so the type only narrows what the
            // picker shows.
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
            dialog.dismiss();
        });

        alertDialog.setNegativeButton("Document", (dialog, which) -> {
            Intent docNotePadIntent = new Intent(UploadDocumentActivity.this, DocumentsListActivity.class);
            // MAX_DOC 1 is passed to the picker, and onActivityResult uses only the first returned
            // entry.
            docNotePadIntent.putExtra("MAX_DOC", 1);
            startActivityForResult(docNotePadIntent, RESULT_CODE_DOC_SELECT);
        });
        alertDialog.create().show();
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. Settings opens this app's detail page
     * with a request code, so onActivityResult rechecks permissions when the user comes back.
     */
    public void openUtilityDialog(final Context context, final String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Settings",
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    settingsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    startActivityForResult(settingsIntent, SETTING_REQUEST_PERMISSION);
                });
        builder.setNegativeButton("Cancel",
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
        builder.show();
    }

    /*Start the camera intend and store the captured image*/
    private void openCamera() {
        // Nothing happens when no camera app can handle the capture intent, or when the target
        // file cannot be created.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                // The absolute path is kept in preferences, and the camera result reads it back
                // from there instead of from fields of this instance.
                AppPreferences.setPath(getApplicationContext(), photoFile.getAbsolutePath());
                // The camera app writes into a FileProvider content URI whose authority comes from
                // a string resource, rather than into a raw file URI.
                fileUri = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_package), photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, LOAD_CAMERA_RESULTS);
            }
        }
    }

    /**
     * Creates an empty file in the app's external pictures directory. Its name is "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp plus "_", with the suffix ".png". createTempFile adds a unique part
     * between prefix and suffix, so two captures in the same second do not collide.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // mkdirs creates any missing parent folders as well.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        // The path is recorded here as well as returned.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The checks below are separate ifs, so the crop result, settings return and document pick
        // are each checked on their own.
        super.onActivityResult(requestCode, resultCode, data);
        // For a gallery pick, the DATA column is read only to log a file path. Cropping always
        // starts on the original content URI, whether or not a path was found.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn,
                    null, null, null);
            // The cursor is closed in the finally block after the read, whether or not an
            // exception occurred.
            cursor.moveToFirst();
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                if (picturePath != null) {
                    Uri uri = Uri.fromFile(new File(picturePath));
                    L.e("Image Uri Gallery : " + uri.getPath());
                }
                CropImage.activity(selectedImage).start(UploadDocumentActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to download.", Toast.LENGTH_SHORT).show();
            } finally {
                cursor.close();
            }
        } else if (requestCode == LOAD_CAMERA_RESULTS && resultCode == RESULT_OK) {
            // The capture path comes from preferences, as stored by openCamera, and is turned into
            // a file URI for the cropper.
            Uri uri = Uri.fromFile(new File(AppPreferences.getPath(getApplicationContext())));
            L.e("Image Uri Camera : " + uri.getPath());
            CropImage.activity(uri).start(UploadDocumentActivity.this);
        }

        // getting result from the CropImage Activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    /*getting path of selected image*/
                    imagefilepath = result.getUri().getPath();
                    new UploadImageDoc().execute(selectedData.getDocumentId());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On a crop error, the error is taken from the result but only a generic toast is
                // shown.
                Exception error = result.getError();
                Toast.makeText(this, "Unable to crop image.", Toast.LENGTH_SHORT).show();
            }
        }

        // Back from app settings, the options dialog opens only if write storage, read storage and
        // camera are all granted.
        if (requestCode == SETTING_REQUEST_PERMISSION) {
            if (ContextCompat.checkSelfPermission(UploadDocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(UploadDocumentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(UploadDocumentActivity.this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                showOption();
            } else {
                Toast.makeText(this, "Unable to get required Permission.", Toast.LENGTH_LONG).show();
            }
        }
        // A document pick skips cropping. The first selected entry's path goes through
        // AppUtils.getImageUri, and that URI's path becomes the file to upload.
        if (requestCode == RESULT_CODE_DOC_SELECT && data != null && data.getParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE").size() > 0) {
            final ArrayList<FileInfo> selectedDoc = data.getParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE");
            L.e("Document  Name  : " + selectedDoc.get(0).NAME);
            L.e("Document  PATH  : " + selectedDoc.get(0).PATH);
            Uri uri = AppUtils.getImageUri(selectedDoc.get(0).PATH);
            imagefilepath = uri.getPath();
            new UploadImageDoc().execute(selectedData.getDocumentId());
        }
    }

    /*Notify the device that media file has been created*/
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Dispatches the two contact cards by view id; each one shows a toast when its number is
     * empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callNow:
                try {
                    if (!"".equals(agent_phone_number)) {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + agent_phone_number));
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "Phone number not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.whatsAppCounsellor:
                if (!"".equals(agent_whatsapp_number)) {
                    openWhatsApp();
                } else {
                    Toast.makeText(this, "Whatsapp number not available", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The argument is a package name despite its name. getPackageInfo throws NameNotFoundException
     * when that package is not installed, which becomes false.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * When WhatsApp is installed, its conversation activity is started directly. Otherwise a toast
     * is shown and the store page for the app is opened.
     */
    private void openWhatsApp() {
        if (whatsappInstalledOrNot("com.whatsapp")) {
            Intent whatsAppIntent = new Intent(Intent.ACTION_MAIN);
            whatsAppIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            // stripSeparators removes spaces and dashes, for example "12 345-678" becomes
            // "12345678". The result is then given the "@s.whatsapp.net" suffix as the jid extra.
            whatsAppIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number) + "@s.whatsapp.net");
            startActivity(whatsAppIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Shows a blocking progress dialog and posts the document as multipart form data in the
     * background. On the main thread it then rebuilds the list from the reply or shows the
     * server's message.
     */
    class UploadImageDoc extends AsyncTask<String, String, String> {
        /**
         * The dialog is created when the task object is built, which happens in onActivityResult
         * on the main thread.
         */
        ProgressDialog pd = new ProgressDialog(UploadDocumentActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {
                String user_id = AppPreferences.getID(UploadDocumentActivity.this);
                L.e("user_id : " + user_id);
                MultipartUtility multipart = new MultipartUtility(AppUtils.UploadDocFile,
                        "UTF-8");

                multipart.addFormField("document_type_id", params[0]);
                multipart.addFormField(AppUtils.Key.KEY_AGENT_ID, AppPreferences.getAgentID(UploadDocumentActivity.this));
                multipart.addFormField("user_id", AppPreferences.getID(UploadDocumentActivity.this));

                // Without a file path, the form is sent with its text fields only.
                if (!imagefilepath.equals("")) {
                    multipart.addFilePart("documents", new File(imagefilepath));
                }
                List<String> response = multipart.finish();
                L.e("Response : " + response);
                // The response lines are joined with no separator into one string for JSON
                // parsing. If anything fails, the empty result makes onPostExecute fall into its
                // catch and show the upload failure toast.
                for (String line : response) {
                    result += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                L.e("Response : " + s);
                JSONObject jsonObject = new JSONObject(s);
                // Here Code is read as an int, while the other parse paths compare it as a string.
                int Code = jsonObject.getInt("Code");
                String Message = jsonObject.getString("Message");
                if (Code == 200) {
                    if (jsonObject.has("Payload")) {
                        JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                        if (payloadObject.has("uploded_documents")) {
                            JSONArray uploadedArray = payloadObject.getJSONArray("uploded_documents");
                            if (uploadedArray.length() > 0) {
                                // A fresh list replaces the field and is handed to the adapter.
                                // The row click listener reads the field at click time, so it sees
                                // the new rows.
                                documentList = new ArrayList<>();
                                int uploadedLength = uploadedArray.length();
                                for (int i = 0; i < uploadedLength; i++) {
                                    JSONObject uObject = uploadedArray.getJSONObject(i);
                                    String document_type_id = "", name = "", url = "";
                                    if (uObject.has("document_type_id"))
                                        document_type_id = uObject.getString("document_type_id");
                                    if (uObject.has("name"))
                                        name = uObject.getString("name");
                                    if (uObject.has("url"))
                                        url = uObject.getString("url");
                                    boolean status = false;
                                    if (uObject.has("status"))
                                        status = uObject.getBoolean("status");

                                    UploadDocumentData uData = new UploadDocumentData(document_type_id, name, url, status);
                                    documentList.add(uData);
                                }
                                try {
                                    if (uploadDocumentAdapter != null) {
                                        uploadDocumentAdapter.updateList(documentList);
                                        // The server message is shown only after the adapter has
                                        // been updated with the new rows.
                                        AppUtils.toast(UploadDocumentActivity.this, Message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                } else {
                    // A non-200 code shows the server's message and leaves the list as it was.
                    AppUtils.toast(UploadDocumentActivity.this, Message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(UploadDocumentActivity.this, "Unable to upload document.");
            } finally {
                // The dialog is dismissed on every path, success or failure, so the screen never
                // stays blocked after the task ends.
                try {
                    if (pd != null) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
