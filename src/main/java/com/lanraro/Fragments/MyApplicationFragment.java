/*
 * Shows the signed-in user's course applications in a list and lets them contact their assigned
 * agent through the phone dialer or WhatsApp. onCreateView sets up the action bar and wires the
 * views. onActivityCreated then asks the server for the status list, but only when a connection is
 * available. The response callback fills statusList, which the adapter holds by reference, stores
 * the agent's phone and WhatsApp numbers in fields, and switches the empty-state views. Click
 * handlers read those number fields when tapped, so before a response arrives they show a "not
 * available" toast, while tapping a row opens InstituteDetailActivity for that course.
 */
package com.lanraro.Fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.InstituteDetailActivity;
import com.lanraro.Adapters.MyApplicationAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Models.ApplicationStatus;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplicationFragment extends Fragment {
    /**
     * Set in onAttach and used to build the layout manager, the adapter and the detail intents,
     * and cast to the host activity in restoreActionbar.
     */
    private Context context;
    /**
     * Static, so every instance shares one title; restoreActionbar prefers the title kept in the
     * fragment arguments and falls back to this value.
     */
    static String frgtitle = "";
    /**
     * The same list instance is handed to the adapter, so the response callback changes it in
     * place and then calls notifyDataSetChanged instead of assigning a new list.
     */
    private ArrayList<ApplicationStatus> statusList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyApplicationAdapter adapter;
    private ProgressBar progress;
    private TextView nodata;
    CardView callNow;
    /**
     * Made visible only when the server returns at least one application, and hidden when the
     * returned array is empty.
     */
    LinearLayout df;
    TextView or;
    LinearLayout errorMessage;
    CardView callCounsellor;
    CardView whatsAppCounsellor;
    CardView whatsAppCounsellor1;
    /**
     * Stays empty until a response carries a usable number, and the click handlers treat empty as
     * unavailable.
     */
    String agent_phone_number = "";
    /**
     * Stored with every '+' removed, ready to be turned into a WhatsApp jid in openWhatsApp.
     */
    String agent_whatsapp_number = "";

    public static MyApplicationFragment newInstance(String frgtitl) {
        MyApplicationFragment fragment = new MyApplicationFragment();
        // The title is kept in the fragment arguments per instance and also in the shared static
        // field.
        Bundle args = new Bundle();
        args.putString("frgtitle", frgtitl);
        fragment.setArguments(args);
        frgtitle = frgtitl;
        return fragment;
    }

    public MyApplicationFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and its container attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_my_application, container, false);
        restoreActionbar();
        setUpView(view);
        return view;
    }

    /**
     * Must run before ApplicationStatus, which touches progress, nodata, errorMessage, df and
     * adapter. onActivityCreated is called after onCreateView returns, so this order holds.
     */
    public void setUpView(View view) {
        callNow = view.findViewById(R.id.callNow);
        whatsAppCounsellor1 = view.findViewById(R.id.whatsAppCounsellor1);
        df = view.findViewById(R.id.df);
        or = view.findViewById(R.id.or);
        callCounsellor = view.findViewById(R.id.callCounsellor);
        whatsAppCounsellor = view.findViewById(R.id.whatsAppCounsellor);
        nodata = view.findViewById(R.id.nodata);
        errorMessage = view.findViewById(R.id.errorMessage);
        progress = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.my_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MyApplicationAdapter(context, statusList, listener);
        recyclerView.setAdapter(adapter);
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call. The number is read at tap time, so it reflects the latest response.
        callNow.setOnClickListener(v -> {
            try {
                if (!"".equals(agent_phone_number)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + agent_phone_number));
                    startActivity(callIntent);
                } else {
                    Toast.makeText(getActivity(), "Phone number not available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Checks only that a number exists; openWhatsApp then chooses between opening a chat and
        // sending the user to the store.
        whatsAppCounsellor1.setOnClickListener(v -> {
            if (!"".equals(agent_whatsapp_number)) {
                openWhatsApp();
            } else {
                Toast.makeText(getActivity(), "Whatsapp number not available", Toast.LENGTH_SHORT).show();
            }
        });
        // Behaves exactly like the callNow handler, so both buttons dial the same agent number.
        callCounsellor.setOnClickListener(v -> {
            try {
                if (!"".equals(agent_phone_number)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + agent_phone_number));
                    startActivity(callIntent);
                } else {
                    Toast.makeText(getActivity(), "Phone number not available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        whatsAppCounsellor.setOnClickListener(v -> {
            if (!"".equals(agent_whatsapp_number)) {
                openWhatsApp();
            } else {
                Toast.makeText(getActivity(), "Whatsapp number not available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a connection no request is sent, so the list stays empty and both agent numbers
        // stay empty.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            ApplicationStatus();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    private void restoreActionbar() {
        // The host must be an AppCompatActivity that has a support action bar, and it is also cast
        // to HomeActivity to reach its drawer toggle.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // When arguments exist, the stored "frgtitle" value wins; the static title is used only if
        // the key is missing or there are no arguments.
        actionBar.setTitle(getArguments() != null ? getArguments().getString("frgtitle", frgtitle) : frgtitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    /**
     * Passed to the adapter, which reports the clicked view and its row position.
     */
    private MyApplicationAdapter.Onclick listener = new MyApplicationAdapter.Onclick() {
        @Override
        public void onclick(View v, int postion) {
            // Only clicks on the row layout react, and only once the list holds data.
            if (v.getId() == R.id.item_rLayout && statusList != null && statusList.size() > 0) {
                // The match ignores case, so "y" counts as well. CRM rows send isFav true plus
                // courseType "crm", while other rows send isFav false and no courseType. All other
                // extras are the same in both branches.
                if ("Y".equalsIgnoreCase(statusList.get(postion).is_crm_course)) {
                    Intent intent = new Intent(context, InstituteDetailActivity.class);
                    intent.putExtra("instituteID", statusList.get(postion).institute_id);
                    intent.putExtra("courceID", statusList.get(postion).course_id);
                    intent.putExtra("infoType", "course");
                    intent.putExtra("instituteName", statusList.get(postion).institute_name);
                    intent.putExtra("country", statusList.get(postion).country_name);
                    intent.putExtra("logo", statusList.get(postion).country_image);
                    intent.putExtra("isFav", true);
                    intent.putExtra("courseType", "crm");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, InstituteDetailActivity.class);
                    intent.putExtra("instituteID", statusList.get(postion).institute_id);
                    intent.putExtra("courceID", statusList.get(postion).course_id);
                    intent.putExtra("infoType", "course");
                    intent.putExtra("instituteName", statusList.get(postion).institute_name);
                    intent.putExtra("country", statusList.get(postion).country_name);
                    intent.putExtra("logo", statusList.get(postion).country_image);
                    intent.putExtra("isFav", false);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Shows the spinner and clears old error text, sends the user and agent ids, and handles the
     * reply in a callback.
     */
    private void ApplicationStatus() {
        progress.setVisibility(View.VISIBLE);
        nodata.setText("");
        errorMessage.setVisibility(View.GONE);
        String query = "";
        try {
            // Both ids are URL-encoded. If encoding throws, query stays empty and the request is
            // still sent without parameters.
            query = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")+"&"+ AppUtils.Key.KEY_AGENT_ID+"="+URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(query);
        serverConnector.setDataDowmloadListner(result -> {
            JSONObject resObj = null;
            try {
                L.e("Response : " + result);
                resObj = new JSONObject(result);
                // "Payload" is read only once the code is 200, so an error reply without it still
                // shows its message.
                int code = resObj.getInt("Code");
                if (code != 200) {
                    errorMessage.setVisibility(View.VISIBLE);
                    String message = resObj.getString("Message");
                    nodata.setText(message);
                } else {
                    JSONObject object = resObj.getJSONObject("Payload");
                    // Cleared only on a 200 reply, so an error reply leaves the rows already on
                    // screen untouched.
                    statusList.clear();
                    JSONArray jsonArray = object.getJSONArray("Status");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Any missing key becomes "", so none of these ten model fields is
                            // ever null.
                            String id = jsonArray.getJSONObject(i).has("id") ? jsonArray.getJSONObject(i).getString("id") : "";
                            String course_id = jsonArray.getJSONObject(i).has("course_id") ? jsonArray.getJSONObject(i).getString("course_id") : "";
                            String course_name = jsonArray.getJSONObject(i).has("course_name") ? jsonArray.getJSONObject(i).getString("course_name") : "";
                            String course_university = jsonArray.getJSONObject(i).has("course_university") ? jsonArray.getJSONObject(i).getString("course_university") : "";
                            String status = jsonArray.getJSONObject(i).has("status") ? jsonArray.getJSONObject(i).getString("status") : "";
                            String country_name = jsonArray.getJSONObject(i).has("country_name") ? jsonArray.getJSONObject(i).getString("country_name") : "";
                            String country_image = jsonArray.getJSONObject(i).has("country_image") ? jsonArray.getJSONObject(i).getString("country_image") : "";
                            String is_crm_course = jsonArray.getJSONObject(i).has("is_crm_course") ? jsonArray.getJSONObject(i).getString("is_crm_course") : "";
                            String institute_id = jsonArray.getJSONObject(i).has("institute_id") ? jsonArray.getJSONObject(i).getString("institute_id") : "";
                            String institute_name = jsonArray.getJSONObject(i).has("institute_name") ? jsonArray.getJSONObject(i).getString("institute_name") : "";
                            ApplicationStatus applicationStatus = new ApplicationStatus();
                            applicationStatus.id ="" +  id;
                            applicationStatus.course_id = "" + course_id;
                            applicationStatus.course_name = "" + course_name;
                            applicationStatus.course_university = "" + course_university;
                            applicationStatus.status = "" + status;
                            applicationStatus.country_name = "" + country_name;
                            applicationStatus.country_image = "" + country_image;
                            applicationStatus.is_crm_course = "" + is_crm_course;
                            applicationStatus.institute_id = "" + institute_id;
                            applicationStatus.institute_name = "" + institute_name;
                            statusList.add(applicationStatus);
                        }
                        // df tracks whether the array had any entries.
                        df.setVisibility(View.VISIBLE);
                    }else{
                        df.setVisibility(View.GONE);
                    }
                    // A missing key, an empty value, or the literal text "null" keeps the previous
                    // number, so a later reply cannot wipe out a number that was already set.
                    if (object.has("app_agent_mobile")) {
                        String call = object.getString("app_agent_mobile");
                        if (!"".equals(call) && !"null".equals(call)) {
                            agent_phone_number = call;
                        }
                    }
                    if (object.has("app_agent_whatsup")) {
                        String whatsup = object.getString("app_agent_whatsup");
                        if (!"".equals(whatsup) && !"null".equals(whatsup)) {
                            // For example, "+1 555" becomes "1 555"; openWhatsApp later strips the
                            // space.
                            agent_whatsapp_number = whatsup.replace("+","");
                        }
                    }
                    // Even with Code 200, an empty list shows the reply's top-level Message in the
                    // error view.
                    if (statusList.size() == 0) {
                        String message = resObj.getString("Message");
                        errorMessage.setVisibility(View.VISIBLE);
                        nodata.setText(message);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success, on a non-200 code and on a parse exception alike, so the
                // spinner never stays visible.
                progress.setVisibility(View.GONE);
            }
        });
        // Sends query to the AppUtils.applicationStatus endpoint; the listener set above receives
        // the raw response text.
        serverConnector.execute(AppUtils.applicationStatus);
    }

    /**
     * Opens a chat with the stored agent number when WhatsApp is installed. Otherwise it shows a
     * toast and opens the app's store page through a market: URI.
     */
    private void openWhatsApp() {
        if (whatsappInstalledOrNot("com.whatsapp")) {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(agent_whatsapp_number) + "@s.whatsapp.net");
            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(getActivity(), "WhatsApp not Installed",Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is the only thing that yields false. getActivity() must be non-null here, so the fragment
     * has to be attached.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
}
