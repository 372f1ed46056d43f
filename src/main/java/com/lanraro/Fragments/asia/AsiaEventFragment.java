/*
 * Shows a paged list of events loaded from the AsiaEventList endpoint. The list can be searched
 * and filtered by city and country, and each row lets the user open its details, get directions,
 * view institutions or register. Every load goes through Events(), which posts a form-encoded
 * request and appends the parsed events to eventdata, the list the EventAdapter draws. Callers
 * that want a fresh list call resetRecyclerState() first. The flags isrefresh and isSearching
 * coordinate swipe refresh, search submit and search collapse, and both are cleared when a
 * response arrives. Registration is confirmed in a dialog, posted to the registerEvent endpoint
 * and then marked on the row; an "event_registered" local broadcast carrying an id marks the
 * matching row too.
 */
package com.lanraro.Fragments.asia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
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
import android.widget.Button;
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

import com.google.gson.Gson;
import com.lanraro.Activities.EventDetailActivity;
import com.lanraro.Activities.EventFilterActivity;
import com.lanraro.Activities.student.ViewInstitutionActivity;
import com.lanraro.Adapters.EventAdapter;
import com.lanraro.Fragments.EventFragment;
import com.lanraro.HomeActivity;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.Events;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosted by HomeActivity: restoreActionbar and onCreateOptionsMenu cast the attached context to
 * it.
 */
public class AsiaEventFragment extends Fragment {

    /**
     * Set in onAttach. It builds the layout manager and adapter and is cast to AppCompatActivity
     * and HomeActivity.
     */
    private Context context;

    private RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * One dialog shared by every operation. Loads only change its message; it is shown and
     * dismissed only in registerEvent.
     */
    private ProgressDialog progressDialog;
    private TextView nodata;
    private SwipeRefreshLayout swiperefresh;
    private EventAdapter adapter;
    /**
     * Passed to the EventAdapter and changed in place, followed by notifyDataSetChanged. The click
     * listener and the broadcast receiver index into it by adapter position.
     */
    private ArrayList<Events> eventdata = new ArrayList<Events>();
    /**
     * When true, the next response clears eventdata before appending to it. Swipe refresh and
     * search submit set it; a response clears it, and so does a swipe refresh that finds no
     * connection.
     */
    private boolean isrefresh = false;

    /**
     * Every fresh load asks for page "1". Later pages take their number from the scroll listener's
     * page argument instead.
     */
    private String count = "1";
    /**
     * Kept from onCreateOptionsMenu so that swipe refresh can collapse the search item at index 0.
     */
    private Menu myMenu;
    private Menu menu;
    /**
     * True from a search submit until its response arrives. While it is set, swipe refresh does
     * nothing beyond stopping its spinner.
     */
    private boolean isSearching = false;
    /**
     * Holds the attached scroll listener so that setListener can remove it before adding a new
     * one.
     */
    EndlessRecyclerViewScrollListener listener;

    /* Filter */
    private String cityFilter = "";

    /**
     * Country ids chosen in EventFilterActivity. onActivityResult can set it to null when the
     * extra is missing; Events treats null as "no filter".
     */
    private ArrayList<String> countryFilter = new ArrayList<>();

    /**
     * Current query, with "" meaning no search. It is sent with load-more requests so that later
     * pages stay inside the same search.
     */
    private String searchString = "";

    /**
     * Finds the first loaded event whose id equals the broadcast's "id" extra, marks it registered
     * and redraws the list. A broadcast with no id, or an id not loaded, changes nothing.
     */
    private BroadcastReceiver registeredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.hasExtra("id")){
                for (int i = 0; i < eventdata.size(); i++) {
                    Events events = eventdata.get(i);
                    if(events.getEvent_id().equals(intent.getStringExtra("id"))){
                        events.setRegistered(true);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Chooses the action by the clicked view's id. The row opens details, the register button asks
     * for confirmation unless already registered, the direction view opens a map, and
     * viewInstitution passes the event id, city id and name on.
     */
    private EventAdapter.Onclick listner = new EventAdapter.Onclick() {
        @Override
        public void onclick(View v, int position) {

            Events events = eventdata.get(position);

            if (events != null) {
                if (v.getId() == R.id.base_layout) {
                    Intent intent = new Intent(context, EventDetailActivity.class);
                    intent.putExtra("eventID", eventdata.get(position).getEvent_id());
                    intent.putExtra("cityId", eventdata.get(position).getCityId());
                    startActivity(intent);
                } else if (v.getId() == R.id.registerBtn) {
                    if (events.isRegistered()) {
                        AppUtils.toast(getActivity(), "Already Registered.");
                    } else {
                        // Here v is the register button itself, and View.findViewById returns the
                        // view itself when its id matches. The button is passed along so its row
                        // can be restyled after a successful registration.
                        final Button button = (Button) v.findViewById(R.id.registerBtn);
                        showAlert(events, button, position);
                    }
                } else if (v.getId() == R.id.direction) {
                    showOnMap(events);
                } else if (v.getId() == R.id.viewInstitution) {

                    startActivity(new Intent(getActivity(), ViewInstitutionActivity.class)
                            .putExtra("event_id", events.getEvent_id())
                            .putExtra("city_id", events.getCityId())
                            .putExtra("event_name", events.getEvent_name()));

                }
            }
        }
    };

    public void showOnMap(Events eventsModel) {

        // Directions need both coordinates. An empty latitude or longitude shows a toast instead.
        if(!"".equalsIgnoreCase(eventsModel.getLongitude())
                &&  !"".equalsIgnoreCase(eventsModel.getLatitude())){

            AppUtils.showDirection(getActivity(),eventsModel.getEvent_name(),eventsModel.getLatitude(),eventsModel.getLongitude());

        }else{

            AppUtils.toast(getActivity(),"Unable to get Direction");

        }


    }

    public static AsiaEventFragment newInstance() {

        AsiaEventFragment fragment = new AsiaEventFragment();
        return fragment;
    }

    /**
     * Only "Yes" with a working connection reaches registerEvent. The button and position are
     * handed through unchanged so the response can update the right row.
     */
    public void showAlert(final Events eventModel, final Button button, final int position) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setMessage("Are you sure,You want to register for this event.");

        builder1.setPositiveButton(
                "Yes",
                (dialog, id) -> {

                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        registerEvent(eventModel, button, position);
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }

                });

        builder1.setNegativeButton(
                "Cancel",
                (dialog, id) -> dialog.dismiss());

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered once per fragment instance and unregistered in onDestroy, so the receiver
        // outlives any single view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredReceiver,
                new IntentFilter("event_registered"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asia_event, container, false);
        // Configures the action bar before the view is built. setHasOptionsMenu inside it makes
        // onCreateOptionsMenu run.
        restoreActionbar();
        setUpView(view);
        return view;
    }

    /**
     * The adapter and mLayoutManager must exist before resetRecyclerState runs, because it
     * notifies the adapter and builds the scroll listener from that manager.
     */
    public void setUpView(View v) {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Higher Education Events Near You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        // The spinner is stopped at once, without waiting for a response, and any query is
        // dropped. While a search request is pending, the reload is skipped.
        swiperefresh.setOnRefreshListener(() -> {

            if (swiperefresh != null) {
                swiperefresh.setRefreshing(false);
            }

            searchString = "";

            if (!isSearching) {
                isrefresh = true;
                isSearching = false;
                if (myMenu != null && myMenu.getItem(0) != null) {
                    // Collapsing fires onMenuItemActionCollapse. isrefresh is already true at this
                    // point, so that listener skips its own reload and only this request is sent.
                    myMenu.getItem(0).collapseActionView();
                }
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding Higher Education Events Near You...");
                    resetRecyclerState();
                    Events(count, searchString,cityFilter,countryFilter);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                    isrefresh = false;
                }
            }

        });

        nodata = (TextView) v.findViewById(R.id.nodata);

        mLayoutManager = new LinearLayoutManager(context);

        recyclerView = (RecyclerView) v.findViewById(R.id.event_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new EventAdapter(context, eventdata, listner);
        recyclerView.setAdapter(adapter);
        nodata.setText("");

        if (AppUtils.isConnectingToInternet(getActivity())) {

            resetRecyclerState();

            // First load with an empty search. cityFilter and countryFilter still hold their
            // initial empty values here.
            Events(String.valueOf(count), "","",countryFilter);

        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }

    }

    /**
     * Removes the old listener before adding the new one, so only one onLoadMore source stays
     * attached to the RecyclerView.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if(listener != null){
            recyclerView.removeOnScrollListener(listener);
        }
        listener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding more events near you.");
                    // Sends the listener's page together with the current search and filters, so
                    // appended pages match the rows already shown.
                    Events("" + page, searchString,cityFilter,countryFilter);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Clears the rows and tells the adapter before a new first-page request, so old rows are not
     * shown while it loads. Then it replaces the scroll listener.
     */
    private void resetRecyclerState() {

        if (eventdata != null) {
            eventdata.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        setListener(mLayoutManager);

    }

    private void restoreActionbar() {
        // Both casts fail if the host is not a HomeActivity with a toggle.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Search Events");
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    /**
     * Builds a form-encoded body from four values. The city becomes a one-element JSON array, the
     * countries are serialized by Gson, and either is "" when absent. For example, city "12" gives
     * ["12"], sent as city=%5B%2212%22%5D; countries ["3","7"] are sent as
     * %5B%223%22%2C%227%22%5D.
     */
    private void Events(String page_number, String search, String city, ArrayList<String> participate_country_id) {
        nodata.setText("");
        String params = "";
        try {
            Gson gson = new Gson();
            String cityJson = "";
            if (city != null && !city.isEmpty()) {
                cityJson = "[\"" + city + "\"]";
            }
            String countryIdsJson = "";
            if (participate_country_id != null && participate_country_id.size() > 0) {
                countryIdsJson = gson.toJson(participate_country_id);
            }


            params = "userid=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&page_number=" + URLEncoder.encode(page_number, "UTF-8") + "&participate_country_id="
                    + URLEncoder.encode(countryIdsJson, "UTF-8")
                    + "&city=" + URLEncoder.encode(cityJson, "UTF-8")
                    + "&search=" + URLEncoder.encode(search, "UTF-8");
            AppLogger.logD("EventFragment", "ARV--> page_number : " + page_number);
            AppLogger.logD("EventFragment", "ARV--> participate_country_id : " + countryIdsJson);
            AppLogger.logD("EventFragment", "ARV--> city : " + cityJson);
            AppLogger.logD("EventFragment", "ARV--> search : " + search);

        } catch (Exception e) {
            e.printStackTrace();
        }


        ServerConnector dw = new ServerConnector(params);
        dw.setDataDowmloadListner(response -> {
            try {


                // The spinner and flags are reset before parsing, so they are cleared even when
                // the response cannot be parsed.
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }

                if (isSearching) {
                    isSearching = false;
                }

                // The list is cleared right before appending, so this response replaces whatever
                // the list holds at that moment.
                if (isrefresh) {
                    isrefresh = false;
                    eventdata.clear();
                }

                AppLogger.logE("EventFragment", "ARV--> Events response " + response);

                JSONObject json = new JSONObject(response);
                // Each event must have all nine keys. A missing key throws, the catch below
                // absorbs it, and events already added stay in the list without
                // notifyDataSetChanged.
                if (json.getInt("Code") == 200) {

                    JSONArray array = json.getJSONObject("Payload").getJSONArray("events");

                    for (int i = 0; i < array.length(); i++) {

                        String event_id = array.getJSONObject(i).getString("event_id");
                        String event_name = array.getJSONObject(i).getString("event_name").trim();
                        String event_location = array.getJSONObject(i).getString("event_location");
                        String event_date = array.getJSONObject(i).getString("event_date");
                        String event_image = array.getJSONObject(i).getString("event_image");
                        boolean isRegistered = array.getJSONObject(i).getBoolean("isRegistered");
                        String mlongitude = array.getJSONObject(i).getString("longitude");
                        String mlatitude = array.getJSONObject(i).getString("latitude");
                        String mcityId = array.getJSONObject(i).getString("city_id");

                        Events mEvents = new Events();
                        mEvents.setEvent_id(event_id);
                        mEvents.setEvent_name(event_name);
                        mEvents.setEvent_location(event_location);
                        mEvents.setEvent_date(event_date);
                        mEvents.setEvent_image(event_image);
                        mEvents.setRegistered(isRegistered);
                        mEvents.setLongitude(mlongitude);
                        mEvents.setLatitude(mlatitude);
                        mEvents.setCityId(mcityId);
                        eventdata.add(mEvents);

                    }

                    adapter.notifyDataSetChanged();

                    if (eventdata.size() >= 0) {
                        nodata.setText("");
                    }

                } else {
                    // The server's message is shown only when nothing is loaded. A failing later
                    // page leaves the existing rows and an empty label.
                    String msg = json.getString("Message");

                    if (eventdata.size() == 0) {
                        nodata.setText(msg);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Runs the request against AppUtils.AsiaEventList. The lambda above receives the response
        // string.
        dw.execute(AppUtils.AsiaEventList);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.event_menu, menu);

        myMenu = menu;

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Connects the SearchView to the searchable configuration of the hosting HomeActivity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeActivity) context).getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                isSearching = true;

                if (AppUtils.isConnectingToInternet(getActivity())) {
                    isrefresh = true;
                    searchString = query;
                    resetRecyclerState();
                    Events(count, searchString,cityFilter,countryFilter);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                    isSearching = false;
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {

                        isSearching = false;
                        searchString = "";

                        if (!isrefresh) {

                            if (AppUtils.isConnectingToInternet(getActivity())) {
                                resetRecyclerState();
                                Events(count, searchString,cityFilter,countryFilter);
                            } else {
                                AppUtils.toast(getActivity(), "No internet connection");
                            }

                        }

                        return true; // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true; // Return true to expand action view
                    }
                });
    }

    /**
     * Joins the items with commas and no spaces: ["a","b","c"] gives "a,b,c", and an empty list
     * gives "".
     */
    public String getSelection(ArrayList<String> items) {
        String data = "";

        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                data = items.get(i);
            } else {
                data = data+","+items.get(i);
            }
        }
        return data;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Passes the current filters to EventFilterActivity under request code 58, which
        // onActivityResult checks.
        if (id == R.id.filter) {

            Intent intent ;
            intent = new Intent(context, EventFilterActivity.class);
            intent.putExtra("cityFilter",cityFilter);
            intent.putStringArrayListExtra("countryFilter", countryFilter);
            startActivityForResult(intent,58);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries data replaces both filters, whatever its resultCode, and reloads
        // page 1 with the current search. A result without data leaves the filters unchanged.
        if(requestCode == 58){

            if(data != null){
                cityFilter = data.getStringExtra("cityFilter");
                countryFilter = data.getStringArrayListExtra("countryFilter");

                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding Higher Education Events Near You...");
                    resetRecyclerState();
                    Events(count, searchString, cityFilter, countryFilter);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        }
    }

    /**
     * Shows the progress dialog, then posts user_id, event_id and city_id. On Code 200 it toasts
     * the message, restyles the button and marks the event registered; any other code only toasts
     * the message.
     */
    private void registerEvent(final Events eventModel, final Button registerButton, final int position) {

        if (progressDialog != null) {
            progressDialog.setMessage("Registering for this event...");
            progressDialog.show();
        }

        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&event_id=" + URLEncoder.encode(eventModel.getEvent_id(), "UTF-8") + "&city_id=" + URLEncoder.encode(eventModel.getCityId(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector dw = new ServerConnector(params);
        dw.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {

                    // The dialog is dismissed before parsing so it closes even when the response
                    // is malformed.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("Code") == 200) {

                        String msg = json.getString("Message");

                        AppUtils.toast(getActivity(), msg);

                        if (registerButton != null) {
                            registerButton.setText("Registered");
                            registerButton.setBackgroundResource(R.drawable.done_bg_round_rect);
                            eventModel.setRegistered(true);
                            // eventModel normally is eventdata.get(position), taken at click time.
                            // This assumes the list has not been reset since the click, because a
                            // reset would point position at another row or past the end.
                            Events events = eventdata.get(position);
                            events.setRegistered(true);
                            adapter.updateList(eventdata);
                        }
                    } else {
                        String msg = json.getString("Message");
                        AppUtils.toast(getActivity(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dw.execute(AppUtils.registerEvent);
    }

    @Override
    public void onDestroy() {

        // Matches the registration made in onCreate.
        if (registeredReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registeredReceiver);
        }

        super.onDestroy();
    }
}
