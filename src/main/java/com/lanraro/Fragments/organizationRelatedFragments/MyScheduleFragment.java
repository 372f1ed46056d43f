/*
 * Shows the signed-in user's meeting schedule for one event as a paged, searchable list, and lets
 * each row trigger follow-up actions. Each full reload raises a generation counter, clears the
 * list and requests page 1. Further pages come from the endless scroll listener, and every
 * response appends into the one list the adapter also reads. Row buttons go through a Yes/No
 * dialog. The dialog then either posts a park-free-slot or no-meeting request, whose first
 * returned schedule replaces the clicked row, or opens the expression-recording screen. Returning
 * from that screen with success reloads from page 1, as do pull-to-refresh, search submit and
 * search collapse.
 */
package com.lanraro.Fragments.organizationRelatedFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.lanraro.Activities.instituteConsultant.RecordExpressionActivity;
import com.lanraro.Activities.instituteConsultant.SearchAvailableParticipantActivity;
import com.lanraro.Adapters.ScheduleAdapter;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.BaseModel;
import com.lanraro.Models.schedule.ActionSchedule;
import com.lanraro.Models.schedule.MySchedulePayload;
import com.lanraro.Models.schedule.ScheduleData;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Must be hosted by HomeInstAgentActivity, because restoreActionbar casts the attached context to
 * it. Create it through newInstance so that onCreate finds its arguments.
 */
public class MyScheduleFragment extends Fragment {

    public static final String TAG = "MyScheduleFragment";
    private RecyclerView recyclerView;
    private TextView tv_noData;
    private LinearLayoutManager mLayoutManager;
    private ProgressDialog progressDialog;
    /**
     * Owned here but handed by reference to ScheduleAdapter in initView, so every add, clear or
     * set must be followed by a notify call for the shown rows to match.
     */
    private ArrayList<ScheduleData> scheduleList = new ArrayList<>();
    /**
     * Counts list reloads. Each request copies the value when sent, and a reply is applied only if
     * the copy still equals it. Example: page 2 is requested at generation 3, then the user
     * submits a search, which raises the counter to 4 and clears the list. The page 2 reply still
     * carries 3, so it is dropped instead of appending old rows.
     */
    private int listGeneration;
    private ScheduleAdapter adapter;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Empty means no search. A non-empty value switches the list request to the search endpoint.
     */
    private String searchString = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private Context context;
    private String selectedCountryIds = "", selectedFilterIds = "";
    /**
     * Event the schedule belongs to. It is read from the arguments in onCreate and sent with every
     * request and every launched screen.
     */
    private String mandatoryEventId = "";
    private ArrayList<String> countriesFilter = new ArrayList<>(),
            typesFilter = new ArrayList<>();

    /**
     * Stores the event id under the same key that onCreate reads. Bundle.getString with a default
     * turns a null id into an empty string there.
     */
    public static MyScheduleFragment newInstance(String _mandatoryEventId) {

        MyScheduleFragment myFragment = new MyScheduleFragment();

        Bundle args = new Bundle();
        args.putString("mandatory event id", _mandatoryEventId);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Asks the user to confirm a row action and, on Yes, follows the same priority as onBtnClick.
     * A park-free flag wins. Otherwise a positive participant id either posts the no-meeting
     * request (when no_meeting is positive and the device is online) or opens the recording screen
     * for a result. The position is carried through so the reply can replace that exact row.
     */
    public void showConfirmationAlert(String message, final ScheduleData scheduleData,
                                      final ActionSchedule participantsAction,
                                      final int itemClickPosition) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (participantsAction.getPark_free() == 1) {

                            sendParkFreeSlotTask(scheduleData.getSlotId(), itemClickPosition);

                        } else if (participantsAction.getParticipantId() > 0) {

                            if (participantsAction.getNo_meeting() > 0) {

                                if (AppUtils.isConnectingToInternet(getContext())) {
                                    noMeetingScheduleTask(participantsAction.getParticipantId() + "", itemClickPosition);
                                } else {
                                    AppUtils.toast(getActivity(), "No internet connection");
                                }

                            } else {

                                // Request code 1015 is shared with onMeetingCompletedClick, and
                                // onActivityResult reloads the list when either screen returns
                                // RESULT_OK.
                                Intent intent = new Intent(context, RecordExpressionActivity.class);
                                intent.putExtra("mandatory event id", mandatoryEventId);
                                intent.putExtra("participant id", participantsAction.getParticipantId());
                                startActivityForResult(intent, 1015);
                            }
                        }

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog object and show it
        builder.create().show();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Would throw if the fragment were created without arguments; newInstance always supplies
        // them.
        mandatoryEventId = getArguments().getString("mandatory event id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView both wires the list and starts the first page request, so each new view begins
        // from a cleared list and page 1.
        View v = inflater.inflate(R.layout.fragment_my_schedule, container, false);
        restoreActionbar();
        initView(v);
        return v;
    }


    /**
     * The progress dialog cannot be dismissed by outside taps and is used only by the single-row
     * actions. List loads use the inline loading bar instead.
     */
    private void initView(View v) {

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        contentLoadingProgressBar = v.findViewById(R.id.contentLoadingProgressBar);
        tv_noData = v.findViewById(R.id.tv_noData);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives scheduleList itself, so response callbacks mutate the list directly
        // and then notify the adapter.
        adapter = new ScheduleAdapter(getContext(), scheduleList);
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);
        // Attached after the layout manager is set, because the scroll listener is built around
        // that same manager.
        setListener(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSchedulesFirstPageData();
            }
        });

        getSchedulesFirstPageData();

    }


    /**
     * Detaches any previous endless-scroll listener before attaching a new one. This leaves only
     * one listener requesting more pages, and paging state from the old listener does not carry
     * over a reload. onLoadMore passes the page number it receives as the pageNumber form field;
     * callers here ignore the return value.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager linearLayoutManager) {

        if (endlessRecyclerViewScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }

        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, final RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {

                    getMyScheduleListTask(String.valueOf(page));
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        return endlessRecyclerViewScrollListener;
    }

    /**
     * Clears the shared list and notifies the adapter before swapping the scroll listener. This
     * way the view never binds positions that no longer exist, and paging starts again for the new
     * query.
     */
    private void resetRecyclerState() {

        if (scheduleList != null) {
            scheduleList.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        setListener(mLayoutManager);
    }

    /**
     * Casts context to AppCompatActivity and to HomeInstAgentActivity, so hosting this fragment in
     * any other activity throws ClassCastException. It also enables the options menu so the search
     * item appears.
     */
    private void restoreActionbar() {

        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("My Schedule");
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.search_only_menu, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        // Uses the host activity's searchable configuration from the search service.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(((Activity) context).getComponentName()));
        // Submitting a query replaces searchString and reloads from page 1. Typing alone sends
        // nothing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                searchString = query;
                getSchedulesFirstPageData();

                // Returning false leaves SearchView free to run its default submit handling as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Collapsing the search item clears the query and reloads the unfiltered list. Expansion
        // is simply allowed.
        menu.findItem(R.id.search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                searchString = "";
                getSchedulesFirstPageData();
                return true;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1015 is handled. A successful return reloads page 1 so the changed
        // row's state comes from the server, while a cancelled result leaves the list as it is.
        if (requestCode == 1015) {

            if (resultCode == getActivity().RESULT_OK) {

                getSchedulesFirstPageData();
            }

        }
    }

    /**
     * Every full reload goes through here. The generation is raised first so replies to earlier
     * requests are ignored, then the list and scroll state are cleared, then page 1 is requested.
     * When offline, the swipe spinner is stopped here because no response will arrive to stop it.
     */
    private void getSchedulesFirstPageData() {
        listGeneration++;
        resetRecyclerState();

        if (AppUtils.isConnectingToInternet(getActivity())) {
            getMyScheduleListTask("1");
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }


    /**
     * Sends one page request and appends its schedules to scheduleList. The inline bar is shown
     * only when the swipe spinner is not already visible, so a single loading indicator appears.
     * The search endpoint is chosen when searchString is non-empty, and both endpoints receive the
     * same form fields, searchText included.
     */
    private void getMyScheduleListTask(String pageNumber) {

        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            contentLoadingProgressBar.setVisibility(View.VISIBLE);
        }
        String api = AppUtils.MyScheduleListAPI;
        // Captured at send time and compared in the callback; see listGeneration.
        final int requestGeneration = listGeneration;

        if (!TextUtils.isEmpty(searchString)) {
            api = AppUtils.MyScheduleListWithSearchAPI;
        }

        String body = "";
        // If encoding throws, the assignment never completes, so body stays empty and the request
        // is still sent.
        try {
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8")
                    + "&searchText=" + URLEncoder.encode(searchString, "UTF-8")
                    + "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(body);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {
                    // Ignores replies from an earlier generation, replies arriving after the
                    // fragment detached, and null responses. The finally block still hides the
                    // loaders in all of these cases.
                    if (requestGeneration == listGeneration && getContext() != null && response != null) {
                        Gson gson = new GsonBuilder().create();
                        Type type = new TypeToken<BaseModel<MySchedulePayload>>() {
                        }.getType();

                        AppLogger.logD(TAG, "Schedule List :" + response);

                        BaseModel<MySchedulePayload> baseModel = gson.fromJson(response, type);

                        if (baseModel != null) {

                            // Only code 200 appends rows. Other codes leave the list unchanged and
                            // only log the server message.
                            if (baseModel.getCode() == 200) {
                                scheduleList.addAll(baseModel.getPayload().getSchedules());
                            } else {
                                AppLogger.logD(TAG, baseModel.getMessage());
                            }

                            adapter.notifyDataSetChanged();

                            // With nothing loaded, the server's message becomes the empty-state
                            // text; for example, a search with no matches shows whatever message
                            // came back.
                            if (scheduleList.size() == 0) {
                                tv_noData.setVisibility(View.VISIBLE);
                                tv_noData.setText(baseModel.getMessage());
                            } else {
                                tv_noData.setVisibility(View.GONE);
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws, so a failing reply does not leave the loading
                    // indicators visible.
                    if (contentLoadingProgressBar != null) {
                        contentLoadingProgressBar.setVisibility(View.GONE);
                    }

                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

            }
        });
        serverConnector.execute(api);
    }


    /**
     * Adapter callbacks receive an adapter position and index scheduleList directly, relying on
     * the adapter and the list holding the same rows.
     */
    private ScheduleAdapter.IClickListener iClickListener = new ScheduleAdapter.IClickListener() {
        @Override
        public void onBtnClick(View v, final int position, final ActionSchedule participantsAction) {

            final ScheduleData scheduleData = scheduleList.get(position);

            if (participantsAction.getSearch_people() == 1) {

                Intent intent = new Intent(context, SearchAvailableParticipantActivity.class);
                intent.putExtra("mandatory event id", mandatoryEventId);
                intent.putExtra("slot id", scheduleData.getSlotId());
                startActivity(intent);

            } else if (participantsAction.getPark_free() == 1) {
                showConfirmationAlert(getString(R.string.msg_alert_park_free_slot_confirmation),
                        scheduleData, participantsAction, position);

            } else if (participantsAction.getParticipantId() > 0) {

                if (participantsAction.getNo_meeting() > 0) {

                    showConfirmationAlert(participantsAction.getConfirm_message(),
                            scheduleData, participantsAction, position);
                } else {

                    showConfirmationAlert(getString(R.string.msg_alert_record_expression),
                            scheduleData, participantsAction, position);
                }


            }
        }


        @Override
        public void onItemClick(View v, int position) {

            // Rows with an empty or null participant id do not open the details screen.
            if (!TextUtils.isEmpty(scheduleList.get(position).getParticipantId())) {

                Intent intent = new Intent(context, ParticipantDetailsActivity.class);
                intent.putExtra("mandatory event id", mandatoryEventId);
                intent.putExtra("participant id", scheduleList.get(position).getParticipantId());
                startActivity(intent);

            }
        }


        @Override
        public void onMeetingCompletedClick(View v, int position) {

            ScheduleData scheduleData = scheduleList.get(position);

            // A null or non-numeric participant id fails to parse and the exception is caught, so
            // 0 is sent as the participant id extra.
            int participantId = 0;

            try {
                participantId = Integer.parseInt(scheduleData.getParticipantId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(getActivity(), RecordExpressionActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            intent.putExtra("participant id", participantId);
            startActivityForResult(intent, 1015);
        }

        @Override
        public void onChatClick(View v, int position) {
            getQbUser(scheduleList.get(position));
        }
    };


    /**
     * Set by getQbUser. Nothing in this class clears it, so only the first qualifying chat tap
     * changes it.
     */
    private boolean isClicked;

    /**
     * Sets isClicked when the row has a non-empty QbId and the flag is still false. Rows without a
     * QbId leave it untouched.
     */
    private void getQbUser(ScheduleData participantUser) {

        if (!TextUtils.isEmpty(participantUser.getQbId()) && !isClicked) {
            isClicked = true;
        }
    }


    /**
     * Posts the slot id to the park-free endpoint while a modal progress dialog blocks other taps.
     * The generation is captured so the returned row is written back only if the list was not
     * reloaded meanwhile; otherwise itemClickPosition could point at a different row of the new
     * list. The server message is toasted whenever the reply parses, even on failure codes, and
     * the empty-state text is refreshed afterwards.
     */
    private void sendParkFreeSlotTask(String slotId, final int itemClickPosition) {
        final int requestGeneration = listGeneration;

        if (progressDialog != null) {
            progressDialog.show();
        }

        String body = "";
        try {
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8")
                    + "&slotId=" + URLEncoder.encode(slotId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }


        ServerConnector serverConnector = new ServerConnector(body);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {

                    if (getContext() != null && response != null) {

                        Gson gson = new GsonBuilder().create();
                        Type type = new TypeToken<BaseModel<MySchedulePayload>>() {
                        }.getType();

                        BaseModel<MySchedulePayload> baseModel = gson.fromJson(response, type);

                        if (baseModel != null) {

                            if (baseModel.getCode() == 200 && requestGeneration == listGeneration) {
                                updateListUi(baseModel.getPayload().getSchedules(), itemClickPosition);
                            }

                            AppUtils.showToastShort(getContext(), baseModel.getMessage());

                            if (scheduleList.size() == 0) {
                                tv_noData.setVisibility(View.VISIBLE);
                                tv_noData.setText(baseModel.getMessage());
                            } else {
                                tv_noData.setVisibility(View.GONE);
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissed in finally so a parse failure cannot leave the blocking dialog on
                    // screen.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            }
        });

        serverConnector.execute(AppUtils.ParkFreeSlotAPI);
    }


    /**
     * Replaces only the row at updateOnPosition with the first schedule of the reply and rebinds
     * that single row; any extra schedules are ignored. Example: with 10 rows and position 3, a
     * two-schedule reply puts the first at index 3 and the size stays 10. A null or empty reply,
     * or an empty list, changes nothing. A position past the end throws IndexOutOfBoundsException,
     * which the calling callbacks catch.
     */
    private void updateListUi(ArrayList<ScheduleData> newScheduleData, int updateOnPosition) {

        if (newScheduleData != null && newScheduleData.size() > 0) {

            if (scheduleList.size() > 0) {
                scheduleList.set(updateOnPosition, newScheduleData.get(0));
                adapter.notifyItemChanged(updateOnPosition);
            }
        }
    }


    /**
     * Reports that the meeting with the given participant did not take place, then writes the
     * returned schedule over the clicked row under the same generation check as
     * sendParkFreeSlotTask. Unlike that method, it shows the message as a long toast and does not
     * touch the empty-state text.
     */
    private void noMeetingScheduleTask(String participantId, final int clickedPosition) {
        final int requestGeneration = listGeneration;

        if (progressDialog != null) {
            progressDialog.show();
        }

        String body = "";
        try {
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8")
                    + "&participantId=" + URLEncoder.encode(participantId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.logD(TAG, "No Meeting :" + body);
        ServerConnector serverConnector = new ServerConnector(body);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {

                    if (getContext() != null && response != null) {

                        Gson gson = new GsonBuilder().create();
                        Type type = new TypeToken<BaseModel<MySchedulePayload>>() {
                        }.getType();

                        AppLogger.logD(TAG, "No Meeting response :" + response);

                        BaseModel<MySchedulePayload> baseModel = gson.fromJson(response, type);

                        if (baseModel != null) {

                            // Both conditions are needed: a failure code leaves the row as it is,
                            // and after a reload clickedPosition no longer refers to the row that
                            // was tapped.
                            if (baseModel.getCode() == 200 && requestGeneration == listGeneration) {

                                updateListUi(baseModel.getPayload().getSchedules(), clickedPosition);
                            }

                            AppUtils.showToastLong(getContext(), baseModel.getMessage());
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissed in finally so the modal dialog closes whether the reply parsed,
                    // failed or was ignored.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            }
        });
        serverConnector.execute(AppUtils.noMeetingTookPlaceAPI);
    }

}
