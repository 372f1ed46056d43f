/*
 * Lists unscheduled meetings page by page in a RecyclerView, with pull-to-refresh and a search box
 * that switches the same endpoint into keyword mode. getMatchListTask and searchMatchListTask both
 * post user_id, page_number and user_type to UnscheduledMeetingsList, and the search adds keyword.
 * Each appends the parsed rows to meetingsList through parseData and then hands that list
 * to the adapter. The scroll listener asks for the next page when the end comes near, picking
 * search or plain mode from actionSearch. resetPage returns the paging counters to their starting
 * values and starts a new list before a fresh first page, and onResume always leaves search mode
 * and reloads page one.
 */
package com.lanraro.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanraro.Activities.UnscheduledDetailsActivity;
import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.Listners.ViewInstitutionListener;
import com.lanraro.Models.UnscheduledMeetingsData;
import com.lanraro.R;
import com.lanraro.UnscheduleMettingsAdapter;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnscheduledMeetingsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener , SearchView.OnQueryTextListener  {

    public static final String TAG = ViewInterestedStudentsFragment.class.getName();
    private RecyclerView recyclerView;
    private UnscheduleMettingsAdapter meetingsAdapter;
    private ArrayList<UnscheduledMeetingsData> meetingsList;
    private ViewInstitutionListener listener;
    private Context context;
    LinearLayout messageLayout;
    TextView message;
    String event_id="",city_id="";
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    int visibleItemCount;   //number of visible items upto last visible item
    int totalItemCount;    //total number of items
    int firstVisibleItem;   //first visible item
    /**
     * How many unseen rows may remain past the visible ones before the next page is requested;
     * resetPage sets it back to 5.
     */
    private int visibleThreshold = 5;
    /**
     * Page of the latest request; it starts at 1 and is raised just before each follow-up request.
     */
    int pageNumber = 1;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Chooses which request paging uses. It is true after a submitted query or a tap on the search
     * item, and false after the query is cleared or the fragment resumes.
     */
    boolean actionSearch = false;
    boolean isfirstLoad= true;
    /**
     * Counts search replies since the last reset, so only the first empty search reply shows a
     * message and later empty pages stay silent.
     */
    int searchPageCounter = 0;
    String searchText="";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Clears any items already in the menu before inflating institute_menu, so only this
     * fragment's search item shows. The collapse-action-view flag lets the SearchView expand in
     * the bar, and this fragment receives its text events.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.institute_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getActivity().getResources().getString(R.string.hint_search_menu));
        searchView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Tapping the search item only switches to search mode; no request is made until a query
        // is submitted.
        switch (item.getItemId()){
            case R.id.action_search:{
                actionSearch = true;
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchText = newText;
        // Only clearing the text reloads the plain list; any other change just stores the text for
        // the next search request.
        if("".equals(newText)){
            actionSearch = false;
            resetPage();
            getMatchList();
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchText = query;
        actionSearch = true;
        // Resetting first makes the results start a new list at page 1 instead of being appended
        // to the rows already loaded.
        resetPage();
        searchMatchListTask(String.valueOf(pageNumber),event_id,city_id);
        return false;
    }

    public UnscheduledMeetingsFragment() {
        // Required empty public constructor
    }

    public static UnscheduledMeetingsFragment newInstance() {
        UnscheduledMeetingsFragment fragment = new UnscheduledMeetingsFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_unscheduled_meetings, container, false);
        // restoreActionbar also calls setHasOptionsMenu, so the search item appears once the view
        // is created.
        restoreActionbar();
        init(view);
        return view;
    }

    public void init(View view) {
        messageLayout = (LinearLayout) view.findViewById(R.id.messageLayout);
        message = (TextView) view.findViewById(R.id.message);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        meetingsList = new ArrayList<UnscheduledMeetingsData>();
        meetingsAdapter = new UnscheduleMettingsAdapter(getActivity(), meetingsList);
        recyclerView.setAdapter(meetingsAdapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = meetingsList.size();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // loading stays true until the item count grows past previousTotal, that is, until
                // the last requested page has arrived. For example, after a reset previousTotal is
                // 0; when page 1 brings 10 rows, 10 > 0, so loading becomes false and
                // previousTotal becomes 10. With 6 rows on screen and firstVisibleItem 0, 10 - 6 =
                // 4 <= 0 + 5, so page 2 is requested at once.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // A page that adds no rows never lifts totalItemCount above previousTotal, so
                // loading stays true and no further page is requested until resetPage.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if(actionSearch){
                        pageNumber++;
                        searchMatchListTask(String.valueOf(pageNumber),event_id,city_id);
                        loading = true;
                    }else {
                        pageNumber++;
                        getMatchList();
                        loading = true;
                    }
                }
            }
        });

        // The tapped row is serialised to JSON and passed to UnscheduledDetailsActivity with show
        // detail set to false.
        meetingsAdapter.setListner((itemView, position) -> {
            if (position < 0 || position >= meetingsList.size()) {
                return;
            }
            UnscheduledMeetingsData data = meetingsList.get(position);
            Intent intent = new Intent(getActivity(), UnscheduledDetailsActivity.class);
            intent.putExtra("agent details", data.toJson(data).toString());
            intent.putExtra("show detail", false);
            startActivity(intent);
        });
    }



    /**
     * The cast requires the host to be a HomeInstAgentActivity that exposes toggle, and context
     * must already be set by onAttach.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Unscheduled Meetings");
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }


    /**
     * Without a connection, the message goes to listener when one is set and otherwise into this
     * fragment's message layout.
     */
    public void getMatchList() {

        if (AppUtils.checkInternetConnection(getActivity())) {
            getMatchListTask(String.valueOf(pageNumber),event_id,city_id);
        } else if (listener != null) {
            listener.showMessage("No Network Connection.");
        } else {
            showError("No Network Connection.");
        }
    }

    /**
     * The new empty list reaches the adapter only when the next reply calls updateList, so the old
     * rows stay on screen until then.
     */
    public void resetPage() {
        previousTotal = 0;
        loading = true;
        visibleThreshold = 5;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        pageNumber = 1;
        searchPageCounter=0;
        meetingsList = new ArrayList<UnscheduledMeetingsData>();
    }

    /**
     * Shows the refresh spinner and hides any earlier message before posting; the spinner stops as
     * soon as a reply arrives.
     */
    private void getMatchListTask(String page_num,String event_id,String city_id) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        messageLayout.setVisibility(View.GONE);
        final ArrayList<UnscheduledMeetingsData> requestList = meetingsList;
        String data = "";

        try {
            // If encoding throws, data stays unfilled and the request is still sent without
            // parameters.
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    +"&page_number="+ URLEncoder.encode(page_num, "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector downloader = new ServerConnector(data);
        downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String r) {

                if (requestList != meetingsList) {
                    return;
                }
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e("General", "General Response : " + r);

                    JSONObject json = new JSONObject(r);

                    // A reply without Code throws here and ends in the catch, so no message is
                    // shown and the adapter is not updated.
                    String code = json.getString("Code");

                    if ("200".equalsIgnoreCase(code)) {
                        if (json.has("Payload")) {
                            JSONObject jsonObject = json.getJSONObject("Payload");
                            if (jsonObject.has("list")) {
                                JSONArray infoArray = jsonObject.getJSONArray("list");
                                if (infoArray.length() > 0) {
                                    parseData(infoArray);
                                } else {
                                    // An empty list on page 1 means there are no meetings, so a
                                    // message is shown; on later pages it only marks the end of
                                    // the data.
                                    if (pageNumber <= 1) {
                                        showError(json.getString("Message"));
                                    }
                                }
                            } else {
                                showError(json.getString("Message"));
                            }
                        } else {
                            showError(json.getString("Message"));
                        }
                    } else {
                        showError(json.getString("Message"));
                    }
                    // Runs after every parsed reply, error replies included, so the adapter always
                    // holds the current list object, even after resetPage replaced it.
                    if (meetingsAdapter != null) {
                        meetingsAdapter.updateList(meetingsList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        downloader.execute(AppUtils.UnscheduledMeetingsList);
    }
    /**
     * Builds the same request as getMatchListTask plus keyword from searchText. The message layout
     * is not hidden up front; it is hidden only when a non-empty page arrives.
     */
    private void searchMatchListTask(String page_num, String event_id, String city_id) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        final ArrayList<UnscheduledMeetingsData> requestList = meetingsList;
        String data = "";
        try {
            data =    "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&page_number=" + URLEncoder.encode(page_num, "UTF-8")
                    + "&keyword=" + URLEncoder.encode(searchText, "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector downloader = new ServerConnector(data);
        downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String r) {
                if (requestList != meetingsList) {
                    return;
                }
                try {
                    // Raised before parsing, so the first reply after a reset sees 1.
                    searchPageCounter++;
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e("Perfect", "Perfect Response : " + r);

                    JSONObject json = new JSONObject(r);
                    String code = json.getString("Code");

                    if ("200".equalsIgnoreCase(code)) {
                        if (json.has("Payload")) {
                            JSONObject jsonObject = json.getJSONObject("Payload");
                            if (jsonObject.has("list")) {
                                JSONArray infoArray = jsonObject.getJSONArray("list");
                                if (infoArray.length() > 0) {
                                    messageLayout.setVisibility(View.GONE);
                                    parseData(infoArray);
                                } else {
                                    if (searchPageCounter <= 1) {
                                        showError(json.getString("Message"));
                                    }
                                }
                            } else {
                                showError(json.getString("Message"));
                            }
                        } else {
                            showError(json.getString("Message"));
                        }
                    } else {
                        showError(json.getString("Message"));
                    }
                    if (meetingsAdapter != null) {
                        meetingsAdapter.updateList(meetingsList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        downloader.execute(AppUtils.UnscheduledMeetingsList);
    }

    /**
     * Appends one UnscheduledMeetingsData per element, and any missing key stays an empty string.
     * An exception stops the loop but keeps the rows already added.
     */
    public void parseData(JSONArray infoArray) {
        try {
            for (int j = 0; j < infoArray.length(); j++) {
                JSONObject object = infoArray.getJSONObject(j);

                String total_remarks = "";
                String scaned_user_id = "";
                String scaned_user_type = "";
                String organization_name = "";
                String name = "";
                String country_id = "";
                String country_name = "";
                String phone_number = "";
                String mobile = "";
                String email = "";
                String logo = "";
                String off_line = "";

                if (object.has("total_remarks")) {
                    total_remarks = object.getString("total_remarks");
                }
                if (object.has("scaned_user_id")) {
                    scaned_user_id = object.getString("scaned_user_id");
                }
                if (object.has("scaned_user_type")) {
                    scaned_user_type = object.getString("scaned_user_type");
                }
                if (object.has("org_name")) {
                    organization_name = object.getString("org_name");
                }

                if (object.has("name"))
                {
                    name = object.getString("name");

                    // getString returns the text "null" for a JSON null, so that value and "0" are
                    // shown as a blank name.
                    if("null".equals(name) || "0".equals(name) || "".equals(name)){
                        name = "";
                    }
                }

                if (object.has("country_id"))
                {
                    country_id = object.getString("country_id");
                }
                if (object.has("country_name")) {
                    country_name = object.getString("country_name");
                }
                if (object.has("phone_number")) {
                    phone_number = object.getString("phone_number");
                }
                if (object.has("mobile")) {
                    mobile = object.getString("mobile");
                }
                if (object.has("email")) {
                    email = object.getString("email");
                }
                if (object.has("logo")) {
                    logo = object.getString("logo");
                }
                if (object.has("off_line")) {
                    off_line = object.getString("off_line");
                }



                meetingsList.add(new UnscheduledMeetingsData(total_remarks,scaned_user_id,scaned_user_type,organization_name,
                        name,country_id,country_name,phone_number,mobile,email,logo,off_line));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refresh starts again from page one with the request that paging uses; actionSearch is left
     * as it was.
     */
    @Override
    public void onRefresh() {
        resetPage();
        if(actionSearch){
            searchMatchListTask(String.valueOf(pageNumber),event_id,city_id);
        }else {
            getMatchList();
        }
    }

    /**
     * The message layout is hidden again when getMatchListTask starts or when a search page
     * returns rows.
     */
    public void showError(String msg) {
        messageLayout.setVisibility(View.VISIBLE);
        message.setText(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchText = "";
        actionSearch = false;
        resetPage();
        getMatchList();
    }
}
