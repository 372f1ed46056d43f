/*
 * Shows the user's shortlisted courses as a paged list, appending each page that comes back from
 * ServerConnector. resetPage resets the paging counters and installs a fresh backing list. Courses
 * builds the query from the page number, the stored agent and user ids, the chosen country and the
 * search text. Its callback drops any response whose list was replaced in the meantime. Scrolling
 * near the end, pull-to-refresh, submitting or clearing a search, and the country filter dialog
 * all lead to resetPage, Courses, or both. The filter's country list is fetched when first needed
 * and then kept in countryArrayList.
 */
package com.lanraro.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanraro.Adapters.FeaturedShortListedCousesAdapter;
import com.lanraro.Adapters.FilterCountryAdapter;
import com.lanraro.Listners.HomeActionListener;
import com.lanraro.Models.Country;
import com.lanraro.Models.CourseInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment itself handles swipe-to-refresh, the refresh button's clicks and the SearchView's
 * text events.
 */
public class FeaturedShortListedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SearchView.OnQueryTextListener {

    private Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TextView message;
    LinearLayout messageLayout;
    Button refreshBtn;
    FeaturedShortListedCousesAdapter shortListedCourseAdapter;

    /**
     * The backing list for the rows is replaced by resetPage rather than cleared, so code that
     * captured the old reference can detect the swap by identity.
     */
    ArrayList<CourseInfo> shortListedCourseDataArrayList;
    CourseInfo selectedShortListedCourseData;
    private HomeActionListener listener;
    LinearLayoutManager linearLayoutManager;
    /**
     * previousTotal and loading allow one page request at a time. loading stays true until the
     * list grows past previousTotal, and only then may the next page be requested.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * This is the number of rows before the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    /**
     * pageNumber starts at 1 and is sent as page_number. resetPage sets it back to 1.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount, pageNumber = 1;
    HashMap<String, String> user;
    /**
     * With actionSearch true, later pages call Courses directly; with it false, they go through
     * getCourse, which checks connectivity first. Both paths send the current searchText and
     * countryId.
     */
    boolean actionSearch = false;
    boolean isfirstLoad = true;
    /**
     * This counts responses since the last reset. Only the first one, when the count is 1, may
     * show the empty-page or non-200 message.
     */
    int searchPageCounter = 0;
    Spinner projectSpinner;
    /**
     * An empty countryId means no country filter; it is still sent, as an empty filter_country_id.
     */
    String countryId = "", searchText = "";
    FilterCountryAdapter filterCountryAdapter;
    /**
     * When loaded by getCountryList, the first entry is a placeholder with an empty id. The field
     * stays null until a successful fetch.
     */
    ArrayList<Country> countryArrayList;

    public FeaturedShortListedFragment() {
        // Required empty public constructor
    }

    public static FeaturedShortListedFragment newInstance() {
        FeaturedShortListedFragment fragment = new FeaturedShortListedFragment();
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu drops items added by others, so only cource_menu's items show.
        menu.clear();
        inflater.inflate(R.menu.cource_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        // The collapse flag lets the search view expand into the action bar and shrink back to its
        // icon.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search Courses");
        searchView.setOnQueryTextListener(this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // listener is set only when the host implements HomeActionListener; onClick calls it.
        if(activity instanceof HomeActionListener){
            listener = (HomeActionListener) activity;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();

        switch (id) {
            case R.id.filter:
                showDialogFilter(getActivity());
                return true;
            case R.id.action_search:
                // This only sets the flag; no request is sent here.
                actionSearch = true;
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String s) {
        searchText = s;

        // Only a cleared query reloads page 1, and countryId still applies to that reload. Typed
        // text is only stored until it is submitted. Returning false keeps the SearchView's
        // default handling.
        if ("".equals(s)) {
            actionSearch = false;
            resetPage();
            getCourse();
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        searchText = s;
        // Submitting enters search mode, so later pages come from Courses, and restarts at page 1
        // with the new keyword.
        actionSearch = true;
        resetPage();
        Courses(AppUtils.FavCRMCoursesList, String.valueOf(pageNumber));
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_featured_short_listed, container, false);
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
        init(rootView);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        shortListedCourseDataArrayList = new ArrayList<>();
        shortListedCourseAdapter = new FeaturedShortListedCousesAdapter(getActivity(), shortListedCourseDataArrayList);
        recyclerView.setAdapter(shortListedCourseAdapter);
        shortListedCourseAdapter.setOnItemClickListener(new FeaturedShortListedCousesAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position is checked because resetPage may have replaced the list while the
                // adapter still shows the earlier rows.
                if (position < 0 || position >= shortListedCourseDataArrayList.size()) {
                    return;
                }
                CourseInfo selectedItem = shortListedCourseDataArrayList.get(position);
                selectedShortListedCourseData = selectedItem;
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });

        setScrollListener();

        actionSearch = false;
        // resetPage replaces the list that was just given to the adapter. Rows reach the adapter
        // through updateList once the first response arrives.
        resetPage();
        getCourse();
        return rootView;
    }

    public void init(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        messageLayout = (LinearLayout) rootView.findViewById(R.id.messageLayout);
        message = (TextView) rootView.findViewById(R.id.message);
        refreshBtn = (Button) rootView.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);
    }

    public void setScrollListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = shortListedCourseDataArrayList.size();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // When a response grows the list past previousTotal, loading clears and
                // previousTotal records the new size. Example: page 1 adds 10 rows to an empty
                // list; 10 > 0, so loading becomes false and previousTotal becomes 10.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // The next page is requested once the rows left below the window are within
                // visibleThreshold. Example: with 20 rows, 6 visible and the first visible at 10,
                // 20 - 6 = 14 <= 10 + 5 = 15, so page 2 is sent. With the first visible at 8, 14
                // <= 13 fails.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                    if (actionSearch) {
                        pageNumber++;
                        Courses(AppUtils.FavCRMCoursesList, String.valueOf(pageNumber));
                        // Setting loading again blocks further requests until this page's rows
                        // arrive. If a page adds no rows, the list never passes previousTotal, and
                        // paging stops until the next reset.
                        loading = true;
                    } else {
                        pageNumber++;
                        getCourse();
                        loading = true;
                    }

                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e(" requestCode " + requestCode + " resultCode : " + resultCode);
    }

    @Override
    public void onRefresh() {

        // A refresh always restarts at page 1. With an empty searchText it leaves search mode and
        // checks connectivity through getCourse. Otherwise it calls Courses directly and leaves
        // actionSearch unchanged.
        resetPage();
        if ("".equalsIgnoreCase(searchText)) {
            actionSearch = false;
            getCourse();
        } else {
            Courses(AppUtils.FavCRMCoursesList, String.valueOf(pageNumber));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the stored text unless a search is active; the query shown in the SearchView is
        // not cleared.
        if (!actionSearch) {
            searchText = "";
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refreshBtn:

                // Control goes to the host through displayPage(3), using the listener found in
                // onAttach.
                listener.displayPage(3);
                break;
        }

    }

    private void Courses(String urlCourses, String pageNumber) {
        String courseParameter ="";
        // The spinner stays on for the whole request and is turned off in the callback.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);

        try {
            String pn = URLEncoder.encode(pageNumber, "UTF-8");
            String agentID = URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
            String userID = URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            // match_course_hide and the scholarship, perfect_match and institute filters are
            // always sent blank. Only the page, the ids, the country and the keyword vary.
            String matchCourseHide = URLEncoder.encode("", "UTF-8");
            String FilterCountry_id = URLEncoder.encode(countryId, "UTF-8");
            String FilterScholarship = URLEncoder.encode("", "UTF-8");
            String FilterPerfectMatch = URLEncoder.encode("", "UTF-8");
            String FilterFilterInstituteId = URLEncoder.encode("", "UTF-8");
            String FilterKeyword = URLEncoder.encode(searchText, "UTF-8");

            // Values are URL-encoded but keys are not. If any encode call throws, courseParameter
            // stays empty and the request is still sent with it.
            courseParameter = "page_number=" + pn + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + agentID +
                    "&user_id=" + userID + "&match_course_hide=" + matchCourseHide + "&filter_country_id=" + FilterCountry_id + "&filter[scholarship]=" + FilterScholarship + "&filter[perfect_match]=" + FilterPerfectMatch + "&filter[filter_institute_id]=" + FilterFilterInstituteId + "&keyword=" + FilterKeyword;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This captures the list in use when the request starts. The callback compares by
        // reference, so a response arriving after resetPage replaced the list is ignored instead
        // of being appended to the new list.
        final ArrayList<CourseInfo> requestList = shortListedCourseDataArrayList;
        ServerConnector getCoursesWebservice = new ServerConnector(courseParameter);
        getCoursesWebservice.setDataDowmloadListner((result) -> {
            if (requestList != shortListedCourseDataArrayList) {
                return;
            }
            try {
                L.e("Courses : " + result);
                // The counter rises before parsing, so the first response after a reset sees 1.
                searchPageCounter++;
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                JSONObject resultmJsonObject = new JSONObject(result);
                // Code is read as a string and compared with "200". A missing Code key throws and
                // ends in the catch below.
                String responseCode = resultmJsonObject.getString("Code");
                if ("200".equalsIgnoreCase(responseCode)) {
                    if (resultmJsonObject.has("Payload")) {
                        JSONArray jsonArray = resultmJsonObject.getJSONArray("Payload");
                        // Rows are appended to the existing list, so pages accumulate. The message
                        // layout is hidden only when a page brings rows.
                        if (jsonArray.length() > 0) {
                            messageLayout.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                CourseInfo courseInfo = new CourseInfo();
                                if (jsonObject2.has("course_name")) {
                                    courseInfo.title = jsonObject2.getString("course_name");
                                }
                                if (jsonObject2.has("institute_id")) {
                                    courseInfo.institute_id = jsonObject2.getString("institute_id");
                                }
                                if (jsonObject2.has("institute_name")) {
                                    courseInfo.institute_name = jsonObject2.getString("institute_name");
                                }
                                if (jsonObject2.has("course_country")) {
                                    courseInfo.course_country = jsonObject2.getString("course_country");
                                }
                                // Every row parsed here is marked liked.
                                courseInfo.is_like = true;
                                if (jsonObject2.has("converted_amount_tution_fee")) {
                                    courseInfo.converted_amount_tution_fee = jsonObject2.getString("converted_amount_tution_fee");
                                }
                                if (jsonObject2.has("converted_amount_application_fee")) {
                                    courseInfo.converted_amount_application_fee = jsonObject2.getString("converted_amount_application_fee");
                                }
                                if (jsonObject2.has("application_fee")) {
                                    courseInfo.application_fee = jsonObject2.getString("application_fee");
                                }
                                if (jsonObject2.has("course_image")) {
                                    courseInfo.country_image = jsonObject2.getString("course_image");
                                }
                                if (jsonObject2.has("course_id")) {
                                    courseInfo.id = jsonObject2.getString("course_id");
                                }
                                shortListedCourseDataArrayList.add(courseInfo);
                            }
                        } else {
                            // An empty page shows the server message only for the first response
                            // after a reset; later empty pages just leave the list as it is.
                            if (searchPageCounter <= 1)
                                showError(resultmJsonObject.getString("Message"));
                        }
                    } else {
                        // A 200 response without Payload shows its message whatever the counter
                        // is.
                        showError(resultmJsonObject.getString("Message"));
                    }
                } else {
                    if (searchPageCounter <= 1)
                        showError(resultmJsonObject.getString("Message"));
                }
            } catch (Exception e) {
                // A parse failure shows a generic message and returns before updateList. Rows
                // added before the failure stay in the list but are not pushed to the adapter
                // here.
                try {
                    e.printStackTrace();
                    showError("Something went wrong, please try after sometime....");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return;
            }
            try {
                if (shortListedCourseAdapter != null) {
                    // The adapter gets the current list after every successful page.
                    shortListedCourseAdapter.updateList(shortListedCourseDataArrayList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError("Something went wrong, please try after sometime....");
            }
        });

        // The URL is passed to execute, while the query string was given to the constructor.
        getCoursesWebservice.execute(urlCourses);
    }

    public void showError(String errorMessage) {
        // Loaded rows are not cleared, so the message can appear next to rows already shown.
        messageLayout.setVisibility(View.VISIBLE);
        message.setText(errorMessage);
    }

    public void getCourse() {
        // Only this path checks connectivity. When offline and called from scrolling, loading
        // stays true, so paging waits for the next reset.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            Courses(AppUtils.FavCRMCoursesList, String.valueOf(pageNumber));
        } else {
            showError("No Internet Connection");
        }
    }

    public void resetPage() {
        // actionSearch, searchText and countryId are left alone; callers set them.
        previousTotal = 0;
        loading = true;
        visibleThreshold = 5;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        pageNumber = 1;
        searchPageCounter = 0;
        shortListedCourseDataArrayList = new ArrayList<>();
    }

    public void showDialogFilter(final Activity activity) {
        // Opening the dialog enters search mode. Close restores the earlier country, Reset clears
        // it and reloads, and Done reloads with the chosen country.
        actionSearch = true;
        // The close icon uses this saved value to undo a spinner choice, because onItemSelected
        // writes countryId at once.
        final String previousCountryId = countryId;
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.country_filter_view);
        ImageView cancelBtn = (ImageView) dialog.findViewById(R.id.close);
        LinearLayout matchType = (LinearLayout) dialog.findViewById(R.id.linear3);
        projectSpinner = (Spinner) dialog.findViewById(R.id.projectSpinner);
        Button btnDone = (Button) dialog.findViewById(R.id.btn_add);

        Button resetBtn = (Button) dialog.findViewById(R.id.reset);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset reloads page 1 without a country filter and out of search mode, but
                // searchText is kept and still sent as the keyword.
                actionSearch = false;
                countryId = "";
                resetPage();
                Courses(AppUtils.FavCRMCoursesList, String.valueOf(pageNumber));
                dialog.dismiss();
            }
        });

        // Closing restores the earlier country without sending a request.
        cancelBtn.setOnClickListener((v) -> {
            actionSearch = false;
            countryId = previousCountryId;
            dialog.dismiss();
            AppUtils.hideSoftKeyboard(getActivity());
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSearch = true;
                resetPage();
                Courses(AppUtils.FavCRMCoursesList, String.valueOf(pageNumber));
                dialog.dismiss();
            }
        });


        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
                                       long id) {
                Country country = (Country) filterCountryAdapter.getItem(pos);
                // Every selection, including the placeholder with its empty id, writes countryId
                // directly.
                countryId = country.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }


        });
        // This finds the index of the current countryId for preselection. If none matches, index 0
        // is used; if ids repeat, the last match wins.
        if (countryArrayList != null && countryArrayList.size() > 0) {
            int pos = 0;
            for (int i = 0; i < countryArrayList.size(); i++) {
                Country country = countryArrayList.get(i);
                if (countryId.equals(country.getId())) {
                    pos = i;
                }
            }

            filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
            projectSpinner.setAdapter(filterCountryAdapter);
            projectSpinner.setSelection(pos);
        } else {
            // Without a cached list, the dialog opens at once and the spinner is filled when the
            // response arrives, with no preselection.
            getCountryList();
        }
        dialog.show();
    }

    private void getCountryList() {

        String userParameter ="";
        try {
            String pageNumber = URLEncoder.encode("", "UTF-8");
            String agentID = URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
            // Countries are requested with an empty pageNumber and crm_country set to "Y".
            String crmCountry = URLEncoder.encode("Y", "UTF-8");
            String userID = URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");

            userParameter = "pageNumber=" + pageNumber + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + agentID + "&crm_country=" + crmCountry + "&user_id=" + userID;
            L.e("parameter Country : " + userParameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector myCountryCounselling = new ServerConnector(userParameter);
        myCountryCounselling.setDataDowmloadListner((result) -> {
            try {
                L.e("Country List Response : " + result);
                JSONObject jsonObject = new JSONObject(result);
                // Code is read as an int here, whereas Courses compares it as a string.
                int code = jsonObject.getInt("Code");
                if (code == 200) {
                    JSONObject payloadObject = jsonObject.getJSONObject("Payload");
                    // The placeholder with an empty id comes first, so choosing it removes the
                    // country filter.
                    countryArrayList = new ArrayList<>();
                    Country defultCountry = new Country();
                    defultCountry.setId("");
                    defultCountry.setName("Select a Country");
                    countryArrayList.add(defultCountry);
                    JSONArray countryJSonArray = payloadObject.getJSONArray("interested_countries");
                    for (int i = 0; i < countryJSonArray.length(); i++) {
                        JSONObject countryObject = countryJSonArray.getJSONObject(i);
                        Country country = new Country();
                        if (countryObject.has("country_id")) {
                            country.setId(countryObject.getString("country_id"));
                        }
                        if (countryObject.has("name")) {
                            country.setName(countryObject.getString("name"));
                        }
                        countryArrayList.add(country);
                    }
                } else {
                    // On a non-200 code a toast is shown, and any list cached earlier is still set
                    // on the spinner below.
                    Toast.makeText(getActivity(), jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                }
                // projectSpinner is the one from the most recently opened dialog.
                if (countryArrayList != null && countryArrayList.size() > 0 && projectSpinner != null) {
                    filterCountryAdapter = new FilterCountryAdapter(getActivity(), countryArrayList);
                    projectSpinner.setAdapter(filterCountryAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        myCountryCounselling.execute(AppUtils.FilerCountryList);
    }
}
