/*
 * Shows the details of a scanned contact, which the caller passes in as a JSON string extra, and
 * lets the user save a remark about it with a chosen action and template. onCreate starts the
 * template and action requests, then parseData fills the views and keeps the contact's type, id
 * and country. Those three values go into both the save request and the remark page requests.
 * Remarks load one page at a time: parseData asks for the first page when the contact has any, and
 * the list's scroll listener asks for each later page while remarkLoading and setScrollEnable
 * allow it. Saving needs a real action to be chosen, and a successful save closes the screen.
 */
package com.lanraro.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.Adapters.RemarkListAdapter;
import com.lanraro.Models.RemarkListData;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScannedAgentDetail extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the contact's JSON, which is then read into
     * payload.
     */
    public static final String AGENT_DETAIL_EXTRA_STRING = "agent details";
    public static final String EXTRA_IS_DETAILING = "show detail";

    Toolbar toolbar;
    TextView mTitle;

    TextView name, organizationName, phoneNumber, mobileNumber, email, countryName, cityName;
    /**
     * Filled in step by getTemplatesTask, with index 0 holding the "Select" entry and id "-1". A
     * spinner position therefore indexes straight into templateId.
     */
    private ArrayList<String> templateId, templateName;
    CircleImageView logo;
    private AppCompatSpinner spnr_template;

    RemarkListAdapter remarkListAdapter;
    ListView listView;

    TextView tv_templateMsg;
    Button btn_save, btn_cancel;

    private AppCompatSpinner spnr_action;
    /**
     * Built the same way by getActionsTask. They stay null if the action request returns nothing.
     */
    private ArrayList<String> actionId, actionName;

    EditText et_remarksMeetingNote;

    /**
     * Save progress dialog, dismissed in the finally block of the save reply.
     */
    ProgressDialog pd;

    /**
     * Raw contact JSON from the intent. It is null when the extra is absent.
     */
    String payload;
    LinearLayout linearRemark;
    ProgressBar remarkProgressBar;

    /**
     * Turned off once a page returns an empty remarks array. After that, scrolling requests no
     * more pages.
     */
    boolean setScrollEnable = true;
    /**
     * Holds the last page loaded; each request asks for the page after it, so the first request
     * asks for page 1.
     */
    private int pageCount = 0;
    /**
     * True from the moment a remark page is requested until its reply arrives. This stops an idle
     * scroll during that time from starting a second request.
     */
    private boolean remarkLoading = false;
    /**
     * Gathers remarks across all pages. The adapter is built on this same list, so appending rows
     * and notifying is enough to show a new page.
     */
    ArrayList<RemarkListData> list = new ArrayList<>();

    /**
     * These stay empty unless parseData finds their keys. Empty values are then sent as is in the
     * save and remark requests.
     */
    String scaned_user_type = "";
    String scaned_user_id = "";
    String scanned_country_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_agent_detail);


        // toolbar setup
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        // Both the navigation icon and btn_cancel simply close the screen.
        toolbar.setNavigationOnClickListener(view -> finish());
        mTitle.setText("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        Intent intent = getIntent();
        if (intent != null) {
            payload = intent.getStringExtra(AGENT_DETAIL_EXTRA_STRING);
        }
        init();
        // Both requests start before parseData runs and do not depend on the payload. The action
        // request keeps a wait dialog up until its reply arrives.
        getTemplatesTask();
        getActionsTask();

        // Runs after init because it writes into the views that init looks up.
        parseData(payload);
    }

    /**
     * Requests the next page when scrolling stops with the last row in view; nothing is requested
     * while a page request is still pending.
     */
    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // With threshold 1, the check passes once the last row is visible. For example,
                // with 10 rows it needs last position 9 or more. With no rows, count minus
                // threshold is -1, so any idle stop passes.
                int threshold = 1;
                int count = listView.getCount();

                if (scrollState == SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() >= count - threshold) {
                        // Reached the end of the list: load the next page of remarks
                        if (setScrollEnable && !remarkLoading) {
                            getRemarkList();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }


    public void init() {
        remarkProgressBar = (ProgressBar) findViewById(R.id.remarkProgressBar);
        linearRemark = (LinearLayout) findViewById(R.id.linearRemark);
        listView = (ListView) findViewById(R.id.listView);

        // The listener is attached while the list is still empty, so a scroll stop before any
        // remarks arrive can also start a page load.
        listView.setOnScrollListener(onScrollListener());
        spnr_action = (AppCompatSpinner) findViewById(R.id.spnr_action);

        et_remarksMeetingNote = (EditText) findViewById(R.id.et_remarksMeetingNote);
        organizationName = (TextView) findViewById(R.id.organizationName);
        email = (TextView) findViewById(R.id.email);
        mobileNumber = (TextView) findViewById(R.id.mobileNumber);
        countryName = (TextView) findViewById(R.id.countryName);
        cityName = (TextView) findViewById(R.id.cityName);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        name = (TextView) findViewById(R.id.name);
        logo = (CircleImageView) findViewById(R.id.logo);
        spnr_template = (AppCompatSpinner) findViewById(R.id.spnr_template);
        tv_templateMsg = (TextView) findViewById(R.id.tv_templateMsg);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(ScannedAgentDetail.this);
        btn_save.setOnClickListener(ScannedAgentDetail.this);
    }

    public void parseData(String payload) {
        try {
            // A payload that cannot be parsed throws and is caught at the end. The views are then
            // left blank and the scanned ids stay empty.
            JSONObject jsonObject = new JSONObject(payload);
            if (jsonObject.has("scaned_user_type"))
                scaned_user_type = jsonObject.getString("scaned_user_type");

            if (jsonObject.has("scaned_user_id"))
                scaned_user_id = jsonObject.getString("scaned_user_id");

            if (jsonObject.has("country_id"))
                scanned_country_id = jsonObject.getString("country_id");

            if (jsonObject.has("name")) {
                name.setText(jsonObject.getString("name"));
            }
            if (jsonObject.has("org_name")) {
                organizationName.setText(jsonObject.getString("org_name"));
                // The organisation name also becomes the toolbar title, which onCreate had
                // cleared.
                mTitle.setText(jsonObject.getString("org_name"));
            }
            if (jsonObject.has("country_name")) {
                countryName.setText(jsonObject.getString("country_name"));
            }

            if (jsonObject.has("phone_number")) {
                phoneNumber.setText(AppUtils.parseJsonValue(jsonObject, "phone_number"));
            }
            if (jsonObject.has("mobile")) {
                mobileNumber.setText(jsonObject.getString("mobile"));
            }
            if (jsonObject.has("email")) {
                email.setText(jsonObject.getString("email"));
            }
            if (jsonObject.has("city")) {
                cityName.setText(jsonObject.getString("city"));
            }
            if (jsonObject.has("logo")) {
                // The placeholder image shows in logo until the picture at the given address has
                // loaded.
                Picasso.with(getApplicationContext()).load(jsonObject.getString("logo")).placeholder(R.drawable.profile_placeholder).into(logo);
            }

            // getString returns a numeric 0 as the text "0", so a zero count in either form skips
            // the first page request. Any other value, even one that is not a number, requests it.
            if (jsonObject.has("search_user_remark_count") && !"0".equals(jsonObject.getString("search_user_remark_count"))) {
                getRemarkList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_save:
                submitForm();
                break;
        }
    }

    /**
     * Builds a form-encoded body with every value UTF-8 encoded. The caller's values are joined
     * with the user's id, type and current location taken from preferences.
     */
    private void saveForm(String remark, String scanned_type, String scanned_id, String scanned_country_id, String attendingEvent, String action_id, String template_id) {
        String body = "";
        try {
            pd = new ProgressDialog(this);
            pd.setMessage("Saving, Please wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();


            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&remark=" + URLEncoder.encode(remark, "UTF-8") +
                    "&scaned_user_type=" + URLEncoder.encode(scanned_type, "UTF-8") +
                    "&scaned_user_id=" + URLEncoder.encode(scanned_id, "UTF-8") +
                    "&scaned_country_id=" + URLEncoder.encode(scanned_country_id, "UTF-8") +
                    "&attending_event=" + URLEncoder.encode(attendingEvent, "UTF-8") +
                    "&action_id=" + URLEncoder.encode(action_id, "UTF-8") +
                    "&template_id=" + URLEncoder.encode(template_id, "UTF-8") +
                    "&current_city=" + URLEncoder.encode(AppPreferences.getCurrentLocation(this), "UTF-8")+
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");

            L.e("Save Paremeter : " + body);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encoding threw, the body may be partial or empty and the request still goes out.
        ServerConnector serverConnector = new ServerConnector(body);
        serverConnector.setDataDowmloadListner(output -> {
            try {
                L.e("Save Response : " + output);
                JSONObject jsonObject = new JSONObject(output);
                int code = jsonObject.getInt("Code");
                // A 200 code shows the server message and closes the screen. Any other code shows
                // the message and keeps the form for another try.
                if (code == 200) {
                    Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The dialog is dismissed whatever the reply, including one that fails to parse.
                if (pd != null) {
                    pd.dismiss();
                }
            }

        });

        serverConnector.execute(AppUtils.SaveScannedUser);
    }


    private void getTemplatesTask() {
        String body = "";
        try {
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")+
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(body);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {
                    L.e("Template : " + output);
                    templateId = new ArrayList<>();
                    templateName = new ArrayList<>();

                    // The placeholder is added before parsing, so the spinner always has an entry,
                    // even when the server returns an error code or no templates.
                    templateName.add("Select");
                    templateId.add("-1");

                    JSONObject object = new JSONObject(output);
                    int code = object.getInt("Code");
                    String msg = object.getString("Message");
                    if (code == 200) {
                        tv_templateMsg.setVisibility(View.GONE);

                        JSONObject jsonObject = object.getJSONObject("Payload");
                        JSONArray jsonArray = jsonObject.getJSONArray("template_lists");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject temObj = jsonArray.getJSONObject(i);
                            templateName.add(temObj.getString("title"));
                            templateId.add(temObj.getString("id"));
                        }
                    } else {
                        // On an error code the server's message replaces the template area, and
                        // the spinner holds only "Select".
                        tv_templateMsg.setVisibility(View.VISIBLE);
                        tv_templateMsg.setText(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The adapter is set in the finally block, so the spinner is filled even after
                    // a parse failure partway through. It then shows the entries read up to that
                    // point.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(ScannedAgentDetail.this,
                            R.layout.item_spinner_layout, templateName);
                    spnr_template.setAdapter(adapter);
                }
            }
        });
        serverConnector.execute(AppUtils.TemplatesListApi);
    }

    private void getActionsTask() {
        final ProgressDialog downloadDialog = new ProgressDialog(this);
        downloadDialog.setMessage("Please wait...");
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();

        ServerConnector serverConnector = new ServerConnector("");
        serverConnector.setDataDowmloadListner(output -> {
            // A null reply means the request failed; the lists are then never created, so
            // submitForm treats it as no action chosen.
            if (output != null) {
                try {
                    // The lists are rebuilt from scratch on each reply, with "Select" and "-1"
                    // kept at index 0.
                    actionId = new ArrayList<>();
                    actionName = new ArrayList<>();

                    actionName.add("Select");
                    actionId.add("-1");

                    JSONObject jsonObject = new JSONObject(output);
                    int code = jsonObject.getInt("Code");
                    String msg = jsonObject.getString("Message");

                    if (code == 200) {

                        JSONObject object = jsonObject.getJSONObject("Payload");
                        JSONArray jsonArray = object.getJSONArray("action_lists");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject listObj = jsonArray.getJSONObject(i);
                            // Ids and names are added in the same order, which keeps both lists
                            // aligned with the spinner positions.
                            actionId.add(listObj.getString("id"));
                            actionName.add(listObj.getString("title"));
                        }
                    } else {
                        AppUtils.showToastShort(this, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The adapter is set and the wait dialog dismissed whether or not the code was
                    // 200. On an error code the spinner shows only "Select".
                    ArrayAdapter<String> aa = new ArrayAdapter<>(this, R.layout.item_spinner_layout, actionName);
                    spnr_action.setAdapter(aa);
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                }


            } else {
                // On a null reply actionId stays null, and the dialog is still dismissed so the
                // screen can be used.
                AppUtils.showToastShort(this, "Server error!");
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }
        });
        // The action list is fetched as a GET with an empty body, so no user fields are sent.
        serverConnector.setIsget(true);
        serverConnector.execute(AppUtils.MasterActions);
    }

    public void submitForm() {
        String remarkInput = et_remarksMeetingNote.getText().toString().trim();
        // The selected position indexes the id list. Position 0 gives "-1", which blocks the save
        // below, and so does a list that was never built.
        String action_id = actionId == null ? "-1" : actionId.get(spnr_action.getSelectedItemPosition());
        String template_id = templateId.get(spnr_template.getSelectedItemPosition());
        if ("-1".equalsIgnoreCase(action_id)) {
            Toast.makeText(this, "Please select an action.", Toast.LENGTH_SHORT).show();
        } else {
            // The template is not checked here, so "-1" is sent as template_id when none was
            // chosen.
            saveForm(remarkInput, scaned_user_type, scaned_user_id, scanned_country_id, AppPreferences.getAttendingEvent(this), action_id, template_id);
        }
    }


    // Loads the next page of remarks into the list
    private void getRemarkList() {
        // The count moves on only when a page comes back, so a failed page is asked for again on
        // a later scroll.
        final int page = pageCount + 1;
        remarkLoading = true;
        remarkProgressBar.setVisibility(View.VISIBLE);
        String body = "";
        try {
            // The page number sent is the one after the last page loaded, for example 1, then 2
            // after page 1 has arrived.
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") +
                    "&scaned_user_id=" + URLEncoder.encode(scaned_user_id, "UTF-8") +
                    "&scaned_user_type=" + URLEncoder.encode(scaned_user_type, "UTF-8") +
                    "&page_number=" + URLEncoder.encode(String.valueOf(page), "UTF-8")+
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(body);
        serverConnector.setDataDowmloadListner(response -> {
            // Cleared before any parsing, so a reply that fails to parse still lets a later scroll
            // request the same page again.
            remarkLoading = false;
            try {
                remarkProgressBar.setVisibility(View.GONE);
                L.e("Response : " + response);

                JSONObject object = new JSONObject(response);
                int code = object.getInt("Code");
                object.getString("Message");

                if (code == 200) {

                    pageCount = page;
                    JSONObject payloadObj = object.getJSONObject("Payload");
                    if (payloadObj.has("remarks")) {
                        JSONArray remarrrksArray = object.getJSONObject("Payload").getJSONArray("remarks");

                        if (remarrrksArray != null && remarrrksArray.length() > 0) {
                            for (int i = 0; i < remarrrksArray.length(); i++) {
                                JSONObject jsonObject = remarrrksArray.getJSONObject(i);
                                String city, action_title, template_title, added_datetime, remark;
                                if (jsonObject.has("action_title")) {
                                    action_title = jsonObject.getString("action_title");
                                    // The text "null", which getString gives for a JSON null, and
                                    // the empty string are both turned into an empty string, so
                                    // the row does not show the word.
                                    if ("null".equalsIgnoreCase(action_title) || "".equalsIgnoreCase(action_title)) {
                                        action_title = "";
                                    }
                                } else {
                                    action_title = "";
                                }
                                if (jsonObject.has("template_title")) {
                                    template_title = jsonObject.getString("template_title");
                                    if ("null".equalsIgnoreCase(template_title) || "".equalsIgnoreCase(template_title)) {
                                        template_title = "";
                                    }
                                } else {
                                    template_title = "";
                                }
                                if (jsonObject.has("add_date")) {
                                    // The date is taken as given, without the "null" check that
                                    // the other fields get.
                                    added_datetime = jsonObject.getString("add_date");
                                } else {
                                    added_datetime = "";
                                }
                                if (jsonObject.has("remark")) {
                                    remark = jsonObject.getString("remark");
                                    if ("null".equalsIgnoreCase(remark) || "".equalsIgnoreCase(remark)) {
                                        remark = "";
                                    }
                                } else {
                                    remark = "";
                                }
                                if (jsonObject.has("current_city")) {
                                    city = jsonObject.getString("current_city");
                                    if ("null".equalsIgnoreCase(city) || "".equalsIgnoreCase(city)) {
                                        city = "";
                                    }
                                } else {
                                    city = "";
                                }
                                // Only these five values fill the model, and the other positions
                                // get empty strings.
                                list.add(new RemarkListData(remark, "", "", city, "", action_title, "", template_title, added_datetime));
                            }
                        } else {
                            // An empty page stops paging for good. A reply with no remarks key at
                            // all leaves paging on.
                            setScrollEnable = false;
                        }
                    }
                    // The adapter is set on the first page; later pages refresh it in place, so
                    // the scroll position is kept.
                    if (remarkListAdapter == null) {
                        remarkListAdapter = new RemarkListAdapter(list, getApplicationContext());
                        listView.setAdapter(remarkListAdapter);
                    } else {
                        remarkListAdapter.notifyDataSetChanged();
                    }

                    // The height helper is called only while fewer than five remarks are held.
                    // Once the list holds five or more, the call is skipped.
                    if (list != null && list.size() < 5) {
                        AppUtils.setListViewHeightBasedOnChildren(listView);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.RemarkListApi);
    }

}
