/*
 * Shows a paged list of institutions and courses for one event and city, loaded from the server,
 * with keyword search from the toolbar's SearchView. Browsing and searching share the same list,
 * page number and scroll counters, and the actionSearch flag picks which request a scroll or
 * swipe-refresh sends. resetPage starts a fresh list at page 1, and each response parses its rows
 * into the current list and hands that list to the adapter. Scrolling near the end asks for the
 * next page. Tapping a row opens InstituteDetailActivity for that institution.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanraro.Activities.InstituteDetailActivity;
import com.lanraro.Adapters.GeneralMAdapter;
import com.lanraro.Listners.ViewInstitutionListener;
import com.lanraro.Models.GeneralMData;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralMatchFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener {


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops any items already in the menu, so the institute menu is the only
        // content and inflating twice does not duplicate the search item.
        menu.clear();
        inflater.inflate(R.menu.institute_menu, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        // COLLAPSE_ACTION_VIEW lets the item expand into its SearchView when tapped and collapse
        // back to an icon.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getActivity().getResources().getString(R.string.hint_search_menu));
        searchView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        // The fragment itself receives the submit and text-change callbacks below.
        searchView.setOnQueryTextListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_search:
                // Tapping the search icon switches to search mode before any text is typed, so a
                // scroll or refresh in this state sends search requests with whatever searchText
                // holds.
                actionSearch = true;
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting restarts paging at page 1 with a new list, so search results replace the
        // browse rows instead of being appended to them. Returning false keeps the SearchView's
        // default handling.
        searchText = query;
        actionSearch = true;
        resetPage();
        searchMatchListTask(String.valueOf(pageNumber), event_id, city_id);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
         // Typing only stores the text, and no request goes out until submit. Once the box is
         // emptied, the fragment goes back to browse mode and reloads page 1.
         searchText = newText;
        if ("".equals(searchText)) {
            actionSearch = false;
            resetPage();
            getMatchList();
        }
        return false;
    }
//-----view--------
    TextView message;
    LinearLayout messageLayout;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    //-----variable------
    String event_id = "";
    String city_id = "";

    private GeneralMAdapter generalMAdapter;
    private ArrayList<GeneralMData> generalMDataArrayList;

    private ViewInstitutionListener listener;

    //-------scroll listner--------
    int visibleItemCount;
    /**
     * Scroll bookkeeping: previousTotal is the list size when the last page arrived. loading stays
     * true until the list grows past it. visibleThreshold is how many rows from the end trigger
     * the next page. pageNumber is 1-based.
     */
    int totalItemCount;
    int firstVisibleItem;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    int pageNumber = 1;
    boolean actionSearch = false;
    boolean isfirstLoad = true;

    /**
     * Counts search responses since the last reset, so the empty-result message is shown only for
     * the first search page.
     */
    int searchPageCounter= 0;
    String searchText = "";
    public GeneralMatchFragment() {
        // Required empty public constructor
    }

    /**
     * Both keys are always put, so onCreate finds them whenever the fragment is built through this
     * factory.
     */
    public static GeneralMatchFragment newInstance(String event_id, String city_id) {

        GeneralMatchFragment fragment = new GeneralMatchFragment();
        Bundle args = new Bundle();
        args.putString("event_id", event_id);
        args.putString("city_id", city_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is set only when the host activity implements the interface, and otherwise
        // stays null. getMatchList uses it to report a missing connection.
        if (context instanceof ViewInstitutionListener) {
            listener = (ViewInstitutionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            event_id = getArguments().getString("event_id");
            city_id = getArguments().getString("city_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_general_match, container, false);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        init(view);
        return view;
    }


    public void init(View view) {
        messageLayout = view.findViewById(R.id.messageLayout);
        message = view.findViewById(R.id.message);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        generalMDataArrayList = new ArrayList<>();

        generalMAdapter = new GeneralMAdapter(getActivity(), generalMDataArrayList);
        recyclerView.setAdapter(generalMAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getChildCount is the number of row views currently laid out, roughly the rows on
                // screen.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = generalMDataArrayList.size();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Example: after page 1 returns 10 rows, previousTotal 0 < 10 clears loading and
                // sets previousTotal to 10. With 6 rows visible from position 0, 10 - 6 = 4 <= 0 +
                // 5, so page 2 is requested and loading is set again. No further page is asked for
                // until the list grows past 10.
                if (loading) {

                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {

                    // Both branches advance pageNumber before the request, because the request
                    // reads the page to fetch from it.
                    if(actionSearch)
                    {
                        pageNumber = pageNumber + 1;
                        searchMatchListTask(String.valueOf(pageNumber), event_id, city_id);
                        loading = true;

                    }else
                    {
                        pageNumber = pageNumber + 1;
                        getMatchList();
                        loading = true;
                    }

                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        generalMAdapter.setListner((view1, position) -> {
            // Guards against a click position outside the current list, which can happen after
            // resetPage swaps in a new list.
            if (position >= generalMDataArrayList.size()) {
                return;
            }
            GeneralMData generalMData = generalMDataArrayList.get(position);
            Intent intent = new Intent(getActivity(), InstituteDetailActivity.class);
            intent.putExtra("instituteName", generalMData.getInstitute_name());
            intent.putExtra("instituteID", generalMData.getInstitute_id());
            intent.putExtra("logo", generalMData.getInstitute_image());
            intent.putExtra("country", generalMData.getCountry_name());
            // Opening from this list always marks the institution as not a favourite.
            intent.putExtra("isFav", false);
            startActivity(intent);
        });

        // Every time the view is created, loading starts over in browse mode at page 1.
        actionSearch = false;
        resetPage();
        getMatchList();
    }

    public void getMatchList() {
        // When offline, no request is sent and the page number keeps the value the caller gave it.
        boolean isConnected = AppUtils.checkInternetConnection(getActivity());
        if (isConnected) {
            getMatchListTask(String.valueOf(pageNumber), event_id, city_id);
        } else {
            listener.showMessage("No Network Connection.");
        }
    }

    /**
     * Puts all scroll counters back to their starting values and replaces the list object rather
     * than clearing it. The adapter still holds the old list until the next response calls
     * updateList. A browse response that was in flight sees the new list and is dropped.
     */
    public void resetPage() {
        previousTotal = 0;
        loading = true;
        visibleThreshold = 5;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        pageNumber = 1;
         searchPageCounter= 0;

        generalMDataArrayList = new ArrayList<>();
    }


    private void getMatchListTask(String page_number, String event_id, String city_id) {
        // Each request shows the refresh spinner and hides the message, so a list that was empty
        // before is not covered by an old error while loading.
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setRefreshing(true);
        messageLayout.setVisibility(View.GONE);
        // Keeps the list this request belongs to. If resetPage replaces the list before the
        // response arrives, for example on a swipe-refresh, the stale rows are not added to the
        // new list.
        final ArrayList<GeneralMData> requestList = generalMDataArrayList;


        String data = "";
        try {

            // Form-encoded body with every value UTF-8 encoded. match is always "N" here. If
            // encoding throws, data stays empty and the request is still executed.
            data = "userid=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(page_number, "UTF-8") +
                    "&city_id=" + URLEncoder.encode(city_id, "UTF-8") +
                    "&match=" + URLEncoder.encode("N", "UTF-8") +
                    "&event_id=" + URLEncoder.encode(event_id, "UTF-8");


        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(output -> {
            if (requestList != generalMDataArrayList) {
                return;
            }

            try {
                swipeRefreshLayout.setRefreshing(false);

                Log.e("General", "General Response : " + output);

                JSONObject jsonObject = new JSONObject(output);

                String code = jsonObject.getString("Code");
                // The status code is compared as a string, case-insensitively. Any code other than
                // "200", or a missing Payload or event_participate, shows the server's Message.
                if ("200".equalsIgnoreCase(code)) {
                    if (jsonObject.has("Payload")) {
                        JSONObject payloadObj = jsonObject.getJSONObject("Payload");

                        if (payloadObj.has("event_participate")) {
                            JSONArray eventParticipate = payloadObj.getJSONArray("event_participate");
                            if (eventParticipate.length() > 0) {
                                parseData(eventParticipate);
                            } else {
                                // An empty array after page 1 just means there are no more rows,
                                // so the message appears only when the first page is empty. For
                                // example, an empty page 3 leaves the list and the screen as they
                                // were.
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
                }else {
                    showError(jsonObject.getString("Message"));
                }


                // Runs on every path, including errors, so the adapter always ends up with the
                // current list object, which may be a new one after a reset.
                if (generalMAdapter != null) {
                    generalMAdapter.updateList(generalMDataArrayList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        serverConnector.execute(AppUtils.GeneralMatchList);
    }

    private void searchMatchListTask(String page_number, String event_id, String city_id) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setRefreshing(true);

        String data = "";
        try {

            // Same body as the browse request plus keyword, read from searchText when the request
            // is built rather than when the response arrives.
            data = "userid=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(page_number, "UTF-8") +
                    "&city_id=" + URLEncoder.encode(city_id, "UTF-8") +
                    "&match=" + URLEncoder.encode("N", "UTF-8") +
                    "&keyword=" + URLEncoder.encode(searchText, "UTF-8") +
                    "&event_id=" + URLEncoder.encode(event_id, "UTF-8");


        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(output -> {

            try {

                // Counted for every response, even failed ones. After a reset, only the first
                // response can show the empty-result message. For example, on the second page the
                // counter is 2 and an empty array stays silent.
                searchPageCounter = searchPageCounter + 1;
                swipeRefreshLayout.setRefreshing(false);

                Log.e("Perfect", "Perfect Response : " + output);

                JSONObject jsonObject = new JSONObject(output);

                String code = jsonObject.getString("Code");
                if ("200".equalsIgnoreCase(code)) {
                    if (jsonObject.has("Payload")) {
                        JSONObject payloadObj = jsonObject.getJSONObject("Payload");

                        if (payloadObj.has("event_participate")) {
                            JSONArray eventParticipate = payloadObj.getJSONArray("event_participate");
                            if (eventParticipate.length() > 0) {
                                // In search mode the message is hidden only when rows arrive,
                                // since this request does not hide it when sent.
                                messageLayout.setVisibility(View.GONE);
                                parseData(eventParticipate);
                            } else {
                                if(searchPageCounter<=1)
                                {
                                    showError(jsonObject.getString("Message"));
                                }

                            }

                        } else {
                            showError(jsonObject.getString("Message"));
                        }
                    } else {
                        showError(jsonObject.getString("Message"));
                    }
                }else {
                    showError(jsonObject.getString("Message"));
                }

                // As with browse, the adapter is handed the list currently in the field, which
                // gets the rows this response parsed.
                if (generalMAdapter != null) {
                    generalMAdapter.updateList(generalMDataArrayList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        serverConnector.execute(AppUtils.GeneralMatchList);
    }

    /**
     * Appends to whatever list the field holds now. An exception partway through stops the loop
     * but keeps the rows already added.
     */
    public void parseData(JSONArray eventParticipate) {
        try {

            int len = eventParticipate.length();
            for (int i = 0; i < len; i++) {

                JSONObject object = eventParticipate.getJSONObject(i);
                // Any key missing from a row leaves its value as an empty string rather than
                // failing the row.
                String institute_id = "";
                String institute_name = "";
                String country_name = "";
                String booth_no = "";
                String course_id = "";
                String course_name = "";
                String is_eligible = "";
                String terms_condition = "";
                String country_image = "";

                if (object.has("institute_id")) {
                    institute_id = object.getString("institute_id");
                }
                if (object.has("institute_name")) {
                    institute_name = object.getString("institute_name");
                }
                if (object.has("country_name")) {
                    country_name = object.getString("country_name");
                }
                if (object.has("booth_no")) {
                    booth_no = object.getString("booth_no");
                    // Booth numbers given as the text "null", as "0", or as empty are all stored
                    // as "", so "0" and "12" become "" and "12".
                    if ("null".equals(booth_no) || "0".equals(booth_no) || "".equals(booth_no)) {
                        booth_no = "";

                    }

                }
                if (object.has("course_id")) {
                    course_id = object.getString("course_id");
                }
                if (object.has("course_name")) {
                    course_name = object.getString("course_name");
                }
                if (object.has("is_eligible")) {
                   is_eligible = object.getString("is_eligible");
                }
                // tution_fee is passed as the eighth constructor argument and application_fee as
                // the ninth, in the slots named terms_condition and country_image.
                if (object.has("tution_fee")) {
                    terms_condition = object.getString("tution_fee");
                }
                if (object.has("application_fee")) {
                    country_image = object.getString("application_fee");
                }
                String institute_image = "";
                if (object.has("institute_image")) {
                    institute_image = object.getString("institute_image");
                }

                // The argument order must match the GeneralMData constructor, since all ten values
                // are plain strings and a swap would not be caught when compiling.
                generalMDataArrayList.add(new GeneralMData(institute_id, institute_name, country_name, booth_no,
                        course_id, course_name, is_eligible, terms_condition, country_image, institute_image));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh keeps the current mode and reloads from page 1 into a new list. In search mode
        // it reuses the stored searchText.
        resetPage();
        if (actionSearch) {
            searchMatchListTask(String.valueOf(pageNumber), event_id, city_id);
        } else {
            getMatchList();
        }
    }

    /**
     * Shows the message over the list area without clearing the list, so rows from earlier pages
     * stay in the adapter.
     */
    public void showError(String msg) {
        messageLayout.setVisibility(View.VISIBLE);
        message.setText(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the stored query on resume unless a search is active. The search box is not
        // cleared, and actionSearch keeps its current value.
        if (!actionSearch) {
            searchText = "";
        }
    }
}
