/*
 * Shows a paged list of matching institutes for one event and city, fetched as JSON from the
 * server, with an optional keyword search from the options menu. Each page request posts
 * form-encoded parameters through ServerConnector, and its callback appends the parsed rows to
 * perfectMDataArrayList and hands that list to PerfectMAdapter. A scroll listener asks for the
 * next page when the end of the list is near, and actionSearch decides whether that is a plain or
 * a search request. resetPage must run before page 1 is loaded again: it rewinds the paging
 * counters, starts a new list and bumps requestGeneration so that late plain-list responses are
 * ignored.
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
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanraro.Activities.InstituteDetailActivity;
import com.lanraro.Adapters.PerfectMAdapter;
import com.lanraro.Listners.ViewInstitutionListener;
import com.lanraro.Models.PerfectMData;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerfectMatchFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {
    /**
     * Bundle keys under which newInstance stores the event and city ids and onCreate reads them
     * back, so the ids survive when the fragment is recreated.
     */
    private static final String ARG_PARAM1 = "event_id";
    private static final String ARG_PARAM2 = "city_id";
    LinearLayout messageLayout;
    TextView message;

    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    String event_id = "", city_id = "";
    private PerfectMAdapter perfectMAdapter;
    private ArrayList<PerfectMData> perfectMDataArrayList;
    private ViewInstitutionListener listener;

    int totalItemCount;
    int firstVisibleItem;
    int visibleItemCount;

    /**
     * Paging state: previousTotal is the list size when the last page arrived, and loading blocks
     * new page requests until the list grows past it.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * Number of rows left below the visible ones at which the next page is requested.
     */
    private int visibleThreshold = 5;
    int pageNumber = 1;
    /**
     * Picks the request type for paging and refresh: true sends searchText as keyword, false loads
     * the plain match list.
     */
    boolean actionSearch = false;
    boolean isfirstLoad = true;
    /**
     * Counts search responses received since the last resetPage; only the first one may show the
     * empty-result message.
     */
    int searchPageCounter = 0;
    String searchText = "";
    int pageNoOneSize = 0;
    /**
     * Raised by every resetPage; a plain-list callback compares it with the value it captured and
     * drops its response when they differ.
     */
    int requestGeneration = 0;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.institute_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getActivity().getResources().getString(R.string.hint_search_menu));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:
                actionSearch = true;
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        searchText = query;
        if ("".equals(query)) {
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
        resetPage();
        searchMatchListTask(String.valueOf(pageNumber), event_id, city_id);
        return false;
    }

    public PerfectMatchFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with its ids in the arguments bundle; if no arguments are present,
     * onCreate keeps the empty-string defaults.
     */
    public static PerfectMatchFragment newInstance(String event_id, String city_id) {
        PerfectMatchFragment fragment = new PerfectMatchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, event_id);
        args.putString(ARG_PARAM2, city_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ViewInstitutionListener) {
            listener = (ViewInstitutionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            event_id = getArguments().getString(ARG_PARAM1);
            city_id = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_perfact_match, container, false);
        // setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
        init(rootView);
        return rootView;
    }

    /**
     * Wires the views, adapter, scroll paging and row clicks, then starts a fresh load of page 1
     * in plain mode, so every new view begins at the start of the list.
     */
    public void init(View rootView) {
        messageLayout = rootView.findViewById(R.id.messageLayout);
        message = rootView.findViewById(R.id.message);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        perfectMDataArrayList = new ArrayList<>();
        perfectMAdapter = new PerfectMAdapter(getActivity(), perfectMDataArrayList);
        recyclerView.setAdapter(perfectMAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The end check uses rows still to come: with 10 rows, 6 children on screen and
                // the first visible at 0, 10 - 6 = 4 <= 0 + 5, so the next page is requested.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = perfectMDataArrayList.size();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // loading starts true and is cleared only once the list holds more items than the
                // last recorded total. An empty page therefore leaves it true, and that stops
                // further page requests until resetPage().
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Load the next page once the end of the list comes within the threshold
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem
                        + visibleThreshold)) {

                    // pageNumber is incremented before the request so the new page number is sent,
                    // and loading is set again so further scrolling waits for the list to grow.
                    if (actionSearch) {
                        pageNumber++;
                        searchMatchListTask(String.valueOf(pageNumber), event_id, city_id);
                        loading = true;
                    } else {
                        pageNumber++;
                        getMatchList();
                        loading = true;
                    }
                }
            }
        });

        perfectMAdapter.setListner((view, position) -> {
            // The position is checked against the fragment's current list, which resetPage
            // replaces, before a row is read and its institute details are sent to
            // InstituteDetailActivity.
            if (position < 0 || position >= perfectMDataArrayList.size()) {
                return;
            }
            PerfectMData perfectMData = perfectMDataArrayList.get(position);
            Intent intent = new Intent(getActivity(), InstituteDetailActivity.class);
            intent.putExtra("instituteName", perfectMData.getInstitute_name());
            intent.putExtra("instituteID", perfectMData.getInstitute_id());
            intent.putExtra("logo", perfectMData.getInstitute_image());
            intent.putExtra("country", perfectMData.getCountry_name());
            // Rows in this list always open the detail screen with isFav set to false.
            intent.putExtra("isFav", false);

            startActivity(intent);
        });
        actionSearch = false;
        resetPage();
        getMatchList();
    }

    /**
     * Sends the plain page request only when AppUtils reports a connection; otherwise it shows a
     * message through the host listener and pageNumber stays as it is.
     */
    public void getMatchList() {
        if (AppUtils.checkInternetConnection(getActivity())) {
            getMatchListTask(String.valueOf(pageNumber), event_id, city_id);
        } else {
            listener.showMessage("No Network Connection.");
        }
    }

    /**
     * Puts paging back at page 1 and creates a new list instance instead of clearing the old one;
     * rows reach the adapter only through updateList in the response handlers.
     */
    public void resetPage() {
        previousTotal = 0;
        loading = true;
        visibleThreshold = 5;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        pageNumber = 1;
        searchPageCounter = 0;
        requestGeneration++;
        perfectMDataArrayList = new ArrayList<PerfectMData>();
    }

    private void getMatchListTask(String page_number, String event_id, String city_id) {
        // The generation is captured here so that a response from before a later resetPage
        // (refresh, search change) cannot append stale rows to the new list.
        final int generation = requestGeneration;
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        messageLayout.setVisibility(View.GONE);
        String urlParameters = "";
        // Each value is URL-encoded as UTF-8. If building the string throws, urlParameters keeps
        // the value set above and the request is still sent.
        try {
            urlParameters = "userid=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&"
                    + "page_number=" + URLEncoder.encode(page_number, "UTF-8") + "&"
                    + "city_id=" + URLEncoder.encode(city_id, "UTF-8") + "&"
                    + "match=" + URLEncoder.encode("Y", "UTF-8") + "&"
                    + "event_id=" + URLEncoder.encode(event_id, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(urlParameters);
        serverConnector.setDataDowmloadListner(response -> {
            // The refresh spinner and the list are left untouched for a dropped response, because
            // a newer request owns them.
            if (generation != requestGeneration) {
                return;
            }
            try {
                // The spinner is stopped before parsing, so it also stops when the JSON below
                // fails to parse.
                swipeRefreshLayout.setRefreshing(false);
                Log.e("Perfect", "Perfect Response : " + response);

                JSONObject jsonObject = new JSONObject(response);
                // The row array is read from Payload.event_participate only when Code is 200.
                // Every other shape shows the server's Message, and a missing Code or Message
                // throws into the catch below.
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {

                    if (jsonObject.has("Payload")) {

                        JSONObject payloadObj = jsonObject.getJSONObject("Payload");
                        if (payloadObj.has("event_participate")) {

                            JSONArray jsonArray = payloadObj.getJSONArray("event_participate");
                            if (jsonArray.length() > 0) {
                                parseData(jsonArray);
                            } else {
                                // An empty page after page 1 is the normal end of the list and
                                // shows nothing; only an empty first page shows the server
                                // message.
                                if (pageNumber <= 1) {
                                    showError(jsonObject.getString("Message"));
                                }
                            }
                        } else {
                            showError(jsonObject.getString("Message"));
                        }
                    } else {
                        showError(jsonObject.getString("Message"));
                    }
                } else {
                    showError(jsonObject.getString("Message"));
                }
                // updateList runs on the error paths too, so after a reset an error response still
                // hands the adapter the new, possibly empty list.
                if (perfectMAdapter != null) {
                    perfectMAdapter.updateList(perfectMDataArrayList);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.PerfectMatchList);
    }

    /**
     * Builds the same parameters as the plain request plus the keyword from searchText. Unlike
     * getMatchListTask, it leaves the message panel as it is until a non-empty page arrives.
     */
    private void searchMatchListTask(String page_number, String event_id, String city_id) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        String urlParameters = "";
        try {
            urlParameters = "userid=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&"
                    + "page_number=" + URLEncoder.encode(page_number, "UTF-8") + "&"
                    + "city_id=" + URLEncoder.encode(city_id, "UTF-8") + "&"
                    + "match=" + URLEncoder.encode("Y", "UTF-8") + "&"
                    + "keyword=" + URLEncoder.encode(searchText, "UTF-8") + "&"
                    + "event_id=" + URLEncoder.encode(event_id, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(urlParameters);
        serverConnector.setDataDowmloadListner(response -> {
            try {

                // The counter goes up once per search response, so after a reset a value of 1
                // marks the first page's response.
                searchPageCounter++;
                swipeRefreshLayout.setRefreshing(false);

                Log.e("Perfect", "Perfect Response : " + response);
                JSONObject jsonObject = new JSONObject(response);
                if ("200".equalsIgnoreCase(jsonObject.getString("Code"))) {
                    if (jsonObject.has("Payload")) {
                        JSONObject payloadObj = jsonObject.getJSONObject("Payload");
                        if (payloadObj.has("event_participate")) {

                            JSONArray jsonArray = payloadObj.getJSONArray("event_participate");
                            if (jsonArray.length() > 0) {
                                messageLayout.setVisibility(View.GONE);
                                parseData(jsonArray);
                            } else {
                                // Only an empty first search response shows the message; an empty
                                // later page just ends paging, as in the plain request.
                                if (searchPageCounter <= 1) {
                                    showError(jsonObject.getString("Message"));
                                }
                            }
                        } else {
                            showError(jsonObject.getString("Message"));
                        }
                    } else {
                        showError(jsonObject.getString("Message"));
                    }
                } else {
                    showError(jsonObject.getString("Message"));
                }
                if (perfectMAdapter != null) {
                    perfectMAdapter.updateList(perfectMDataArrayList);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.PerfectMatchList);
    }

    /**
     * Appends one PerfectMData per array element to the current list, using an empty string for
     * every key the element lacks. An exception part way through stops the loop, and rows already
     * added stay in the list.
     */
    public void parseData(JSONArray jsonArray) {
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String institute_id = "";
                if (jsonObject.has("institute_id")) {
                    institute_id = jsonObject.getString("institute_id");
                }
                String institute_name = "";
                if (jsonObject.has("institute_name")) {
                    institute_name = jsonObject.getString("institute_name");
                }
                String country_name = "";
                if (jsonObject.has("country_name")) {
                    country_name = jsonObject.getString("country_name");
                }

                String booth_no = "";
                if (jsonObject.has("booth_no")) {
                    booth_no = jsonObject.getString("booth_no");
                    // Booth values of the text "null", "0" or empty are all stored as an empty
                    // string, so the row has one form for no booth.
                    if ("null".equals(booth_no) || "0".equals(booth_no) || "".equals(booth_no)) {
                        booth_no = "";
                    }
                }
                String course_id = "";
                if (jsonObject.has("course_id")) {
                    course_id = jsonObject.getString("course_id");
                }
                String course_name = "";
                if (jsonObject.has("course_name")) {
                    course_name = jsonObject.getString("course_name");
                }
                String is_eligible = "";
                if (jsonObject.has("is_eligible")) {
                    is_eligible = jsonObject.getString("is_eligible");
                }
                String tution_fee = "";
                if (jsonObject.has("tution_fee")) {
                    tution_fee = jsonObject.getString("tution_fee");
                }
                String application_fee = "";
                if (jsonObject.has("application_fee")) {
                    application_fee = jsonObject.getString("application_fee");
                }
                String institute_image = "";
                if (jsonObject.has("institute_image")) {
                    institute_image = jsonObject.getString("institute_image");
                }

                perfectMDataArrayList.add(new PerfectMData(institute_id, institute_name, country_name, booth_no, course_id, course_name,
                        is_eligible, tution_fee, application_fee, institute_image));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        resetPage();
        if (actionSearch) {
            searchMatchListTask(String.valueOf(pageNumber), event_id, city_id);
        } else {
            getMatchList();
        }
    }

    public void showError(String msg) {
        // Only the message panel is shown; the swipe layout and list stay visible behind it.
        messageLayout.setVisibility(View.VISIBLE);
        message.setText(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside search mode the keyword is cleared on every resume; an active search keeps it.
        if (!actionSearch) {
            searchText = "";
        }
    }
}
