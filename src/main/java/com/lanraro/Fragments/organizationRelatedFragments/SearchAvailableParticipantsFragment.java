/*
 * Shows a paged, searchable list of participants for one event slot and lets the user send
 * participation requests to a single participant or to every checked one. A first-page load starts
 * from view setup, swipe-to-refresh, a local broadcast or reloadAllParticipants. Each of these
 * calls resetRecyclerState, which empties the shared list and attaches a new scroll listener.
 * Later pages come from that listener and are appended to the same list. availableParticipantUsers
 * is shared by the adapter, the selection counter and the id joiner, so each change to it is
 * followed by notifyDataSetChanged. A confirmed send posts the ids and, on success, reloads from
 * page one.
 */
package com.lanraro.Fragments.organizationRelatedFragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanraro.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.lanraro.Adapters.SearchAvailableParticipantAdapter;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.participantForEvent.ParticipantUser;
import com.lanraro.Models.participantForEvent.ParticipantsResponse;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchAvailableParticipantsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = SearchAvailableParticipantsFragment.class.getSimpleName();

    public static final String EXTRA_REFRESH_SEARCH_AVAILABLE_PARTICIPANT = "slot id";

    /**
     * Bundle key for the slot id; newInstance writes it and onCreate reads it back under the same
     * constant.
     */
    public static final String EXTRA_SLOT_ID = "slot id";

    // Views
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private TextView tv_noData;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private ProgressDialog progressDialog;
    private TextView tv_selected_count;
    private Button btnSendAll;
    private ConstraintLayout cl_bottom;

    // Misc
    private Context context;
    /**
     * Both ids default to empty strings and are reread in onCreate with an empty default, so they
     * are never null when encoded into request parameters.
     */
    private String mandatoryEventId = "";
    private String slotId = "";

    // List
    private ArrayList<ParticipantUser> availableParticipantUsers = new ArrayList<>();

    /**
     * Current search filters; they stay empty until reloadAllParticipants sets them and are sent
     * with every page request, including load-more pages.
     */
    private String searchString = "";
    private String selectedCountryIds = "";
    private String selectedFilterIds = "";

    // Adapter
    private SearchAvailableParticipantAdapter adapter;

    // Endless recycler view listener
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;

    // Listener
    private BroadcastReceiver listRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getParticipantFirstPageData();
        }
    };

    public SearchAvailableParticipantsFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the event and slot ids into the arguments Bundle, which survives fragment re-creation;
     * onCreate expects these arguments to be present, since it calls getArguments() without a null
     * check.
     */
    public static SearchAvailableParticipantsFragment newInstance(String _eventId, String _slotId) {
        SearchAvailableParticipantsFragment fragment = new SearchAvailableParticipantsFragment();
        Bundle args = new Bundle();
        args.putString("mandatory event id", _eventId);
        args.putString(EXTRA_SLOT_ID, _slotId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        mandatoryEventId = getArguments().getString("mandatory event id", "");
        slotId = getArguments().getString(SearchAvailableParticipantsFragment.EXTRA_SLOT_ID, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_available_participant, container, false);
        setUpViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering before registering means repeated resumes keep only one registration of
        // the receiver, so a single broadcast causes one reload rather than several.
        if (null != listRefreshReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(listRefreshReceiver, new IntentFilter("refresh search available participants list"));
        }
    }

    /**
     * Builds the dialog, list and bottom bar, then starts the first load; the load has to come
     * last because resetRecyclerState writes to tv_selected_count and cl_bottom without null
     * checks.
     */
    private void setUpViews(View view) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");

        contentLoadingProgressBar = view.findViewById(R.id.contentLoadingProgressBar);
        tv_noData = view.findViewById(R.id.tv_noData);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.rv_sentParticipants);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the same list instance that the network callback fills, so an append
        // followed by notifyDataSetChanged is enough to show new rows.
        adapter = new SearchAvailableParticipantAdapter(getContext(), availableParticipantUsers);
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);
        setListener(mLayoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getParticipantFirstPageData();
            }
        });

        tv_selected_count = view.findViewById(R.id.tv_selected_count);
        cl_bottom = view.findViewById(R.id.cl_bottom);
        btnSendAll = view.findViewById(R.id.btnSendAll);
        btnSendAll.setOnClickListener(this);
        getParticipantFirstPageData();
    }

    /**
     * Removes any earlier scroll listener before adding a new one, so only one listener can
     * request more pages at a time, and returns the new listener.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (null != endlessRecyclerViewScrollListener) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page number supplied by the listener is sent as the pageNumber parameter,
                // and the results are appended to the current list.
                getAllParticipantsTask(String.valueOf(page));
            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        return endlessRecyclerViewScrollListener;
    }

    /**
     * Clears the rows and the selection bar before a fresh first-page load; attaching a new scroll
     * listener here keeps the old listener from requesting pages for the list that was just
     * cleared.
     */
    private void resetRecyclerState() {
        if (null != availableParticipantUsers) {
            availableParticipantUsers.clear();
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);

        tv_selected_count.setText("");
        cl_bottom.setVisibility(View.GONE);
    }

    /**
     * Stores the search text and the country and filter ids; with callApiAlso false nothing is
     * fetched now, and the values take effect on the next refresh, broadcast or page load.
     */
    public void reloadAllParticipants(String _searchKeyword, String _selectedCountries, String _selectedFilterTypes, boolean callApiAlso) {
        this.searchString = _searchKeyword;
        this.selectedCountryIds = _selectedCountries;
        this.selectedFilterIds = _selectedFilterTypes;

        if (callApiAlso) {
            getParticipantFirstPageData();
        }
    }

    /**
     * Every full reload goes through here, so the list is always emptied before page "1" is
     * requested and results are never mixed with an earlier search.
     */
    private void getParticipantFirstPageData() {
        resetRecyclerState();
        getAllParticipantsTask("1");
    }

    private SearchAvailableParticipantAdapter.IClickListener iClickListener = new SearchAvailableParticipantAdapter.IClickListener() {

        @Override
        public void onCheckBoxClick(View view, int position) {
            calculateSelectParticipant();
        }

        @Override
        public void onBtnClick(View view, final int position, int actionType) {
            ParticipantUser participantUser = availableParticipantUsers.get(position);

            // Only action type 1 leads to a send request, for just this participant's id; other
            // action types do nothing here.
            if (actionType == 1) {
                showConfirmationAlert(participantUser.getParticipantId());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(context, ParticipantDetailsActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            intent.putExtra("participant id", availableParticipantUsers.get(position).getParticipantId());
            intent.putExtra("calling tab", EXTRA_SLOT_ID);
            startActivity(intent);
        }
    };

    /**
     * The id string can be one id or a comma-joined list from listStringToComaSeparatedString; it
     * is sent only when the user taps Yes.
     */
    public void showConfirmationAlert(final String participantUserId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setMessage(getResources().getString(R.string.msg_alert_send_request))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendParticipationRequestTask(participantUserId);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    private void getAllParticipantsTask(String pageNumber) {
        // When offline, any swipe spinner is stopped and no request is made, so the list keeps
        // what it already shows.
        if (!AppUtils.isConnectingToInternet(getActivity())) {
            AppUtils.toast(getActivity(), "No internet connection");
            if (null != swipeRefreshLayout) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        // The inline progress bar is shown only when the swipe spinner is not already running, so
        // two spinners never show at once.
        if (null != swipeRefreshLayout && !swipeRefreshLayout.isRefreshing()) {
            contentLoadingProgressBar.setVisibility(View.VISIBLE);
        }

        String params = "";

        // Each value is URL-encoded as UTF-8; if any encoding throws, params stays empty and the
        // request is still sent with no parameters.
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +

                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&slotId=" + URLEncoder.encode(slotId, "UTF-8") +

                    "&searchText=" + URLEncoder.encode(searchString, "UTF-8") +
                    "&countryId=" + URLEncoder.encode(selectedCountryIds, "UTF-8") +
                    "&filterType=" + URLEncoder.encode(selectedFilterIds, "UTF-8") +

                    "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String Response) {
                // A null context means the fragment is no longer attached, so the callback returns
                // before touching any view.
                if (null == getContext()) {
                    return;
                }

                if (null != Response) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        ParticipantsResponse participantsResponse = gson.fromJson(Response, ParticipantsResponse.class);

                        if (null != participantsResponse) {
                            // Only code 200 appends the payload's participants; any other code is
                            // logged, and the list keeps its rows.
                            if (participantsResponse.getCode() == 200) {
                                availableParticipantUsers.addAll(participantsResponse.getPayload().getParticipant());
                            } else {
                                AppLogger.logD(TAG, participantsResponse.getMessage());
                            }

                            adapter.notifyDataSetChanged();

                            // An empty list after a response shows the server's message as the
                            // empty-state text; for example, a first page that returns zero rows
                            // shows that message, while a later empty page leaves earlier rows in
                            // place and keeps the text hidden.
                            if (availableParticipantUsers.size() == 0) {
                                tv_noData.setVisibility(View.VISIBLE);
                                tv_noData.setText(participantsResponse.getMessage());
                            } else {
                                tv_noData.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        contentLoadingProgressBar.setVisibility(View.GONE);
                        if (null != swipeRefreshLayout) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } else {
                    contentLoadingProgressBar.setVisibility(View.GONE);
                    if (null != swipeRefreshLayout) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        serverConnector.execute(AppUtils.SearchAvailableParticipantsAPI);
    }

    /**
     * Sends one or more participant ids, comma-joined by the caller, in a single request; the
     * blocking dialog stays up until a response arrives.
     */
    private void sendParticipationRequestTask(String participantIds) {
        if (null != progressDialog) {
            progressDialog.show();
        }

        String params = "";

        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +

                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&participantId=" + URLEncoder.encode(participantIds, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String Response) {
                if (null == getContext()) {
                    return;
                }

                if (null != Response) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        ParticipantsResponse sendParticipantsResponse = gson.fromJson(Response, ParticipantsResponse.class);

                        if (null != sendParticipantsResponse) {
                            // A successful send reloads the list from page one so it shows the
                            // server's state after the request; the server message is shown as a
                            // toast for any code.
                            if (sendParticipantsResponse.getCode() == 200) {
                                getParticipantFirstPageData();
                            }
                            AppUtils.showToastShort(getContext(), sendParticipantsResponse.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (null != progressDialog) {
                    progressDialog.dismiss();
                }
            }
        });

        serverConnector.execute(AppUtils.SendParticipationRequest);
    }


    private void updateListUi(ArrayList<ParticipantUser> newParticipantUsers) {
        if (null != newParticipantUsers && newParticipantUsers.size() > 0) {

            for (int i = 0; i < newParticipantUsers.size(); i++) {
                ParticipantUser newParticipantUser = newParticipantUsers.get(i);

                for (int j = 0; j < availableParticipantUsers.size(); j++) {
                    ParticipantUser user = availableParticipantUsers.get(j);

                    if (newParticipantUser.equals(user)) {
                        // Remove position
                        availableParticipantUsers.remove(j);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        calculateSelectParticipant();
    }

    /**
     * Counts rows whose isSelected is true; for example, 3 checked rows show the bottom bar with
     * "3", and 0 hides the bar and sets the text to "0".
     */
    private void calculateSelectParticipant() {
        int selectedCount = 0;

        for (int i = 0; i < availableParticipantUsers.size(); i++) {
            if (availableParticipantUsers.get(i).isSelected()) {
                selectedCount = selectedCount + 1;
            }
        }
        if (selectedCount > 0) {
            cl_bottom.setVisibility(View.VISIBLE);
        } else {
            cl_bottom.setVisibility(View.GONE);
        }

        tv_selected_count.setText(selectedCount + "");
    }

    /**
     * Unregisters the broadcast receiver that onResume registered, once the view is gone, so a
     * broadcast can no longer reach the views that were just destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Sends a request for every checked participant; the ids are taken from the whole
            // list, including rows loaded from later pages.
            case R.id.btnSendAll:
                showConfirmationAlert(listStringToComaSeparatedString(availableParticipantUsers));
                break;
        }
    }

    /**
     * Joins the ids of the selected users with commas and no spaces; for example, selected ids 12
     * and 15 with one unselected user in between give "12,15". An empty list or no selection gives
     * "".
     */
    public static String listStringToComaSeparatedString(ArrayList<ParticipantUser> list) {
        String str = "";

        for (int i = 0; i < list.size(); i++) {
            ParticipantUser user = list.get(i);

            if (user.isSelected()) {
                // The first selected id starts the string, so no comma is ever added at the front.
                if (str.isEmpty()) {
                    str = user.getParticipantId();
                } else {
                    str = str + "," + user.getParticipantId();
                }
            }
        }
        return str;
    }
}
