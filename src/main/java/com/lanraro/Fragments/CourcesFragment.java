/*
 * Shows a paged, searchable list of courses fetched from the server, with a country filter dialog
 * and a like toggle on each course. Every reload path (first view, swipe refresh, search submit,
 * search collapse, filter result, dialog buttons, like broadcast) calls resetRecyclerState to
 * empty the shared coursesList and install a fresh endless-scroll listener, then requests page "1"
 * through Courses. Later pages are requested by that listener and appended by the Courses
 * callback. The current filters and keyword live in fields, so every request repeats them. Liking
 * flips the item locally, posts the new status, and on a 200 reply stores the course in the local
 * CourceInfo table.
 */
package com.lanraro.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

import com.lanraro.Activities.InstituteDetailActivity;
import com.lanraro.Adapters.CourceAdapter;
import com.lanraro.Adapters.FilterCountryAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Models.Country;
import com.lanraro.Models.CourseInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted inside MatchUnmatchCoursesFragment, because the redirect button casts the parent
 * fragment to it. The host activity must be a HomeActivity, because the action bar and search code
 * cast context to it.
 */
public class CourcesFragment extends Fragment {

    private Context context;
    private TextView nodata;
    private SwipeRefreshLayout swiperefresh;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private CourceAdapter adapter;
    private ProgressDialog progressDialog;
    private Menu myMenu;
    /**
     * Set by swipe refresh and the like broadcast. The next successful Courses reply clears
     * coursesList once and resets this to false, so pages that arrive after it append.
     */
    boolean isrefresh = false;

    private Button courseRedirectionButton;

    public static final int RESULT_CODE_COURSE_APPLY = 17;

    /**
     * Page number for a fresh load. It is never changed here, so every reset requests page 1, and
     * later pages come from the scroll listener's page argument.
     */
    private String count = "1";
    /**
     * The same list object is handed to the adapter, so changing it and calling
     * notifyDataSetChanged is what redraws the screen. The click listener indexes it by adapter
     * position.
     */
    private ArrayList<CourseInfo> coursesList = new ArrayList<>();

    /**
     * These four filters start empty, so the first request sends empty values. They are replaced
     * together by the result for request code 56.
     */
    private ArrayList<String> countryFilter = new ArrayList<String>();
    /**
     * Only the keys are sent, joined by getSelectedInstitute; the values are never read here.
     */
    private HashMap<String, String> instituteFilter = new HashMap<>();
    private String scholarShipFilter = "";
    private String perfectMatchFilter = "";


    private boolean isSearching = false;


    public static CourcesFragment newInstance() {
        CourcesFragment f = new CourcesFragment();
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for adapter, intent and system-service calls. restoreActionbar and
        // onCreateOptionsMenu also cast it to activity types.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cources, container, false);
        // Configures the action bar and calls setHasOptionsMenu before the view is returned, so
        // onCreateOptionsMenu runs after this.
        restoreActionbar();
        setUpView(view);
        // Any local "likeCourseUpdate" broadcast triggers a full reload through
        // likeCourseReceiver. Registration happens on every view creation.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(likeCourseReceiver,
                new IntentFilter("likeCourseUpdate"));
        return view;
    }

    public void setUpView(View view) {
        // This dialog is shown only by CourceLike. The setMessage calls on the course-loading
        // paths change its text but never show it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Best Match Courses For You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        courseRedirectionButton = view.findViewById(R.id.courseRedirectionButton);
        // Relies on the parent fragment being MatchUnmatchCoursesFragment; the cast fails under
        // any other parent.
        courseRedirectionButton.setOnClickListener(view1->{
            ((MatchUnmatchCoursesFragment) getParentFragment()).goToPerfectMatch();
        });

        nodata = (TextView) view.findViewById(R.id.nodata);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter shares coursesList by reference, and its clicks are routed to listner.
        adapter = new CourceAdapter(context, coursesList);
        adapter.setListner(listner);

        recyclerView.setAdapter(adapter);

        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // Clears the keyword, collapses an open search view and reloads page 1 with the stored
        // filters and no keyword. The spinner is stopped at once; Courses turns it back on while
        // the request runs.
        swiperefresh.setOnRefreshListener(() -> {
            searchString = "";
            isSearching = false;
            swiperefresh.setRefreshing(false);
            if (myMenu != null && myMenu.getItem(0) != null)
                if (myMenu.getItem(0).isActionViewExpanded()) {
                    // The collapse callback reloads page 1 with no keyword.
                    myMenu.getItem(0).collapseActionView();
                    return;
                }

            if (AppUtils.isConnectingToInternet(getActivity())) {

                isrefresh = true;
                progressDialog.setMessage("Finding Best Match Courses For You...");
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, "");
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }


        });
        // The scroll listener is attached only when online at creation. Offline, none exists until
        // a later resetRecyclerState installs one.
        if (AppUtils.isConnectingToInternet(getActivity()))
        {
            setListener(mLayoutManager);
            Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, "");
        }

        else{
            AppUtils.toast(getActivity(), "No internet connection");
        }

    }

    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    private int requestGeneration = 0;

    /**
     * Replaces rather than adds: the old listener is removed first, so only one ever fires. A new
     * instance starts its page counting afresh, which is why every reset calls this. Callers here
     * ignore the returned listener.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        EndlessRecyclerViewScrollListener previousListener = endlessRecyclerViewScrollListener;
        if (previousListener != null) {
            recyclerView.removeOnScrollListener(previousListener);
        }
        this.endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            public void onLastPageCall(int lastPage) {

            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding more courses as per your Profile Filters...");
                    // Passes searchString so that paging through search results keeps the keyword.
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
     * Must run before a fresh page-1 request. Clearing and notifying empties the screen, and the
     * new scroll listener restarts paging. Without it, page 1 would be appended after the old
     * items.
     */
    private void resetRecyclerState() {
        requestGeneration++;
        if (coursesList != null) {
            coursesList.clear();
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
        setListener(mLayoutManager);
    }

    /**
     * Joins items with commas and no spaces: ["3","7","9"] gives "3,7,9", and an empty list gives
     * "". Courses only logs this value.
     */
    public String getSelection(ArrayList<String> selectedItem) {
        String selectedItemText = "";
        for (int i = 0; i < selectedItem.size(); i++) {
            if (i == 0) selectedItemText = selectedItem.get(i);
            else selectedItemText += "," + selectedItem.get(i);
        }
        return selectedItemText;
    }

    /**
     * Joins only the keys, in HashMap iteration order, which is not fixed. Keys "12" and "40" give
     * "12,40" or "40,12"; an empty map gives "".
     */
    public String getSelectedInstitute(HashMap<String, String> selectedItem) {

        String selectText = "";
        int i = 0;
        Iterator<String> iterator = selectedItem.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();

            if (i == 0) selectText = key;
            else selectText += "," + key;

            i++;
        }
        return selectText;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cource_menu, menu);
        // Kept so that swipe refresh can collapse the search item.
        myMenu = menu;
        SearchManager searchManager
                = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);

        MenuItem menuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        // Links the search view to HomeActivity's searchable configuration; the cast needs that
        // host.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeActivity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Stores the query so later pages keep it, then restarts from page 1. Returning false
            // leaves the SearchView's own submit handling in place.
            @Override
            public boolean onQueryTextSubmit(String query) {
                isSearching = true;

                if(AppUtils.isConnectingToInternet(getActivity())) {
                    searchString = query;
                    resetRecyclerState();
                    Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                }
                else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; only a submit runs a search.
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Returning true allows the search view to expand.
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {

                        isSearching = false;
                        searchString = "";
                        if(AppUtils.isConnectingToInternet(getActivity())) {
                            resetRecyclerState();
                            Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                        }

                        else{
                            AppUtils.toast(getActivity(), "No internet connection");
                        }

                        return true;
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The filter item opens the country dialog rather than another screen.
        if (id == R.id.filter) {
            showDialogFilter(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 56 carries the filter screen's result. resultCode is not checked, so any
        // returned Intent with this code replaces all four filters at once, and the list reloads
        // with the current keyword.
        if (requestCode == 56)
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

    /**
     * Needs a support action bar and a HomeActivity host. Besides setting the title, it enables
     * the drawer indicator and this fragment's options menu.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Search Courses");
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    /**
     * Builds a form-encoded body for one page and posts it to AppUtils.CRMCourseList; the listener
     * then parses the reply. The country sent is the countryId field chosen in the dialog, while
     * the countryFilter argument is only logged. match_course_hide is always "Y". If encoding
     * throws, the body stays empty and the request is still sent.
     */
    private void Courses(final String page_number, final String countryFilter, String instituteFilter,
                         final String scholarFilter, final String perfectFilter, final String keyword) {
        if (swiperefresh != null)
            swiperefresh.setRefreshing(true);
        // Clears any earlier no-data message before the new request.
        nodata.setText("");

        String urlParameters = "";
        try {
            urlParameters = "pageNumber=" + URLEncoder.encode(page_number, "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&match_course_hide=" + URLEncoder.encode("Y", "UTF-8") +
                    "&filter_country_id=" + URLEncoder.encode(this.countryId, "UTF-8") +
                    "&filter[scholarship]=" + URLEncoder.encode(scholarFilter, "UTF-8") +
                    "&filter[perfect_match]=" + URLEncoder.encode(perfectFilter, "UTF-8") +
                    "&filter[filter_institute_id]=" + URLEncoder.encode(instituteFilter, "UTF-8") +
                    "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
            AppLogger.logD("Courses search", "ARV--> filter[filter_institute_id] : " + instituteFilter);
            AppLogger.logD("Courses search", "ARV--> filter[filter_country_id] : " + countryFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body is given to ServerConnector here, and the endpoint URL is given at execute.
        final int generation = requestGeneration;
        ServerConnector asyncWeb = new ServerConnector(urlParameters);
        asyncWeb.setDataDowmloadListner(response -> {
            if (generation != requestGeneration)
                return;
            try {
                L.e(response);
                //parse data
                JSONObject main = new JSONObject(response);
                // Only Code 200 adds items. Any other code shows Message in nodata, and only while
                // the list is empty, so a failing later page leaves the items already shown.
                if (main.getInt("Code") == 200) {
                    JSONObject mainObject = main.getJSONObject("Payload");
                    // A pending refresh empties the list here, when the reply arrives, so the old
                    // items stay on screen until then.
                    if (isrefresh) {
                        isrefresh = false;
                        coursesList.clear();
                    }
                    //parsing of response json object
                    JSONArray courses = mainObject.getJSONArray("courses");
                    // Every key is optional; a missing one leaves that CourseInfo field at its
                    // default. The course id used for likes and detail screens comes only from
                    // course_detail.
                    for (int i = 0; i < courses.length(); i++) {
                        JSONObject course = courses.getJSONObject(i);
                        CourseInfo courseInfo = new CourseInfo();
                        if (course.has("title")) {
                            courseInfo.title = course.getString("title");
                        }

                        if (course.has("institute_id")) {
                            courseInfo.institute_id = course.getString("institute_id");
                        }

                        if (course.has("institute_name")) {
                            courseInfo.institute_name = course.getString("institute_name");
                        }

                        if (course.has("scholarship")) {
                            courseInfo.scholarship = course.getString("scholarship");
                        }

                        if (course.has("country")) {
                            courseInfo.course_country = course.getString("country");
                        }

                        if (course.has("converted_amount_tution_fee")) {
                            courseInfo.converted_amount_tution_fee = course.getString("converted_amount_tution_fee");
                        }
                        if (course.has("converted_amount_application_fee")) {
                            courseInfo.converted_amount_application_fee = course.getString("converted_amount_application_fee");
                        }


                        if (course.has("is_like")) {
                            courseInfo.is_like = course.getBoolean("is_like");
                        }

                        if (course.has("logo")) {
                            courseInfo.country_image = course.getString("logo");
                        }

                        if (course.has("course_detail")) {
                            // course_detail is read with getString and parsed again, so both a
                            // nested object and an object's JSON text work here.
                            JSONObject crObject = new JSONObject(course.getString("course_detail"));
                            if (crObject.has("id")) {
                                courseInfo.id = crObject.getString("id");
                            }
                            if (crObject.has("tution_fee")) {
                                courseInfo.course_fee = crObject.getString("tution_fee");
                            }

                            if (crObject.has("application_fee")) {
                                courseInfo.application_fee = crObject.getString("application_fee");
                            }
                        }


                        coursesList.add(courseInfo);
                    }

                    adapter.notifyDataSetChanged();

                    // With Code 200 and no courses, nodata stays empty, because it was cleared at
                    // the start of the call.
                    if (coursesList.size() > 0) {
                        nodata.setText("");
                    }

                } else {
                    String message = main.getString("Message");
                    if (coursesList.size() == 0) {
                        nodata.setText(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block stops the spinner after success, a non-200 reply or a parse
                // error alike. Parse errors are only printed.
                if (swiperefresh != null)
                    swiperefresh.setRefreshing(false);
            }
        });
        asyncWeb.execute(AppUtils.CRMCourseList);
    }

    /**
     * Picks an action by the clicked view's id, using position as an index into coursesList.
     * instituteTxt, baseLay and imageLayout open InstituteDetailActivity with the same extras, and
     * baseLay also sends infoType "course". The two like ids flip is_like and send the flipped
     * value.
     */
    private CourceAdapter.Onclick listner = (view, postion) -> {
        CourseInfo courseInfo = coursesList.get(postion);
        if (view.getId() == R.id.instituteTxt) {
            Intent intent = new Intent(context, InstituteDetailActivity.class);
            intent.putExtra("instituteID", courseInfo.institute_id);
            intent.putExtra("instituteName", courseInfo.institute_name);
            intent.putExtra("country", courseInfo.course_country);
            intent.putExtra("logo", courseInfo.country_image);
            intent.putExtra("isFav", false);
            intent.putExtra("courceID", courseInfo.id);
            intent.putExtra("courseType", "crm");
            startActivity(intent);
        } else if (view.getId() == R.id.baseLay) {
            Intent intent = new Intent(context, InstituteDetailActivity.class);
            intent.putExtra("instituteID", courseInfo.institute_id);
            intent.putExtra("courceID", courseInfo.id);
            intent.putExtra("infoType", "course");
            intent.putExtra("instituteName", courseInfo.institute_name);
            intent.putExtra("country", courseInfo.course_country);
            intent.putExtra("logo", courseInfo.country_image);
            intent.putExtra("isFav", false);
            intent.putExtra("courseType", "crm");
            startActivity(intent);
        } else if (view.getId() == R.id.fav_btn) {
            // Flipped before the request, so String.valueOf sends the new state, "true" or
            // "false".
            courseInfo.is_like = !courseInfo.is_like;
            if (AppUtils.isConnectingToInternet(getActivity()))
                CourceLike(courseInfo.id, String.valueOf(courseInfo.is_like), courseInfo);
            else {
                courseInfo.is_like = !courseInfo.is_like;
                adapter.notifyDataSetChanged();
                AppUtils.toast(getActivity(), "No internet connection");
            }
        } else if (view.getId() == R.id.favTextBtn) {
            courseInfo.is_like = !courseInfo.is_like;
            if (AppUtils.isConnectingToInternet(getActivity()))
                CourceLike(courseInfo.id, String.valueOf(courseInfo.is_like), courseInfo);
            else {
                courseInfo.is_like = !courseInfo.is_like;
                adapter.notifyDataSetChanged();
                AppUtils.toast(getActivity(), "No internet connection");
            }
        } else if (view.getId() == R.id.imageLayout) {
            Intent intent = new Intent(context, InstituteDetailActivity.class);
            intent.putExtra("instituteID", courseInfo.institute_id);
            intent.putExtra("instituteName", courseInfo.institute_name);
            intent.putExtra("country", courseInfo.course_country);
            intent.putExtra("logo", courseInfo.country_image);
            intent.putExtra("courceID", courseInfo.id);
            intent.putExtra("isFav", false);
            intent.putExtra("courseType", "crm");

            startActivity(intent);
        }
    };

    /**
     * Shows the progress dialog with a message chosen by the status, then posts user, course,
     * agent and status to AppUtils.CRMLikeCource. On a 200 reply it stores the course locally,
     * toasts the server's Message and redraws. Any other reply or a failure dismisses the dialog,
     * stops the spinner and restores the previous like state.
     */
    private void CourceLike(final String courceId, final String staus, final CourseInfo bean) {

        if (progressDialog != null) {
            if (staus.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }
            progressDialog.show();
        }


        nodata.setText("");

        String urlParameters = "";
        try {
            urlParameters = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&course_id=" + URLEncoder.encode(courceId, "UTF-8") +
                    "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&status=" + URLEncoder.encode(staus, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector asyncWeb = new ServerConnector(urlParameters);
        asyncWeb.setDataDowmloadListner(response -> {
            try {
                // Dismissed in its own try block, so a failure here does not stop the reply from
                // being parsed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean saved = false;
            try {
                if (swiperefresh != null)
                    swiperefresh.setRefreshing(false);
                AppLogger.logD("CourseFrag", "CourseLike response " + response);
                JSONObject main = new JSONObject(response);
                if (main.getInt("Code") == 200) {
                    saved = true;
                    // Stores the whole CourseInfo, including its toggled is_like, before the list
                    // is redrawn.
                    insertlikeInDb(bean);
                    String message = main.getString("Message");
                    AppUtils.toast(getActivity(), message);
                    adapter.notifyDataSetChanged();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!saved) {
                bean.is_like = !bean.is_like;
                adapter.notifyDataSetChanged();
            }
        });
        asyncWeb.execute(AppUtils.CRMLikeCource);
    }


    /**
     * Writes one row into the CourceInfo table with DbManager.replace. Booleans are stored as the
     * strings "true" or "false". The database is opened first and closed in finally, even when the
     * write throws.
     */
    public void insertlikeInDb(CourseInfo courseInfo) {
        try {
            DbManager.getInstance().openDatabase();
            //insert
            ContentValues values = new ContentValues();
            values.put("id", courseInfo.id);
            values.put("title", courseInfo.title);
            values.put("institute_id", courseInfo.institute_id);
            values.put("institute_name", courseInfo.institute_name);
            values.put("is_eligible", "" + courseInfo.is_eligible);
            values.put("is_like", "" + courseInfo.is_like);
            values.put("course_fee", courseInfo.course_fee);
            values.put("application_fee", courseInfo.application_fee);
            values.put("course_country", courseInfo.course_country);
            values.put("scholarship", courseInfo.scholarship);
            values.put("country_image", courseInfo.country_image);
            values.put("converted_amount_tution_fee", courseInfo.converted_amount_tution_fee);
            values.put("converted_amount_application_fee", courseInfo.converted_amount_application_fee);


            DbManager.getInstance().replace("CourceInfo", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Marks isrefresh and reloads page 1 with the current filters and keyword. The connectivity
     * check uses the broadcast's context.
     */
    private BroadcastReceiver likeCourseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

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

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(likeCourseReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The current keyword; an empty value means no search. It is set on submit, cleared by refresh
     * and by collapsing the search, and kept by the filter dialog.
     */
    String searchString = "";

    /**
     * Builds a new dialog on each call. Picking a spinner item only sets countryId. Apply reloads
     * page 1 with it, Reset clears countryId and reloads, and Close only dismisses. projectSpinner
     * is reassigned so that a country list arriving later fills this dialog's spinner.
     */
    public void showDialogFilter(final Activity activity) {

        isSearching = true;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.country_filter_view);

        ImageView close = dialog.findViewById(R.id.close);
        LinearLayout linear3 = dialog.findViewById(R.id.linear3);
        projectSpinner = dialog.findViewById(R.id.projectSpinner);
        Button btn_add = dialog.findViewById(R.id.btn_add);
        Button btn_reset = dialog.findViewById(R.id.reset);

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSearching = false;
                // An empty countryId sends an empty filter_country_id and matches the placeholder
                // entry's empty id.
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

        btn_add.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSearching = true;
                resetRecyclerState();
                Courses(count, getSelection(countryFilter), getSelectedInstitute(instituteFilter), scholarShipFilter, perfectMatchFilter, searchString);
                dialog.dismiss();
            }
        });

        // Spinner also fires this for its initial selection, so opening the dialog sets countryId
        // to the preselected entry. At position 0 that is the placeholder's empty id.
        this.projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Country country = (Country) filterCountryAdapter.getItem(position);
                countryId = country.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Reuse the loaded country list and preselect the current country, otherwise fetch it
        if (countryArrayList != null && countryArrayList.size() > 0) {
            // Preselects the last entry whose id equals countryId, or 0, the placeholder. With
            // countryId "7" at index 3, index 3 is selected. With no cached list, the list is
            // fetched and the spinner is filled, with no preselection, when the reply arrives.
            int position = 0;
            for (int i = 0; i < countryArrayList.size(); i++) {
                Country countryTemp = countryArrayList.get(i);
                if (countryId.equals(countryTemp.getId())) {
                    position = i;
                }
            }
            filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
            projectSpinner.setAdapter(filterCountryAdapter);
            projectSpinner.setSelection(position);
        } else
            getCountryList();

        dialog.show();
    }


    /**
     * The only country value Courses actually sends. It is set from the dialog spinner and cleared
     * by Reset.
     */
    String countryId = "";
    /**
     * Cached after a successful fetch so that later dialogs reuse it without a request. Index 0 is
     * always the placeholder with an empty id.
     */
    ArrayList<Country> countryArrayList;
    FilterCountryAdapter filterCountryAdapter;
    Spinner projectSpinner;

    /**
     * Posts an empty pageNumber, agent, crm_country=Y and user to AppUtils.FilerCountryList. On
     * 200 it rebuilds countryArrayList from interested_countries, behind a placeholder. A non-200
     * reply reads Message but shows nothing.
     */
    private void getCountryList() {


        String urlParameters = "";
        try {
            urlParameters = "pageNumber=" + URLEncoder.encode("", "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") +
                    "&crm_country=" + URLEncoder.encode("Y", "UTF-8") +
                    "&user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            L.e("parameter Country : " + urlParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector asyncWeb = new ServerConnector(urlParameters);
        asyncWeb.setDataDowmloadListner(response -> {
            try {
                L.e("Country List Response : " + response);
                //parse data
                JSONObject main = new JSONObject(response);
                if (main.getInt("Code") == 200) {
                    JSONObject mainObject = main.getJSONObject("Payload");
                    // A new list replaces the cache, so a repeated fetch cannot duplicate entries.
                    countryArrayList = new ArrayList<>();
                    Country country = new Country();
                    country.setId("");
                    country.setName("Select a Country");
                    countryArrayList.add(country);
                    //parsing of response json object
                    JSONArray countries = mainObject.getJSONArray("interested_countries");
                    for (int i = 0; i < countries.length(); i++) {
                        JSONObject countryObject = countries.getJSONObject(i);

                        Country countryBean = new Country();


                        if (countryObject.has("country_id")) {
                            countryBean.setId(countryObject.getString("country_id"));
                        }

                        if (countryObject.has("name")) {
                            countryBean.setName(countryObject.getString("name"));
                        }

                        countryArrayList.add(countryBean);

                    }


                } else {
                    main.getString("Message");
                }
                // This also runs after a non-200 reply, when it rebinds any list kept from an
                // earlier fetch. It needs a dialog to have set projectSpinner.
                if (countryArrayList != null && countryArrayList.size() > 0 && projectSpinner != null) {
                    filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
                    projectSpinner.setAdapter(filterCountryAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        asyncWeb.execute(AppUtils.FilerCountryList);


    }

}
