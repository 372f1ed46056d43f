/*
 * Shows a paged, pull-to-refresh list of events loaded from a server, and lets the user open an
 * event's details, get directions or register for it. Events() builds a URL-encoded parameter
 * string and runs a ServerConnector. Its callback parses the "Payload.events" JSON into Events
 * models and appends them to eventdata, the list the adapter displays. The isrefresh flag, set
 * before a request, makes the callback clear eventdata first, so a first-page load replaces the
 * list while scroll-triggered page loads append to it. A registration can reach the list through
 * registerEvent's callback or through the local "event_registered" broadcast, which is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.lanraro.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lanraro.Activities.EventDetailActivity;
import com.lanraro.Adapters.EventAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.BannerModel;
import com.lanraro.Models.Events;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventFragment extends Fragment
{
    /**
     * Shared by every instance and overwritten on each newInstance call, so it holds the title
     * most recently passed in.
     */
    static String frgTitle = "";
    private SwipeRefreshLayout swiperefresh;
    private EventAdapter adapter;
    private Context context;
    /**
     * The same list object is passed to EventAdapter in setUpView. The response callback,
     * registerEvent and the broadcast receiver all change it in place and then notify the adapter.
     */
    private ArrayList<Events> eventdata = new ArrayList<>();
    private RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    private ProgressDialog progressDialog;
    private Menu myMenu;
    private Menu menu;
    /**
     * When true, the next response clears eventdata before appending. The callback sets it back to
     * false as soon as it has used it.
     */
    private boolean isrefresh = false;
    private TextView nodata;
    /**
     * Page number for first-page loads. The shown code never reassigns it, so refresh, resume and
     * filter changes all request page "1".
     */
    private String count = "1";
    private boolean isSearching = false;
    /**
     * Filled from onActivityResult and sent to the server as a one-element JSON array.
     */
    private String cityFilter = "";
    private ArrayList<String> countryFilter = new ArrayList<>();
    private String searchString = "";

    /**
     * At most one scroll listener is attached, because setListener removes the previous one before
     * adding its replacement.
     */
    EndlessRecyclerViewScrollListener listener;

    public void showOnMap(Events item)
    {
        // Directions need both coordinates. An event whose latitude or longitude took the empty
        // default during parsing gets a toast instead.
        if (!"".equalsIgnoreCase(item.getLongitude()) && !"".equalsIgnoreCase(item.getLatitude()))
            AppUtils.showDirection(getActivity(), item.getEvent_name(), item.getLatitude(), item.getLongitude());
        else
            AppUtils.toast(getActivity(), "Unable to get Direction");
    }

    /**
     * The title is kept in the fragment arguments per instance; the static field is only the
     * fallback when there are none.
     */
    public static EventFragment newInstance(String title)
    {
        EventFragment fragment = new EventFragment();
        // Writing the static here also changes the fallback title for any instance created
        // earlier.
        frgTitle = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Confirms before registering. The Yes handler checks connectivity at the moment of the tap
     * and passes the button and position through, so registerEvent's callback can update them.
     */
    public void showAlert(final Events eventModel, final Button view, int pos)
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setMessage("Are you sure you want to register for this event ?");

        builder1.setPositiveButton(
                "Yes",
                (dialog, id) -> {
                    if (AppUtils.isConnectingToInternet(getActivity()))
                        registerEvent(eventModel, view, pos);
                    else
                        AppUtils.toast(getActivity(), "No internet connection");
                });

        builder1.setNegativeButton(
                "Cancel", (dialog, id) -> dialog.dismiss());

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered in onCreate to match the unregister in onDestroy, so the receiver stays
        // active for the life of the fragment instance, not just its view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registeredReceiver, new IntentFilter("event_registered"));
    }

    /**
     * One click handler serves every row. The adapter passes the tapped view and its position, and
     * the view's id picks between opening details, registering and directions.
     */
    private EventAdapter.Onclick listner = new EventAdapter.Onclick()
    {
        @Override
        public void onclick(View view, int neum)
        {
            // The position indexes eventdata directly, so it must agree with the order of the list
            // the adapter is showing.
            Events events = eventdata.get(neum);

            if (events != null)
            {
                if (view.getId() == R.id.base_layout)
                {
                    Intent eventDetail = new Intent(context, EventDetailActivity.class);

                    eventDetail.putExtra("eventID", eventdata.get(neum).getEvent_id());
                    eventDetail.putExtra("eventDate", eventdata.get(neum).getEvent_date());
                    eventDetail.putExtra("eventTime", eventdata.get(neum).getTime());
                    eventDetail.putExtra("eventVenue", eventdata.get(neum).getEvent_location());
                    eventDetail.putExtra("eventDescription", eventdata.get(neum).getDescription());
                    eventDetail.putExtra("eventTitle", eventdata.get(neum).getEvent_name());
                    // Banners travel as the raw JSON array text saved during parsing, or "[]" when
                    // the response had none.
                    eventDetail.putExtra("eventBanners", eventdata.get(neum).getBannerStringObj());
                    eventDetail.putExtra("isRegister", eventdata.get(neum).isRegistered());

                    startActivity(eventDetail);
                }

                else if (view.getId() == R.id.registerBtn)
                {
                    if (events.isRegistered())
                        AppUtils.toast(getActivity(), "Already Registered.");
                    else
                    {
                        // The clicked view is itself the register button. View.findViewById also
                        // checks the view's own id, so this returns that same view.
                        Button btnRegister = view.findViewById(R.id.registerBtn);
                        showAlert(events, btnRegister, neum);
                    }
                }
                else if (view.getId() == R.id.direction)
                    showOnMap(events);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_event, container, false);
        // restoreActionbar casts the attached context to AppCompatActivity and to HomeActivity, so
        // this fragment must be hosted by HomeActivity.
        restoreActionbar();
        setUpView(view);
        return view;
    }

    public void setUpView(View view)
    {
        // Created once per view and reused. Loaders only change its message, and registerEvent is
        // the only place that shows it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Higher Education Events Near You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        swiperefresh = view.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(() -> {

            // The swipe spinner is stopped at once. Events turns it back on, and its callback
            // stops it again when the response arrives.
            if (swiperefresh != null)
                swiperefresh.setRefreshing(false);

            // A refresh drops the search text but keeps the city and country filters for the
            // reload.
            searchString = "";

            if (!isSearching)
            {
                isSearching = false;
                // Collapses the first menu item's action view, but only if a menu has been stored.
                if (myMenu != null && myMenu.getItem(0) != null)
                    myMenu.getItem(0).collapseActionView();

                if (AppUtils.isConnectingToInternet(getActivity()))
                {
                    // Set before the request so the callback discards old rows. resetRecyclerState
                    // also empties the list immediately, so it stays blank while loading.
                    isrefresh = true;
                    progressDialog.setMessage("Finding Higher Education Events Near You...");
                    resetRecyclerState();
                    Events(count, searchString, cityFilter, countryFilter);
                }

                else
                {
                    AppUtils.toast(getActivity(), "No internet connection");
                    isrefresh = false;
                }
            }
        });

        nodata = view.findViewById(R.id.nodata);
        mLayoutManager = new LinearLayoutManager(context);

        recyclerView = view.findViewById(R.id.event_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter holds the list that Events appends to, so the notifyDataSetChanged after
        // parsing is enough to show new rows.
        adapter = new EventAdapter(context, eventdata, listner);
        recyclerView.setAdapter(adapter);
        nodata.setText("");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume reloads page "1" with a new scroll listener. Old rows are cleared through
        // isrefresh only when the response arrives. City and search are sent empty here, while the
        // country filter field is still sent.
        if (AppUtils.isConnectingToInternet(getActivity()))
        {
            isrefresh = true;
            isSearching = false;
            setListener(mLayoutManager);

            Events(String.valueOf(count), "", "", countryFilter);
        }

        else
            AppUtils.toast(getActivity(), "No internet connection");
    }

    /**
     * Removes the old listener before adding the new one, so a scroll reaches only a single
     * onLoadMore.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager)
    {
        if (listener != null)
            recyclerView.removeOnScrollListener(listener);

        listener = new EndlessRecyclerViewScrollListener(mLayoutManager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                if (AppUtils.isConnectingToInternet(getActivity()))
                {
                    progressDialog.setMessage("Finding more events near you.");
                    // The page number comes from the scroll listener. These loads leave isrefresh
                    // false, so the callback appends the results after the existing rows.
                    Events("" + page, searchString, cityFilter, countryFilter);
                }

                else
                    AppUtils.toast(getActivity(), "No internet connection");
            }
        };

        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Clears the list and notifies the adapter before installing a fresh scroll listener, so the
     * RecyclerView never holds positions the list no longer has. It runs before first-page loads
     * started by a refresh or a filter change.
     */
    private void resetRecyclerState()
    {
        if (eventdata != null)
            eventdata.clear();

        if (adapter != null)
            adapter.notifyDataSetChanged();

        setListener(mLayoutManager);
    }

    private void restoreActionbar()
    {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Prefers this instance's "title" argument. frgTitle is used only when there are no
        // arguments or the key is absent.
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgTitle) : frgTitle);

        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Needed for this fragment's options-menu callbacks to be invoked.
        setHasOptionsMenu(true);
    }

    /**
     * Its parameters shadow the fields of the same names, so each caller chooses the page, search
     * and filters per call. The request is asynchronous: the callback reads isrefresh and
     * isSearching as they stand when the response arrives.
     */
    private void Events(final String count, String searchString, String cityFilter, ArrayList<String> countryFilter)
    {
        String url = AppUtils.AsiaEventList;

        nodata.setText("");
        swiperefresh.setRefreshing(true);
        String params = "";

        try
        {
            Gson gson = new Gson();
            String city = "";
            String countryIds = "";

            // The city is wrapped by hand into a one-element JSON array, so a city of Lyon is sent
            // as ["Lyon"].
            if (cityFilter != null && !cityFilter.isEmpty())
                city = "[\"" + cityFilter + "\"]";

            // Gson turns the ids into a JSON array such as ["3","7"]. With no filter, both city
            // and countryIds stay "", so the server receives empty values, not [].
            if (countryFilter != null && countryFilter.size() > 0)
                countryIds = gson.toJson(countryFilter);

            // Each value is URL-encoded as UTF-8, so the JSON brackets and quotes arrive
            // percent-encoded.
            params = "userid=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&page_number=" + URLEncoder.encode(count, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&participate_country_id=" + URLEncoder.encode(countryIds, "UTF-8")
                    + "&city=" + URLEncoder.encode(city, "UTF-8")
                    + "&search=" + URLEncoder.encode(searchString, "UTF-8");

            AppLogger.logD("EventFragment", "ARV--> page_number : " + count);
            AppLogger.logD("EventFragment", "ARV--> participate_country_id : " + countryIds);
            AppLogger.logD("EventFragment", "ARV--> city : " + city);
            AppLogger.logD("EventFragment", "ARV--> search : " + searchString);
        }

        catch (Exception e)
        {
            // If building the string throws, the assignment never happens, params stays "", and
            // the request below is still sent.
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(result -> {
            try
            {
                if (swiperefresh != null)
                    swiperefresh.setRefreshing(false);

                if (isSearching)
                    isSearching = false;

                // The clear happens before the JSON is read. An error response after a refresh
                // therefore leaves the list empty, and the Message branch then fills the
                // empty-state text.
                if (isrefresh)
                {
                    isrefresh = false;
                    eventdata.clear();
                }

                AppLogger.logE("EventFragment", "ARV--> Events response " + result);
                JSONObject data = new JSONObject(result);
                // Only Code 200 is parsed into events. Any other code shows the server's Message,
                // and only while the list is empty.
                int code = data.getInt("Code");
                if (code == 200)
                {
                    JSONObject payload = data.getJSONObject("Payload");
                    JSONArray eventsArray = payload.getJSONArray("events");

                    // A missing key falls back to "" (or false for isRegistered), so one
                    // incomplete event still yields a row. A value that cannot be read as the
                    // requested type throws, and the catch below abandons the rest of the
                    // response.
                    for (int i = 0; i < eventsArray.length(); i++)
                    {
                        ArrayList<BannerModel> list = new ArrayList<>();
                        String event_id, event_name, event_location, event_date, event_image,
                                longitude, latitude, cityId, time, bannerObjString,
                                description;
                        boolean registered;

                        event_id = eventsArray.getJSONObject(i).has("event_id") ? eventsArray.getJSONObject(i).getString("event_id") : "";
                        // Only the name is trimmed; every other string is stored as received.
                        event_name = eventsArray.getJSONObject(i).has("event_name") ? eventsArray.getJSONObject(i).getString("event_name").trim() : "";
                        event_location = eventsArray.getJSONObject(i).has("event_location") ? eventsArray.getJSONObject(i).getString("event_location") : "";
                        event_date = eventsArray.getJSONObject(i).has("event_date") ? eventsArray.getJSONObject(i).getString("event_date") : "";
                        event_image = eventsArray.getJSONObject(i).has("event_image") ? eventsArray.getJSONObject(i).getString("event_image") : "";
                        registered = eventsArray.getJSONObject(i).has("isRegistered") ? eventsArray.getJSONObject(i).getBoolean("isRegistered") : false;
                        longitude = eventsArray.getJSONObject(i).has("longitude") ? eventsArray.getJSONObject(i).getString("longitude") : "";
                        latitude = eventsArray.getJSONObject(i).has("latitude") ? eventsArray.getJSONObject(i).getString("latitude") : "";
                        cityId = eventsArray.getJSONObject(i).has("city_id") ? eventsArray.getJSONObject(i).getString("city_id") : "";
                        description = eventsArray.getJSONObject(i).has("description") ? eventsArray.getJSONObject(i).getString("description") : "";

                        // bannerObjString keeps the whole array as text, while list keeps only the
                        // entries that have banner_url. For example, three banners with one
                        // lacking banner_url give a three-entry string and a two-item list.
                        if (eventsArray.getJSONObject(i).has("event_banners"))
                        {
                            JSONArray arr = eventsArray.getJSONObject(i).getJSONArray("event_banners");
                            bannerObjString = arr.toString();

                            if (arr != null && arr.length() > 0)
                            {
                                for (int j = 0; j < arr.length(); j++)
                                {
                                    JSONObject bannerObj = arr.getJSONObject(j);
                                    BannerModel obj = new BannerModel();

                                    if (bannerObj.has("banner_url"))
                                    {
                                        if (bannerObj.has("banner_url"))
                                            obj.setBanner_url(bannerObj.getString("banner_url"));

                                        if (bannerObj.has("link_url"))
                                            obj.setLink_url(bannerObj.getString("link_url"));

                                        list.add(obj);
                                    }
                                }
                            }
                        }

                        else
                            bannerObjString = "[]";

                        // Read after the banner block, which has no effect on the result since it
                        // is set on the model with the other fields.
                        time = eventsArray.getJSONObject(i).has("time") ? eventsArray.getJSONObject(i).getString("time") : "";

                        Events model = new Events();
                        model.setEvent_id(event_id);
                        model.setEvent_name(event_name);
                        model.setEvent_location(event_location);
                        model.setEvent_date(event_date);
                        model.setEvent_image(event_image);
                        model.setRegistered(registered);
                        model.setLongitude(longitude);
                        model.setLatitude(latitude);
                        model.setCityId(cityId);
                        model.setDescription(description);
                        model.setTime(time);
                        model.setBannerStringObj(bannerObjString);
                        model.setBannerList(list);
                        eventdata.add(model);
                    }

                    adapter.notifyDataSetChanged();

                    if (eventdata.size() >= 0)
                        nodata.setText("");
                }

                else
                {
                    // Message is read only on a non-200 code; a response missing it throws into
                    // the catch.
                    String message = data.getString("Message");
                    if (eventdata.size() == 0)
                        nodata.setText(message);
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
        connector.execute(url);
    }

    /**
     * Joins the items with commas and no spaces, so [a, b, c] gives "a,b,c", and an empty list
     * gives "".
     */
    public String getSelection(ArrayList<String> list)
    {
        String selection = "";
        for (int i = 0; i < list.size(); i++)
        {
            if (i == 0)
                selection = list.get(i);
            else
                selection += "," + list.get(i);
        }
        return selection;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only results for request code 58 that carry an Intent. The extras replace both
        // filters; a missing extra sets its field to null, which Events treats as no filter.
        if (requestCode == 58 && data != null)
        {
            cityFilter = data.getStringExtra("cityFilter");
            countryFilter = data.getStringArrayListExtra("countryFilter");

            if (AppUtils.isConnectingToInternet(getActivity()))
            {
                progressDialog.setMessage("Finding Higher Education Events Near You...");
                resetRecyclerState();
                // The current searchString field is kept, so a search that is still active carries
                // over into the filtered first-page load.
                Events(count, searchString, cityFilter, countryFilter);
            }

            else
                AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * On Code 200 it toasts the server's Message, marks the event registered in eventdata,
     * relabels the button and passes the list back to the adapter. On any other code it only
     * toasts the Message.
     */
    private void registerEvent(final Events eventModel, final Button view, int pos)
    {
        if (progressDialog != null)
        {
            progressDialog.setMessage("Registering for this event...");
            progressDialog.show();
        }
        String params = "";
        String url = AppUtils.AsiaregisterEvent;
        try
        {
            // city_id comes from the parsed model, where a missing key leaves it as "".
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(eventModel.getEvent_id(), "UTF-8")
                    + "&city_id=" + URLEncoder.encode(eventModel.getCityId(), "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(params);
        connector.setDataDowmloadListner(result -> {
            try
            {
                // Dismissed before the response is parsed, so the dialog closes even when the JSON
                // is malformed.
                if (progressDialog != null)
                    progressDialog.dismiss();

                L.e("Registered : " + result);
                JSONObject data = new JSONObject(result);
                int code = data.getInt("Code");
                if (code == 200)
                {
                    String message = data.getString("Message");
                    AppUtils.toast(getActivity(), message);

                    if (view != null)
                    {
                        // mark the tapped event as registered in the list
                        for (int j = 0; j < eventdata.size(); j++)
                        {
                            // Entries are compared by object identity with the one at pos, so
                            // normally only the entry at pos matches. pos must still be a valid
                            // index when the response arrives; otherwise get throws into the catch
                            // below.
                            if (eventdata.get(pos) == eventdata.get(j))
                            {
                                eventModel.setRegistered(true);
                                view.setText("Registered");
                                eventdata.get(j).setRegistered(true);
                            }
                        }

                        // Runs only when a button was passed in, so a null view leaves both the
                        // list and the adapter unchanged.
                        adapter.updateList(eventdata);
                    }
                }
                else
                {
                    String message = data.getString("Message");
                    AppUtils.toast(getActivity(), message);
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
        connector.execute(url);
    }

    /**
     * Matches the "id" extra against each loaded event_id and stops at the first match. An id not
     * among the loaded rows changes nothing.
     */
    private BroadcastReceiver registeredReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.hasExtra("id"))
            {
                for (int i = 0; i < eventdata.size(); i++)
                {
                    if (eventdata.get(i).getEvent_id().equals(intent.getStringExtra("id")))
                    {
                        eventdata.get(i).setRegistered(true);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy()
    {
        // Matches the registration in onCreate, so the local broadcast manager keeps no reference
        // to this fragment after it is destroyed.
        if (registeredReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registeredReceiver);

        super.onDestroy();
    }
}
