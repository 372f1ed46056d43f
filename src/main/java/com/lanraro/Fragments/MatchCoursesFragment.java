/*
 * Shows a paged, filterable list of matched courses and runs the like and apply flows for each
 * course. Courses builds a form-encoded request from a page number, the country, institute,
 * scholarship and perfect-match filters and a search keyword. It sends the request through
 * ServerConnector and appends the parsed CourseInfo rows to coursesList, which the adapter
 * displays. Each full reload (swipe, search submit or collapse, filter dialog, filter result, like
 * broadcast) first calls resetRecyclerState, which empties the list, replaces the endless-scroll
 * listener and bumps requestGeneration so that answers to older requests are dropped. The apply
 * button goes through onActivityResult, which uses the fee and quota values from the last course
 * response to pick a fee alert, a confirm dialog or a payment dialog before applyCourse posts the
 * application.
 */
package com.lanraro.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanraro.Activities.GlobalApplicationActivity;
import com.lanraro.Activities.InstituteDetailActivity;
import com.lanraro.Activities.QuestionnaireActivity;
import com.lanraro.Adapters.FilterCountryAdapter;
import com.lanraro.Adapters.MatchCoursesAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.Country;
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
 * Must be hosted by HomeActivity, because restoreActionbar and onCreateOptionsMenu cast the
 * attached context to that class.
 */
public class MatchCoursesFragment extends Fragment {


    /**
     * Only CourceLike shows and dismisses this dialog; the course-loading paths only change its
     * message text.
     */
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swiperefresh;
    /**
     * When true, the next successful course response clears coursesList before appending and then
     * resets the flag to false.
     */
    boolean isrefresh = false;
    private RecyclerView recyclerView;
    private TextView nodata;
    private Context context;
    private MatchCoursesAdapter adapter;
    /**
     * Replaced with a fresh instance on every full reload by setListener, so paging starts over
     * for each new result set.
     */
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Keyword sent with load-more pages, filter reloads and broadcast reloads; an empty string
     * means no keyword filter.
     */
    String searchString = "";
    private LinearLayoutManager mLayoutManager;
    /**
     * Page number used for every first-page load; later page numbers come from the scroll
     * listener's onLoadMore.
     */
    private String count = "1";
    private ArrayList<CourseInfo> coursesList = new ArrayList<CourseInfo>();
    /**
     * Null until getCountryList succeeds; when filled there, index 0 is a "Select a Country"
     * placeholder whose id is empty.
     */
    ArrayList<Country> countryArrayList;
    Spinner projectSpinner;
    FilterCountryAdapter filterCountryAdapter;
    /**
     * Request code for returning from GlobalApplicationActivity; the apply button also passes it
     * straight into onActivityResult to start the same apply flow.
     */
    public static final int RESULT_CODE_COURSE_APPLY = 17;
    private Menu myMenu;
    /**
     * Parsed from unicaFee in onActivityResult and passed on to showConfirmApplyAlert and then
     * applyCourse as the amount.
     */
    private double applyingCourseAmount = 0.0;
    private String currencyType = "USD";
    private String applyingCourseId = "";
    /**
     * Country ids joined by getSelection; replaced when a request-code 56 result arrives.
     */
    private ArrayList<String> countryFilter = new ArrayList<>();
    /**
     * Only the keys of this map are sent to the server, joined by getSelectedInstitute.
     */
    private HashMap<String, String> instituteFilter = new HashMap<>();
    private String scholarShipFilter = "";
    private String perfectMatchFilter = "";
    private boolean isSearching = false;
    /**
     * These four values are defaults until a successful course response supplies applied_count,
     * apply_limit, unica_fee_paid and unica_fee; a missing key keeps the current value.
     */
    private int appliedCount = 0;
    private int applyLimit = 5;
    private String unicaFee = "50 USD";
    private boolean isUnicaFeePaid = false;
    /**
     * Raw application_fee of the course whose apply button was tapped, or "" when that field is
     * null.
     */
    private String applicationFeeForCourse = "";

    public MatchCoursesFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; all state comes from preferences, the network and later filter results.
     */
    public static MatchCoursesFragment newInstance() {
        MatchCoursesFragment fragment = new MatchCoursesFragment();

        return fragment;
    }

    /**
     * Ok continues the apply flow: to the quota confirm dialog when isConfirmPopup is true,
     * otherwise to the payment information dialog. Cancel ends the flow.
     */
    public void showApplicationFeeAlert(String applicationFeeForCourse, final boolean isConfirmPopup) {

        String message = "Application FEE for this course is :\n" + applicationFeeForCourse;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (isConfirmPopup) {
                            showConfirmApplyAlert(applyingCourseId, applyingCourseAmount);
                        } else {
                            showDialogForPaymentAmount();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onDestroyView, restoreActionbar, the adapter and the dialogs, which all read
        // this field rather than calling getActivity.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_match_courses, container, false);

        // Sets the toolbar state and requests the options menu before the list is built.
        restoreActionbar();
        setUpView(view);

        // Registered here and unregistered in onDestroyView, so "likeCourseUpdate" broadcasts only
        // trigger reloads while this view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(likeCourseReceiver,
                new IntentFilter("likeCourseUpdate"));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Uses the context saved in onAttach to reach the same LocalBroadcastManager instance the
        // receiver was registered with.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(likeCourseReceiver);
        super.onDestroyView();
    }


    /**
     * Builds the progress dialog, the list with its adapter and click listener, and the
     * swipe-to-refresh handler, then loads page 1 if the device is online.
     */
    public void setUpView(View view) {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Best Match Courses For You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        nodata = (TextView) view.findViewById(R.id.nodata);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new MatchCoursesAdapter(context, coursesList);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);


        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(
                () -> {
                    // A swipe always drops the keyword and hides the spinner at once; Courses
                    // turns the spinner back on for the new request.
                    searchString = "";
                    isSearching = false;
                    swiperefresh.setRefreshing(false);
                    if (myMenu != null) {
                        if (myMenu.getItem(0) != null && myMenu.getItem(0).isActionViewExpanded()) {
                            // The collapse callback reloads page 1 with no keyword.
                            myMenu.getItem(0).collapseActionView();
                            return;
                        }
                    }


                    // The swipe reload keeps the current filters but sends an empty keyword;
                    // isrefresh makes the response clear the list again before appending.
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        isrefresh = true;
                        progressDialog.setMessage("Finding Best Match Courses For You...");
                        resetRecyclerState();
                        Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, "");
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                        isrefresh = false;
                    }
                }
        );

        // When offline at setup, no scroll listener is attached and no load starts; a later full
        // reload attaches one through resetRecyclerState.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            setListener(mLayoutManager);

            Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, "");

        } else {

            AppUtils.toast(getActivity(), "No internet connection");
        }

    }

    /**
     * Removes the previous listener before adding the new one, so that a single scroll cannot fire
     * onLoadMore on two listeners and request a page twice.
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
                    // Load-more passes searchString, so later pages stay within the current
                    // search; the page number comes from the listener.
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
     * Counter that identifies the current result set. Each full reload increments it, and Courses
     * drops any response whose captured value no longer matches.
     */
    private int requestGeneration = 0;

    private void resetRecyclerState() {
        // Incremented before clearing, so that an in-flight page from the previous set cannot be
        // appended to the new empty list.
        requestGeneration++;
        if (coursesList != null) {
            coursesList.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Creates a fresh scroll listener so paging starts again from the first page for the new
        // query.
        setListener(mLayoutManager);
    }


    /**
     * Joins the list with commas and no spaces; for example, ["3", "7", "12"] gives "3,7,12". An
     * empty list gives "".
     */
    public String getSelection(ArrayList<String> itemList) {
        String m = "";
        for (int i = 0; i < itemList.size(); i++) {
            if (i == 0) {
                m = itemList.get(i);
            } else {
                m = m + "," + itemList.get(i);

            }
        }
        return m;
    }

    /**
     * Joins only the map keys with commas and ignores the values; the order follows HashMap
     * iteration, not insertion, and an empty map gives "".
     */
    public String getSelectedInstitute(HashMap<String, String> itemList) {
        String m = "";
        int i = 0;
        for (String value : itemList.keySet()) {
            if (i == 0) {
                m = value;
            } else {
                m = m + "," + value;

            }
            i++;
        }
        return m;
    }


    //<editor-fold desc="AppBar Menu">
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.cource_menu, menu);
        // Kept so the swipe handler can check whether item 0, the search action view, is expanded.
        myMenu = menu;

        // Retrieve the SearchView and plug it into SearchManager
        final SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        // Gets the searchable configuration from the hosting HomeActivity component.
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(((HomeActivity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query resets the list and loads page 1 with the current filters and
                // the new keyword.
                isSearching = true;
                if (AppUtils.isConnectingToInternet(getActivity())) {

                    searchString = query;
                    resetRecyclerState();
                    Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Collapsing the search view clears the keyword and reloads page 1; the swipe handler
        // relies on this reload.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        isSearching = false;
                        searchString = "";
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            resetRecyclerState();
                            Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }
                        return true; // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {

                        return true; // Return true to expand action view
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The filter item opens the country filter dialog built by showDialogFilter.
            case R.id.filter:

                showDialogFilter(getActivity());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //</editor-fold>

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A result with request code 56 replaces all four filters from its extras and reloads page
        // 1 with the current keyword; a null data intent changes nothing.
        if (requestCode == 56) {
            if (data != null) {

                countryFilter = data.getStringArrayListExtra("countryFilter");
                instituteFilter = (HashMap<String, String>) data.getSerializableExtra("instituteFilter");
                scholarShipFilter = data.getStringExtra("scholarshipFilter");
                perfectMatchFilter = data.getStringExtra("perfectMatchFilter");
                if (AppUtils.isConnectingToInternet(getActivity())) {

                    resetRecyclerState();
                    progressDialog.setMessage("Finding Best Match Courses For You...");
                    Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

            }
        }
        // Reached both when GlobalApplicationActivity returns and when the apply button calls this
        // method directly with null data. This branch never reads data or resultCode.
        if (requestCode == RESULT_CODE_COURSE_APPLY) {

            if (AppUtils.isConnectingToInternet(getActivity())) {

                // The profile is checked again here; if it still does not exist, nothing further
                // happens.
                if (AppPreferences.isGlobalProfileExists(getContext())) {
                    try {
                        // With unicaFee "50 USD", the first token "50" becomes the amount 50.0 and
                        // "USD" the currency. A single-token value leaves "USD" to be parsed,
                        // which throws, and the earlier amount is kept.
                        String[] fees = unicaFee.split(" ");
                        String curr = "USD";
                        if (fees.length > 1) {
                            curr = fees[0];
                            currencyType = fees[1];
                        }
                        applyingCourseAmount = Double.parseDouble(curr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String applicationFee = "";
                    // The first token of the course fee decides whether a fee alert is shown. For
                    // "25 USD", the token "25" is non-empty and the alert appears; for "0 USD", it
                    // parses to 0 and is cleared. A token that is not an integer, such as "25.00",
                    // throws and stays non-empty.
                    String trimmedFee = applicationFeeForCourse.trim();
                    if (trimmedFee != null && !trimmedFee.isEmpty()) {
                        String[] fees = trimmedFee.split(" ");
                        applicationFee = fees[0];
                        try {
                            if (Integer.parseInt(applicationFee) == 0) {
                                applicationFee = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // When the platform fee is already paid, the flow ends in the payment
                    // information dialog, with the course fee alert shown first if that fee is
                    // non-zero.
                    if (isUnicaFeePaid) {


                        if (!applicationFee.trim().isEmpty()) {
                            showApplicationFeeAlert(applicationFeeForCourse, false);
                        } else {
                            showDialogForPaymentAmount();
                        }


                    } else {

                        // When the fee is unpaid, the user is asked to confirm only while 0 <
                        // appliedCount < applyLimit. At the limit a toast is shown, and when
                        // appliedCount is 0 or below no dialog appears.
                        if (appliedCount > 0 && appliedCount < applyLimit) {
                            if (!applicationFee.trim().isEmpty()) {
                                showApplicationFeeAlert(applicationFeeForCourse, true);
                            } else {
                                showConfirmApplyAlert(applyingCourseId, applyingCourseAmount);
                            }

                        } else if (appliedCount >= applyLimit) {
                            AppUtils.toast(getActivity(), "You have exceeded the limit of application allowance on your account.");
                        }


                    }
                }

            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    }


    /**
     * Shown when the apply button is tapped without a global profile; Ok opens the profile form.
     */
    public void showAlertGlobalForm() {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("To apply course, Please complete Global application first.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent globalIntent = new Intent(getActivity(), GlobalApplicationActivity.class);
                        // Uses RESULT_CODE_COURSE_APPLY so that returning from the form goes back
                        // into the apply branch of onActivityResult.
                        startActivityForResult(globalIntent, RESULT_CODE_COURSE_APPLY);

                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void restoreActionbar() {

        // Both casts assume the host is a HomeActivity with a support action bar; any other host
        // throws here.
        AppCompatActivity activity = (AppCompatActivity) context;
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Search Courses");
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Every parameter is sent URL-encoded. If the request string cannot be built, s stays empty
     * and the request is still sent.
     */
    private void Courses(String page_number, String countryFilter, String instituteFilter, String scholarFilter, String perfectFilter, String keyword) {
        if (swiperefresh != null) {
            swiperefresh.setRefreshing(true);
        }


        // Clears any earlier "no data" message before each request; a non-200 answer may set it
        // again.
        nodata.setText("");
        String s = "";
        try {
            // A non-empty countryId chosen in the filter dialog overrides the joined
            // countryFilter; match_course_hide is always sent empty.
            s = "pageNumber=" + URLEncoder.encode(page_number, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&match_course_hide=" + URLEncoder.encode("", "UTF-8") +
                    "&filter[filter_country_id]=" + URLEncoder.encode(countryId.isEmpty() ? countryFilter : countryId, "UTF-8") +
                    "&filter[scholarship]=" + URLEncoder.encode(scholarFilter, "UTF-8") +
                    "&filter[perfect_match]=" + URLEncoder.encode(perfectFilter, "UTF-8") +
                    "&filter[filter_institute_id]=" + URLEncoder.encode(instituteFilter, "UTF-8") +
                    "&keyword=" + URLEncoder.encode(keyword, "UTF-8");


            AppLogger.logD("Courses search", "ARV--> filter[filter_institute_id] : " + instituteFilter);
            AppLogger.logD("Courses search", "ARV--> filter[filter_country_id] : " + countryFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captures the generation at send time. If resetRecyclerState runs before the reply
        // arrives, the reply is ignored.
        final int generation = requestGeneration;
        ServerConnector connector = new ServerConnector(s);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {
                if (generation != requestGeneration)
                    return;
                try {

                    L.e("Matched Courses : " + response);
                    AppLogger.logD("Course", "Course response " + response);

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");

                    if (code == 200) {
                        JSONObject Payload = jsonObject.getJSONObject("Payload");
                        // Quota and fee values are refreshed from every successful page, so the
                        // apply flow uses the most recent ones.
                        appliedCount = Payload.optInt("applied_count", appliedCount);
                        applyLimit = Payload.optInt("apply_limit", applyLimit);
                        isUnicaFeePaid = Payload.optBoolean("unica_fee_paid", isUnicaFeePaid);
                        unicaFee = Payload.optString("unica_fee", unicaFee);

                        // Clears the list a second time for swipe and broadcast reloads, after
                        // resetRecyclerState has already emptied it.
                        if (isrefresh == true) {
                            isrefresh = false;
                            coursesList.clear();

                        }
                        // A missing courses array throws here and falls into the catch, which
                        // keeps the current list and shows a toast.
                        JSONArray Course = Payload.getJSONArray("courses");
                        for (int i = 0; i < Course.length(); i++) {
                            JSONObject jsonObject2 = Course.getJSONObject(i);
                            CourseInfo courseInfo = new CourseInfo();

                            if (jsonObject2.has("title")) {
                                courseInfo.title = jsonObject2.getString("title");
                            }

                            if (jsonObject2.has("institute_id")) {
                                courseInfo.institute_id = jsonObject2.getString("institute_id");
                            }

                            if (jsonObject2.has("institute_name")) {
                                courseInfo.institute_name = jsonObject2.getString("institute_name");
                            }

                            if (jsonObject2.has("scholarship")) {
                                courseInfo.scholarship = jsonObject2.getString("scholarship");
                            }

                            if (jsonObject2.has("country")) {
                                courseInfo.course_country = jsonObject2.getString("country");
                            }

                            if (jsonObject2.has("converted_amount_tution_fee")) {
                                courseInfo.converted_amount_tution_fee = jsonObject2.getString("converted_amount_tution_fee");
                            }
                            if (jsonObject2.has("converted_amount_application_fee")) {
                                courseInfo.converted_amount_application_fee = jsonObject2.getString("converted_amount_application_fee");
                            }

                            if (jsonObject2.has("is_like")) {
                                courseInfo.is_like = jsonObject2.getBoolean("is_like");
                            }

                            if (jsonObject2.has("logo")) {
                                courseInfo.country_image = jsonObject2.getString("logo");
                            }
                            // course_detail is read as a string and parsed again as JSON. It
                            // provides the id used for likes and applications, plus the tuition
                            // and application fees; a missing key throws.
                            if (jsonObject2.has("course_detail")) {
                                JSONObject courseDetailObject = new JSONObject(jsonObject2.getString("course_detail"));
                                courseInfo.id = courseDetailObject.getString("id");
                                courseInfo.course_fee = courseDetailObject.getString("tution_fee");
                                courseInfo.application_fee = courseDetailObject.getString("application_fee");


                            }


                            // Rows are only appended; a page that fails partway through keeps the
                            // rows that were added before the failure.
                            coursesList.add(courseInfo);


                        }

                        adapter.notifyDataSetChanged();
                        if (coursesList.size() > 0) {
                            nodata.setText("");
                        }

                    } else {
                        // An error message replaces the empty-list text only when nothing is
                        // shown, so a failed later page leaves the existing rows in place.
                        String message = jsonObject.getString("Message");
                        if (coursesList.size() == 0) {
                            nodata.setText(message);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    AppUtils.toast(getActivity(), "Unable to load courses");
                } finally {
                    // The spinner is always stopped once a reply is handled, whether it succeeded
                    // or failed.
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                }
            }

        });

        connector.execute(AppUtils.MatchCourseList);
    }


    /**
     * The adapter reports which child view was tapped and the row position, and the position
     * indexes coursesList directly.
     */
    private MatchCoursesAdapter.Onclick listner = new MatchCoursesAdapter.Onclick() {
        @Override
        public void onclick(View v, int postion) {

            CourseInfo bean = coursesList.get(postion);

            // The institute text, the row body and the image all open InstituteDetailActivity;
            // only the row body also passes infoType "course".
            if (v.getId() == R.id.instituteTxt) {

                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", bean.institute_id);
                intent.putExtra("instituteName", bean.institute_name);
                intent.putExtra("country", bean.course_country);
                intent.putExtra("logo", bean.country_image);
                intent.putExtra("isFav", false);
                intent.putExtra("courceID", bean.id);
                startActivity(intent);

            } else if (v.getId() == R.id.baseLay) {

                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("instituteID", bean.institute_id);
                intent.putExtra("courceID", bean.id);
                intent.putExtra("infoType", "course");
                intent.putExtra("instituteName", bean.institute_name);
                intent.putExtra("country", bean.course_country);
                intent.putExtra("logo", bean.country_image);
                intent.putExtra("isFav", false);
                startActivity(intent);
            } else if (v.getId() == R.id.fav_btn) {

                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // The like flag is flipped before the request is sent; CourceLike flips it
                    // back if the server answers with a non-200 code.
                    bean.is_like = !bean.is_like;
                    CourceLike(bean.id, String.valueOf(bean.is_like), bean);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

            } else if (v.getId() == R.id.favTextBtn) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    bean.is_like = !bean.is_like;
                    CourceLike(bean.id, String.valueOf(bean.is_like), bean);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            } else if (v.getId() == R.id.imageLayout) {

                Intent intent = new Intent(context, InstituteDetailActivity.class);
                intent.putExtra("courceID", bean.id);
                intent.putExtra("instituteID", bean.institute_id);
                intent.putExtra("instituteName", bean.institute_name);
                intent.putExtra("country", bean.course_country);
                intent.putExtra("logo", bean.country_image);
                intent.putExtra("isFav", false);

                startActivity(intent);
            } else if (v.getId() == R.id.applyBtn) {
                applyingCourseId = bean.id;
                // Stores the course and its fee for onActivityResult, then starts the apply flow
                // directly when a global profile exists, or asks the user to fill one in first.
                applicationFeeForCourse = bean.application_fee == null ? "" : bean.application_fee;
                if (AppPreferences.isGlobalProfileExists(getContext()))
                    onActivityResult(RESULT_CODE_COURSE_APPLY, Activity.RESULT_OK, null);
                else
                    showAlertGlobalForm();
            }
        }
    };

    /**
     * Posts the like or unlike status for one course. On success it caches the course row locally;
     * on a non-200 answer it reverts the local flag.
     */
    private void CourceLike(String cource_Id, String status, final CourseInfo bean) {

        if (progressDialog != null) {
            // The dialog message follows the new status, which is already flipped by the click
            // handler.
            if (status.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }

            progressDialog.show();
        }
        nodata.setText("");
        String s = "";
        try {
            s = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&course_id=" + URLEncoder.encode(cource_Id, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&status=" + URLEncoder.encode(status, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(s);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String response) {

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }

                    AppLogger.logD("CourseFrag", "CourseLike response " + response);

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");

                    if (code == 200) {
                        // Saves the course, with its updated like flag, into the local CourceInfo
                        // table before showing the server message.
                        insertlikeInDb(bean);
                        String message = jsonObject.getString("Message");
                        AppUtils.toast(getActivity(), message);


                        adapter.notifyDataSetChanged();

                    } else {
                        // Reverts the optimistic toggle so that the list again shows the server's
                        // state.
                        bean.is_like = !bean.is_like;
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        connector.execute(AppUtils.LikeCource);
    }


    //============================Broadcast Receiver=============================
    private BroadcastReceiver likeCourseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A "likeCourseUpdate" broadcast reloads page 1 with the current filters and keyword,
            // so that like changes made elsewhere are shown here.
            if (AppUtils.isConnectingToInternet(context)) {
                coursesList.clear();
                isrefresh = true;
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);

            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }


        }
    };

    /**
     * Writes every CourseInfo field into the CourceInfo table with replace, so a later write for
     * the same row overwrites the earlier one. Booleans are stored as "true" or "false" strings.
     */
    public void insertlikeInDb(CourseInfo bean) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues value = new ContentValues();
            value.put("id", bean.id);
            value.put("title", bean.title);
            value.put("institute_id", bean.institute_id);
            value.put("institute_name", bean.institute_name);
            value.put("is_eligible", bean.is_eligible + "");
            value.put("is_like", bean.is_like + "");
            value.put("course_fee", bean.course_fee);
            value.put("application_fee", bean.application_fee);
            value.put("course_country", bean.course_country);
            value.put("scholarship", bean.scholarship);
            value.put("country_image", bean.country_image);
            value.put("converted_amount_tution_fee", bean.converted_amount_tution_fee);
            value.put("converted_amount_application_fee", bean.converted_amount_application_fee);

            DbManager.getInstance().replace("CourceInfo", value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the database in finally, so the open and close calls stay paired even when
            // the write throws.
            DbManager.getInstance().closeDatabase();
        }
    }


    /**
     * Informational dialog for the fee-paid path. The fee text is fixed in the layout code and not
     * taken from unicaFee, and Ok only dismisses it.
     */
    private void showDialogForPaymentAmount() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_payment_confirmation, null);

        builder.setView(view);

        final LinearLayout toolTip_layout = (LinearLayout) view.findViewById(R.id.toolTip_layout);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        TextView textView2 = (TextView) view.findViewById(R.id.textView2);
        TextView textView3 = (TextView) view.findViewById(R.id.textView3);
        TextView textView4 = (TextView) view.findViewById(R.id.textView4);
        TextView tooltipTextView = (TextView) view.findViewById(R.id.tooltipTextView);

        textView1.setText("One time Application Processing FEE: 50 USD");
        textView2.setText("(100% Refundable/Cash back )");
        tooltipTextView.setText(getString(R.string.apply_course_second_msg));
        // The third and fourth text lines in the shared layout are hidden for this message.
        textView3.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);
        // Tapping the image shows or hides the tooltip layout.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolTip_layout.getVisibility() == View.VISIBLE) {
                    toolTip_layout.setVisibility(View.GONE);
                } else {
                    toolTip_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();

            }
        });
        builder.show();
    }

    /**
     * The message shows how many applications remain before this one. With applyLimit 5 and
     * appliedCount 4, diff is 1 and the singular "course" is used; with appliedCount 2 it reads "3
     * more courses".
     */
    public void showConfirmApplyAlert(final String _courseId, final double _courseAmount) {

        int diff = applyLimit - appliedCount;
        String message = "";
        if (diff == 1) {
            message = "Are you sure,You want to apply for this course.You can apply for " + diff + " more course";
        } else {
            message = "Are you sure,You want to apply for this course.You can apply for " + diff + " more courses";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        if (AppUtils.isConnectingToInternet(getContext())) {
                            // "true" is passed as the paymentId, which applyCourse only logs and
                            // never sends.
                            applyCourse("true", _courseId, _courseAmount);
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The local progressDialog and amount parameters shadow the fields of the same names, so this
     * request has its own non-cancelable dialog.
     */
    private void applyCourse(String paymentId, final String course_id, final double applyingCourseAmount) {
        String s = "";
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Applying course...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            // The amount is sent as the string form of the double, for example 50.0 becomes
            // "50.0"; intake_id and payment_response are always empty.
            s = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&course_id=" + URLEncoder.encode(course_id, "UTF-8") +
                    "&intake_id=" + URLEncoder.encode("", "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&amount=" + URLEncoder.encode("" + applyingCourseAmount, "UTF-8") +
                    "&unica_payment=" + URLEncoder.encode("true", "UTF-8") +
                    "&payment_response=" + URLEncoder.encode("", "UTF-8");

            AppLogger.logD("Payment Success", "URL Parameters :" + s);

        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.logD("PaymentSuccessActivity", "Applying Course -->course_id :" + course_id + "  , paymentId :" + paymentId);
        ServerConnector connector = new ServerConnector(s);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {

                    AppLogger.logD("", "Course Applied response :" + response);

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    String message = jsonObject.getString("Message");

                    // On success the app opens the questionnaire for the course and finishes the
                    // hosting activity; any other code shows the server message.
                    if (code == 200) {

                        Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                        intent.putExtra("course_id", course_id);
                        startActivity(intent);


                        getActivity().finish();
                    } else {

                        AppUtils.toast(getActivity(), message);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // The dialog is dismissed in finally, so it closes even when the reply fails
                    // to parse.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });

        connector.execute(AppUtils.ApplyCourseUrl);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The dialog only picks a single country id into countryId. Apply reloads with it, reset
     * clears it and reloads, and close only dismisses the dialog.
     */
    public void showDialogFilter(final Activity activity) {
        isSearching = true;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.country_filter_view);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linear3);
        projectSpinner = (Spinner) dialog.findViewById(R.id.projectSpinner);
        Button add_btn = (Button) dialog.findViewById(R.id.btn_add);
        Button reset_btn = (Button) dialog.findViewById(R.id.reset);

        reset_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isSearching = false;
                // Clearing countryId makes Courses fall back to countryFilter on the reset reload.
                countryId = "";
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                dialog.dismiss();
            }
        });

        close.setOnClickListener(view -> {
            isSearching = false;
            dialog.dismiss();
            AppUtils.hideSoftKeyboard(getActivity());
        });

        add_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Reloads page 1 with the spinner's country id, which overrides countryFilter
                // inside Courses, and keeps the current keyword.
                isSearching = true;
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);

                dialog.dismiss();
            }

        });

        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                                                     public void onItemSelected(AdapterView parent, View view,
                                                                                int position, long id) {
                                                         // Each selection stores that country's id; choosing
                                                         // the placeholder at index 0 stores an empty id.
                                                         Country aCountry = (Country) filterCountryAdapter.getItem(position);
                                                         countryId = aCountry.getId();
                                                     }

                                                     @Override
                                                     public void onNothingSelected(AdapterView<?> parent) {

                                                     }
                                                 }

        );


        // Reuses a list that is already loaded and preselects the entry whose id matches
        // countryId; when nothing matches, it stays at index 0.
        if (countryArrayList != null && countryArrayList.size() > 0) {
            int selectedPspinerItem = 0;
            for (int i = 0; i < countryArrayList.size(); i++) {
                Country data1 = countryArrayList.get(i);
                if (countryId.equals(data1.getId())) {
                    selectedPspinerItem = i;
                }
            }
            filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
            projectSpinner.setAdapter(filterCountryAdapter);
            projectSpinner.setSelection(selectedPspinerItem);

        } else {
            // Loads the list asynchronously; the spinner gets its adapter when the reply arrives,
            // with no preselection.
            getCountryList();
        }


        dialog.show();
    }

    /**
     * The country picked in the filter dialog; while non-empty, it replaces countryFilter in every
     * course request.
     */
    String countryId = "";

    /**
     * Fetches the countries of interest for the filter spinner. pageNumber is sent empty, and both
     * flags are set to "Y".
     */
    private void getCountryList() {

        String s = "";
        try {
            s = "pageNumber=" + URLEncoder.encode("", "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&student_interested_country=" + URLEncoder.encode("Y", "UTF-8") +
                    "&for_unica_courses=" + URLEncoder.encode("Y", "UTF-8");

            L.e("parameter Country : " + s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(s);
        connector.setDataDowmloadListner(response -> {
            try {
                L.e("Country List Response : " + response);
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("Code");

                if (code == 200) {

                    JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                    // Each successful reply rebuilds the list, starting with the placeholder so
                    // that index 0 always means no country.
                    countryArrayList = new ArrayList<Country>();

                    Country mainCountry = new Country();
                    mainCountry.setId("");
                    mainCountry.setName("Select a Country");
                    countryArrayList.add(mainCountry);

                    JSONArray country_array1 = payloadObject.getJSONArray("interested_countries");

                    for (int j = 0; j < country_array1.length(); j++) {
                        JSONObject object = country_array1.getJSONObject(j);
                        Country countryData1 = new Country();

                        if (object.has("country_id"))
                            countryData1.setId(object.getString("country_id"));
                        if (object.has("name"))
                            countryData1.setName(object.getString("name"));

                        countryArrayList.add(countryData1);

                    }
                } else {
                    // On a non-200 code only a toast is shown, and any earlier country list is
                    // kept.
                    AppUtils.toast(getActivity(), jsonObject.getString("Message"));

                }


                // The adapter is attached only if the dialog has already created the spinner.
                if (countryArrayList != null && countryArrayList.size() > 0 && projectSpinner != null) {

                    filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
                    projectSpinner.setAdapter(filterCountryAdapter);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        connector.execute(AppUtils.FilerCountryList);
    }
}
