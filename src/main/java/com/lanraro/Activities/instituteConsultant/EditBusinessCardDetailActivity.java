/*
 * Lets a user edit a business card record passed in through the launching intent and send the
 * changed details to the server. onCreate fills the form from the parcelled BusinessCardModel and
 * builds the country spinner from CountryManager. When online, it also starts three independent
 * fetches that fill the action, category and template spinners and preselect the card's saved
 * values. Each of these spinners is backed by parallel id and name lists whose index 0 is a
 * "Select" placeholder with id "-1", so a spinner position indexes the id list directly. On save,
 * isAllFieldsValid gates UploadBusinessDetailTask, which posts multipart form fields and closes
 * the screen with RESULT_OK when the server answers Code 200.
 */
package com.lanraro.Activities.instituteConsultant;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.lanraro.Models.Country;
import com.lanraro.Models.businessCards.BusinessCardModel;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.MultipartUtility;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.CountryManager;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditBusinessCardDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int RESULT_EDIT_BUSINESS_DETAIL = 1016;
    /**
     * Intent extra key under which the caller passes the BusinessCardModel parcelable; without it
     * onCreate leaves every field empty and fetches nothing.
     */
    public static final String EXTRA_STRING_BUSINESS_DETAIL = "business detail";
    private static final String TAG = EditBusinessCardDetailActivity.class.getCanonicalName();

    private TextView tv_dateMailSend, tv_templateMsg, textView;
    private ImageView iv_businessCard;
    private EditText et_delegateName, et_organizationName, et_email, et_location, et_remarksMeetingNote
            , et_designation, et_phoneNo;
    private AppCompatSpinner spnr_countries, spnr_action, spnr_template, spnr_category;
    private Button btn_submit;

    /**
     * Parallel lists: position i of the id list belongs to position i of the name list and to
     * spinner position i, with the placeholder at 0.
     */
    private ArrayList<String> actionName, actionId;
    private ArrayList<String> categoryName, categoryId;
    private ArrayList<String> templateName, templateId;
    private BusinessCardModel businessCardModel;
    /**
     * Country list shown in spnr_countries, with a "Select" entry prepended at index 0 so spinner
     * positions match list indexes.
     */
    private List<Country> countryList;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_business_card_detail);
        setToolBar();
        setTouchListenerForNonETV(findViewById(R.id.ll_details));
        initViews();
        // Everything below depends on businessCardModel, since the fetch callbacks preselect from
        // it; a missing or null extra skips both filling and fetching.
        if (getIntent().hasExtra(EXTRA_STRING_BUSINESS_DETAIL)) {
            businessCardModel = getIntent().getParcelableExtra(EXTRA_STRING_BUSINESS_DETAIL);
            if (businessCardModel != null) {
                fillCardDetail();
                // The three fetches run concurrently and each fills only its own spinner, so they
                // may complete in any order; offline, those spinners stay without adapters and
                // validation rejects saving.
                if (AppUtils.isConnectingToInternet(EditBusinessCardDetailActivity.this)) {
                    getActionsTask();
                    getCategoriesTask();
                    getTemplatesTask();
                } else {
                    AppUtils.toast(EditBusinessCardDetailActivity.this, "No internet connection");
                }
            }
        }
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's up arrow is routed to onBackPressed so it behaves exactly like the system
        // back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Edit Business Card");
    }

    private void initViews() {
        et_delegateName = (EditText) findViewById(R.id.et_delegateName);
        et_organizationName = (EditText) findViewById(R.id.et_organizationName);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phoneNo = (EditText) findViewById(R.id.et_phoneNo);
        et_designation = (EditText) findViewById(R.id.et_designation);
        et_location = (EditText) findViewById(R.id.et_location);
        et_remarksMeetingNote = (EditText) findViewById(R.id.et_remarksMeetingNote);
        textView = (TextView) findViewById(R.id.textView);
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
        // The submit button is relabelled here; its click goes through onClick to validation and
        // the upload task.
        btn_submit.setText("SAVE");
        btn_submit.setOnClickListener(this);

        ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
        // Touching the scroll area clears focus from whichever field holds it; returning false
        // lets the ScrollView still handle the touch and scroll.
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent mEvent) {
                scroll.clearFocus();
                return false;
            }
        });
    }

    private void fillCardDetail() {
        if (businessCardModel == null) {
            return;
        }
        // The attending event label is hidden when the value is blank after trimming, otherwise
        // shown with the trimmed text.
        if (businessCardModel.getAttending_event().trim().isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(businessCardModel.getAttending_event().trim());
        }
        et_delegateName.setText(businessCardModel.getDelegate_name());
        et_organizationName.setText(businessCardModel.getOrg_name());
        et_email.setText(businessCardModel.getEmail());
        et_phoneNo.setText(businessCardModel.getMobile());
        et_designation.setText(businessCardModel.getDesignaion());
        et_location.setText(businessCardModel.getLocation());
        // Puts the cursor at the end of the pre-filled location text.
        et_location.setSelection(et_location.getText().length());
        et_remarksMeetingNote.setText(businessCardModel.getRemarks());
        // The value "0000-00-00" marks an unset email date, so the view keeps its layout default;
        // any other value is converted from yyyy-MM-dd to the dd/MM/yyyy form the date picker
        // writes and the upload converts back.
        if (!businessCardModel.getEmail_date().equals("0000-00-00")) {
            tv_dateMailSend.setText(AppUtils.dateFormat(businessCardModel.getEmail_date(), "yyyy-MM-dd", "dd/MM/yyyy"));
        }

        iv_businessCard.setAdjustViewBounds(true);
        Picasso.with(EditBusinessCardDetailActivity.this).load(businessCardModel.getCard_image()).into(iv_businessCard);

        // Without a saved country id the method returns before the country spinner gets an
        // adapter, and isAllFieldsValid treats a spinner with no adapter as no country selected.
        if (businessCardModel.getCountry_id() == null || businessCardModel.getCountry_id().trim().isEmpty()) {
            return;
        }
        countryList = CountryManager.getCountries();
        Country country = new Country();
        country.setName("Select");
        country.setId("-1");
        // Inserting the placeholder at index 0 shifts every real country up by one, so a spinner
        // position can be passed straight to countryList.get when uploading.
        countryList.add(0, country);
        ArrayAdapter<Country> aa = new ArrayAdapter<>(EditBusinessCardDetailActivity.this,
                R.layout.item_spinner_layout, countryList);
        spnr_countries.setAdapter(aa);
        getSelectedCountryPosition();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is toasted and focused:
     * email present, email matching the platform email pattern, then action, category and country
     * chosen. Position 0 is the placeholder and -1 means nothing selected. Template, names, phone
     * and other text fields are not checked.
     */
    private boolean isAllFieldsValid() {
        String s = et_email.getText().toString().trim();
        if (s.isEmpty()) {
            AppUtils.showToastShort(EditBusinessCardDetailActivity.this, "Please enter email");
            AppUtils.requestFocus(et_email);
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
            AppUtils.showToastShort(EditBusinessCardDetailActivity.this, "Please enter valid email");
            AppUtils.requestFocus(et_email);
            return false;
        } else if (spnr_action.getAdapter() == null || spnr_action.getSelectedItemPosition() == 0 || spnr_action.getSelectedItemPosition() == -1) {
            AppUtils.showToastShort(EditBusinessCardDetailActivity.this, "Please select action");
            AppUtils.requestFocus(spnr_action);
            return false;
        } else if (spnr_category.getAdapter() == null || spnr_category.getSelectedItemPosition() == 0 || spnr_category.getSelectedItemPosition() == -1) {
            AppUtils.showToastShort(EditBusinessCardDetailActivity.this, "Please select category");
            AppUtils.requestFocus(spnr_category);
            return false;
        } else if (spnr_countries.getAdapter() == null || spnr_countries.getSelectedItemPosition() == -1
                || spnr_countries.getSelectedItemPosition() == 0) {
            AppUtils.showToastShort(EditBusinessCardDetailActivity.this, "Please select Country");
            AppUtils.requestFocus(spnr_countries);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the date label and the submit button are dispatched here; any other registered view
        // falls through without action.
        switch (view.getId()) {
            case R.id.tv_dateMailSend:
                openDatePicker();
                break;
            case R.id.btn_submit:
                if (isAllFieldsValid()) {
                    if (AppUtils.isConnectingToInternet(EditBusinessCardDetailActivity.this)) {
                        // A fresh task instance is created per click because an AsyncTask can be
                        // executed only once.
                        new UploadBusinessDetailTask().execute();
                    } else
                        AppUtils.showToastShort(EditBusinessCardDetailActivity.this, "No internet connection");
                }
                break;
        }
    }

    /**
     * Runs the save request off the main thread; the progress dialog blocks the screen from
     * onPreExecute until onPostExecute dismisses it.
     */
    public class UploadBusinessDetailTask extends AsyncTask<Void, Integer, String> {
        ProgressDialog pd;

        public UploadBusinessDetailTask() {
            pd = new ProgressDialog(EditBusinessCardDetailActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Please wait...");
            // The dialog cannot be dismissed by back or outside touch, so the user waits for the
            // response before editing again.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays empty if anything below throws, which makes onPostExecute fail to parse it and
            // show "Server error!".
            String response = "";
            try {
                String templateId = "";
                // Template is optional: with no adapter the field is sent as an empty string, and
                // with the placeholder selected it is sent as "-1".
                if (spnr_template.getAdapter() != null && spnr_template.getSelectedItemPosition() >= 0) {
                    templateId = EditBusinessCardDetailActivity.this.templateId.get(spnr_template.getSelectedItemPosition());
                }
                // This JSON object mirrors the form fields only for the debug log line; the
                // request itself is built from the multipart fields below.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", AppPreferences.getID(EditBusinessCardDetailActivity.this));
                jsonObject.put("user_type", AppPreferences.getUserType(EditBusinessCardDetailActivity.this));
                jsonObject.put("delegate_name", et_delegateName.getText().toString().trim());
                jsonObject.put("org_name", et_organizationName.getText().toString().trim());
                jsonObject.put("email", et_email.getText().toString().trim());
                // Country, action and category ids are looked up by the selected spinner position
                // in their parallel lists, which validation has already ensured is above 0.
                jsonObject.put("country_id", countryList.get(spnr_countries.getSelectedItemPosition()).getId());
                jsonObject.put("location", et_location.getText().toString().trim());
                jsonObject.put("action", EditBusinessCardDetailActivity.this.actionId.get(spnr_action.getSelectedItemPosition()));
                jsonObject.put("remarks", et_remarksMeetingNote.getText().toString().trim());
                jsonObject.put("template", templateId);
                // Reverses the display conversion, turning the dd/MM/yyyy label back into
                // yyyy-MM-dd for the server.
                jsonObject.put("email_date", AppUtils.dateFormat(tv_dateMailSend.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
                jsonObject.put("designaion", et_designation.getText().toString().trim());
                jsonObject.put("mobile", et_phoneNo.getText().toString().trim());
                jsonObject.put("category", EditBusinessCardDetailActivity.this.categoryId.get(spnr_category.getSelectedItemPosition()));
                jsonObject.put("attendingEvent", businessCardModel.getAttending_event());
                // business_card_id identifies which existing card this form edits.
                jsonObject.put("business_card_id", businessCardModel.getId());
                AppLogger.logD(TAG, "Sending params: " + jsonObject.toString());

                MultipartUtility multipart = new MultipartUtility(AppUtils.UploadBusinessCardDetailApi, "UTF-8");
                multipart.addFormField("user_id", AppPreferences.getID(EditBusinessCardDetailActivity.this));
                multipart.addFormField("user_type", AppPreferences.getUserType(EditBusinessCardDetailActivity.this));
                multipart.addFormField("delegate_name", et_delegateName.getText().toString().trim());
                multipart.addFormField("org_name", et_organizationName.getText().toString().trim());
                multipart.addFormField("email", et_email.getText().toString().trim());
                multipart.addFormField("country_id", countryList.get(spnr_countries.getSelectedItemPosition()).getId());
                multipart.addFormField("location", et_location.getText().toString().trim());
                multipart.addFormField("action", EditBusinessCardDetailActivity.this.actionId.get(spnr_action.getSelectedItemPosition()));
                multipart.addFormField("remarks", et_remarksMeetingNote.getText().toString().trim());
                multipart.addFormField("template", templateId);
                multipart.addFormField("email_date", AppUtils.dateFormat(tv_dateMailSend.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
                multipart.addFormField("designaion", et_designation.getText().toString().trim());
                multipart.addFormField("mobile", et_phoneNo.getText().toString().trim());
                multipart.addFormField("category", EditBusinessCardDetailActivity.this.categoryId.get(spnr_category.getSelectedItemPosition()));
                multipart.addFormField("attendingEvent", businessCardModel.getAttending_event());
                multipart.addFormField("business_card_id", businessCardModel.getId());
                // finish() sends the request and returns the response lines, which are joined with
                // no separator before parsing.
                List<String> serverResponse = multipart.finish();
                for (String tempStr : serverResponse) {
                    response = response + tempStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // The response must be JSON with an integer "Code" and a string "Message"; a
                // missing key or unparseable body goes to the catch and shows "Server error!".
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("Code");
                String message = jsonObject.getString("Message");
                // Only Code 200 returns RESULT_OK and closes the screen; any other code leaves the
                // form open for another attempt. In both cases the server message is toasted.
                if (code == 200) {
                    setResult(RESULT_OK);
                    finish();
                }
                AppUtils.showToastLong(EditBusinessCardDetailActivity.this, message);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToastShort(EditBusinessCardDetailActivity.this, "Server error!");
            } finally {
                try {
                    if (pd != null)
                        pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the current user's id and type, URL-encoded as UTF-8, to the template list endpoint;
     * if encoding throws, the request goes out with empty parameters.
     */
    private void getTemplatesTask() {
        String loginParams = "";
        try {
            loginParams = "user_id=" + URLEncoder.encode(AppPreferences.getID(EditBusinessCardDetailActivity.this), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(EditBusinessCardDetailActivity.this), "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ServerConnector task = new ServerConnector(loginParams);
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try {
                    // The lists are rebuilt with the placeholder first on every response, so even
                    // a null or malformed result, which throws and lands in the catch, leaves a
                    // one-entry "Select" list.
                    templateId = new ArrayList<>();
                    templateName = new ArrayList<>();
                    templateName.add("Select");
                    templateId.add("-1");
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("Code");
                    String message = jsonObject.getString("Message");
                    if (code == 200) {
                        // A non-200 code shows the server message in tv_templateMsg in place of a
                        // toast, and a 200 hides it again.
                        tv_templateMsg.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONObject("Payload").getJSONArray("template_lists");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            templateName.add(jObject.getString("title"));
                            templateId.add(jObject.getString("id"));
                        }
                    } else {
                        tv_templateMsg.setVisibility(View.VISIBLE);
                        tv_templateMsg.setText(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The adapter is always set in finally so the spinner exists even on failure,
                    // then the card's saved template id is preselected, falling back to the
                    // placeholder.
                    ArrayAdapter<String> aa = new ArrayAdapter<>(EditBusinessCardDetailActivity.this,
                            R.layout.item_spinner_layout, templateName);
                    spnr_template.setAdapter(aa);
                    spnr_template.setSelection(getTemplate(businessCardModel.getTemplate()));
                }
            }
        });
        task.execute(AppUtils.TemplatesListApi);
    }

    private void getActionsTask() {
        // This dialog covers only the action fetch; the category and template fetches run without
        // one.
        final ProgressDialog pd = new ProgressDialog(EditBusinessCardDetailActivity.this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        ServerConnector task = new ServerConnector("");
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                // A null result means the request produced no body: the action spinner stays
                // without an adapter, so validation will reject saving until the screen is
                // reopened.
                if (result != null) {
                    try {
                        actionId = new ArrayList<>();
                        actionName = new ArrayList<>();
                        actionName.add("Select");
                        actionId.add("-1");
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("Message");
                        if (code == 200) {
                            JSONArray jsonArray = jsonObject.getJSONObject("Payload").getJSONArray("action_lists");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObject = jsonArray.getJSONObject(i);
                                EditBusinessCardDetailActivity.this.actionId.add(jObject.getString("id"));
                                EditBusinessCardDetailActivity.this.actionName.add(jObject.getString("title"));
                            }
                        } else {
                            AppUtils.showToastShort(EditBusinessCardDetailActivity.this, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ArrayAdapter<String> aa = new ArrayAdapter<>(EditBusinessCardDetailActivity.this,
                                R.layout.item_spinner_layout, actionName);
                        spnr_action.setAdapter(aa);
                        // Preselects the card's saved action by id, or the placeholder when the id
                        // is not in the fetched list.
                        spnr_action.setSelection(getAction(businessCardModel.getAction()));
                        // The dialog is dismissed on both the success and null paths, checked with
                        // isShowing so it is not dismissed twice.
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    AppUtils.showToastShort(EditBusinessCardDetailActivity.this, "Server error!");
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }
        });
        // The action and category lists are requested with setIsget(true) and no parameters,
        // unlike the template list.
        task.setIsget(true);
        task.execute(AppUtils.MasterActions);
    }

    private void getCategoriesTask() {
        ServerConnector task = new ServerConnector("");
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                // A null result toasts "Server error!" and leaves the category spinner without an
                // adapter, which blocks validation.
                if (result != null) {
                    try {
                        categoryId = new ArrayList<>();
                        categoryName = new ArrayList<>();
                        categoryName.add("Select");
                        categoryId.add("-1");
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("Message");
                        if (code == 200) {
                            JSONArray jsonArray = jsonObject.getJSONObject("Payload").getJSONArray("category_lists");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObject = jsonArray.getJSONObject(i);
                                categoryId.add(jObject.getString("id"));
                                categoryName.add(jObject.getString("title"));
                            }
                        } else {
                            AppUtils.showToastShort(EditBusinessCardDetailActivity.this, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ArrayAdapter<String> aa = new ArrayAdapter<>(EditBusinessCardDetailActivity.this,
                                R.layout.item_spinner_layout, categoryName);
                        spnr_category.setAdapter(aa);
                        // Preselects the card's saved category by id, defaulting to the "Select"
                        // placeholder at position 0.
                        spnr_category.setSelection(getCategory(businessCardModel.getCategory()));
                    }
                } else {
                    AppUtils.showToastShort(EditBusinessCardDetailActivity.this, "Server error!");
                }
            }
        });
        task.setIsget(true);
        task.execute(AppUtils.MasterCategories);
    }

    /**
     * this method is used to open the date picker for the mail send date
     */
    private void openDatePicker() {
        // The picker opens on today's date rather than on the date already shown in the label.
        Calendar mcurrentDate = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(EditBusinessCardDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedyear, int selectedmonth, int selectedday) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, selectedyear);
                // DatePicker months are zero-based like Calendar.MONTH, so the selected month is
                // set directly without adjustment.
                calendar.set(Calendar.MONTH, selectedmonth);
                calendar.set(Calendar.DAY_OF_MONTH, selectedday);
                // dd/MM/yyyy matches the pattern fillCardDetail displays and the upload task
                // parses back to yyyy-MM-dd.
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                String currentDate;
                try {
                    currentDate = format.format(calendar.getTime());
                    tv_dateMailSend.setText(currentDate);
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_dateMailSend.setText(selectedday + "/" + selectedmonth + "/" + selectedyear);
                }
            }
        }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));

        // The minimum date is the current moment, so earlier dates cannot be chosen.
        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Maps a saved template id to its spinner position by searching the id list; an id not found,
     * including null, gives 0, the placeholder. For example, with ids "-1", "7", "9", the id "9"
     * gives 2 and "3" gives 0.
     */
    private int getTemplate(String tempId) {
        int pos = this.templateId.indexOf(tempId);
        if (pos >= 0) return pos;
        return 0;
    }

    /**
     * Same lookup over the action id list: the index of the saved id, or 0 for the placeholder
     * when it is absent.
     */
    private int getAction(String actnId) {
        int pos = this.actionId.indexOf(actnId);
        if (pos >= 0) return pos;
        return 0;
    }

    /**
     * Same lookup over the category id list, returning 0 when the saved category id is not among
     * the fetched ids.
     */
    private int getCategory(String catId) {
        int pos = this.categoryId.indexOf(catId);
        if (pos >= 0) return pos;
        return 0;
    }

    /**
     * Scans every country and selects the one whose id equals the card's country id; if none
     * matches, the adapter's default position 0, the placeholder, stays selected.
     */
    private void getSelectedCountryPosition() {
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getId().equals(businessCardModel.getCountry_id())) {
                spnr_countries.setSelection(i);
            }
        }
    }

    /**
     * Attaches the listener only to the given view itself, not to its children, and does nothing
     * for a null view or an EditText.
     */
    public void setTouchListenerForNonETV(View view) {
        if (view != null) {
            // Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {

                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        AppUtils.hideSoftKeyboard(EditBusinessCardDetailActivity.this);
                        // Returning false leaves the touch unconsumed, so the view still receives
                        // its normal touch handling after the keyboard is hidden.
                        return false;
                    }
                });
            }
        }
    }
}
