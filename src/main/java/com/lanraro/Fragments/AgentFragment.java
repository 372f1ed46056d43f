/*
 * Shows a paged list of agents fetched from the server, and lets the user search, filter, like,
 * call or message an agent. setUpView wires the list and requests page 1 through Agents; the
 * scroll listener then asks for later pages. Swipe refresh, search submit, search collapse, a
 * filter result and a "likeUpdate" broadcast each call resetRecyclerState and then Agents with the
 * current filter fields. All of them share agentses (the adapter's backing list), the filter
 * strings, searchString, the isrefresh flag and requestGeneration, which lets late responses from
 * an older load be dropped. A like is flipped locally first, then sent, and stored in the local
 * database once the server accepts it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

import com.lanraro.Activities.AgentDetailActivity;
import com.lanraro.Activities.AgentFilterActivity;
import com.lanraro.Adapters.AgentAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.Agents;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must be a HomeActivity, because restoreActionbar, setUpView and
 * onCreateOptionsMenu all cast to it.
 */
public class AgentFragment extends Fragment {
    private SwipeRefreshLayout swiperefresh;
    /**
     * Set by swipe refresh and by the like broadcast. While it is true, the next successful list
     * response clears agentses before appending, and the search-collapse handler skips its own
     * reload.
     */
    boolean isrefresh = false;
    boolean isSearching = false;
    boolean isFromFilter = false;
    private TextView nodata;
    private RelativeLayout baseLay;
    /**
     * Shared with the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged. Click positions from the adapter index straight into it.
     */
    private ArrayList<Agents> agentses = new ArrayList<>();
    private AgentAdapter adapter;
    private Context context;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    /**
     * Never reassigned here, so every fresh load asks for page "1". Later pages come from the
     * scroll listener's page index.
     */
    private String count = "1";
    LinearLayoutManager mLayoutManager;
    EndlessRecyclerViewScrollListener listener;
    /**
     * An empty string means no rating filter. A "0.0" value coming back from the filter screen is
     * turned into "" in onActivityResult.
     */
    private String ratingFilter = "";
    /**
     * Set at startup from the activity's current locality, or from the registered city when that
     * is blank. After that it changes only through the filter screen.
     */
    private String locationFilter = "";
    /**
     * Joined into one comma-separated value by getSelection before it is sent.
     */
    private ArrayList<String> serviceFilter = new ArrayList<>();
    private String searchString = "";
    /**
     * Kept so swipe refresh can collapse the search item, which is at index 0 of this menu.
     */
    private Menu myMenu;

    /**
     * Dispatches adapter clicks by the id of the tapped child view. The index i is used directly
     * as a position in agentses.
     */
    private AgentAdapter.Onclick listner = new AgentAdapter.Onclick() {
        @Override public void onclick(View v, int i) {
            try {
                Agents agents = agentses.get(i);
                switch (v.getId()) {
                    case R.id.detail_layout :
                        Intent intent = new Intent(context, AgentDetailActivity.class);
                        // The detail screen receives the agent id, a fixed isFav of false and the
                        // rating already shown in the list.
                        intent.putExtra("agentID", agents.getAgent_id());
                        intent.putExtra("isFav", false);
                        intent.putExtra("rating", agents.getAgent_rating());
                        startActivity(intent);
                        break;
                    case R.id.likeimg :
                        // The like flag is flipped locally before the request is sent. It is
                        // flipped back when the device is offline or the server refuses.
                        if (agents.islike()) {
                            agents.setIslike(false);
                        } else {
                            agents.setIslike(true);
                        }
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            // The status sent is the flag after the flip. For example, a liked
                            // agent is flipped to false, so "false" is sent and AgentLike shows
                            // the removing message.
                            AgentLike(agents.getAgent_id(), String.valueOf(agents.islike()), agents);
                        } else {
                            agents.setIslike(!agents.islike());
                            AppUtils.toast(getActivity(), "No internet connection");
                        }
                        break;
                    case R.id.calllay :
                        // The mobile number is preferred. When it is blank after trimming,
                        // agent_number is dialled instead; for example, mobile " " and number
                        // "0123" offers "0123".
                        if (agents.getAgent_mobile().trim().equalsIgnoreCase("")) {
                            Callalert(getActivity(), "Do you want to call this number " + agents.getAgent_number(), agents.getAgent_number());
                        } else {
                            Callalert(getActivity(), "Do you want to call this number " + agents.getAgent_mobile(), agents.getAgent_mobile());
                        }
                        break;
                    case R.id.mail_lay :
                        // The remaining count is written only from list responses
                        // (remaining_message_count in Agents). A count of zero or less shows the
                        // limit dialog instead of the compose dialog.
                        if (AppPreferences.getRemainingMessageCount(getContext()) > 0) {
                            showMsgDialog(agents.getAgent_id());
                        } else {
                            AppUtils.showMessageLimitEndDialog(getContext(), getContext().getString(R.string.message_limit_reach_text));
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public AgentFragment() {
        // Required empty public constructor
    }

    public static AgentFragment newInstance() {
        return new AgentFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent, container, false);
        // restoreActionbar casts the context stored in onAttach, so onAttach must have run before
        // this point.
        restoreActionbar();
        // The receiver is registered on every onCreateView and unregistered in onDestroyView. A
        // "likeUpdate" broadcast triggers a full reload from page 1.
        LocalBroadcastManager.getInstance(getActivity())
                             .registerReceiver(likeReceiver, new IntentFilter("likeUpdate"));
        setUpView(view);

        return view;
    }

    /**
     * Builds the shared progress dialog, the refresh handler and the list, then starts the first
     * load if the device is online.
     */
    public void setUpView(View view) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding International Higher Education Experts Near You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        baseLay = view.findViewById(R.id.baseLay);
        // The spinner is stopped at once because the progress dialog shows progress instead.
        // isrefresh is set before the search item is collapsed, so the collapse handler sees it
        // and does not start a second load.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                searchString = "";
                isrefresh = true;
                swiperefresh.setRefreshing(false);
                if (myMenu != null) {
                    if (myMenu.getItem(0) != null) {
                        myMenu.getItem(0).collapseActionView();
                    }
                }
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding International Higher Education Experts Near You...");
                    resetRecyclerState();
                    Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
                } else {
                    // Cleared again when offline, so a later unrelated response does not wipe the
                    // list as if it were a refresh.
                    isrefresh = false;
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });

        nodata = view.findViewById(R.id.nodata);
        // context is the one stored in onAttach.
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.agent_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new AgentAdapter(context, agentses);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);

        // The scroll listener is attached only on this online path. When the device starts
        // offline, paging stays off until resetRecyclerState attaches a listener.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            String localityAddress = ((HomeActivity) getActivity()).CURRENT_ADDRESS_LOCALITY;
            if (localityAddress == null || localityAddress.trim().equalsIgnoreCase("")) {
                localityAddress = AppPreferences.getRegCity(getActivity());
            }
            locationFilter = localityAddress;

            setListener(mLayoutManager);

            // Passes empty rating, service and keyword values instead of the fields, so the first
            // load filters by location only.
            Agents(count, "", locationFilter, "", "");
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Removes any earlier listener before adding a new one, so the list never has two paging
     * listeners attached at once.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (listener != null) {
            recyclerView.removeOnScrollListener(listener);
        }
        listener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override public void onLoadMore(int i, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding more experts near you...");
                    // The page index from the listener is sent as the page number, together with
                    // the current filters and search text.
                    Agents(String.valueOf(i), ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };
        recyclerView.addOnScrollListener(listener);
        return listener;

    }

    /**
     * Bumped on every reset. Each Agents call captures the value, and a response carrying an older
     * value is ignored. For example, a page-3 request is sent at generation 2, then a search
     * submit raises it to 3, so the page-3 reply is dropped. The newer request's reply dismisses
     * the progress dialog.
     */
    private int requestGeneration = 0;

    /**
     * Order matters. The generation is raised first so replies already in flight are discarded,
     * then the list is emptied and redrawn, then a new scroll listener replaces the old one.
     */
    private void resetRecyclerState() {
        requestGeneration++;
        if (agentses != null) {
            agentses.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
    }

    /**
     * Joins entries with commas, with no trailing comma; for example ["3","7"] gives "3,7". An
     * empty list gives "".
     */
    public String getSelection(ArrayList<String> listString) {
        String selectedData = "";
        for (int i = 0; i < listString.size(); i++) {
            if (i == 0) {
                selectedData = listString.get(i);
            } else {
                selectedData = selectedData + "," + listString.get(i);
            }
        }
        return selectedData;
    }

    /**
     * Asks for confirmation before opening the dialer. An empty number shows a toast instead of
     * dialling.
     */
    public void Callalert(final Activity activity, String message, final String Mobile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setPositiveButton("Call", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (Mobile.length() > 0) {
                    AppUtils.openDialer(getActivity(), Mobile);
                } else {
                    AppUtils.toast(activity, "No. is not correct");
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for later use by restoreActionbar, the adapter, the layout manager and the menu
        // code.
        this.context = context;
    }

    @Override public void onDestroyView() {
        // Pairs with the registration in onCreateView, so the receiver does not outlive the view
        // it reloads.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(likeReceiver);
        super.onDestroyView();
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    /**
     * Sets the title and drawer indicator on the host. setHasOptionsMenu makes the system call
     * onCreateOptionsMenu to add the search and filter items.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("Search Agents");
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    /**
     * Sends a form-encoded request to AppUtils.AgentList. Its callback appends the parsed agents
     * to agentses and records the remaining message count.
     */
    private void Agents(String page_number, String rating, String location,String serviceFilter,String keyword) {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A refresh keeps the old no-data text until the response arrives. Other loads clear it at
        // once.
        if (!isrefresh) {
            nodata.setText("");
        }
        String postData = "";
        try {
            postData = "page_number=" + URLEncoder.encode(page_number, "UTF-8") + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(
              AppPreferences.getAgentID(getActivity()), "UTF-8") + "&user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&filter_rating=" + URLEncoder
              .encode(rating, "UTF-8") + "&filter_serive_id=" + URLEncoder.encode(serviceFilter, "UTF-8") + "&keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&filter_location_id=" + URLEncoder.encode(
              location, "UTF-8");

            AppLogger.logD(this.getClass().getSimpleName(), "ARV--> page_number : " + page_number);
            AppLogger.logD(this.getClass().getSimpleName(), "ARV--> user_id : " + AppPreferences.getID(getActivity()));
            AppLogger.logD(this.getClass().getSimpleName(), "ARV--> filter_rating : " + rating);
            AppLogger.logD(this.getClass().getSimpleName(), "ARV--> filter_serive_id : " + serviceFilter);
            AppLogger.logD(this.getClass().getSimpleName(), "ARV--> keyword : " + keyword);
            AppLogger.logD(this.getClass().getSimpleName(), "ARV--> filter_location_id : " + location);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captured before sending, so the callback can compare it with the value current when the
        // reply arrives.
        final int generation = requestGeneration;
        ServerConnector serverConnector = new ServerConnector(postData);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override public void OnResponse(String output) {
                // A stale reply returns before touching the dialog or the list.
                if (generation != requestGeneration) return;
                try {
                    L.e(output);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                    AppLogger.logD("", "Agent search response " + output);
                    JSONObject jsonobject = null;
                    jsonobject = new JSONObject(output);
                    if (jsonobject.getInt("Code") == 200) {
                        JSONObject payloads = jsonobject.getJSONObject("Payload");
                        // This is where isrefresh is used up: the list is cleared and then
                        // refilled with this page only.
                        if (isrefresh) {
                            isrefresh = false;
                            agentses.clear();
                        }
                        JSONArray AgentsArray = payloads.getJSONArray("agent");
                        for (int i = 0; i < AgentsArray.length(); i++) {
                            String agent_id = AgentsArray.getJSONObject(i).getString("agent_id");
                            String agent_name = AgentsArray.getJSONObject(i).getString("agent_name");
                            String agent_consultancy_name = AgentsArray.getJSONObject(i).getString(
                              "agent_consultancy_name");

                            // Only agent_rating is optional and defaults to "0". A missing
                            // required key makes getString throw, which ends the loop and skips
                            // the rest of this callback.
                            String agent_rating = "0";
                            if (AgentsArray.getJSONObject(i).has("agent_rating")) {
                                agent_rating = AgentsArray.getJSONObject(i).getString("agent_rating");
                            }
                            String agent_number = AgentsArray.getJSONObject(i).getString("agent_number");
                            String agent_mobile = AgentsArray.getJSONObject(i).getString("agent_mobile");
                            String agent_email = AgentsArray.getJSONObject(i).getString("agent_email");
                            String agent_logo = AgentsArray.getJSONObject(i).getString("agent_logo");
                            String address = AgentsArray.getJSONObject(i).getString("address");
                            Agents agentses1 = new Agents();
                            agentses1.setAgent_id(agent_id);
                            agentses1.setAgent_name(agent_name);
                            agentses1.setAgent_consultancy_name(agent_consultancy_name);
                            agentses1.setAgent_rating(agent_rating);
                            agentses1.setAgent_number(agent_number);
                            agentses1.setAgent_mobile(agent_mobile);
                            agentses1.setAgent_email(agent_email);
                            agentses1.setAgent_logo(agent_logo);
                            agentses1.setAddress(address);
                            // org.json's getBoolean accepts a boolean or the strings "true" and
                            // "false".
                            agentses1.setIslike(AgentsArray.getJSONObject(i).getBoolean("islike"));

                            agentses.add(agentses1);
                        }
                        adapter.notifyDataSetChanged();
                        if (agentses.size() >= 0) {
                            nodata.setText("");
                        }
                    } else {
                        // The server message is shown only when nothing is loaded yet, so a failed
                        // later page leaves the rows already shown in place.
                        String mesg = jsonobject.getString("Message");
                        if (agentses.size() == 0) {
                            nodata.setText(mesg);
                        }
                    }
                    // Read after either branch. If the key is absent, the exception is caught and
                    // the stored count stays unchanged.
                    int remainingMessageCount = jsonobject.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(getContext(), remainingMessageCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.AgentList});
    }

    /**
     * status is "true" or "false". On code 200 the agent is written to the local table and the
     * server message is shown. Any other code flips the flag back.
     */
    private void AgentLike(String agent_id, String status, final Agents bean) {
        if (progressDialog != null) {
            if (status.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }
            progressDialog.show();
        }
        nodata.setText("");
        String postData = "";
        try {
            postData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&agent_id=" + URLEncoder.encode(
              agent_id, "UTF-8") + "&status=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(postData);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override public void OnResponse(String output) {
                // The dismiss has its own try block, so a failure while dismissing cannot stop the
                // response from being handled.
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
                    AppLogger.logD("", "AgentLike response " + output);
                    JSONObject jsonobject = null;
                    jsonobject = new JSONObject(output);
                    if (jsonobject.getInt("Code") == 200) {
                        // The bean already holds the new flag, so the stored islike matches what
                        // the server accepted.
                        insertlikeInDb(bean);
                        String mesg = jsonobject.getString("Message");
                        AppUtils.toast(getActivity(), mesg);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Undoes the optimistic flip made in the click handler.
                        bean.setIslike(!bean.islike());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(new String[]{AppUtils.LikeAgent});
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.agent_menu, menu);
        // Stored so swipe refresh can collapse the search item.
        myMenu = menu;
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // The search view uses the searchable configuration of the host HomeActivity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeActivity) context).getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextChange(String newText) {

                // Typing alone never searches; only submitting starts a load.
                return false;
            }

            // Resets first, then stores the query so that later pages carry the same keyword.
            // Returning false lets the SearchView do its default handling as well.
            @Override public boolean onQueryTextSubmit(String query) {
                isSearching = true;
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    resetRecyclerState();
                    searchString = query;
                    Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            // Clears the keyword and reloads without it, unless a refresh has already started a
            // load. Returning true allows the item to collapse.
            @Override public boolean onMenuItemActionCollapse(MenuItem item) {
                searchString = "";
                isSearching = false;
                if (!isrefresh) {
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        resetRecyclerState();
                        Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                }
                return true;  // Return true to collapse action view
            }

            @Override public boolean onMenuItemActionExpand(MenuItem item) {
                return true;  // Return true to expand action view
            }
        });
    }

    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Handle presses on the action bar items
        switch (menuItem.getItemId()) {
            // Sends the current filters to the filter screen so it can show them. The result comes
            // back under request code 51.
            case R.id.filter :
                Intent intent = new Intent(context, AgentFilterActivity.class);
                intent.putExtra("locationFilter", locationFilter);
                intent.putStringArrayListExtra("serviceFilter", serviceFilter);
                intent.putExtra("ratingFilter", ratingFilter);
                startActivityForResult(intent, 51);
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any non-null data replaces all three filters.
        if (requestCode == 51) {
            if (data != null) {
                isFromFilter = true;
                locationFilter = data.getStringExtra("locationFilter");
                serviceFilter = data.getStringArrayListExtra("serviceFilter");
                ratingFilter = data.getStringExtra("ratingFilter");
                // This check runs before "0.0" is cleared. So a rating of "0.0" with no services
                // leaves isFromFilter true even though ratingFilter then becomes "".
                if (ratingFilter.equalsIgnoreCase("") && serviceFilter.size() == 0) {
                    isFromFilter = false;
                }
                if (ratingFilter.equalsIgnoreCase("0.0")) {
                    ratingFilter = "";
                }
                AppLogger.logD(this.getClass().getSimpleName(), "Arv--> ratingFilter :" + ratingFilter);
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding International Higher Education Experts Near You...");
                    resetRecyclerState();
                    // The current searchString is kept, so an active search still applies after
                    // the filters change.
                    Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        }
    }

    /**
     * Writes every field of the agent, with islike stored as the text "true" or "false", through
     * DbManager.replace into AgentInfo. The finally block closes the database whether or not the
     * write succeeds.
     */
    public void insertlikeInDb(Agents bean) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues values = null;
            values = new ContentValues();
            values.put("address", bean.getAddress());
            values.put("agent_id", bean.getAgent_id());
            values.put("agent_name", bean.getAgent_name());
            values.put("agent_consultancy_name", bean.getAgent_consultancy_name());
            values.put("agent_rating", bean.getAgent_rating());
            values.put("agent_number", bean.getAgent_number());
            values.put("agent_mobile", bean.getAgent_mobile());
            values.put("agent_email", bean.getAgent_email());
            values.put("agent_logo", bean.getAgent_logo());
            values.put("islike", "" + bean.islike());

            DbManager.getInstance().replace("AgentInfo", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Shows a compose dialog. An empty message returns before dismiss, so the dialog stays open.
     * When offline, the toast is shown and the dialog still closes.
     */
    public void showMsgDialog(final String agentID) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_layout);
        Button sendBtn = (Button) dialog.findViewById(R.id.sendBtn);
        final EditText msgEdt = (EditText) dialog.findViewById(R.id.msgEdt);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (msgEdt.getText().toString().length() > 0) {
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        SendMsg(agentID, msgEdt.getText().toString());
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                } else {
                    AppUtils.showToastShort(getContext(), "Please enter your message.");
                    return;
                }

                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the user id, agent id and message text to AppUtils.AgentMsg. The remaining message
     * count is not changed here; it is only refreshed by the next list response.
     */
    private void SendMsg(String agentID, String msg) {
        if (progressDialog != null) {
            progressDialog.setMessage("Sending your message...");
            progressDialog.show();
        }

        String postData = "";
        try {
            postData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&agent_id=" + URLEncoder.encode(
              agentID, "UTF-8") + "&message=" + URLEncoder.encode(msg, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(postData);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override public void OnResponse(String output) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                try {
                    AppLogger.logD("", "SendMsg response " + output);
                    JSONObject jsonobject = null;
                    jsonobject = new JSONObject(output);
                    int code = jsonobject.getInt("Code");
                    if (code == 200) {
                        String message = jsonobject.getString("Message");
                        // Success shows the server message in a dialog, while a failure shows it
                        // as a toast.
                        AppUtils.openUtilityDialog(getActivity(), message);
                    } else {
                        String message = jsonobject.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        serverConnector.execute(new String[]{AppUtils.AgentMsg});
    }

    /**
     * Clears the list and sets isrefresh, then reloads page 1 with the current filters and search
     * text. When offline, it only redraws the emptied list.
     */
    private BroadcastReceiver likeReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context arg0, Intent intent) {
            agentses.clear();
            isrefresh = true;
            if (AppUtils.isConnectingToInternet(arg0)) {
                resetRecyclerState();
                Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
            } else {
                adapter.notifyDataSetChanged();
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    };
}
