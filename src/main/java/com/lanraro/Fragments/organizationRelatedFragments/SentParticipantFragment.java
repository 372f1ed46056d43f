/*
 * Shows one event's participants of request type "3" as a paged list that can be searched,
 * filtered, refreshed and acted on, with each request cancellable behind a required reason. A pull
 * to refresh, new search filters, a local "refresh sent list" broadcast or a successful cancel
 * each call getSentParticipantFirstPageData. That call clears the shared list, bumps
 * loadGeneration and rebuilds the scroll listener, then requests page 1. Scrolling near the end
 * requests later pages through the endless listener. Each response appends to the same list the
 * adapter reads, and replies from an older generation are dropped.
 */
package com.lanraro.Fragments.organizationRelatedFragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanraro.Activities.ImagePreviewActivity;
import com.lanraro.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.lanraro.Adapters.SentParticipantAdapter;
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

/**
 * Must be built through newInstance, because onCreate reads the event id from the arguments Bundle
 * and would throw if no arguments were set.
 */
public class SentParticipantFragment extends Fragment {

    /**
     * Sent as the "calling tab" extra so the details screen can tell which tab opened it.
     */
    public static final String TAB_SENT_PARTICIPANTS = "view sent participants";
    private final String TAG = "SentParticipantFragment";
    private Context context;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private LinearLayoutManager mLayoutManager;
    private SentParticipantAdapter adapter;
    /**
     * Owned by this fragment but shared by reference with the adapter, so it is mutated in place
     * (clear, addAll) and followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<ParticipantUser> sentParticipantsList = new ArrayList<>();
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private TextView tv_noData;
    /**
     * Sent as the search, country and filter parameters of every page request;
     * reloadSentParticipants replaces them, and they persist across later pages and refreshes.
     */
    private String searchString = "", selectedCountryIds = "", selectedFilterIds = "";
    private ProgressDialog progressDialog;
    private String mandatoryEventId;

    private boolean isClicked;
    /**
     * Incremented on every reset; each request captures the value at send time and ignores its
     * reply if it has changed since. For example, if page 2 is sent at generation 2 and the user
     * then pulls to refresh, the generation becomes 3. The late page 2 reply is discarded instead
     * of being appended to the freshly cleared list.
     */
    private int loadGeneration;

    public static SentParticipantFragment newInstance(String _eventId) {
        SentParticipantFragment fragment = new SentParticipantFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate and passed on in the detail and cancel
        // requests.
        args.putString("mandatory event id", _eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Falls back to an empty event id if the key is absent, so the id is never null when
        // passed to URLEncoder.
        mandatoryEventId = getArguments().getString("mandatory event id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sent_participant, container, false);
        setUpViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps the receiver from being registered twice when onResume runs
        // again without onDestroyView in between. Unregistering a receiver that is not registered
        // is a no-op for LocalBroadcastManager.
        if (listRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(listRefreshReceiver, new IntentFilter("refresh sent list"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
        }
    }

    private void setUpViews(View view) {

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");

        contentLoadingProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.contentLoadingProgressBar);
        tv_noData = (TextView) view.findViewById(R.id.tv_noData);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.rv_sentParticipants);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives the same list instance that the response callback fills, so only
        // notifications are needed after changes.
        adapter = new SentParticipantAdapter(getContext(), sentParticipantsList);
        adapter.setListener(iClickListener);

        recyclerView.setAdapter(adapter);
        // Attaches the first endless scroll listener so pages after the first are requested as the
        // user scrolls.
        setListener(mLayoutManager);

        swipeRefreshLayout =  view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh discards the loaded pages and starts again from page 1,
                // keeping the current search and filters.
                getSentParticipantFirstPageData();
            }
        });

    }

    /**
     * Replaces the endless scroll listener with a new one rather than resetting it, so its page
     * counter and loading state start over. The old instance is removed first; otherwise both
     * would fire onLoadMore and request duplicate pages.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessRecyclerViewScrollListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page number comes from the listener's own counter, which is why the listener
                // must be recreated whenever the list is cleared.
                getSentParticipantsTask(String.valueOf(page));
            }
        };
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        }
        return endlessRecyclerViewScrollListener;
    }

    /**
     * The order matters: bump the generation so in-flight replies are ignored, empty the list and
     * tell the adapter before anything redraws, then swap in a fresh scroll listener whose page
     * count matches the empty list.
     */
    private void resetRecyclerState() {
        loadGeneration++;
        if (sentParticipantsList != null) {
            sentParticipantsList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setListener(mLayoutManager);
    }

    private void getSentParticipantFirstPageData(){
        resetRecyclerState();
        getSentParticipantsTask("1");
    }

    /**
     * Stores the new search and filter values for all later requests. When callApiAlso is false,
     * nothing reloads until the next refresh, broadcast or scroll.
     */
    public void reloadSentParticipants(String _searchKeyword,String _selectedCountries,String _selectedFilterTypes,boolean callApiAlso){

        AppLogger.logD(TAG,"_searchKeyword-"+_searchKeyword+"  ,_selectedCountries-"+_selectedCountries+"  ,_selectedFilterTypes-"+_selectedFilterTypes);

        searchString = _searchKeyword;
        selectedCountryIds = _selectedCountries;
        selectedFilterIds = _selectedFilterTypes;

        if(callApiAlso) {
            getSentParticipantFirstPageData();
        }

    }

    /**
     * Sends one page request as a form-encoded body to the participants endpoint and appends the
     * result on success. It returns early without a request if the fragment is detached or there
     * is no connection. In the offline case it stops the swipe spinner so it does not spin
     * forever.
     */
    private void getSentParticipantsTask(String pageNumber) {

        if(getActivity() == null){
            return;
        }

        if (!AppUtils.isConnectingToInternet(getActivity())) {
            AppUtils.toast(getActivity(), "No internet connection");
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        // Only one indicator is shown at a time: the inline progress bar appears only when the
        // load was not started by a pull to refresh.
        if(swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()){
            contentLoadingProgressBar.setVisibility(View.VISIBLE);
        }

        String userData = "";

        try {
            userData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                       "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                       "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                       "&searchText=" + URLEncoder.encode(searchString, "UTF-8") +
                       "&countryId=" + URLEncoder.encode(selectedCountryIds, "UTF-8") +
                       "&filterType=" + URLEncoder.encode(selectedFilterIds, "UTF-8") +
                       "&prticipantType=" + URLEncoder.encode("3", "UTF-8") +
                       "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captured before execute so the callback can compare it with the field's value when the
        // reply arrives.
        final int requestGeneration = loadGeneration;
        ServerConnector synchronisableConnector = new ServerConnector(userData);
        synchronisableConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String _result) {
                if (requestGeneration != loadGeneration) {
                    return;
                }
                try {
                    // Guards against replies arriving after the fragment has been detached, or
                    // against a failed request, before any view is touched.
                    if (getContext() == null || _result == null) {
                        return;
                    }
                    Gson gson = new GsonBuilder().create();
                    ParticipantsResponse response = gson.fromJson(_result, ParticipantsResponse.class);
                    if (response != null) {
                        if (response.getCode() == 200) {
                            // Results are appended, not assigned, because page replies build on
                            // the pages already shown. A reset clears the list before page 1 is
                            // requested.
                            sentParticipantsList.addAll(response.getPayload().getParticipant());
                        } else {
                            AppLogger.logD(TAG, response.getMessage());
                        }
                        adapter.notifyDataSetChanged();
                        // The empty-state text shows the server's message, for example a "no
                        // participants" reply or the error message of a non-200 code on the first
                        // page.
                        if (sentParticipantsList.size() == 0) {
                            tv_noData.setVisibility(View.VISIBLE);
                            tv_noData.setText(response.getMessage());
                        } else {
                            tv_noData.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs on every path through the try, including the early returns and parse
                    // exceptions, so neither indicator stays visible. It does not run when the
                    // generation check returns before the try.
                    contentLoadingProgressBar.setVisibility(View.GONE);
                    if(swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        synchronisableConnector.execute(AppUtils.ParticipantsInEvent);

    }

    private SentParticipantAdapter.IClickListener iClickListener = new SentParticipantAdapter.IClickListener() {
        @Override
        public void onProfileImageClick(View view, int position) {
            // Positions come from the adapter and index straight into the shared list, so they are
            // valid only while the list is unchanged.
            ParticipantUser selectedObj = sentParticipantsList.get(position);
            ImagePreviewActivity.start(getContext(),selectedObj.getProfileImage(),selectedObj.getName());
        }

        @Override
        public void onChatClick(View view, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(context, ParticipantDetailsActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            intent.putExtra("participant id", sentParticipantsList.get(position).getParticipantId());
            intent.putExtra("calling tab", TAB_SENT_PARTICIPANTS);
            startActivity(intent);
        }
        @Override
        public void onCheckBoxClick(View view, int position) {
        }

        @Override
        public void onBtnClick(View view,final int position, int actionType) {

            // action type 3 is the cancel button
            if(actionType == 3){
                final Dialog cancelDialog = new Dialog(getContext());
                cancelDialog.setContentView(R.layout.dialog_cancel_request);

                final EditText reason_txt = cancelDialog.findViewById(R.id.txt_cancelReason);
                TextView okButton = cancelDialog.findViewById(R.id.btn_ok);
                TextView cancelButton = cancelDialog.findViewById(R.id.btn_cancel);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String reason = reason_txt.getText().toString();
                        // A non-empty reason is required; an empty field keeps the dialog open
                        // with a toast instead of sending the request.
                        if(!TextUtils.isEmpty(reason)){
                            cancelOrRejectRequestTask(sentParticipantsList.get(position).getParticipantId(),reason,position);
                            cancelDialog.dismiss();
                        } else {
                            AppUtils.showToastShort(getContext(), "Please provide reason for cancel");
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                    }
                });

                cancelDialog.show();
            }
        }
    };

    /**
     * Posts the participant id, event id and reason to the cancel endpoint. On code 200 it reloads
     * the list from page 1, so the cancelled row's new state comes from the server rather than
     * from a local edit. The server's message is toasted whether or not the code is 200.
     */
    private void cancelOrRejectRequestTask(String _participantId, String cancelReason, final int clickedItemPosition) {

        // Shows the progress dialog created in setUpViews for the duration of the request; the
        // response callback's finally block dismisses it.
        if(progressDialog!=null){
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }

        String userData = "";

        try {
            userData = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&message=" + URLEncoder.encode(cancelReason, "UTF-8") +
                    "&participantId=" + URLEncoder.encode(_participantId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(userData);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String _result) {
                try {
                    if (getContext() == null || _result == null) {
                        return;
                    }
                    Gson gson = new GsonBuilder().create();
                    ParticipantsResponse response = gson.fromJson(_result, ParticipantsResponse.class);
                    if (response != null) {
                        if(response.getCode() == 200){
                            // Resetting bumps loadGeneration, so any page request still in flight
                            // cannot append stale rows after this reload.
                            getSentParticipantFirstPageData();
                        }
                        AppUtils.showToastShort(getContext() ,response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            }
        });
        serverConnector.execute(AppUtils.CancelParticipationRequest);
    }


    /**
     * Registered in onResume and removed in onDestroyView. Any "refresh sent list" broadcast in
     * that window reloads from page 1 with the current filters.
     */
    private BroadcastReceiver listRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getSentParticipantFirstPageData();
        }
    };


}
