/*
 * Shows the paged list of participant requests received for one event. From it the user can open a
 * participant, preview a profile image, accept a request by picking a time slot and table, or
 * cancel a request with a written reason. Pages are fetched through ServerConnector as
 * form-encoded bodies carrying the current search text, country ids and filter ids, and each
 * successful page is appended to one list that the adapter draws. A first-page reload clears that
 * list, bumps a generation counter so late replies from older requests are dropped, and replaces
 * the endless-scroll listener. Pull-to-refresh, new search values, a local "refresh received list"
 * broadcast and each successful accept or cancel all reload through that path.
 */
package com.lanraro.Fragments.organizationRelatedFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

import com.google.gson.GsonBuilder;
import com.lanraro.Activities.ImagePreviewActivity;
import com.lanraro.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.lanraro.Activities.instituteConsultant.TimeSlotAndTableOptionActivity;
import com.lanraro.Adapters.ReceivedParticipantAdapter;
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

public class ReceivedParticipantsFragment extends Fragment {

    private final String TAG = ReceivedParticipantsFragment.class.getSimpleName();
    private Context context;
    private RecyclerView recyclerView;
    private ReceivedParticipantAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    private TextView tv_noData;
    private ProgressDialog progressDialog;
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Dialog cancelDialog;
    /**
     * Passed as the "calling tab" extra when a row opens the participant details screen.
     */
    public static final String TAB_RECEIVED_PARTICIPANTS = "view received participants";
    private boolean isClicked;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Changed only in place (clear and addAll), never reassigned, and each change is followed by
     * adapter.notifyDataSetChanged(); adapter positions index straight into this list.
     */
    private ArrayList<ParticipantUser> receivedParticipantsList = new ArrayList<>();
    /**
     * All start as empty strings so the request bodies can encode them before any search or filter
     * is set, since URLEncoder.encode throws on null. participantId holds the participant being
     * accepted between the confirmation dialog and the slot and table result.
     */
    private String searchString = "", selectedCountryIds = "", selectedFilterIds = "", mandatoryEventId = "", participantId = "";
    private int selectedPosition = -1;
    /**
     * Bumped on each first-page reset; each list request captures the value at send time and
     * ignores its reply if the value has moved on.
     */
    private int listGeneration = 0;

    public ReceivedParticipantsFragment() {
        // Required empty public constructor
    }

    /*
     * This method create a instance of ReceivedParticipantsFragment
     * */
    public static ReceivedParticipantsFragment newInstance(String _eventId) {
        ReceivedParticipantsFragment fragment = new ReceivedParticipantsFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate, which calls getArguments() without a null
        // check, so the fragment has to be built through this method.
        args.putString("mandatory event id", _eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps the receiver from being registered twice when the fragment
        // resumes again without its view being destroyed; onDestroyView does the matching
        // unregister.
        if (listRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(listRefreshReceiver, new IntentFilter("refresh received list"));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        mandatoryEventId = getArguments().getString("mandatory event id", "");
        if (savedInstanceState != null) {
            // Restored because the accept result can arrive after the fragment is recreated, and
            // acceptParticipationRequestTask reads participantId from the field, not from the
            // result intent.
            participantId = savedInstanceState.getString("participant id", "");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the participant chosen in the confirmation dialog across recreation while the slot
        // and table screen is open.
        outState.putString("participant id", participantId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_received_participants, container, false);
        setUpViews(view);
        return view;
    }

    private void setUpViews(View view) {
        // One dialog is shared by the accept and cancel calls, which show it before sending and
        // dismiss it in their reply handlers.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");

        contentLoadingProgressBar = view.findViewById(R.id.contentLoadingProgressBar);
        tv_noData = view.findViewById(R.id.tv_noData);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.rv_receivedParticipants);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter is given the fragment's own list, so rows reflect whatever the list holds
        // after each notifyDataSetChanged.
        adapter = new ReceivedParticipantAdapter(getContext(), receivedParticipantsList);
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);
        // Nothing loads here; the first page arrives through a refresh, a reload call or the
        // broadcast.
        setListener(mLayoutManager);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReceivedParticipantFirstPageData();
            }
        });
    }

    /**
     * Removes any previous scroll listener before adding a new one, so only one paging listener is
     * attached and any page count it keeps starts over. Its onLoadMore passes the page number on
     * as a string. The return value is not used by the callers shown.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessRecyclerViewScrollListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                // Add whatever code is needed to append new items to the bottom of the list
                getReceivedParticipantsTask(String.valueOf(page));
            }
        };

        if (recyclerView != null)
            recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        return endlessRecyclerViewScrollListener;
    }

    private void resetRecyclerState() {
        // Bumping the generation before clearing means replies to requests sent before this point
        // are dropped and cannot append to the cleared list.
        listGeneration++;
        if (receivedParticipantsList != null) {
            receivedParticipantsList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The listener is replaced after clearing so later scroll-driven pages follow on from page
        // 1 again.
        setListener(mLayoutManager);
    }

    private void getReceivedParticipantFirstPageData() {
        resetRecyclerState();
        // Pages are 1-based: the reset always asks for "1", and later pages come from the scroll
        // listener.
        getReceivedParticipantsTask("1");
    }

    /*
     *
     * This method stores the search and filter values and optionally reloads the received participants list
     *
     * */
    public void reloadReceivedParticipants(String _searchKeyword, String _selectedCountries, String _selectedFilterTypes, boolean callApiAlso) {
        AppLogger.logD(TAG, "_searchKeyword-" + _searchKeyword + "  ,_selectedCountries-" + _selectedCountries + "  ,_selectedFilterTypes-" + _selectedFilterTypes);
        this.searchString = _searchKeyword;
        this.selectedCountryIds = _selectedCountries;
        this.selectedFilterIds = _selectedFilterTypes;
        // With callApiAlso false the new search and filter values are only stored and take effect
        // on the next load, whether from refresh, broadcast or scrolling.
        if (callApiAlso && callApiAlso) {
            getReceivedParticipantFirstPageData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 60 = request code used when opening the time slot and table selection
        if (requestCode == 60) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String slotId = "", tableId = "";
                    // A missing extra leaves the id as an empty string, which is still encoded and
                    // sent.
                    if (data.hasExtra("time slot id")) {
                        slotId = data.getStringExtra("time slot id");
                    }

                    if (data.hasExtra("table id")) {
                        tableId = data.getStringExtra("table id");
                    }

                    // The participant id is not read from the result; the call uses the
                    // participantId field set in showConfirmationAlert or restored in onCreate.
                    acceptParticipationRequestTask(slotId, tableId);
                }
            }
        }

    }

    private void getReceivedParticipantsTask(String pageNumber) {
        // Skips the request when the fragment is detached, since preferences and the toast both
        // need the activity.
        if (getActivity() == null) {
            return;
        }

        // Offline, the swipe spinner is stopped here because no reply will arrive to stop it.
        if (!AppUtils.isConnectingToInternet(getActivity())) {
            AppUtils.toast(getActivity(), "No internet connection");
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        // The inline progress bar shows only when no pull-to-refresh spinner is running, so two
        // indicators never show at once; if swipeRefreshLayout is null the bar is not shown.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            contentLoadingProgressBar.setVisibility(View.VISIBLE);
        }

        String body = "";
        try {
            // If any encode call throws, the catch leaves body as an empty string and the request
            // is still sent.
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&searchText=" + URLEncoder.encode(searchString, "UTF-8") +
                    "&countryId=" + URLEncoder.encode(selectedCountryIds, "UTF-8") +
                    "&filterType=" + URLEncoder.encode(selectedFilterIds, "UTF-8") +
                    "&prticipantType=" + URLEncoder.encode("2", "UTF-8") +
                    "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: page 2 is requested while listGeneration is 3, then the user pulls to refresh
        // and it becomes 4; the page 2 reply sees 3 != 4 and is dropped, so its rows never mix
        // into the fresh list.
        final int generation = listGeneration;
        ServerConnector serverConnector = new ServerConnector(body);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String serverData) {
                // This return sits outside the try, so the finally block does not run for a stale
                // reply and the progress indicators are left to the newer request to hide.
                if (generation != listGeneration) {
                    return;
                }
                try {

                    if (getContext() == null || serverData == null) {
                        return;
                    }

                    // A reply that is not valid JSON throws here and lands in the catch, leaving
                    // the list as it was.
                    ParticipantsResponse participantsResponse = new GsonBuilder().create().fromJson(serverData, ParticipantsResponse.class);
                    if (participantsResponse != null) {
                        if (participantsResponse.getCode() == 200) {
                            // Rows are appended, so each page adds to those already shown; a reset
                            // is the only thing that removes them.
                            receivedParticipantsList.addAll(participantsResponse.getPayload().getParticipant());

                        } else {
                            AppLogger.logD(TAG, participantsResponse.getMessage());
                        }
                        adapter.notifyDataSetChanged();

                        // With no rows at all, the server's message is shown as the empty-state
                        // text; with any rows, even on a non-200 page, the text is hidden.
                        if (receivedParticipantsList.size() == 0) {
                            tv_noData.setVisibility(View.VISIBLE);
                            tv_noData.setText(participantsResponse.getMessage());
                        } else {
                            tv_noData.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after the early return for a detached fragment or null data too, since
                    // that return is inside the try.
                    contentLoadingProgressBar.setVisibility(View.GONE);

                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        // The endpoint constant picks the participants-in-event API; the same URL serves every
        // page.
        serverConnector.execute(AppUtils.ParticipantsInEvent);
    }


    /*
     *
     *
     * onClick btn listener for adapter. position represents the selected position in adapter list.
     *
     * */
    private ReceivedParticipantAdapter.IClickListener iClickListener = new ReceivedParticipantAdapter.IClickListener() {
        @Override
        public void onCheckBoxClick(View v, int position) {
        }

        @Override
        public void onChatClick(View v, int position) {
        }

        @Override
        public void onItemClick(View v, int position) {
            Intent intent = new Intent(context, ParticipantDetailsActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            // The position indexes receivedParticipantsList, so it must come from the adapter that
            // shares this list.
            intent.putExtra("participant id", receivedParticipantsList.get(position).getParticipantId());
            intent.putExtra("calling tab", TAB_RECEIVED_PARTICIPANTS);
            startActivity(intent);
        }

        @Override
        public void onBtnClick(View v, int position, int btnStatus) {
            selectedPosition = position;
            ParticipantUser participantUser = receivedParticipantsList.get(position);

            // Status 3 goes straight to the reason dialog; any other status goes through the
            // yes/no confirmation.
            if (btnStatus == 3) {
                // show cancel reason dialog
                showCancelReasonAlert(participantUser.getParticipantId());
            } else {
                // show btn action confirmation dialog
                showConfirmationAlert(participantUser, btnStatus);
            }

        }

        @Override
        public void onProfileImageClick(View v, int position) {
            ParticipantUser participantUser = receivedParticipantsList.get(position);
            ImagePreviewActivity.start(getContext(), participantUser.getProfileImage(), participantUser.getName());
        }
    };

    /*
     *
     * This is confirmation dialog( yes or no ) on reject or accept request action
     *
     * */
    public void showConfirmationAlert(final ParticipantUser participantUser, final int btnStatus) {
        // The message is chosen from btnStatus; an unrecognised status gets a generic question.
        String message = "";

        // 2 = accept request, 3 = cancel request
        if (btnStatus == 2) {
            message = getResources().getString(R.string.msg_alert_accept_request);
        } else if (btnStatus == 3) {
            message = getResources().getString(R.string.msg_alert_cancel_request);
        } else {
            message = "Are you sure you want to take this action?";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Only status 2 acts on Yes; for any other status the Yes button starts
                        // nothing.
                        if (btnStatus == 2) {
                            // Stored before launching because onActivityResult reads this field to
                            // build the accept request.
                            participantId = participantUser.getParticipantId();
                            Intent intent = new Intent(context, TimeSlotAndTableOptionActivity.class);
                            intent.putExtra("mandatory event id", mandatoryEventId);
                            intent.putExtra("participant id", participantUser.getParticipantId());
                            // The request code 60 must match the check in onActivityResult, or the
                            // chosen slot and table are ignored.
                            startActivityForResult(intent, 60);

                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    // This is dialog to get cancel request reason from user
    private void showCancelReasonAlert(final String participantId) {
        // A new dialog is built on each call and the field points at the latest, which the button
        // handlers dismiss.
        cancelDialog = new Dialog(getContext());
        cancelDialog.setContentView(R.layout.dialog_cancel_request);

        final EditText reason_txt = cancelDialog.findViewById(R.id.txt_cancelReason);
        TextView btnOk = cancelDialog.findViewById(R.id.btn_ok);
        TextView btnCancel = cancelDialog.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reason_txt.getText().toString();
                // An empty reason keeps the dialog open with a toast; only a non-empty reason is
                // sent.
                if (!TextUtils.isEmpty(reason)) {
                    // Uses the parameter, which shadows the participantId field, so a cancel never
                    // changes the id saved for an accept.
                    cancelOrRejectRequestTask(participantId, reason);
                    cancelDialog.dismiss();
                } else {
                    AppUtils.showToastShort(getContext(), "Please provide reason for cancel");
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });

        cancelDialog.show();
    }


    /*
     * This method handle API call to accept participant request
     * */
    private void acceptParticipationRequestTask(String slotId, String tableId) {
        // When the dialog field is null a new dialog is configured here instead of the existing
        // one being shown.
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }

        String body = "";
        try {
            // The participantId sent is the field value, not an argument, so it is whatever was
            // set when Yes was tapped.
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&participantId=" + URLEncoder.encode(participantId, "UTF-8") +
                    "&slotId=" + URLEncoder.encode(slotId, "UTF-8") +
                    "&tableId=" + URLEncoder.encode(tableId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(body);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String serverData) {
                try {
                    if (getContext() == null || serverData == null) {
                        return;
                    }
                    ParticipantsResponse participantsResponse = new GsonBuilder().create().fromJson(serverData, ParticipantsResponse.class);
                    if (participantsResponse != null) {
                        if (participantsResponse.getCode() == 200) {
                            // Cleared only on success, so a failed accept keeps the id saved in
                            // the field.
                            participantId = "";
                            getReceivedParticipantFirstPageData();
                        }
                        // The server message is toasted whatever the code, so failures are
                        // reported too.
                        AppUtils.showToastShort(getContext(), participantsResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissed in finally so the dialog closes even when the fragment is detached
                    // or parsing fails.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        serverConnector.execute(AppUtils.AcceptParticipationRequest);
    }

    /*
     * This method handle API call to cancel Or reject participant request
     * */
    private void cancelOrRejectRequestTask(String _participantId, String cancelReason) {
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }

        String body = "";
        try {
            // Same form-encoded shape as the accept call, with the typed reason sent as the
            // message field.
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&message=" + URLEncoder.encode(cancelReason, "UTF-8") +
                    "&participantId=" + URLEncoder.encode(_participantId, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(body);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String serverData) {
                try {
                    if (getContext() == null || serverData == null) {
                        return;
                    }
                    ParticipantsResponse participantsResponse = new GsonBuilder().create().fromJson(serverData, ParticipantsResponse.class);
                    if (participantsResponse != null) {
                        if (participantsResponse.getCode() == 200) {
                            // A successful cancel reloads from page 1 so the changed request shows
                            // its new state.
                            getReceivedParticipantFirstPageData();
                        }
                        AppUtils.showToastShort(getContext(), participantsResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        serverConnector.execute(AppUtils.CancelParticipationRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onResume so the receiver does not outlive the view it
        // reloads.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
    }

    /**
     * Any local broadcast with the action "refresh received list" triggers a full reload from page
     * 1.
     */
    private BroadcastReceiver listRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getReceivedParticipantFirstPageData();
        }
    };

}
