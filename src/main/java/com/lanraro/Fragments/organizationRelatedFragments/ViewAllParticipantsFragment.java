/*
 * Shows a paged, searchable and filterable list of one event's participants and lets the user
 * send, accept or cancel participation requests from it. A first-page load cancels any list
 * request still running, clears the shared list, installs a fresh scroll listener and asks for
 * page 1. Later pages come from the scroll listener, and each response is appended to
 * participantUsers. Search and filter values set through reloadAllParticipants go with every page
 * request. Row actions pass through dialogs and their responses patch matching rows through
 * updateListUi. An accept first collects a slot and table from another screen, with the
 * participant id held in a field until the result returns.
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
import android.widget.Button;
import android.widget.EditText;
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
import com.lanraro.Activities.ImagePreviewActivity;
import com.lanraro.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.lanraro.Activities.instituteConsultant.TimeSlotAndTableOptionActivity;
import com.lanraro.Adapters.ParticipantUserAdapter;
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
 * Row events reach the fragment through iClickListener; the View.OnClickListener interface here
 * serves only the send-all button.
 */
public class ViewAllParticipantsFragment extends Fragment implements View.OnClickListener
{
    public static final String TAG = "ViewAllParticipantsFragment";

    /**
     * Passed as the "calling tab" extra when a participant's details screen is opened, so that
     * screen knows which list opened it.
     */
    public static final String TAB_ALL_PARTICIPANTS = "view all participants";

    /**
     * Each instance of this fragment keeps its own event id, read from its arguments in onCreate.
     */
    private String mandatoryEventId = "";

    private RecyclerView recyclerView;
    /**
     * The adapter was given this list, and the code only changes it in place with clear, addAll
     * and set before notifying the adapter. Positions from adapter callbacks index into it
     * directly.
     */
    private ArrayList<ParticipantUser> participantUsers = new ArrayList<>();
    private ParticipantUserAdapter adapter;

    /**
     * Replaced on every list reset so that paging starts over with a fresh listener for each new
     * first page.
     */
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private LinearLayoutManager mLayoutManager;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private TextView tv_noData;

    private ProgressDialog progressDialog;
    /**
     * Holds the latest list request so that a new first-page load or a filter change can cancel
     * it. Action requests use local connectors and are never cancelled.
     */
    private ServerConnector participantsConnector;

    private ConstraintLayout rlBottom;
    private Button btnSendAll;
    private TextView tvSelectedCount;

    private Context context;
    /**
     * The search text and the two filter strings default to empty and are sent as empty parameters
     * until reloadAllParticipants sets them.
     */
    private String searchString = "";
    private String selectedCountryIds = "";
    private String selectedFilterIds = "";
    private Dialog cancelDialog;
    /**
     * Id of the participant whose accept is in progress, set when the accept is confirmed and read
     * when the slot and table result arrives. It is saved in instance state so it survives
     * recreation while the picker screen is open, and it is cleared only after a successful
     * accept.
     */
    private String participantId = "";
    private boolean isClicked;

    /**
     * Stores the event id under the same argument key that onCreate reads back.
     */
    public static ViewAllParticipantsFragment newInstance(String _eventId)
    {
        ViewAllParticipantsFragment fragment = new ViewAllParticipantsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("mandatory event id", _eventId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept for the intents built in onItemClick and in the accept branch of the confirmation
        // dialog.
        context = getContext();
        // Requires the arguments bundle set by newInstance; a fragment created without arguments
        // fails here.
        mandatoryEventId = getArguments().getString("mandatory event id", "");
        // Restores a pending accept's participant id so the slot and table result can still be
        // matched to a participant after recreation.
        if (savedInstanceState != null)
            participantId = savedInstanceState.getString("participant id", "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("participant id", participantId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_view_all_participants, container, false);

        setUpViews(view);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The receiver is created with the fragment, so this branch always runs. Unregistering
        // before registering keeps repeated resumes from leaving it registered more than once. It
        // stays registered through pauses until onDestroyView.
        if (listRefreshReceiver != null)
        {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(listRefreshReceiver, new IntentFilter("refresh participant list"));
        }
    }

    private void setUpViews(View view)
    {
        // This dialog covers the action requests; list loading uses the inline progress bar
        // instead.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");

        contentLoadingProgressBar = view.findViewById(R.id.contentLoadingProgressBar);

        rlBottom = view.findViewById(R.id.rl_bottom);
        btnSendAll = view.findViewById(R.id.btnSendAll);
        btnSendAll.setOnClickListener(this);
        tvSelectedCount = view.findViewById(R.id.tv_selected_count);

        tv_noData = view.findViewById(R.id.tv_noData);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.rv_allParticipants);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter shares participantUsers and reports checkbox, button, row and image clicks
        // to iClickListener.
        adapter = new ParticipantUserAdapter(getContext(), participantUsers);
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);
        setListener(mLayoutManager);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reloads from page 1 with the current search and filters, dropping all
        // loaded pages.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getParticipantFirstPageData();
            }
        });

        resetRecyclerState();

        // Runs whenever the view is created, so a re-created view always starts again from an
        // empty list and page 1.
        getParticipantFirstPageData();
    }

    @Override
    public void onClick(View view)
    {
        // Sends one request for every checked row by joining their ids with commas, for example
        // "4,9", and reuses action type 1, the single-send path.
        if (view.getId() == R.id.btnSendAll)
        {
            String message = getResources().getString(R.string.msg_alert_send_all_request);
            showConfirmationAlert(message, listStringToComaSeparatedString(participantUsers), 1);
        }
    }

    /**
     * Takes the old listener off the RecyclerView before adding the new one so that two listeners
     * never page at once. The new instance carries no page count over from the previous list.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager)
    {
        if (endlessRecyclerViewScrollListener != null && recyclerView != null)
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                // The page number goes to the server as a string. Page 1 is requested directly by
                // getParticipantFirstPageData, and later pages come from here.
                getAllParticipantsTask(String.valueOf(page));
            }
        };

        if (recyclerView != null)
            recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        return endlessRecyclerViewScrollListener;
    }

    /**
     * Empties the list, refreshes the adapter, installs a new scroll listener and hides the
     * selection bar. The null checks allow it to run before the views exist; rlBottom is assumed
     * to be set whenever tvSelectedCount is.
     */
    private void resetRecyclerState()
    {
        if (participantUsers != null)
            participantUsers.clear();

        if (adapter != null)
            adapter.notifyDataSetChanged();

        setListener(mLayoutManager);

        if (tvSelectedCount != null)
        {
            tvSelectedCount.setText("");
            rlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for the hosting screen to set search and filter values. With callApiAlso false
     * the values are only stored and take effect on the next load: a refresh, a broadcast or a
     * later page.
     */
    public void reloadAllParticipants(String _searchKeyword, String _selectedCountries, String _selectedFilterTypes, boolean callApiAlso)
    {
        searchString = _searchKeyword;
        selectedCountryIds = _selectedCountries;
        selectedFilterIds = _selectedFilterTypes;

        if (callApiAlso)
        {
            if (participantsConnector != null)
                participantsConnector.cancel(true);

            getParticipantFirstPageData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 60 is the request code used when the accept branch opens the slot and table picker.
        // An extra that is absent stays an empty string and is still sent.
        if (requestCode == 60)
        {
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                String slotId = "";
                if (data.hasExtra("time slot id"))
                    slotId = data.getStringExtra("time slot id");

                String tableId = "";
                if (data.hasExtra("table id"))
                    tableId = data.getStringExtra("table id");

                // The participant comes from the participantId field set before the picker opened,
                // not from this result.
                acceptParticipationRequestTask(slotId, tableId);
            }
        }
    }

    /**
     * Order matters: the running list request is cancelled first, then the list is cleared and the
     * paging listener replaced, and only then is page 1 requested.
     */
    private void getParticipantFirstPageData()
    {
        if (participantsConnector != null)
            participantsConnector.cancel(true);
        resetRecyclerState();
        getAllParticipantsTask("1");
    }

    /**
     * Translates adapter row events into actions; every position indexes participantUsers.
     */
    private ParticipantUserAdapter.IClickListener iClickListener = new ParticipantUserAdapter.IClickListener()
    {
        @Override
        public void onCheckBoxClick(View view, int position)
        {
            // Recounts from the rows' selected flags rather than keeping a running count, so the
            // bar matches whatever flags the rows currently hold.
            calculateSelectParticipant();
        }

        @Override
        public void onBtnClick(View view, int position, int actionType)
        {
            // Types 1 and 2 get a confirmation message. Type 3 skips confirmation and opens the
            // reason dialog instead. Any other type opens a dialog with an empty message whose Yes
            // only logs the type.
            ParticipantUser user = participantUsers.get(position);

            String message = "";
            if (actionType == 1) // ACTION_SEND_REQUEST
                message = getResources().getString(R.string.msg_alert_send_request);
            else if (actionType == 2) //ACTION_ACCEPT_REQUEST
                message = getResources().getString(R.string.msg_alert_accept_request);
            else if (actionType == 3) //ACTION_CANCEL_REQUEST
                message = getResources().getString(R.string.msg_alert_cancel_request);

            if (actionType == 3) // ACTION_CANCEL_REQUEST
                showCancelReasonAlert(user.getParticipantId());
            else
                showConfirmationAlert(message, user.getParticipantId(), actionType);
        }

        @Override
        public void onChatClick(View view, int position)
        {
        }

        @Override
        public void onItemClick(View view, int position)
        {
            // The details screen receives the event id, the tapped participant's id and this tab's
            // name.
            Intent intent = new Intent(context, ParticipantDetailsActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            intent.putExtra("participant id", participantUsers.get(position).getParticipantId());
            intent.putExtra("calling tab", TAB_ALL_PARTICIPANTS);
            startActivity(intent);
        }

        @Override
        public void onProfileImageClick(View view, int position)
        {
            ParticipantUser user = participantUsers.get(position);
            ImagePreviewActivity.start(getContext(), user.getProfileImage(), user.getName());
        }
    };

    /**
     * call api for load participant list.
     */
    private void getAllParticipantsTask(String pageNumber)
    {
        // A detached fragment returns without touching any spinner.
        if (getActivity() == null)
        {
            return;
        }
        // When offline, only the pull-to-refresh spinner is stopped; the list stays as it was,
        // which is empty after a first-page reset.
        if (!AppUtils.isConnectingToInternet(getActivity()))
        {
            AppUtils.toast(getActivity(), "No internet connection");
            if(swipeRefreshLayout!=null)
                swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The inline bar is shown only when pull-to-refresh is not already spinning, so the two
        // spinners never show together.
        if(swipeRefreshLayout!=null && !swipeRefreshLayout.isRefreshing())
            contentLoadingProgressBar.setVisibility(View.VISIBLE);

        // Builds a form-encoded body with every value URL-encoded as UTF-8; for example, the
        // search text "a b" is sent as "searchText=a+b".
        String str = "";
        try
        {
            str += "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            str += "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8");
            str += "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8");
            str += "&searchText=" + URLEncoder.encode(searchString, "UTF-8");
            str += "&countryId=" + URLEncoder.encode(selectedCountryIds, "UTF-8");
            str += "&filterType=" + URLEncoder.encode(selectedFilterIds, "UTF-8");
            str += "&prticipantType=" + URLEncoder.encode("1", "UTF-8"); //participant type 1 -> all participants
            str += "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = "";
        }

        // Stored in the field so that a later reset or filter change can cancel this request.
        participantsConnector = new ServerConnector(str);
        participantsConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
        {
            @Override
            public void OnResponse(String response)
            {
                try
                {
                    // An early return still runs the finally block, so the progress bar and
                    // refresh spinner are hidden on every path.
                    if (getContext() == null || response == null)
                    {
                        return;
                    }
                    Gson gson = new GsonBuilder().create();
                    ParticipantsResponse participantsResponse = gson.fromJson(response, ParticipantsResponse.class);
                    if (participantsResponse != null)
                    {
                        if (participantsResponse.getCode() == 200)
                        {
                            // Rows are appended, not replaced, so pages accumulate; a fresh first
                            // page depends on the list having been cleared by resetRecyclerState
                            // beforehand.
                            participantUsers.addAll(participantsResponse.getPayload().getParticipant());
                        }
                        else
                        {
                            AppLogger.logD(TAG, participantsResponse.getMessage());
                        }

                        // Runs for error codes too. When the list is still empty, the server's
                        // message becomes the no-data text, for example when page 1 comes back
                        // with a non-200 code.
                        adapter.notifyDataSetChanged();

                        if(participantUsers.size()==0){
                            tv_noData.setVisibility(View.VISIBLE);
                            tv_noData.setText(participantsResponse.getMessage());
                        }else{
                            tv_noData.setVisibility(View.GONE);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs after success, error codes, parse exceptions and the early return
                    // alike.
                    contentLoadingProgressBar.setVisibility(View.GONE);
                    if(swipeRefreshLayout!=null)
                        swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        participantsConnector.execute(AppUtils.ParticipantsInEvent);
    }

    /**
     * This function show confirmation dialog for take action(call api).
     *
     * @param msg             - alert message
     * @param participantUserId - current clicked item participant id
     */
    public void showConfirmationAlert(String msg, final String participantUserId, final int actionType)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        switch (actionType)
                        {
                            case 1: // ACTION_SEND_REQUEST
                                sendParticipationRequestTask(participantUserId);
                                break;

                            case 2: // ACTION_ACCEPT_REQUEST
                                // Must be stored before the picker starts, because
                                // onActivityResult reads this field and instance state saves it if
                                // the screen is recreated meanwhile.
                                participantId = participantUserId;
                                //Call activity time slot and table
                                Intent intent = new Intent(context, TimeSlotAndTableOptionActivity.class);
                                intent.putExtra("mandatory event id", mandatoryEventId);
                                intent.putExtra("participant id", participantUserId);
                                // The request code 60 here must match the check in
                                // onActivityResult.
                                startActivityForResult(intent, 60);
                                break;

                            default:
                                AppLogger.logD(TAG, "Action type :" + actionType);
                                break;
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        // Clears the checkboxes of every row, not only the row the dialog was
                        // opened for.
                        resetSelectedListItem();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * This function show reason input dialog for cancel participation
     *
     * @param participantId - current clicked item participant id
     */
    private void showCancelReasonAlert(final String participantId)
    {
        cancelDialog = new Dialog(getContext());
        cancelDialog.setContentView(R.layout.dialog_cancel_request);
        EditText reason_txt = cancelDialog.findViewById(R.id.txt_cancelReason);
        TextView btnOk = cancelDialog.findViewById(R.id.btn_ok);
        TextView btnCancel = cancelDialog.findViewById(R.id.btn_cancel);
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String cancelReason = reason_txt.getText().toString();
                // An empty reason shows a toast and leaves the dialog open; only a non-empty
                // reason sends the request and closes it.
                if (!TextUtils.isEmpty(cancelReason))
                {
                    cancelOrRejectRequestTask(participantId, cancelReason);
                    cancelDialog.dismiss();
                }
                else
                {
                    AppUtils.showToastShort(getContext(), "Please provide reason for cancel");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
    }

    /**
     * call api for send participation request to selected users.
     */
    private void sendParticipationRequestTask(String participantIds)
    {
        // Shows the shared progress dialog, which the finally block of the callback dismisses.
        if (progressDialog != null) progressDialog.show();

        String str = "";
        try
        {
            str += "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            str += "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8");
            str += "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8");
            // May hold one id or several joined with commas by the send-all button.
            str += "&participantId=" + URLEncoder.encode(participantIds, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = "";
        }
        ServerConnector connector = new ServerConnector(str);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
        {
            @Override
            public void OnResponse(String response)
            {
                // This check sits before the try, so a detached fragment or a missing response
                // skips the finally block as well.
                if (getContext() == null || response == null)
                {
                    return;
                }
                try
                {
                    Gson gson = new GsonBuilder().create();
                    ParticipantsResponse participantsResponse = gson.fromJson(response, ParticipantsResponse.class);
                    if (participantsResponse != null)
                    {
                        if (participantsResponse.getCode() == 200)
                        {
                            // On success the returned participants replace their matching rows.
                            // The server's message is shown as a toast whatever the code.
                            updateListUi(participantsResponse.getPayload().getParticipant());
                        }
                        AppUtils.showToastShort(getContext(), participantsResponse.getMessage());
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (progressDialog != null) progressDialog.dismiss();
                }
            }
        });
        connector.execute(AppUtils.SendParticipationRequest);
    }

    /**
     * call api for cancel participation
     */
    private void cancelOrRejectRequestTask(String _participantId, String cancelReason)
    {
        // Shows the shared dialog when it exists; the else branch only builds a new one.
        if (progressDialog != null)
            progressDialog.show();
        else
        {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }

        String str = "";
        try
        {
            str += "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            str += "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8");
            str += "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8");
            // The user's reason from the cancel dialog is sent as the message parameter.
            str += "&message=" + URLEncoder.encode(cancelReason, "UTF-8");
            str += "&participantId=" + URLEncoder.encode(_participantId, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = "";
        }
        ServerConnector connector = new ServerConnector(str);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
        {
            @Override
            public void OnResponse(String response)
            {
                try
                {
                    if (getContext() == null || response == null)
                    {
                        return;
                    }

                    Gson gson = new GsonBuilder().create();
                    ParticipantsResponse participantsResponse = gson.fromJson(response, ParticipantsResponse.class);
                    if (participantsResponse != null)
                    {
                        if (participantsResponse.getCode() == 200)
                        {
                            // As with sending, the returned rows replace their matching rows and
                            // the server's message is shown as a toast whatever the code.
                            updateListUi(participantsResponse.getPayload().getParticipant());
                        }
                        AppUtils.showToastShort(getContext(), participantsResponse.getMessage());
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });
        connector.execute(AppUtils.CancelParticipationRequest);
    }

    /**
     * call api for accept participation request
     */
    private void acceptParticipationRequestTask(String slotId, String tableId)
    {
        if (progressDialog != null)
            progressDialog.show();
        else
        {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait");
        }

        String str = "";
        try
        {
            str += "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            str += "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8");
            str += "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8");
            str += "&participantId=" + URLEncoder.encode(participantId, "UTF-8");
            str += "&slotId=" + URLEncoder.encode(slotId, "UTF-8");
            str += "&tableId=" + URLEncoder.encode(tableId, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = "";
        }
        ServerConnector connector = new ServerConnector(str);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
        {
            @Override
            public void OnResponse(String response)
            {
                try
                {
                    if (getContext() == null || response == null)
                    {
                        return;
                    }

                    Gson gson = new GsonBuilder().create();
                    ParticipantsResponse participantsResponse = gson.fromJson(response, ParticipantsResponse.class);
                    if (participantsResponse != null)
                    {
                        if (participantsResponse.getCode() == 200)
                        {
                            // Cleared only on success, so a failed accept keeps the id.
                            participantId = "";
                            updateListUi(participantsResponse.getPayload().getParticipant());
                        }
                        AppUtils.showToastShort(getContext(), participantsResponse.getMessage());
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        });
        connector.execute(AppUtils.AcceptParticipationRequest);
    }

    /**
     * Each returned participant replaces the first existing row that equals() matches, with its
     * selected flag cleared. Returned participants that match no row are dropped, not added. For
     * example, with rows [A, B, C] and a response [B2] matching B, the list becomes [A, B2, C], B2
     * is unchecked, and A and C keep their flags. The selection count is then recomputed.
     */
    private void updateListUi(ArrayList<ParticipantUser> newParticipantUsers)
    {
        if (newParticipantUsers != null && newParticipantUsers.size() > 0)
        {
            for (int i = 0; i < newParticipantUsers.size(); i++)
            {
                ParticipantUser user = newParticipantUsers.get(i);

                for (int j = 0; j < participantUsers.size(); j++)
                {
                    if (user.equals(participantUsers.get(j)))
                    {
                        user.setSelected(false);
                        participantUsers.set(j, user);
                        break;
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
        calculateSelectParticipant();
    }

    private void resetSelectedListItem()
    {
        // Clears every row's selection, then refreshes the adapter and hides the bar through the
        // recount.
        if (participantUsers != null)
        {
            for (int i = 0; i < participantUsers.size(); i++)
            {
                participantUsers.get(i).setSelected(false);
            }
            adapter.notifyDataSetChanged();
            calculateSelectParticipant();
        }
    }


    /**
     * Joins the ids of checked rows in list order with commas and no trailing comma: checked ids
     * "4" and "9" give "4,9", a single one gives "4", and none gives an empty string.
     */
    public static String listStringToComaSeparatedString(ArrayList<ParticipantUser> participantUsers)
    {
        String commaSeparatedString = "";

        for (int i = 0; i < participantUsers.size(); i++)
        {
            ParticipantUser user = participantUsers.get(i);
            if (user.isSelected())
            {
                if (commaSeparatedString.isEmpty())
                    commaSeparatedString = user.getParticipantId();
                else
                    commaSeparatedString = commaSeparatedString + "," + user.getParticipantId();
            }
        }
        return commaSeparatedString;
    }

    /**
     * Counts the checked rows; the bottom bar shows only when at least one is checked, and the
     * count is written as plain text, for example "3".
     */
    private void calculateSelectParticipant()
    {
        int counter = 0;
        for (int i = 0; i < participantUsers.size(); i++)
        {
            ParticipantUser user = participantUsers.get(i);
            if (user.isSelected())
                counter++;
        }
        if (counter > 0)
            rlBottom.setVisibility(View.VISIBLE);
        else
            rlBottom.setVisibility(View.GONE);

        tvSelectedCount.setText("" + counter);
    }

    /**
     * Any local broadcast with the "refresh participant list" action reloads page 1 with the
     * current search and filters.
     */
    private BroadcastReceiver listRefreshReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            getParticipantFirstPageData();
        }
    };

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the registration in onResume, so no broadcast reaches a fragment whose views
        // are gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listRefreshReceiver);
    }
}
