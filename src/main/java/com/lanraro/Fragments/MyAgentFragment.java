/*
 * Shows the user's list of agents from the server and lets the user open an agent's details, like
 * or unlike them, call them, message them, or add a new agent by referral code. setUpView picks a
 * location filter and makes the first request. Agents posts a form-encoded query through
 * ServerConnector, and on a 200 reply it rebuilds agentses and hands the list to AgentAdapter.
 * Adapter clicks, the "likeUpdate" broadcast and filter results in onActivityResult all go back
 * through that same request, sharing the filter fields, the agent list and a single progress
 * dialog. A like is flipped locally, sent to the server, then saved to the local AgentInfo table
 * on success or flipped back on failure. The host must be a HomeActivity with an AppCompat action
 * bar, because its fields and toolbar are used directly.
 */
package com.lanraro.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.AgentDetailActivity;
import com.lanraro.Adapters.AgentAdapter;
import com.lanraro.HomeActivity;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Listners.HomeActionListener;
import com.lanraro.Models.Agents;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.log.L;
import com.transitionseverywhere.TransitionManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAgentFragment extends Fragment {
    /**
     * Set in onAttach(Context), so it is available by onCreateView; restoreActionbar, the layout
     * manager, the adapter and the referral dialog all depend on it.
     */
    private Context context;
    /**
     * Fallback title, used only when the fragment has no arguments. The title passed to
     * newInstance is kept in the fragment's arguments.
     */
    private static String frgtitle = "";
    TextView addMoreText;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private TextView nodata;
    CardView addNewReferral;

    /**
     * Kept as a field so resetRecyclerState can attach a new scroll listener to the same layout
     * manager.
     */
    LinearLayoutManager mLayoutManager;
    /**
     * Only one scroll listener is attached at a time; setListener removes this one before adding
     * its replacement.
     */
    EndlessRecyclerViewScrollListener listener;

    /**
     * Root of the fragment layout; beginDelayedTransition animates the add-referral card's
     * visibility changes within it.
     */
    ViewGroup transitions_container;
    ViewGroup transitions_container_dialog;

    /**
     * Set by the like broadcast. The next successful Agents reply clears the list and resets this
     * flag, and while it is true Agents leaves the "nodata" text unchanged.
     */
    boolean isrefresh = false;
    boolean isSearching = false;
    /**
     * True after a filter result that carries a rating or at least one service; it is reset only
     * in onActivityResult.
     */
    boolean isFromFilter = false;

    private AgentAdapter adapter;
    /**
     * The fragment's own view of the list, read by the click listener by adapter position. Each
     * non-empty reply replaces it with a new list.
     */
    private ArrayList<Agents> agentses = new ArrayList<>();
    /**
     * Page number sent to the server. Nothing in this class changes it, so every request made here
     * uses "1".
     */
    private String count = "1";
    /**
     * Empty string means no rating filter; a "0.0" result from the filter screen is turned into ""
     * before use.
     */
    private String ratingFilter = "";
    private String locationFilter = "";
    /**
     * Service ids from the filter screen, joined into one comma-separated value by getSelection
     * when a request is sent.
     */
    private ArrayList<String> serviceFilter = new ArrayList();
    private String searchString = "";
    private Menu myMenu;

    /**
     * Set only when the host activity implements HomeActionListener; otherwise it stays null.
     */
    private HomeActionListener homeActionListener;

    /**
     * androidx Fragment.onAttach(Context) calls this overload through super, so the cast check
     * runs during normal attachment as well.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeActionListener) {
            homeActionListener = (HomeActionListener) activity;
        }
    }


    /**
     * The title goes into the fragment's arguments, so a recreated fragment keeps its own title.
     */
    public static MyAgentFragment newInstance(String title) {
        MyAgentFragment fragment = new MyAgentFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments go through newInstance instead.
     */
    public MyAgentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar is restored before the receiver and the views are set up, so the title is
        // already right when the list starts loading.
        View view = inflater.inflate(R.layout.fragment_my_agent, container, false);
        restoreActionbar();
        // Registered here and unregistered in onDestroyView, so broadcasts are handled only while
        // the view exists. LocalBroadcastManager.getInstance returns one shared instance for both
        // the activity and the stored context.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((likeReceiver), new IntentFilter("likeUpdate"));
        setUpView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(likeReceiver);
        super.onDestroyView();
    }

    /**
     * Builds the dialog and views, wires the adapter to the click listener, then loads the first
     * page if a connection exists. Offline, only a toast is shown and the list stays empty.
     */
    public void setUpView(View view) {
        // This single dialog is reused by every request in the fragment; each caller sets its own
        // message before showing it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Getting Agents, Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        transitions_container = view.findViewById(R.id.transitions_container);
        nodata = (TextView) view.findViewById(R.id.nodata);

        mLayoutManager = new LinearLayoutManager(context);

        addNewReferral = (CardView) view.findViewById(R.id.addNewReferral);
        addMoreText = (TextView) view.findViewById(R.id.addMoreText);
        addNewReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addReferralDialog();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.agent_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives the current agentses list; later replies reach it through
        // updateList, because agentses is replaced rather than refilled.
        adapter = new AgentAdapter(context, agentses);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);
        if (AppUtils.isConnectingToInternet(getActivity())) {
            String tempLocation = ((HomeActivity) getActivity()).CURRENT_ADDRESS_LOCALITY;
            // A null or blank locality from HomeActivity falls back to the registered city from
            // preferences; for example, a locality of "  " uses the stored city.
            if (tempLocation == null || tempLocation.trim().equalsIgnoreCase("")) {
                locationFilter = AppPreferences.getRegCity(getActivity());
            } else {
                locationFilter = tempLocation;
            }
            setListener(mLayoutManager);
            // The first load sends only the location filter, leaving rating, service and keyword
            // empty.
            Agents(count, "", locationFilter, "", "");
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }


    /**
     * A fresh listener is built each time and any earlier one is removed first, so repeated resets
     * do not stack scroll listeners on the RecyclerView.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (listener != null) {
            recyclerView.removeOnScrollListener(listener);

        }
        listener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
            }
        };
        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    /**
     * Empties the list, refreshes the adapter so the old rows disappear at once, then attaches a
     * new scroll listener before a new query is made.
     */
    private void resetRecyclerState() {
        if (agentses != null) {
            agentses.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
    }

    /**
     * Joins ids with commas and no trailing separator: ["3", "7"] becomes "3,7", ["5"] becomes
     * "5", and an empty list becomes "".
     */
    public String getSelection(ArrayList<String> selectedService) {
        String s = "";
        for (int i = 0; i < selectedService.size(); i++) {
            if (i == 0)
                s = selectedService.get(i);
            else
                s = s + "," + selectedService.get(i);
        }
        return s;
    }

    /****** listner **********/
    private AgentAdapter.Onclick listner = new AgentAdapter.Onclick() {
        @Override
        public void onclick(View v, int position) {
            try {
                // Uses the fragment's agentses, which matches the adapter's rows as long as both
                // were last set from the same reply.
                final Agents bean = agentses.get(position);
                switch (v.getId()) {
                    case R.id.detail_layout:
                        // Opens the detail screen with the agent id, its rating and an isFav flag
                        // of false.
                        Intent in = new Intent(context, AgentDetailActivity.class);
                        in.putExtra("agentID", bean.getAgent_id());
                        in.putExtra("isFav", false);
                        in.putExtra("rating", bean.getAgent_rating());
                        startActivity(in);
                        break;

                    // The local flag is flipped before the request. The new state is sent as
                    // "true" or "false", and it is flipped back when offline or when the server
                    // refuses.
                    case R.id.likeimg:
                        if (bean.islike()) {
                            bean.setIslike(false);
                        } else {
                            bean.setIslike(true);
                        }
                        // Example: an agent shown as liked becomes false here, so "false" is sent
                        // as status; String.valueOf gives exactly "true" or "false".
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            //callApi
                            AgentLike(bean.getAgent_id(), String.valueOf(bean.islike()), bean);
                        } else {
                            // Negating again restores the state the row had before the tap,
                            // because no request was made.
                            bean.setIslike(!bean.islike());
                            AppUtils.toast(getActivity(), "No internet connection");
                        }
                        break;

                    case R.id.calllay:
                        // The mobile number is preferred; only when it is blank does the call
                        // prompt use agent_number.
                        if (bean.getAgent_mobile().trim().equalsIgnoreCase("")) {
                            Callalert(getActivity(), "Do you want to call this number " + bean.getAgent_number(), bean.getAgent_number());
                        } else {
                            Callalert(getActivity(), "Do you want to call this number " + bean.getAgent_mobile(), bean.getAgent_mobile());
                        }
                        break;
                    case R.id.mail_lay:
                        // Messaging is allowed only while the stored remaining message count is
                        // above zero; Agents replies refresh that count whenever they include it.
                        if (AppPreferences.getRemainingMessageCount(getContext()) > 0)
                            showMsgDialog(bean.getAgent_id());
                        else {
                            AppUtils.showMessageLimitEndDialog(getContext(), getContext().getString(R.string.message_limit_reach_text));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reloads page one with the current rating, location, service and keyword filters whenever a
     * "likeUpdate" broadcast arrives, for example after a like changes elsewhere.
     */
    private BroadcastReceiver likeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is emptied even when offline, and isrefresh makes the next successful reply
            // clear it again before new rows are added.
            agentses.clear();
            isrefresh = true;
            if (AppUtils.isConnectingToInternet(context)) {
                resetRecyclerState();
                Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }
    };

    /**
     * Stores the context before any view code runs; restoreActionbar casts this value to
     * AppCompatActivity and HomeActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    //---------for restore toolbar----------------------

    private void restoreActionbar() {
        // Both casts assume the host is a HomeActivity; any other host throws ClassCastException
        // here.
        AppCompatActivity activity = (AppCompatActivity) context;
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgtitle) : frgtitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }

    /***api call**/
    private void Agents(String page_number, String ratingFilter, String locationFilter, String serviceFilter, String searchString) {
        // Showing the dialog is wrapped so that a failure to display the spinner does not stop the
        // request.
        try {
            if (progressDialog != null)
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isrefresh)
            nodata.setText("");
        String params = "";
        // Builds an application/x-www-form-urlencoded body; the keys, including
        // "filter_serive_id", are the names the server reads. If encoding throws, params stays ""
        // and the request is still sent.
        try {
            params = "page_number=" + URLEncoder.encode(page_number, "UTF-8")
                    + "&user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&filter_rating=" + URLEncoder.encode(ratingFilter, "UTF-8")
                    + "&filter_serive_id=" + URLEncoder.encode(serviceFilter, "UTF-8")
                    + "&keyword=" + URLEncoder.encode(searchString, "UTF-8")
                    + "&filter_location_id=" + URLEncoder.encode(locationFilter, "UTF-8");
            AppLogger.logD("MyAgentFragment", "ARV--> page_number : " + page_number);
            AppLogger.logD("MyAgentFragment", "ARV--> user_id : " + AppPreferences.getID(getActivity()));
            AppLogger.logD("MyAgentFragment", "ARV--> filter_rating : " + ratingFilter);
            AppLogger.logD("MyAgentFragment", "ARV--> filter_serive_id : " + serviceFilter);
            AppLogger.logD("MyAgentFragment", "ARV--> keyword : " + searchString);
            AppLogger.logD("MyAgentFragment", "ARV--> filter_location_id : " + locationFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request runs asynchronously; OnResponse receives the raw reply text, and every
        // change to the list happens in that callback.
        ServerConnector downloadAPITask = new ServerConnector(params);
        downloadAPITask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String message) {
                try {
                    L.e(message);
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    AppLogger.logD("", "Agent search response " + message);
                    // A reply that is not JSON, or that lacks "Code", throws and reaches the catch
                    // below, which shows the generic error toast.
                    JSONObject jsnPayload = new JSONObject(message);
                    int code = jsnPayload.getInt("Code");
                    if (code == 200) {
                        JSONObject jsnObj = jsnPayload.getJSONObject("Payload");

                        JSONArray jsnAgentArray = null;
                        // Clears the old list before a new one is read, so a refresh replaces the
                        // rows instead of adding to them.
                        if (isrefresh) {
                            isrefresh = false;
                            agentses.clear();
                        }
                        // getJSONArray throws when "agent" is missing, so a 200 reply must always
                        // include the array, even when it is empty.
                        jsnAgentArray = jsnObj.getJSONArray("agent");
                        if (jsnAgentArray != null && jsnAgentArray.length() > 0) {
                            // A new list replaces the field, so the adapter and the click listener
                            // move to it together through updateList below.
                            agentses = new ArrayList<>();
                            String agent_id;
                            String agent_name;
                            String agent_consultancy_name;
                            String agent_rating;
                            String agent_number;
                            String agent_mobile;
                            String agent_email;
                            String address;
                            String agent_logo;

                            //Number of agents is 3 then add more button is gone
                            if (jsnAgentArray.length() == 3) {
                                // The delayed transition animates the card disappearing inside
                                // transitions_container.
                                TransitionManager.beginDelayedTransition(transitions_container);
                                addNewReferral.setVisibility(View.GONE);

                            }
                            //Otherwise the button stays visible as add more
                            else {
                                TransitionManager.beginDelayedTransition(transitions_container);
                                addNewReferral.setVisibility(View.VISIBLE);
                                addMoreText.setText("ADD MORE");

                            }

                            for (int i = 0; i < jsnAgentArray.length(); i++) {
                                agent_id = jsnAgentArray.getJSONObject(i).getString("agent_id");
                                agent_name = jsnAgentArray.getJSONObject(i).getString("agent_name");
                                agent_consultancy_name = jsnAgentArray.getJSONObject(i).getString("agent_consultancy_name");
                                // agent_rating is optional and defaults to "0". Every other field,
                                // including the "islike" boolean, must be present, or
                                // getString/getBoolean throws, the loop stops, and updateList is
                                // not reached.
                                if (jsnAgentArray.getJSONObject(i).has("agent_rating"))
                                    agent_rating = jsnAgentArray.getJSONObject(i).getString("agent_rating");
                                else
                                    agent_rating = "0";

                                agent_number = jsnAgentArray.getJSONObject(i).getString("agent_number");
                                agent_mobile = jsnAgentArray.getJSONObject(i).getString("agent_mobile");
                                agent_email = jsnAgentArray.getJSONObject(i).getString("agent_email");
                                agent_logo = jsnAgentArray.getJSONObject(i).getString("agent_logo");
                                address = jsnAgentArray.getJSONObject(i).getString("address");

                                final Agents bean = new Agents();
                                bean.setAgent_id(agent_id);
                                bean.setAgent_name(agent_name);
                                bean.setAgent_consultancy_name(agent_consultancy_name);

                                bean.setAgent_rating(agent_rating);
                                bean.setAgent_number(agent_number);
                                bean.setAgent_mobile(agent_mobile);
                                bean.setAgent_email(agent_email);
                                bean.setAgent_logo(agent_logo);
                                bean.setAddress(address);
                                bean.setIslike(jsnAgentArray.getJSONObject(i).getBoolean("islike"));
                                agentses.add(bean);

                            }
                        }
                        else {
                            // An empty agent array shows the card with the text "ADD REFERRAL",
                            // and the adapter still receives agentses below.
                            TransitionManager.beginDelayedTransition(transitions_container);
                            addNewReferral.setVisibility(View.VISIBLE);
                            addMoreText.setText("ADD REFERRAL");
                        }
                        // Runs for empty and non-empty replies alike, so the adapter always
                        // matches agentses after a 200.
                        if (adapter != null) {
                            TransitionManager.beginDelayedTransition(transitions_container);
                            adapter.updateList(agentses);
                        }

                    } else {
                        // On a non-200 code, the server's "Message" is shown and the list is left
                        // as it was.
                        String strMsg = jsnPayload.getString("Message");
                        AppUtils.toast(getActivity(), strMsg);

                    }
                    // Stored whenever present, whatever the code, so the messaging check in the
                    // click listener uses the newest server value.
                    if (jsnPayload.has("remaining_message_count")) {
                        int remaining_message_count = jsnPayload.getInt("remaining_message_count");
                        AppPreferences.setRemainingMessageCount(getContext(), remaining_message_count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.toast(getActivity(), "Something went wrong, please try after sometime...");
                }
            }
        });
        // AppUtils.MyAgentList is the endpoint; the form body built above goes with it.
        downloadAPITask.execute(AppUtils.MyAgentList);

    }


    /**
     * Builds a confirm dialog with the given prompt text. "Call" opens the dialer with the number,
     * and an empty number shows a toast instead.
     */
    public void Callalert(final Activity activity, String temp, final String MObile_NO) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Add the buttons
        builder.setMessage(temp)
                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        // An empty number such as "" gives the "No. is not correct" toast rather
                        // than opening the dialer.
                        if (MObile_NO.length() > 0) {

                            AppUtils.openDialer(getActivity(), MObile_NO);
                        } else {
                            AppUtils.toast(activity, "No. is not correct");

                        }

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Sends the like or unlike for one agent. status must be "true" or "false" as built by the
     * click listener, and bean is the same object shown in the row, so later changes show up after
     * notifyDataSetChanged.
     */
    private void AgentLike(String agent_id, String status, final Agents bean) {

        if (progressDialog != null) {
            // The dialog text depends on the new state: "true" means the agent is being added to
            // favourites.
            if (status.equalsIgnoreCase("true"))
                progressDialog.setMessage("Adding this to your Favourites...");
            else
                progressDialog.setMessage("Removing this from your Favourites...");


            progressDialog.show();
        }
        // The "nodata" text is cleared here just as in Agents.
        nodata.setText("");
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&agent_id=" + URLEncoder.encode(agent_id, "UTF-8") +
                    "&status=" + URLEncoder.encode(status, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector downloadAPITask = new ServerConnector(params);

        downloadAPITask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String message) {
                try {
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AppLogger.logD("", "AgentLike response " + message);
                    // Parsing failures land in the catch below, which only prints the stack trace.
                    JSONObject jsnPayload = new JSONObject(message);
                    int code = jsnPayload.getInt("Code");
                    // On success, the agent's current state is written to the local table before
                    // the server message is shown.
                    if (code == 200) {
                        insertlikeInDb(bean);
                        String strMsg = jsnPayload.getString("Message");
                        AppUtils.toast(getActivity(), strMsg);
                        adapter.notifyDataSetChanged();

                    } else {
                        // On a non-200 code, the local flip is undone and the row is redrawn, so
                        // the heart matches the server again.
                        bean.setIslike(!bean.islike());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        downloadAPITask.execute(AppUtils.LikeAgent);

    }


    /**
     * Handles results under request code 51 by applying the returned filters and reloading page
     * one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 51) {
            if (data != null) {
                isFromFilter = true;
                locationFilter = data.getStringExtra("locationFilter");
                // Each extra is used without a null check, so the result intent must carry
                // locationFilter, serviceFilter and ratingFilter.
                serviceFilter = data.getStringArrayListExtra("serviceFilter");
                ratingFilter = data.getStringExtra("ratingFilter");

                // Only rating and services decide isFromFilter; a result that sets just a location
                // leaves it false.
                if (ratingFilter.equalsIgnoreCase("") && serviceFilter.size() == 0) {
                    isFromFilter = false;
                }
                // A rating of "0.0" means no rating was chosen, so it is sent as an empty filter.
                if (ratingFilter.equalsIgnoreCase("0.0"))
                    ratingFilter = "";
                AppLogger.logD("MyAgentFragment", "Arv--> ratingFilter :" + ratingFilter);
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    progressDialog.setMessage("Finding International Higher Education Experts Near You...");
                    // The list is cleared before the filtered request so rows from the earlier
                    // query do not stay on screen.
                    resetRecyclerState();
                    Agents(count, ratingFilter, locationFilter, getSelection(serviceFilter), searchString);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        }
    }

    /**
     * Writes the agent's details and like state into AgentInfo with replace; any error is printed
     * and the database is still closed.
     */
    public void insertlikeInDb(Agents bean) {
        try {
            // Each openDatabase is paired with the closeDatabase in the finally block below.
            DbManager.getInstance().openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("address", bean.getAddress());
            cv.put("agent_id", bean.getAgent_id());
            cv.put("agent_name", bean.getAgent_name());
            cv.put("agent_consultancy_name", bean.getAgent_consultancy_name());

            cv.put("agent_rating", bean.getAgent_rating());
            cv.put("agent_number", bean.getAgent_number());
            cv.put("agent_mobile", bean.getAgent_mobile());
            cv.put("agent_email", bean.getAgent_email());
            cv.put("agent_logo", bean.getAgent_logo());
            // islike is stored as the text "true" or "false", not as a number.
            cv.put("islike", "" + bean.islike());
            // replace inserts the row or overwrites a conflicting one, so liking the same agent
            // twice leaves one row, assuming the table has a key on agent_id.
            DbManager.getInstance().replace("AgentInfo", cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Shows a titleless message dialog for one agent. Send validates the text, and Cancel just
     * closes the dialog.
     */
    public void showMsgDialog(String agent_id) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.msg_layout);
        Button sendBtn = (Button) dialog.findViewById(R.id.sendBtn);
        EditText msgEdt = (EditText) dialog.findViewById(R.id.msgEdt);
        // An empty message keeps the dialog open with a hint; any non-empty text closes it whether
        // it was sent or no connection was found.
        sendBtn.setOnClickListener(v -> {
            if (msgEdt.getText().toString().length() > 0) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    SendMsg(agent_id, msgEdt.getText().toString());
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

                dialog.dismiss();
            } else {
                AppUtils.showToastShort(getContext(), "Please enter your message.");
            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Sends a user message to one agent. A 200 reply shows the server text in a dialog, and any
     * other code shows it as a toast.
     */
    private void SendMsg(String agent_id, String msg) {

        if (progressDialog != null) {
            progressDialog.setMessage("Sending your message...");
            progressDialog.show();
        }
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&agent_id=" + URLEncoder.encode(agent_id, "UTF-8") +
                    "&message=" + URLEncoder.encode(msg, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector downloadAPITask = new ServerConnector(params);

        // The progress dialog is dismissed before parsing, so it closes even when the reply is not
        // JSON.
        downloadAPITask.setDataDowmloadListner(message -> {

            if (progressDialog != null)
                progressDialog.dismiss();

            try {
                AppLogger.logD("", "SendMsg response " + message);
                JSONObject jsnPayload = new JSONObject(message);
                int code = jsnPayload.getInt("Code");
                if (code == 200) {

                    String strMsg = jsnPayload.getString("Message");
                    AppUtils.openUtilityDialog(getActivity(), strMsg);
                } else {
                    String strMsg = jsnPayload.getString("Message");
                    AppUtils.toast(getActivity(), strMsg);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        downloadAPITask.execute(AppUtils.AgentMsg);

    }

    /**
     * Shows the referral-code dialog; a valid code closes the dialog and goes to AddNewReferral.
     */
    private void addReferralDialog() {
        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_add_referral, null);
        alert.setView(view);

        // Kept as a field so the text watcher can animate the submit button within the dialog's
        // own layout.
        transitions_container_dialog = view.findViewById(R.id.transitions_container);


        EditText referralEt = view.findViewById(R.id.referralEt);
        Button submitBtn = view.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming here catches input the watcher lets through: "  " turns the button on,
                // but submitting it only shows the toast.
                if ("".equals(referralEt.getText().toString().trim())) {
                    Toast.makeText(context, "Please enter referral code.", Toast.LENGTH_SHORT).show();
                } else {
                    alert.dismiss();
                    AddNewReferral(referralEt.getText().toString().trim());
                }
            }
        });

        // The submit button starts dimmed and disabled until the watcher sees any text.
        submitBtn.setAlpha(0.5f);
        submitBtn.setEnabled(false);

        referralEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                L.e("Ref Code :  " + charSequence);
                // This uses the raw text, not trimmed, so any character, including a space, turns
                // the button on.
                if ("".equals(charSequence.toString())) {
                    TransitionManager.beginDelayedTransition(transitions_container_dialog);
                    submitBtn.setAlpha(0.5f);
                    submitBtn.setEnabled(false);
                } else {
                    TransitionManager.beginDelayedTransition(transitions_container_dialog);
                    submitBtn.setAlpha(1f);
                    submitBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        alert.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sends the referral code, and on success reloads page one of the agent list.
     */
    private void AddNewReferral(String refNo) {
        if (progressDialog != null) {
            progressDialog.setMessage("Adding Referral...");
            progressDialog.show();
        }
        String params = "";
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&refrence_number=" + URLEncoder.encode(refNo, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector downloadAPITask = new ServerConnector(params);

        downloadAPITask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String message) {
                try {
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AppLogger.logD("", "AgentLike response " + message);
                    L.e("Response " + message);
                    JSONObject jsnPayload = new JSONObject(message);
                    int code = jsnPayload.getInt("Code");
                    if (code == 200) {
                        AppUtils.toast(getActivity(), jsnPayload.getString("Message"));
                        // The reload sends empty rating, location, service and keyword values, not
                        // the fragment's current filters.
                        Agents("1", "", "", "", "");
                        // This runs right after the reload request is started, before its reply
                        // arrives, so it redraws the rows already in the adapter.
                        adapter.notifyDataSetChanged();
                    } else {
                        AppUtils.toast(getActivity(), jsnPayload.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        downloadAPITask.execute(AppUtils.AddReferral);

    }

}
