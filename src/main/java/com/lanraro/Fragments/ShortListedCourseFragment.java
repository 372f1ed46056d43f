/*
 * Shows a paged list of shortlisted courses loaded from the server, with filters, a keyword,
 * swipe-to-refresh and endless scrolling, and starts the course-apply flow from a row's Apply
 * button. Courses posts the current filters and page number, then appends the parsed rows to
 * coursesList, which the adapter shares. Each successful page also replaces the apply-flow state:
 * appliedCount, applyLimit, unicaFee and isUnicaFeePaid. The apply click, and the return from
 * GlobalApplicationActivity, use that state to pick between a fee alert, a payment dialog, a
 * confirmation that calls applyCourse, or a limit toast. requestGeneration, bumped by
 * resetRecyclerState, discards responses from requests that a refresh, filter change or broadcast
 * has replaced. A local "likeCourseUpdate" broadcast reloads from the first page; the receiver is
 * registered in onCreateView and unregistered in onDestroyView.
 */
package com.lanraro.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanraro.Activities.CourceDetailActivity;
import com.lanraro.Activities.FilterByActivity;
import com.lanraro.Activities.GlobalApplicationActivity;
import com.lanraro.Activities.InstituteDetailActivity;
import com.lanraro.Activities.QuestionnaireActivity;
import com.lanraro.Adapters.ShortListCourseAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.CourseInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below are overwritten as responses and activity results arrive, so they hold the
 * latest server state and the latest filter choice rather than fixed settings.
 */
public class ShortListedCourseFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private TextView nodata;
    private LinearLayoutManager mLayoutManager;
    private Context context;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Static, so every instance shares it: newInstance writes it and restoreActionbar reads it,
     * and the last newInstance call sets the title for all instances.
     */
    static String frgtitle="";
    private ShortListCourseAdapter adapter;
    /**
     * Set before a fresh load; the next successful response clears coursesList once before
     * appending and resets this to false, so later pages append.
     */
    boolean isrefresh=false;
    /**
     * Swipe-to-refresh empties it. Filter results, broadcasts and paging send its current value.
     */
    String searchString="";
    /**
     * Page sent for every fresh load. Paging passes the scroll listener's page number instead, so
     * this field stays at "1".
     */
    private String count="1";
    private ArrayList<CourseInfo> coursesList = new ArrayList<CourseInfo>();
    /**
     * Filled by splitting unicaFee on a space, together with currencyType, before the apply
     * dialogs run. It is passed on to applyCourse as the posted amount.
     */
    private double applyingCourseAmount = 0.0;
    private String currencyType = "USD";
    /**
     * Id of the course whose Apply button was tapped last; the fee alert and onActivityResult read
     * it later, after dialogs or another activity have run.
     */
    private String applyingCourseId= "";
    /**
     * The four filters are replaced as a whole from FilterByActivity's result and re-joined into
     * comma strings on every request.
     */
    private ArrayList<String> countryFilter = new ArrayList<String>();
    private HashMap<String, String> instituteFilter = new HashMap<String, String>();
    private String scholarShipFilter = "";
    private String perfectMatchFilter = "";
    private boolean isSearching = false;
    /**
     * The refresh handler checks this and its first item before collapsing the item's action view,
     * so a null menu just skips that step.
     */
    private Menu myMenu;
    /**
     * appliedCount, applyLimit, unicaFee and isUnicaFeePaid keep these defaults until the first
     * successful response overwrites them from the payload.
     */
    private int appliedCount = 0;
    private int applyLimit = 5;
    private String unicaFee = "50 USD";
    private boolean isUnicaFeePaid=false;
    /**
     * Passed when showAlertGlobalForm starts GlobalApplicationActivity, and matched in
     * onActivityResult to resume the apply flow when that activity returns.
     */
    public static final int RESULT_CODE_COURSE_APPLY=17;
    /**
     * Raw application_fee text of the course tapped last, kept so the apply flow can run again
     * from onActivityResult.
     */
    private String applicationFeeForCourse="";

    /**
     * Writes the title to the shared static field and returns a new fragment with no arguments
     * bundle.
     */
    public static ShortListedCourseFragment newInstance(String title) {
        frgtitle=title;
        return new ShortListedCourseFragment();
    }
    private String HOST_NAME;



    /**
     * Shows the course's application fee. Ok continues to the apply confirmation when
     * isConfirmPopup is true, or to the payment dialog otherwise. Cancel only dismisses, which
     * ends the apply flow.
     */
    public void showApplicationFeeAlert(String applicationFee, final boolean isConfirmPopup) {

        String message = "Application FEE for this course is :\n"+applicationFee;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (isConfirmPopup) {
                            // Reads the fields as they are when Ok is tapped; the apply click or
                            // onActivityResult set them just before this alert.
                            showConfirmApplyAlert(applyingCourseId, applyingCourseAmount);
                        } else {
                            showDialogForPaymentAmount();
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
       // Kept for setUpView, the click handler and restoreActionbar. restoreActionbar casts it to
       // AppCompatActivity and HomeActivity, so that method needs such a host.
       this. context=context;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shortlisted_course, container, false);
        // setUpView can start the first request, so the request begins before HOST_NAME and the
        // broadcast receiver are set.
        setUpView(view);
        HOST_NAME = getResources().getString(R.string.host_name);
        // Registered for each created view and paired with the unregister in onDestroyView, so a
        // recreated view does not leave an old registration behind.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                likeCourseReceiver, new IntentFilter("likeCourseUpdate"));
        return view;
    }

    /**
     * Any "likeCourseUpdate" local broadcast reloads the whole list with the current filters and
     * keyword, but only while online.
     */
    private BroadcastReceiver likeCourseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtils.isConnectingToInternet(context)) {
                coursesList.clear();
                // isrefresh makes the response clear the list again. resetRecyclerState bumps the
                // generation so answers to older requests are ignored, and it restarts paging.
                isrefresh = true;
                resetRecyclerState();
                Courses(count, getSelection(countryFilter),
                        getSelectedInstitute(instituteFilter),
                        scholarShipFilter, perfectMatchFilter,
                        searchString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    };

    /**
     * Builds the progress dialog, list, adapter and refresh handler, then loads the first page if
     * online. The adapter is given coursesList itself, so later changes to that list plus
     * notifyDataSetChanged update the rows. When offline, no scroll listener is attached here. The
     * first refresh or filter result adds one through resetRecyclerState.
     */
    public  void setUpView(View view) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Best Match Courses For You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        nodata=(TextView)view.findViewById(R.id.nodata) ;
        // Uses the context stored in onAttach, which runs before onCreateView.
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter= new ShortListCourseAdapter(context,coursesList);
        // Row clicks go to listner, which indexes coursesList by the adapter position.
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);
        swiperefresh=(SwipeRefreshLayout)view.findViewById(R.id.swiperefresh);
        /*******************************************************************SWIPE/REFRESH*******************************************************************/
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops any keyword search and stops the swipe spinner at once; the
                // progress dialog shows loading instead.
                searchString = "";
                isSearching = false;
                swiperefresh.setRefreshing(false);
                // Collapses the expanded action view on the first menu item so the bar matches the
                // cleared keyword.
                if (myMenu != null
                        && myMenu.getItem(0) != null
                        && myMenu.getItem(0)
                        .isActionViewExpanded()) {
                    myMenu.getItem(0).collapseActionView();

                }
                if (AppUtils
                        .isConnectingToInternet(getActivity())) {
                    isrefresh = true;
                    progressDialog
                            .setMessage("Finding Best Match Courses For You...");
                    // The keyword is sent as "" to match the cleared searchString.
                    resetRecyclerState();
                    Courses(count,
                            getSelection(countryFilter),
                            getSelectedInstitute(instituteFilter),
                            scholarShipFilter,
                            perfectMatchFilter, "");
                } else {
                    AppUtils.toast(getActivity(),
                            "No internet connection");
                    // Offline, so no request is sent; clearing the flag stops a later response
                    // from wiping the list.
                    isrefresh = false;
                }
            }
        });

        if (AppUtils.isConnectingToInternet(getActivity())) {
            // Attaches the endless-scroll listener before the first load so scrolling to the end
            // requests the next pages.
            setListener(mLayoutManager);


            Courses(count, getSelection(countryFilter),
                    getSelectedInstitute(instituteFilter),
                    scholarShipFilter, perfectMatchFilter, "");
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Current scroll listener, kept so setListener can detach it first. Otherwise the old one,
     * with its own page counter, would keep firing onLoadMore.
     */
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Replaces the scroll listener with a new one whose page count starts over, and returns it.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessRecyclerViewScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding more courses as per your Profile Filters...");
                    // The page number comes from the listener. isrefresh is false here, so the
                    // response appends to the rows already shown.
                    Courses(String.valueOf(page), getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        return endlessRecyclerViewScrollListener;
    }

    /**
     * Bumped by each reset; every request captures it and drops its response if the value has
     * changed since. Example: request A captures 3, a filter change makes it 4 and sends B; A's
     * answer sees 3 != 4 and returns untouched.
     */
    private int requestGeneration = 0;

    /**
     * Order matters. The generation goes up first so answers already in flight are invalid. The
     * list is cleared and the adapter notified so no stale rows remain. Then a fresh scroll
     * listener restarts paging.
     */
    private void resetRecyclerState() {
        requestGeneration++;
        if (null != coursesList)
            coursesList.clear();
        if (null != adapter)
            adapter.notifyDataSetChanged();
        setListener(mLayoutManager);
    }

    /**
     * Joins the list with commas and no spaces, for example ["12","7"] gives "12,7", and an empty
     * list gives "".
     */
    public String getSelection(ArrayList<String> notificationPeroidList) {
        String notificationPeroid = "";
        for (int i = 0; i < notificationPeroidList.size(); i++) {
            if (i == 0) {
                notificationPeroid = notificationPeroidList.get(i);
            } else {
                notificationPeroid = notificationPeroid + ","
                        + notificationPeroidList.get(i);
            }

        }
        return notificationPeroid;
    }

    /**
     * Joins only the map's keys with commas; values are ignored. The order follows HashMap
     * iteration, so {"4","9"} may give "4,9" or "9,4".
     */
    public String getSelectedInstitute(HashMap<String, String> instituteList) {
        String institute = "";

        // This local count hides the field of the same name.
        int count = 0;
        for (String key : instituteList.keySet()) {
            if (count == 0) {
                institute = key;
            } else {
                institute = institute + "," + key;
            }
            count++;
        }
        return institute;
    }

    /**
     * The filter item opens FilterByActivity with the current filters so it can preselect them.
     * Other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        int menuid = item.getItemId();
        if (menuid == R.id.filter) {
            Intent intent = new Intent(context,FilterByActivity.class);
            intent.putExtra("preInstitute", instituteFilter);
            intent.putStringArrayListExtra("preCountry",countryFilter);
            intent.putExtra("preScholaership", scholarShipFilter);
            intent.putExtra("prePerfact", perfectMatchFilter);
            // Request code 56 is matched in onActivityResult to apply the returned filters.
            startActivityForResult(intent, 56);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs a result Intent; with none, the filters and list stay as they are. resultCode is
        // not checked.
        if (requestCode == 56 && data != null) {
            countryFilter = data.getStringArrayListExtra("countryFilter");
            instituteFilter = (HashMap<String, String>) data.getSerializableExtra("instituteFilter");
            scholarShipFilter = data.getStringExtra("scholarshipFilter");
            perfectMatchFilter = data.getStringExtra("perfectMatchFilter");
            if (AppUtils.isConnectingToInternet(getActivity())) {
                // Resets before loading so rows under the new filters never mix with pages from
                // the old ones.
                resetRecyclerState();
                progressDialog.setMessage("Finding Best Match Courses For You...");
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
        // Return from GlobalApplicationActivity started by showAlertGlobalForm. resultCode is not
        // checked: the flow continues whenever the profile now exists, and stops silently
        // otherwise.
        if ( requestCode==RESULT_CODE_COURSE_APPLY ) {
            /************** Apply Course Start . after complete GLOBAL application course apply will fire automatically*****************************************/
            if (AppUtils.isConnectingToInternet(getActivity())) {
                if (AppPreferences.isGlobalProfileExists(getContext())) {


                    try {
                        // "50 USD" splits into "50" and "USD", giving 50.0 and "USD". With no
                        // space, strings[1] throws and the catch leaves both the old currency and
                        // the old amount.
                        String[] strings = unicaFee.split(" ");
                        String unicaAmt = strings[0];
                        currencyType = strings[1];
                        applyingCourseAmount = Double.parseDouble(unicaAmt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // paymentAmount is the first word of the course fee: "0 USD" gives 0, so it
                    // becomes "" (no fee); "25 USD" stays "25". "12.50 USD" fails parseInt and
                    // stays "12.50", so it counts as a fee.
                    String paymentAmount = "";
                    String applicationFee = applicationFeeForCourse.trim();

                    if (applicationFee != null && !applicationFee.isEmpty()) {
                        paymentAmount = applicationFee.split(" ")[0];
                        try {
                            Integer amt = Integer.parseInt(paymentAmount);
                            if (amt == 0) {
                                paymentAmount = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // Fee paid leads to the payment dialog, with the fee alert first if the course
                    // has a fee. Unpaid with 1 to applyLimit-1 applications leads to the
                    // confirmation, fee alert first likewise. At or over the limit shows a toast.
                    // Unpaid with appliedCount 0 matches no branch, so nothing is shown.
                    if (isUnicaFeePaid) {
                        if (!paymentAmount.trim().isEmpty()) { //Course has an application fee, show it before the payment dialog
                            showApplicationFeeAlert(applicationFeeForCourse, false);
                        } else {
                            showDialogForPaymentAmount();
                        }

                    } else if (appliedCount > 0 && appliedCount < applyLimit) { //Unica fee not paid but applications remain within the limit
                        if (!paymentAmount.trim().isEmpty()) { //Course has an application fee, show it before the confirmation alert
                            showApplicationFeeAlert(applicationFeeForCourse, true);
                        } else {
                            showConfirmApplyAlert(applyingCourseId, applyingCourseAmount);
                        }
                    } else if (appliedCount >= applyLimit) { //No applications left
                        AppUtils.toast(getActivity(), "You have exceeded the limit of application allowance on your account.");
                    }


                }
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
            /*************** Apply COurse End. ***********************************/
        }
    }

    /**
     * Prompt with only an Ok button. It opens GlobalApplicationActivity for a result so
     * onActivityResult can run the apply flow again when the user returns.
     */
    public void showAlertGlobalForm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("To apply course, Please complete Global application first.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(getActivity(), GlobalApplicationActivity.class);
                        startActivityForResult(intent, RESULT_CODE_COURSE_APPLY);

                    }
                });
        ;
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Puts the host action bar back in plain-title mode with the drawer indicator, and enables
     * this fragment's options menu. The casts need the host to be a HomeActivity.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity)context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(frgtitle);
        ((HomeActivity)context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }
    /**
     * Sends one page request with the given filters. The response appends rows to coursesList and
     * updates the apply-flow fields. It does nothing once the fragment is detached.
     */
    private void Courses(String page_number, String country_Filter_id, String institute__Filter_id, String scholarship_Filter, String perfect_match_Filter, String keyword) {
        if(getContext()==null){
            return;
        }
        // A response dropped as stale returns before dismissing, so the dialog stays up until the
        // current request answers.
        if(progressDialog!=null){
            progressDialog.show();
        }
        nodata.setText("");
        String sPostData = "";
        try {
            // Form-encoded body with every value URL-encoded as UTF-8, so commas in the joined
            // lists become %2C; the bracketed key names are written as is. If encoding throws, the
            // body stays "" and the request is still sent.
            sPostData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&page_number=" + URLEncoder.encode(page_number, "UTF-8")
                    +"&"+ AppUtils.Key.KEY_AGENT_ID+"=" +URLEncoder.encode(AppPreferences.getAgentID(getActivity()),"UTF-8")
                    + "&filter[filter_country_id]=" + URLEncoder.encode(country_Filter_id, "UTF-8")
                    + "&filter[scholarship]=" + URLEncoder.encode(scholarship_Filter, "UTF-8")
                    + "&filter[perfect_match]=" + URLEncoder.encode(perfect_match_Filter, "UTF-8")
                    + "&filter[filter_institute_id]=" + URLEncoder.encode(institute__Filter_id, "UTF-8")
                    + "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
            AppLogger.logD("Courses search", "ARV--> filter[filter_institute_id] : "
                    + institute__Filter_id);
            AppLogger.logD("Courses search", "ARV--> filter[filter_country_id] : "
                    + country_Filter_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Captured now so the callback can tell whether a reset happened while the request was
        // out.
        final int generation = requestGeneration;
        ServerConnector serverConnectorForMycource = new ServerConnector(sPostData);
        serverConnectorForMycource.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                com.lanraro.log.L.e("ShortListed Course : "+response);
                // Drops the answer when the fragment is detached or a newer reset has replaced
                // this request.
                if(getContext()==null || generation != requestGeneration){
                    return;
                }
                try {
                    if (progressDialog!=null  ) {
                        progressDialog.dismiss();
                    }
                    if(swiperefresh!=null){
                        swiperefresh.setRefreshing(false);
                    }

                    AppLogger.logD("Course", "Course response " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Code decides the branch. A missing key or invalid JSON throws into the
                    // catch, which leaves the rows unchanged.
                    int Code = jsonObject.getInt("Code");
                    if (Code == 200) {
                        JSONObject payload =jsonObject.getJSONObject("Payload");

                        // Clears only on the first successful response after a refresh; the flag
                        // then drops so later pages append.
                        if(isrefresh)
                        {   isrefresh=false;
                            coursesList.clear();
                        }
                        // Refreshed on every successful page, so the apply flow always uses the
                        // counts from the last response.
                        appliedCount = payload.getInt("applied_count");

                        try {
                            // apply_limit is read as a string and parsed; if that fails, the
                            // previous limit stays, 5 at first.
                            applyLimit = Integer.parseInt(payload.getString("apply_limit"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        unicaFee = payload.getString("unica_fee");
                        isUnicaFeePaid = payload.getBoolean("unica_fee_paid");

                        JSONArray jResult = payload.getJSONArray("courses");
                        // Every course object must have each key read below. A missing key throws
                        // out of the loop, leaving the rows before it added but the adapter not
                        // notified.
                        for (int k = 0; k < jResult.length(); k++) {
                            CourseInfo bean = new CourseInfo();
                            bean.id = jResult.getJSONObject(k).getString("id");
                            bean.title = jResult.getJSONObject(k).getString("title");
                            bean.institute_id =jResult.getJSONObject(k).getString("institute_id");
                            bean.institute_name =jResult.getJSONObject(k).getString("institute_name");
                            bean.course_fee =jResult.getJSONObject(k).getString("course_fee");
                            bean.application_fee =jResult.getJSONObject(k).getString("application_fee");
                            bean.scholarship =jResult.getJSONObject(k).getString("scholarship");
                            bean.course_country =jResult.getJSONObject(k).getString("course_country");
                            bean.country_image=jResult.getJSONObject(k).getString("country_image");
                            bean.converted_amount_tution_fee =jResult.getJSONObject(k).getString("converted_amount_tution_fee");
                            bean.converted_amount_application_fee =jResult.getJSONObject(k).getString("converted_amount_application_fee");
                            bean.is_eligible = jResult.getJSONObject(k).getBoolean("is_eligible");
                            bean.is_like = jResult.getJSONObject(k).getBoolean("is_like");
                            bean.applied = jResult.getJSONObject(k).getBoolean("applied");
                            coursesList.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                        // When Code is 200 and no course arrives, nodata keeps the "" set when the
                        // request started.
                        if (coursesList.size() > 0) {
                            nodata.setText("");
                        }
                    } else {
                        // The server message is shown only when the list is empty, so a failed
                        // later page keeps the rows already loaded.
                        String message = jsonObject.getString("Message");
                        if (coursesList.size() == 0) {
                            nodata.setText(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs the request asynchronously against AppUtils.ShortListedCourseAPI; OnResponse is
        // called later with the body text.
        serverConnectorForMycource.execute(new String[]{AppUtils.ShortListedCourseAPI});
    }

    /**
     * position indexes coursesList directly, so it depends on the adapter showing that same list.
     * The branch depends on which child view was tapped.
     */
    private ShortListCourseAdapter.Onclick listner=new ShortListCourseAdapter.Onclick() {
        @Override
        public void onclick(View v, int position) {
            CourseInfo bean = coursesList.get(position);
            if (v.getId() == R.id.instituteTxt) {
                Intent i = new Intent(context, InstituteDetailActivity.class);
                i.putExtra("instituteID", bean.institute_id);
                i.putExtra("instituteName", bean.institute_name);
                i.putExtra("country", bean.course_country);
                i.putExtra("logo", bean.country_image);
                i.putExtra("isFav",false);
                startActivity(i);
            } else if (v.getId() == R.id.baseLay) {
                Intent i = new Intent(context, CourceDetailActivity.class);
                i.putExtra("courceID", bean.id);
                i.putExtra("country", bean.course_country);
                i.putExtra("logo", bean.country_image);
                i.putExtra("isFav",false);
                startActivity(i);
            } else if (v.getId() == R.id.fav_btn) {
                // Favourite clicks are ignored here
            } else if (v.getId() == R.id.applyBtn) { //Apply


                // Stored in fields so the dialogs, and onActivityResult after the global
                // application form, can continue the apply flow for this course.
                applicationFeeForCourse = bean.application_fee;
                applyingCourseId = bean.id;
                try {
                    String[] strings = unicaFee.split(" ");
                    String unicaAmt = strings[0];
                    currencyType = strings[1];
                    applyingCourseAmount = Double.parseDouble(unicaAmt);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If unicaFee has no space, the exception message is shown and the flow
                    // continues with the previous amount.
                    AppUtils.toast(getActivity(), e.getMessage());
                }

                String paymentAmount = "";
                String applicationFee = applicationFeeForCourse.trim();

                if (applicationFee != null && !applicationFee.isEmpty()) {
                    paymentAmount = applicationFee.split(" ")[0];
                    try {
                        Integer amt = Integer.parseInt(paymentAmount);
                        if (amt == 0) {
                            paymentAmount = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same decision as in onActivityResult, except that a missing global profile first
                // sends the user to complete it.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    if (AppPreferences.isGlobalProfileExists(getContext())) {
                        if (isUnicaFeePaid) {
                            if (!paymentAmount.trim().isEmpty()) { //Course has an application fee, show it before the payment dialog
                                showApplicationFeeAlert(applicationFeeForCourse, false);
                            } else {
                                showDialogForPaymentAmount();
                            }

                        } else if (appliedCount > 0 && appliedCount < applyLimit) { //Unica fee not paid but applications remain within the limit
                            if (!paymentAmount.trim().isEmpty()) { //Course has an application fee, show it before the confirmation alert
                                showApplicationFeeAlert(applicationFeeForCourse, true);
                            } else {
                                showConfirmApplyAlert(applyingCourseId, applyingCourseAmount);
                            }
                        } else if (appliedCount >= applyLimit) { //No applications left
                            AppUtils.toast(getActivity(), "You have exceeded the limit of application allowance on your account.");
                        }

                    } else {
                        showAlertGlobalForm();
                    }
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        }
    };

    /**
     * Posts a like or unlike; status "true" is treated as adding. On Code 200 it stores the bean
     * locally, shows the server's message and redraws the rows.
     */
    private void CourceLike(String courceId, String status,final CourseInfo bean) {
        if(progressDialog!=null){
            if (status.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }
            progressDialog.show();
        }
        nodata.setText("");
        String sPostData = "";
        try {
            // If encoding throws, the body stays "" and the request is still sent.
            sPostData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&course_id=" + URLEncoder.encode(courceId, "UTF-8")
                    + "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnectorForCourceLike = new ServerConnector(sPostData);
        serverConnectorForCourceLike.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // The dialog is dismissed in its own try so a failure there does not stop the
                    // response from being parsed.
                    if (progressDialog!=null  ) {
                        progressDialog.dismiss();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    if (swiperefresh!=null  ) {
                        swiperefresh.setRefreshing(false);
                    }
                    AppLogger.logD("CourseFrag", "CourseLike response " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int Code = jsonObject.getInt("Code");
                    if (Code == 200) {
                        insertlikeInDb(bean);
                        String message = jsonObject.getString("Message");
                        AppUtils.toast(getActivity(), message);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnectorForCourceLike.execute(new String[]{AppUtils.LikeCource});
    }
    /**
     * Copies the course fields into the "CourceInfo" table through DbManager.replace. The booleans
     * are stored as the strings "true" or "false", and the applied flag is not stored. The finally
     * block closes the database even when the write throws.
     */
    public void insertlikeInDb(CourseInfo bean) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues con = new ContentValues();
            con.put("id", bean.id);
            con.put("title", bean.title);
            con.put("institute_id", bean.institute_id);
            con.put("institute_name", bean.institute_name);
            con.put("is_eligible", bean.is_eligible+"");
            con.put("is_like", bean.is_like+"");
            con.put("course_fee", bean.course_fee);
            con.put("application_fee",bean.application_fee);
            con.put("course_country",bean.course_country);
            con.put("scholarship",bean.scholarship);
            con.put("country_image", bean.country_image);
            con.put("converted_amount_tution_fee", bean.converted_amount_tution_fee);
            con.put("converted_amount_application_fee", bean.converted_amount_application_fee);

            DbManager.getInstance().replace("CourceInfo", con);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }

    }

    /**
     * Information-only dialog: fixed fee texts, with textView3 and textView4 hidden, and Ok only
     * dismisses. No request is made from here.
     */
    private void showDialogForPaymentAmount() {

        AlertDialog.Builder in = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_payment_confirmation, null);
        in.setView(alertLayout);
        final LinearLayout toolTip_layout = (LinearLayout) alertLayout.findViewById(R.id.toolTip_layout);
        ImageView imageView = (ImageView) alertLayout.findViewById(R.id.imageView);
        TextView textView1 = (TextView) alertLayout.findViewById(R.id.textView1);
        TextView textView2 = (TextView) alertLayout.findViewById(R.id.textView2);
        TextView textView3 = (TextView) alertLayout.findViewById(R.id.textView3);
        TextView textView4 = (TextView) alertLayout.findViewById(R.id.textView4);
        TextView tooltipTextView = (TextView) alertLayout.findViewById(R.id.tooltipTextView);
        textView1.setText("One time Application Processing FEE: 50 USD");
        textView2.setText("(100% Refundable/Cash back )");
        tooltipTextView.setText(getString(R.string.apply_course_second_msg));
        textView3.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap on the image flips the tooltip between shown and gone.
                toolTip_layout.setVisibility(toolTip_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        in.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        in.show();
    }
    /**
     * Shows the applications left before this one: applyLimit 5 and appliedCount 3 give "2 more
     * courses", and appliedCount 4 gives the singular text. Yes calls applyCourse with "true" only
     * while online.
     */
    public void showConfirmApplyAlert(final String _courseId, final double _courseAmount) {

        int remaing = applyLimit - appliedCount;
        String message = remaing == 1 ? "Are you sure,You want to apply for this course.You can apply for 1 more course" :
                "Are you sure,You want to apply for this course.You can apply for " + (remaing) + " more courses";

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (AppUtils.isConnectingToInternet(getContext())) {
                            applyCourse("true", _courseId, _courseAmount);
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Posts the application and opens QuestionnaireActivity on success. paymentId is only logged,
     * not sent. intake_id and payment_response are sent empty and unica_payment as "true".
     */
    private void applyCourse(String paymentId, final String course_id, final double applyingCourseAmount) {

        String sPostData = "";
        // A local dialog that hides the field, so the list's loading dialog is not affected. It
        // cannot be cancelled and closes only when the response arrives.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Applying course...");
        progressDialog.setCancelable(false);
        progressDialog.show();


        try {
            sPostData = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&course_id=" + URLEncoder.encode(course_id, "UTF-8")
                    + "&intake_id=" + URLEncoder.encode("", "UTF-8")
                    + "&amount=" + URLEncoder.encode(applyingCourseAmount + "", "UTF-8")
                    + "&unica_payment=" + URLEncoder.encode("true", "UTF-8")
                    + "&payment_response=" + URLEncoder.encode("", "UTF-8");
            AppLogger.logD("Payment Success", "URL Parameters :" + sPostData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.logD("PaymentSuccessActivity", "Applying Course -->course_id :" + course_id + "  , paymentId :" + paymentId);

        ServerConnector serverConnector = new ServerConnector(sPostData);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {

                    AppLogger.logD("", "Course Applied response :" + response);

                    JSONObject jsonObject = new JSONObject(response);

                    int Code = jsonObject.getInt("Code");
                    String Message = jsonObject.getString("Message");

                    if (Code == 200) {
                        Intent i = new Intent(getActivity(), QuestionnaireActivity.class);
                        i.putExtra("course_id", course_id);
                        startActivity(i);
                        // Finishes the host activity after opening the questionnaire, so going
                        // back does not return to this list.
                        getActivity().finish();
                    } else {
                        // Any Code other than 200 shows the server's Message and leaves the user
                        // on this list.
                        AppUtils.toast(getActivity(), Message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally so the dialog closes even when the response cannot be parsed.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.ApplyCourseUrl});

    }
    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, matching the registration in onCreateView; a
        // recreated view registers again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(likeCourseReceiver);
        super.onDestroyView();
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

}
