/*
 * Shows the friends a user has referred and lets them add a new referral through a dialog. When
 * the view is built it sets up the action bar, a progress dialog and a RecyclerView backed by
 * referFriendModels, then loads the list from the server with ServerConnector, sending the user
 * and agent IDs form-encoded. The add button opens a dialog whose fields are validated, copied
 * into nameVal, emailVal and phoneVal, and posted; on code 200 the dialog closes and the list
 * reloads. The list response also sets the intro text and hides the add button once the referral
 * count reaches the server's maximum.
 */
package com.lanraro.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Adapters.asia.RefferListAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Models.ReferFriendModel;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferFragment extends Fragment {
    /**
     * Static, so every instance shares it; newInstance overwrites it, and restoreActionbar uses it
     * as the fallback title when the "title" argument is missing.
     */
    static String frgTitle = "";
    /**
     * Set in onAttach; restoreActionbar casts it to both AppCompatActivity and HomeActivity, so
     * the host activity must be a HomeActivity or the cast throws.
     */
    private Activity context;
    private EditText nameET, emailET, phoneET;
    private Button submit;
    private TextView referContent;
    private ProgressBar progress;
    /**
     * addInlist appends to these three lists together, so the same index in each describes one
     * entry.
     */
    private ArrayList<String> emailsList = new ArrayList<String>();
    private ArrayList<String> namesList = new ArrayList<String>();
    private ArrayList<String> mobilesList = new ArrayList<String>();
    RecyclerView recyclerView;
    /**
     * Read from the list response; the add button is hidden when the returned list length is at
     * least this value.
     */
    int max_referred_count = 0;
    RefferListAdapter referListAdapter;

    /**
     * Replaced in setUpView with the list handed to the adapter; getReferFriendList clears and
     * refills that same instance.
     */
    ArrayList<ReferFriendModel> referFriendModels = new ArrayList<ReferFriendModel>();
    /**
     * Holds the dialog from the latest showAddDialog call; Refer dismisses this one on success.
     */
    Dialog referdialog = null;

    /**
     * Filled by getValues from the dialog fields and read by Refer to build the request body.
     */
    String nameVal, emailVal, phoneVal;

    LinearLayoutManager linearLayoutManager;
    public ProgressDialog progressDialog;

    // Create a new instance of ReferFragment showing the given title.
    public static ReferFragment newInstance(String title) {
        // The title is kept in the fragment arguments per instance and also in the shared static
        // field.
        frgTitle = title;
        ReferFragment fragment = new ReferFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public ReferFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_refer, container, false);
        // setUpView runs here, after onAttach has set context, which restoreActionbar depends on.
        setUpView(view);
        return view;
    }

    // initialize view components
    public void setUpView(View view) {
        restoreActionbar();


        // Used only by Refer; the list load uses the inline progress bar instead.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Referring, Please wait.. ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        referContent = (TextView) view.findViewById(R.id.referContent);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        submit = (Button) view.findViewById(R.id.sendBtn);
        submit.setOnClickListener(v -> showAddDialog());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter receives this exact list object, and later reloads refill it in place.
        referFriendModels = new ArrayList<ReferFriendModel>();
        referListAdapter = new RefferListAdapter(getActivity(), referFriendModels);
        recyclerView.setAdapter(referListAdapter);

        // Without a connection only a toast is shown, and the list stays empty until the view is
        // rebuilt.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            getReferFriendList();

        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }

    }

    private void getValueAndSubmit() {
        getValues();
        if (AppUtils.isConnectingToInternet(getActivity())) {
            // getValues always returns true, so once online the request is always sent; validation
            // already ran in the dialog's click listener.
            if (getValues()) {
                Refer("");

            }
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }

    }

    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Prefers the per-instance "title" argument and falls back to the shared static title when
        // the arguments or the key are missing.
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgTitle) : frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    /**
     * Checks run in order (name, email present, email format, phone present, phone length) and
     * stop at the first failure, which shows a toast and focuses that field. Lengths are measured
     * after trimming, so a phone entered as "  12345 " counts as 5 characters and fails the
     * minimum of 6.
     */
    public boolean validate() {
        boolean valid = true;

        if (nameET.getText().toString().trim().length() == 0) {
            valid = false;
            AppUtils.toast(context, "Please Enter Name");
            AppUtils.requestFocus(nameET);

        } else {
            if (emailET.getText().toString().trim().length() == 0) {
                valid = false;
                AppUtils.toast(context, "Please Enter Email");
                AppUtils.requestFocus(emailET);

            } else {
                if (!AppUtils.isEmailValid(emailET)) {
                    valid = false;
                    AppUtils.toast(context, "Please Enter Valid Email");
                    AppUtils.requestFocus(emailET);

                } else {
                    if (phoneET.getText().toString().trim().length() == 0) {
                        valid = false;
                        AppUtils.toast(context, "Please Enter Phone Number");
                        AppUtils.requestFocus(phoneET);

                    } else {

                        if (phoneET.getText().toString().trim().length() < 6) {
                            valid = false;
                            AppUtils.toast(getActivity(), "Phone Number length must be at least 6.");
                            AppUtils.requestFocus(phoneET);

                        }

                    }
                }
            }
        }
        return valid;
    }

    /**
     * Copies the raw text without trimming, so spaces that validate ignored are still sent to the
     * server.
     */
    public boolean getValues() {
        nameVal = nameET.getText().toString();
        emailVal = emailET.getText().toString();
        phoneVal = phoneET.getText().toString();

        return true;
    }

    /**
     * Wraps each value in double quotes; for example the name Ann is stored as "Ann" including the
     * quote characters.
     */
    public void addInlist(String name, String mail, String phone) {
        namesList.add("\"" + name + "\"");
        emailsList.add("\"" + mail + "\"");
        mobilesList.add("\"" + phone + "\"");
    }

    /**
     * Each element is wrapped in single quotes with no separator, so two entries "a" and "b"
     * (already double-quoted) produce ['"a"''"b"'], which is also logged.
     */
    public String printArray(ArrayList<String> myarray) {
        String name = "[";
        for (int i = 0; i < myarray.size(); i++) {
            name = name + "'" + myarray.get(i) + "'";
        }
        name = name + "]";
        Log.e("RETURN--", name);
        return name;
    }

    public void showAddDialog() {

        // Each tap builds a new dialog and rebinds nameET, emailET and phoneET to its fields.
        referdialog = new Dialog(getActivity());
        referdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        referdialog.setContentView(R.layout.add_refer_friend_dailog);

        nameET = (EditText) referdialog.findViewById(R.id.name1Edt);
        emailET = (EditText) referdialog.findViewById(R.id.mail1Edt);
        phoneET = (EditText) referdialog.findViewById(R.id.phone1Edt);

        Button add = (Button) referdialog.findViewById(R.id.add);
        // The dialog stays open after a click; only a code 200 response dismisses it.
        add.setOnClickListener(v -> {
            if (validate()) {
                getValueAndSubmit();
            }

        });
        referdialog.show();
    }


    /**
     * Builds a form body of user_id, email, name, the agent ID key and mobile_number, each
     * URL-encoded as UTF-8.
     */
    private void Refer(String tnc) {
        progressDialog.show();
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" + "email=" + URLEncoder.encode(emailVal, "UTF-8") + "&" + "name=" + URLEncoder.encode(nameVal, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&" + "mobile_number=" + URLEncoder.encode(phoneVal, "UTF-8");
        } catch (Exception e1) {
            // If encoding throws, data is still the empty string and the request is sent with an
            // empty body.
            e1.printStackTrace();
        }

        ServerConnector addTask = new ServerConnector(data);

        addTask.setDataDowmloadListner(result -> {
            try {
                L.e("Refer Response : " + result);
                // Hides the list's inline bar; progressDialog is closed separately in the finally
                // block.
                progress.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws if Code is missing or not numeric; the catch below then shows a
                // generic toast.
                int code = jsonObject.getInt("Code");

                // getBoolean throws when Status is absent, so such a response falls into the catch
                // and shows the generic toast.
                Boolean status = jsonObject.getBoolean("Status");
                String Message;
                // On success the dialog closes and the list reloads, which can also hide the add
                // button if the limit is now reached.
                if (code == 200) {
                    Message = jsonObject.getString("Message");
                    if (referdialog != null) {
                        referdialog.dismiss();
                    }
                    getReferFriendList();
                } else {
                    // Any other code shows the server's message and leaves the dialog open so the
                    // user can edit and retry.
                    Message = jsonObject.getString("Message");
                    AppUtils.toast(context, Message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(context, "Unable to refer, please try again.");
            } finally {
                // Runs on success, on error codes and on parse failures alike, so the spinner is
                // always closed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        addTask.execute(AppUtils.Refer);
    }

    private void getReferFriendList() {

        // Hidden again at the start of the response callback, before the response is parsed.
        progress.setVisibility(View.VISIBLE);
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        ServerConnector getTask = new ServerConnector(data);

        getTask.setDataDowmloadListner(result -> {
            try {
                progress.setVisibility(View.GONE);
                L.e("GetReferFriendsList response " + result);

                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("Code");

                if (code == 200) {
                    // The list is cleared only on code 200, so a failed response leaves the
                    // previous entries in place.
                    referFriendModels.clear();
                    if (jsonObject.has("Payload")) {
                        JSONObject responseJsonpayload = jsonObject.getJSONObject("Payload");
                        if (responseJsonpayload.has("referred_content")) {
                            referContent.setText(responseJsonpayload.getString("referred_content"));
                        }
                        if (responseJsonpayload.has("referred_list")) {
                            JSONArray array = responseJsonpayload.getJSONArray("referred_list");

                            int array_lenth = array.length();
                            for (int i = 0; i < array_lenth; i++) {
                                // Each element must be an object with every one of these six
                                // fields; a missing field throws, the outer catch only prints it,
                                // and updateList is then skipped.
                                JSONObject object = (JSONObject) array.get(i);
                                ReferFriendModel referFriendModel = new ReferFriendModel();

                                referFriendModel.setId(object.getString("id"));
                                referFriendModel.setStudent_id(object.getString("student_id"));
                                referFriendModel.setName(object.getString("name"));
                                referFriendModel.setEmail(object.getString("email"));
                                referFriendModel.setMobile_number(object.getString("mobile_number"));
                                referFriendModel.setEmail_verify(object.getString("email_verify"));

                                referFriendModels.add(referFriendModel);
                            }
                            // hide the refer button once the referral limit is reached
                            if(responseJsonpayload.has("max_referred_count")) {
                                max_referred_count = responseJsonpayload.getInt("max_referred_count");
                                // For example, with a maximum of 3, three returned entries hide
                                // the button and two show it; if the key is absent the button
                                // keeps its current visibility.
                                if(array.length() >= max_referred_count) {
                                    submit.setVisibility(View.GONE);
                                }else{
                                    submit.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    try {
                        if (referListAdapter != null) {
                            // Passes the same list instance the adapter was built with, after it
                            // has been refilled above.
                            referListAdapter.updateList(referFriendModels);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-200 responses must include Message, or getString throws and the outer
                    // catch only prints the error.
                    String Message = jsonObject.getString("Message");
                    AppUtils.toast(getActivity(), Message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Runs the request against the AppUtils.GetReferFriendsList endpoint; the results are
        // handled by the listener set above.
        getTask.execute(AppUtils.GetReferFriendsList);
    }

}
