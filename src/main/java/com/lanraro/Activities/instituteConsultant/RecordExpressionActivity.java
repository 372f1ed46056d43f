/*
 * Lets the user record an expression about one participant of an event. onCreate reads the event
 * and participant ids from the intent and, when online, starts four requests that fill the action,
 * category and template spinners and the participant rows, then pre-selects values already saved.
 * The user picks one participant through two checkboxes that exclude each other, and may add a
 * mail date, a template, a remark and a business-card photo from the camera or gallery, which is
 * cropped and then rotated and downscaled in place. Fields shared across these steps (selection,
 * date, remark, image path and the parallel id lists) are read when the user submits. Submit
 * validates, then either posts everything as a multipart form through SendUserExpressionTask or,
 * when offline, offers to store it locally and queue it for sending.
 */
package com.lanraro.Activities.instituteConsultant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanraro.Models.RecordExpressionModel;
import com.lanraro.Models.UserRecordedExpression;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.RecordExpressionManager;
import com.lanraro.services.NetworkOperationService;
import com.lanraro.async.MultipartUtility;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordExpressionActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag passed to AppLogger when the outgoing request body is logged.
     */
    private final String TAG = RecordExpressionActivity.class.getSimpleName();
    private Toolbar toolbar;
    private ProgressBar progress;
    private TextView oragnizationNameTxtTxt, tv_dateRecordSend, tv_templateMsg;
    private EditText et_remarksMeetingNote;
    private CheckBox firstParticipantCheckboxId, secondParticipantCheckboxId;
    private AppCompatSpinner spnr_action, spnr_category, spnr_template;
    private RelativeLayout rl_firstUser, rl_secondUser;
    private ImageView iv_businessCard, participantFirstProfile, participantSecondProfile;
    private Button btn_submit, btn_cancel;
    /**
     * Kept in a field because the camera writes to this URI and its result intent carries no image
     * data; request code 1001 in onActivityResult crops from it.
     */
    private Uri cameraImageFileUri;
    /**
     * Participants from the details response; entries 0 and 1 back the first and second checkbox
     * rows, and any further entries are never shown.
     */
    private ArrayList<UserRecordedExpression> userRecordedExpressions = new ArrayList<>();
    /**
     * Each name/id pair is built in step, with a Select/-1 placeholder at index 0, so a spinner
     * position indexes straight into the id list. Both stay null until their request answers.
     */
    private ArrayList<String> actionName, actionId;
    private ArrayList<String> categoryName, categoryId;
    private ArrayList<String> templateName, templateId;
    /**
     * Read from the intent extra, 0 when the extra is absent; sent both when loading details and
     * with the expression.
     */
    private int participantId = 0;
    /**
     * State shared between the pickers, the network callbacks and the submit path. The empty
     * defaults stand for no date picked, no image, no template and no preselection; finalImagePath
     * becomes the cropped file's path.
     */
    private String mCurrentPhotoPath, finalImagePath = "", organizationName,
            mandatoryEventId = "", selectedParticipantId = "", selectedParticipantType = "",
            recordExpressionDate = "",  preSelectedActionId = "", preSelectedCategoryId="",
            recordRemakExpression="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_expression);

        // Both extras are optional; without them the event id stays empty and the participant id
        // stays 0.
        if (getIntent().hasExtra("mandatory event id"))
            mandatoryEventId = getIntent().getStringExtra("mandatory event id");
        if (getIntent().hasExtra("participant id"))
            participantId = getIntent().getIntExtra("participant id", 0);
        setToolBar();
        initViews();
        // The loads only start when online; offline, no spinner gets an adapter, so
        // isAllFieldsValid later stops at the action check.
        if (AppUtils.isConnectingToInternet(this)) {
            // setPreSelectedFieldValue, run from the details callback, looks up ids in actionId
            // and categoryId, which only exist once the actions and categories callbacks have run.
            getActionsTask();
            getCategoriesTask();
            getTemplatesTask();
            getParticipantDetails();
        } else AppUtils.toast(this, "No internet connection");
    }

    private void setToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line above, so these calls configure
        // it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle("Record Expression");
    }

    private void initViews() {
        progress = findViewById(R.id.progress_bar);
        rl_firstUser = findViewById(R.id.rl_firstUser);
        rl_secondUser = findViewById(R.id.rl_secondUser);
        et_remarksMeetingNote = findViewById(R.id.et_remarksMeetingNote);
        oragnizationNameTxtTxt = findViewById(R.id.oragnizationNameTxtTxt);
        participantFirstProfile = findViewById(R.id.participantFirstProfile);
        participantSecondProfile = findViewById(R.id.participantSecondProfile);

        firstParticipantCheckboxId = findViewById(R.id.firstParticipantCheckboxId);
        // Both checkboxes share this activity as listener; onCheckedChanged keeps at most one of
        // them checked.
        firstParticipantCheckboxId.setOnCheckedChangeListener(this);
        secondParticipantCheckboxId = findViewById(R.id.secondParticipantCheckboxId);
        secondParticipantCheckboxId.setOnCheckedChangeListener(this);

        tv_templateMsg = findViewById(R.id.tv_templateMsg);
        spnr_action = findViewById(R.id.spnr_action);
        spnr_category = findViewById(R.id.spnr_category);
        spnr_template = findViewById(R.id.spnr_template);

        tv_dateRecordSend = findViewById(R.id.tv_dateRecordSend);

        btn_submit = findViewById(R.id.btn_submit);
        btn_cancel = findViewById(R.id.btn_cancel);
        iv_businessCard = findViewById(R.id.iv_businessCard);

        // The business-card image, the date label and both buttons all route to onClick.
        iv_businessCard.setOnClickListener(this);
        tv_dateRecordSend.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Dispatches the four clickable views registered in initViews.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            // Submit only proceeds after validation, which also copies the remark text into
            // recordRemakExpression for the send and save paths.
            case R.id.btn_submit:
                if (isAllFieldsValid()) {
                    if (AppUtils.isConnectingToInternet(this)) {
                        try {
                            // A template is optional: position 0 is the placeholder, and with no
                            // adapter (templates never loaded) an empty string is sent instead of
                            // an id.
                            String templateId = (spnr_template.getAdapter() != null && spnr_template.getSelectedItemPosition() > 0)
                                    ? RecordExpressionActivity.this.templateId.get(spnr_template.getSelectedItemPosition())
                                    : "";

                            // Argument order matters: doInBackground reads template, action and
                            // category as params 0, 1 and 2. Validation has already ensured the
                            // action and category positions are at least 1, so real ids are sent.
                            new SendUserExpressionTask().execute(templateId,
                                    RecordExpressionActivity.this.actionId.get(spnr_action.getSelectedItemPosition()),
                                    RecordExpressionActivity.this.categoryId.get(spnr_category.getSelectedItemPosition()));
                        } catch (Exception e) {
                            // A failure while reading the ids or starting the task is only
                            // printed; the user sees no message.
                            e.printStackTrace();
                        }
                    }else{
                        // Offline, the user is asked whether to keep the expression locally
                        // instead; the toast appears alongside that dialog.
                        saveRecordExpressionToDatabase(this);
                        AppUtils.showToastShort(this, "No internet connection");
                    }
                }
                break;

            case R.id.iv_businessCard:
                // Storage permission gates the picker dialog; when it is missing, the dialog opens
                // from onRequestPermissionsResult after a grant under request code 1003.
                if (checkStoragePermission())
                    pickImageOptionDialog();
                else
                    requestStoragePermission();
                break;

            case R.id.tv_dateRecordSend:
                openDatePicker();
                break;

        }
    }

    /**
     * Checking one box copies that participant's id and type into the selection and unchecks the
     * other box. The other box then fires this listener with isChecked false, which does nothing,
     * so there is no loop. Unchecking a box by itself leaves the previous selection in place.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.firstParticipantCheckboxId:
                if (firstParticipantCheckboxId.isChecked()) {
                    selectedParticipantId = userRecordedExpressions.get(0).getP_user_id();
                    selectedParticipantType = userRecordedExpressions.get(0).getP_user_type();
                    secondParticipantCheckboxId.setChecked(false);
                }
                break;
            case R.id.secondParticipantCheckboxId:
                if (secondParticipantCheckboxId.isChecked()) {
                    selectedParticipantId = userRecordedExpressions.get(1).getP_user_id();
                    selectedParticipantType = userRecordedExpressions.get(1).getP_user_type();
                    firstParticipantCheckboxId.setChecked(false);
                }
                break;
        }
    }

    private boolean isAllFieldsValid() {
        // The literal text null is rejected too, because getString on a JSON null yields that text
        // and the ids copied from userList are not converted.
        if (TextUtils.isEmpty(selectedParticipantId) || selectedParticipantId.equals("null")) {
            AppUtils.toast(this, "Please select participant");
            AppUtils.requestFocus(participantFirstProfile);
            return false;
        } else if (spnr_action.getAdapter() == null || (spnr_action.getSelectedItemPosition() < 1)) {
            AppUtils.toast(RecordExpressionActivity.this, "Please select action");
            AppUtils.requestFocus(spnr_action);
            return false;
        } else if (spnr_category.getAdapter() == null || (spnr_category.getSelectedItemPosition() < 1)) {
            AppUtils.toast(RecordExpressionActivity.this, "Please select category");
            AppUtils.requestFocus(spnr_category);
            return false;
        } else {
            // Reading the remark here means the trimmed field text is what both
            // SendUserExpressionTask and the offline save use; it replaces any remark preloaded
            // from the server with whatever the field now holds.
            recordRemakExpression = et_remarksMeetingNote.getText().toString().trim();
            return true;
        }
    }

    /**
     * Loads the event's participants and any values already recorded for them, fills the
     * participant rows and then applies the saved action, category and remark.
     */
    private void getParticipantDetails() {
        progress.setVisibility(View.VISIBLE);
        String para = "";
        try {
            // Each value is URL-encoded into a form-style body; if encoding throws, the body stays
            // empty but the request is still sent.
            para = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8")
                    + "&participantId=" + URLEncoder.encode(String.valueOf(participantId), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(para);
        serverConnector.setDataDowmloadListner(result -> {
            try {
                JSONObject parentObj = new JSONObject(result);
                // A missing key or non-JSON body throws, lands in the catch below and is only
                // printed; the finally still hides the progress bar.
                int code = parentObj.getInt("Code");
                String message = parentObj.getString("Message");
                if (code == 200) {
                    JSONObject childObj = parentObj.getJSONObject("Payload");
                    JSONArray userList = childObj.getJSONArray("userList");
                    organizationName = childObj.getString("organizationName");
                    preSelectedActionId = childObj.getString("action");
                    // JSON nulls come back from getString as the text null and are turned into
                    // empty strings, so the emptiness checks in setPreSelectedFieldValue skip
                    // them.
                    preSelectedActionId = preSelectedActionId.equals("null") ? "" : preSelectedActionId;

                    recordRemakExpression = childObj.getString("remark");

                    preSelectedCategoryId = childObj.getString("category");
                    preSelectedCategoryId = preSelectedCategoryId.equals("null") ? "" : preSelectedCategoryId;

                    // This saved selection is replaced below when the user list is non-empty and
                    // the first box was unchecked, because checking it runs onCheckedChanged with
                    // the first user's id and type.
                    selectedParticipantId = childObj.getString("p_user_id");
                    selectedParticipantId = selectedParticipantId.equals("null") ? "" : selectedParticipantId;

                    selectedParticipantType = childObj.getString("p_user_type");
                    selectedParticipantType = selectedParticipantType.equals("null") ? "" : selectedParticipantType;

                    oragnizationNameTxtTxt.setText(organizationName);

                    for (int i = 0; i < userList.length(); i++) {
                        JSONObject userObj = userList.getJSONObject(i);

                        userRecordedExpressions.add(new UserRecordedExpression(
                                userObj.getString("p_user_id"),
                                userObj.getString("p_user_type"),
                                userObj.getString("p_user_image_url")
                        ));
                    }

                    // Only the first two users are displayed. With one user the second row is
                    // hidden; with two or more, both rows show and the first is checked; with
                    // none, both rows are hidden and the selection from the payload is kept.
                    if (userRecordedExpressions.size() > 0) {
                        if (userRecordedExpressions.size() == 1) {
                            rl_firstUser.setVisibility(View.VISIBLE);

                            // A failed image load falls back to the placeholder drawable.
                            Picasso.with(this)
                                    .load(userRecordedExpressions.get(0).getP_user_image_url())
                                    .error(R.drawable.profile_placeholder)
                                    .into(participantFirstProfile);
                            firstParticipantCheckboxId.setChecked(true);
                            rl_secondUser.setVisibility(View.GONE);
                        } else {
                            rl_firstUser.setVisibility(View.VISIBLE);
                            Picasso.with(this)
                                    .load(userRecordedExpressions.get(0).getP_user_image_url())
                                    .error(R.drawable.profile_placeholder)
                                    .into(participantFirstProfile);

                            rl_secondUser.setVisibility(View.VISIBLE);
                            Picasso.with(this)
                                    .load(userRecordedExpressions.get(1).getP_user_image_url())
                                    .error(R.drawable.profile_placeholder)
                                    .into(participantSecondProfile);

                            firstParticipantCheckboxId.setChecked(true);
                            secondParticipantCheckboxId.setChecked(false);
                        }
                    } else {
                        rl_firstUser.setVisibility(View.GONE);
                        rl_secondUser.setVisibility(View.GONE);
                    }

                    // Runs only on a 200 answer, after the rows are set up.
                    setPreSelectedFieldValue();
                } else {
                    AppUtils.showToastShort(this, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                progress.setVisibility(View.GONE);
            }

        });
        serverConnector.execute(AppUtils.ViewRecordExpressionProfileAPI);
    }

    /**
     * An empty preselected id leaves its spinner where it is; an id absent from the list maps to
     * position 0, the placeholder, through getAction or getCategory.
     */
    private void setPreSelectedFieldValue() {
        if (!preSelectedActionId.isEmpty()) spnr_action.setSelection(getAction(preSelectedActionId));
        if (!preSelectedCategoryId.isEmpty()) spnr_category.setSelection(getCategory(preSelectedCategoryId));
        if (!TextUtils.isEmpty(recordRemakExpression)){
            et_remarksMeetingNote.setText(recordRemakExpression);
        }
    }

    /**
     * Fetches the actions with a GET and rebuilds both parallel lists from scratch, so a repeated
     * call never duplicates entries. A progress dialog covers this load only.
     */
    private void getActionsTask() {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        ServerConnector serverConnector = new ServerConnector("");
        serverConnector.setDataDowmloadListner(result -> {
            if (result != null) {
                try {
                    actionId = new ArrayList<>();
                    actionName = new ArrayList<>();

                    // Placeholder at index 0: for action_lists [{id 7, title Call}, {id 9, title
                    // Mail}] the names become Select, Call, Mail and the ids -1, 7, 9, so spinner
                    // position 2 maps to id 9.
                    actionName.add("Select");
                    actionId.add("-1");

                    JSONObject parentObj = new JSONObject(result);
                    int code = parentObj.getInt("Code");
                    String message = parentObj.getString("Message");
                    if (code == 200) {
                        JSONObject childObj = parentObj.getJSONObject("Payload");
                        JSONArray actionLists = childObj.getJSONArray("action_lists");
                        for (int i = 0; i < actionLists.length(); i++) {
                            JSONObject object = actionLists.getJSONObject(i);
                            actionId.add(object.getString("id"));
                            actionName.add(object.getString("title"));
                        }
                    } else {
                        AppUtils.showToastShort(this, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The adapter is set in finally, so even a non-200 or unparsable answer leaves
                    // the spinner with at least the placeholder; the dialog is dismissed on every
                    // path.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_layout, actionName);
                    spnr_action.setAdapter(dataAdapter);
                    if (pd != null && pd.isShowing()) pd.dismiss();
                }
            } else {
                // A null result sets no adapter, so the action check in isAllFieldsValid keeps
                // failing.
                AppUtils.showToastShort(this, "Server error!");
                if (pd != null && pd.isShowing()) pd.dismiss();
            }
        });
        serverConnector.setIsget(true);
        serverConnector.execute(AppUtils.MasterActions);
    }

    /**
     * Same pattern as getActionsTask for categories, without a progress dialog; the local named
     * actionLists holds the category array. On a null result no adapter is set, so the category
     * check in validation keeps failing.
     */
    private void getCategoriesTask() {
        ServerConnector serverConnector = new ServerConnector("");
        serverConnector.setDataDowmloadListner(result -> {
            if (result != null) {
                try {
                    categoryId = new ArrayList<>();
                    categoryName = new ArrayList<>();

                    categoryName.add("Select");
                    categoryId.add("-1");

                    JSONObject parentObj = new JSONObject(result);
                    int code = parentObj.getInt("Code");
                    String message = parentObj.getString("Message");
                    if (code == 200) {
                        JSONObject childObj = parentObj.getJSONObject("Payload");
                        JSONArray actionLists = childObj.getJSONArray("category_lists");
                        for (int i = 0; i < actionLists.length(); i++) {
                            JSONObject object = actionLists.getJSONObject(i);
                            categoryId.add(object.getString("id"));
                            categoryName.add(object.getString("title"));
                        }
                    } else {
                        AppUtils.showToastShort(this, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_layout, categoryName);
                    spnr_category.setAdapter(dataAdapter);
                }
            } else AppUtils.showToastShort(this, "Server error!");
        });
        serverConnector.setIsget(true);
        serverConnector.execute(AppUtils.MasterCategories);
    }

    /**
     * Fetches the user's email templates with the encoded user id and type; setIsget is not called
     * here as it is for the other two lists.
     */
    private void getTemplatesTask() {
        String para = "";
        try {
            para = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(para);
        serverConnector.setDataDowmloadListner(result -> {
            // The result is not checked for null; a null or unparsable body throws inside this
            // try, and the finally still installs the placeholder-only list.
            try {

                templateId = new ArrayList<>();
                templateName = new ArrayList<>();

                templateName.add("Select");
                templateId.add("-1");

                JSONObject parentObj = new JSONObject(result);
                int code = parentObj.getInt("Code");
                String message = parentObj.getString("Message");
                if (code == 200) {
                    // A text view is used instead of a toast: it is hidden on success and shows
                    // the server's message otherwise, leaving only the placeholder to choose.
                    tv_templateMsg.setVisibility(View.GONE);
                    JSONObject childObj = parentObj.getJSONObject("Payload");
                    JSONArray actionLists = childObj.getJSONArray("template_lists");
                    for (int i = 0; i < actionLists.length(); i++) {
                        JSONObject object = actionLists.getJSONObject(i);
                        // Name comes before id here, but both lists still grow by one entry per
                        // template, so positions stay aligned.
                        templateName.add(object.getString("title"));
                        templateId.add(object.getString("id"));
                    }

                } else {
                    tv_templateMsg.setVisibility(View.VISIBLE);
                    tv_templateMsg.setText(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_layout, templateName);
                spnr_template.setAdapter(dataAdapter);
            }
        });
        serverConnector.execute(AppUtils.TemplatesListApi);
    }

    /**
     * Lets the user pick the mail date; the picker opens on today and the minimum date set below
     * blocks earlier days.
     */
    private void openDatePicker() {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog DpD = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar mcalneder = Calendar.getInstance();
                mcalneder.set(Calendar.YEAR, year);
                mcalneder.set(Calendar.MONTH, monthOfYear);
                mcalneder.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The picker's month is zero-based, like Calendar's, so month index 2 with day 5
                // formats with 03 as the month and 05 as the day.
                SimpleDateFormat mSipleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    // The same formatted text is stored for sending and shown on the label.
                    recordExpressionDate = mSipleDateFormat.format(mcalneder.getTime());
                    tv_dateRecordSend.setText(mSipleDateFormat.format(mcalneder.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_dateRecordSend.setText(dayOfMonth + "/" + monthOfYear + "/" + year);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        DpD.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
        DpD.show();
    }

    /**
     * When the system reports that a rationale is due after an earlier denial, the user is sent to
     * app settings instead of being asked again; otherwise the request uses code 1003, which
     * onRequestPermissionsResult maps back to the picker dialog.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // show message to user that why this permission is required.
            AppUtils.openSettingIntentDialog(this, "External Storage permission allows us to do store images. Please allow this permission in App Settings.");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
        }
    }

    /**
     * Write access to storage gates the image picker for both camera and gallery.
     */
    private boolean checkStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same flow as requestStoragePermission for the camera, with request code 1012 leading to
     * openCameraIntent on a grant.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // show message to user that why this permission is required.
            AppUtils.openSettingIntentDialog(this, "Camera permission is required. Please allow this permission in App Settings.");
        } else {
            ActivityCompat.requestPermissions(RecordExpressionActivity.this, new String[]{Manifest.permission.CAMERA}, 1012);
        }
    }

    /**
     * Only starts when some app can handle the capture intent and the target file could be
     * created; either failure ends without a message.
     */
    private void openCameraIntent() {
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (photoIntent.resolveActivity(getPackageManager()) != null) {
            File file = null;

            try {
                file = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (file != null) {
                // From Lollipop on, the file is shared as a FileProvider content URI, whose
                // authority must match a provider declared for the app; older versions get a plain
                // file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraImageFileUri = FileProvider.getUriForFile(RecordExpressionActivity.this, "com.unicaa.fileprovider", file);
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageFileUri);
                } else {
                    cameraImageFileUri = Uri.fromFile(file);
                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageFileUri);
                }
                // Request code 1001 is handled in onActivityResult.
                startActivityForResult(photoIntent, 1001);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera and gallery codes are handled only on RESULT_OK; the crop check below runs
        // whichever branch ran here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001: // this is for capture image from camera intent.
                    try {
                        // The camera puts no image in the result intent, so cropping starts from
                        // the saved cameraImageFileUri.
                        startImageCropping(cameraImageFileUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1002: // this is for getting image from gallery

                    if (data != null) {
                        Uri contentURI = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(contentURI, filePathColumn, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                if (columnIndex >= 0) cursor.getString(columnIndex);
                            }
                            cursor.close();
                        }

                        // The crop screen works on the content URI returned by the picker.
                        startImageCropping(contentURI);
                    }
                    break;
            }
        }

        // The crop screen answers under the library's own request code; a successful crop hands
        // over a URI whose path setImage then processes.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                setImage(resultUri.getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                Toast.makeText(this, "Unable to crop image.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was interrupted, so nothing is opened.
        if (grantResults.length == 0) return;
        // Only the first result is checked, since each request asks for a single permission.
        if (requestCode == 1003 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImageOptionDialog();
        } else if (requestCode == 1012 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCameraIntent();
        }
    }

    private void startImageCropping(Uri imageUri) {
        CropImage.activity(imageUri).start(RecordExpressionActivity.this);
    }

    /**
     * Gallery opens ACTION_GET_CONTENT for any image type under request 1002; Camera first checks
     * the camera permission. Every button dismisses the dialog.
     */
    private void pickImageOptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please select option");
        builder.setPositiveButton("Gallery", (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 1002);
            dialog.dismiss();
        });
        builder.setNeutralButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton("Camera", (dialog, which) -> {
            if (checkCameraPermission())
                openCameraIntent();
            else
                requestCameraPermission();

            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Processes the cropped image in place: reads its EXIF orientation, decodes a downsampled
     * copy, rotates it upright, overwrites the same file and shows it.
     */
    private void setImage(String imagePath) {
        // Stored before any processing, so the path is still sent even if decoding or writing
        // below fails.
        finalImagePath = imagePath;
        try {
            ExifInterface ei = new ExifInterface(imagePath);
            String orientString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing orientation tag counts as normal, meaning no rotation.
            int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

            int rotationAngle = 0;
            // Only the three rotation values are mapped; any other value, such as a mirrored one,
            // leaves the angle at 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels, so the sample size
            // can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int originalWidth = options.outWidth;

            BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
            // The sample size comes from the measured bounds and a target of 360 by 270.
            scaledOptions.inSampleSize = AppUtils.calculateInSampleSize(options, 360, 270);
            scaledOptions.inScaled = true;
            scaledOptions.inDensity = originalWidth;
            scaledOptions.inTargetDensity = options.inSampleSize * 100;
            Bitmap scaledPhoto = BitmapFactory.decodeFile(imagePath, scaledOptions);

            Matrix matrix = new Matrix();
            matrix.setRotate(rotationAngle);
            // Rotates by rotationAngle; for 90 and 270 the width and height swap.
            scaledPhoto = Bitmap.createBitmap(scaledPhoto, 0, 0, scaledPhoto.getWidth(), scaledPhoto.getHeight(), matrix, true);

            File imageFile = new File(imagePath);
             // The processed image replaces the file at the same path, written as PNG, where the
             // quality value 100 is ignored; the stream is closed in finally even if compress
             // throws.
             OutputStream fOut = new FileOutputStream(imageFile);
            try {
              scaledPhoto.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }

            iv_businessCard.setAdjustViewBounds(true);
            // Memory caching is bypassed for both read and write so Picasso shows the rewritten
            // file rather than an earlier bitmap for the same path.
            Picasso.with(this)
                    .load(new File(imagePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(iv_businessCard);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; both
            // cases are only printed and the preview is left unchanged.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createTempFile inserts a unique random part between the prefix and .jpg, so two photos taken
     * in the same second still get distinct names. The folder is the app's own pictures directory
     * on external storage and is created if missing.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists())
            storageDir.mkdirs();


        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Maps an action id to its spinner position, falling back to 0, the placeholder. With ids -1,
     * 7, 9, the id 9 gives 2 and the id 5 gives 0.
     */
    private int getAction(String prefered) {
        int index = actionId.indexOf(prefered);
        if (index >= 0)
            return index;
        else
            return 0;
    }

    /**
     * Same lookup for categories.
     */
    private int getCategory(String prefered) {
        int index = categoryId.indexOf(prefered);
        if (index >= 0)
            return index;
        else
            return 0;
    }

    /**
     * Posts a validated expression on a background thread and, on success, closes the activity
     * with RESULT_OK. The dialog cannot be cancelled, so the user waits for the answer.
     */
    public class SendUserExpressionTask extends AsyncTask<String, Integer, String> {
        ProgressDialog pd = new ProgressDialog(RecordExpressionActivity.this);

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
            try {
                // Order fixed by the execute call in onClick.
                String templateId = params[0];
                String actionId = params[1];
                String categoryId = params[2];

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", AppPreferences.getID(RecordExpressionActivity.this));
                jsonObject.put("user_type", AppPreferences.getUserType(RecordExpressionActivity.this));
                jsonObject.put("event_id", mandatoryEventId);
                // participantId is an int; getString in the form loop below turns it into its
                // decimal text.
                jsonObject.put("participantId", participantId);
                jsonObject.put("action", actionId);
                jsonObject.put("category", categoryId);
                jsonObject.put("p_user_id", selectedParticipantId);
                jsonObject.put("p_user_type", selectedParticipantType);
                jsonObject.put("mail_scheduled_date", recordExpressionDate);
                jsonObject.put("email_template", templateId);
                jsonObject.put("remark", recordRemakExpression);
                jsonObject.put("scan_image", finalImagePath);
                AppLogger.logE(TAG, "Sending params: " + jsonObject.toString());
                // Posted the way NetworkOperationService sends a saved one: the fields, and the photo as a file.
                MultipartUtility multipart = new MultipartUtility(AppUtils.sendUserExpressionAPI, "UTF-8");
                // Every field except scan_image becomes a text form field, so the image path
                // itself is never sent as text.
                for (java.util.Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!"scan_image".equals(key)) multipart.addFormField(key, jsonObject.getString(key));
                }
                // The photo goes as a file part under the same name, only when a file exists at
                // finalImagePath; otherwise the form is sent without it.
                if (new File(finalImagePath).exists()) multipart.addFilePart("scan_image", new File(finalImagePath));
                // The pieces returned by finish are joined without separators into the single
                // string that onPostExecute parses.
                return TextUtils.join("", multipart.finish());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onPostExecute parses whatever is returned here. If that fails, it is caught, an error
            // is shown and the dialog is still dismissed.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject parentObj = new JSONObject(result);
                int code = parentObj.getInt("Code");
                String message = parentObj.getString("Message");
                // Only code 200 closes the activity; any other code keeps the form open for
                // another try. The server's message is shown either way.
                if (code == 200) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                AppUtils.showToastShort(RecordExpressionActivity.this, message);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToastShort(RecordExpressionActivity.this, "Server error!");
            } finally {
                // The dismiss has its own try because it can throw once the activity's window is
                // gone, as it may be right after finish.
                try {
                    if (pd != null) pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Offline path: asks first and, on Yes, stores a RecordExpressionModel with the same values
     * the online request sends, marked not yet recorded, then calls
     * NetworkOperationService.sendWhenOnline to send it later.
     */
    public void saveRecordExpressionToDatabase(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("No Internet Connection, do you want save this expression.");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", (dialog, which) -> {
            // The template is resolved as in onClick: empty when none is chosen or the list never
            // loaded.
            String templateId = (spnr_template.getAdapter() != null && spnr_template.getSelectedItemPosition() > 0)
                    ? RecordExpressionActivity.this.templateId.get(spnr_template.getSelectedItemPosition())
                    : "";

            RecordExpressionModel recordExpressionModel = new RecordExpressionModel();
            // Inside the lambda, this is the activity, so preferences and the id lists come from
            // it and not from the dialog.
            recordExpressionModel.setUser_id(AppPreferences.getID(this));
            recordExpressionModel.setUser_type(AppPreferences.getUserType(this));
            recordExpressionModel.setEvent_id(mandatoryEventId);
            recordExpressionModel.setParticipantId(String.valueOf(participantId));
            recordExpressionModel.setAction(this.actionId.get(spnr_action.getSelectedItemPosition()));
            recordExpressionModel.setCategory(this.categoryId.get(spnr_category.getSelectedItemPosition()));
            recordExpressionModel.setP_user_id(selectedParticipantId);
            recordExpressionModel.setP_user_type(selectedParticipantType);
            recordExpressionModel.setMail_scheduled_date(recordExpressionDate);
            recordExpressionModel.setEmail_template(templateId);
            recordExpressionModel.setRemark(recordRemakExpression);
            recordExpressionModel.setScan_image(finalImagePath);
            recordExpressionModel.setExpressionRecorded(false);

            RecordExpressionManager.saveRecordExpressionData(recordExpressionModel);
            NetworkOperationService.sendWhenOnline(getApplicationContext());
            Toast.makeText(context,"Successfully saved, Expression Recorded when network available.", Toast.LENGTH_SHORT).show();
            dialog.cancel();
        });

        builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
