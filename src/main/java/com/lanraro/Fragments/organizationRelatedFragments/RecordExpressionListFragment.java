/*
 * Shows a paged, searchable list of record-expression entries for one event, fetched from the
 * server and shown in a RecyclerView. onCreate reads the event id from the arguments, and
 * setupViews wires the adapter, scroll pager and pull-to-refresh, then loads page 1. Each
 * first-page load clears the list, bumps requestGeneration and replaces the scroll listener, so
 * responses from earlier requests are dropped. Gson-parsed rows are appended to
 * recordExpressionList, the list handed to the adapter. Clicks open other activities; a successful
 * return from the record screen reloads the list.
 */
package com.lanraro.Fragments.organizationRelatedFragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanraro.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.lanraro.Activities.instituteConsultant.RecordExpressionActivity;
import com.lanraro.Adapters.RecordExpressionAdapter;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.BaseModel;
import com.lanraro.Models.recordExpression.RecordExpressionData;
import com.lanraro.Models.recordExpression.RecordExpressionListPayload;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RecordExpressionListFragment extends Fragment {

    public static final String TAG = "RecordExpressionListFragment";

    /**
     * Captured in onCreate and used for connectivity checks and the item-click intent, so it stays
     * null until onCreate has run.
     */
    private Context context;
    private ProgressDialog progressDialog;
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private RecyclerView recyclerView;
    private TextView tv_noData;
    private LinearLayoutManager mLayoutManager;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private RecordExpressionAdapter adapter;
    /**
     * Created once with the field and handed to the adapter in setupViews; the shown code only
     * clears it and appends to it, and row positions from the adapter index into it.
     */
    private ArrayList<RecordExpressionData> recordExpressionList = new ArrayList<>();

    private boolean isClicked;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent as event_id on every request and passed to both launched activities under the same key.
     */
    private String mandatoryEventId = "";
    // incremented on each list reset so responses of earlier requests are ignored
    private int requestGeneration = 0;

    // for search feature
    private String searchString = "";
    /**
     * Empty by default, so the first request sends empty countryId, filterType and filterEvent
     * values until reloadExpressionList sets them.
     */
    private String selectedCountryIds = "";
    private String selectedFilterIds = "";
    private String selectedFilterEventsId = "";


    /**
     * The argument key must match the one read in onCreate exactly, spaces included.
     */
    public static RecordExpressionListFragment newInstance(String _eventId) {
        RecordExpressionListFragment f = new RecordExpressionListFragment();
        Bundle args = new Bundle();
        args.putString("mandatory event id", _eventId);
        f.setArguments(args);
        return f;
    }

    public RecordExpressionListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Needs arguments set as newInstance does; getArguments() returns null when the fragment
        // is built with the bare constructor.
        mandatoryEventId = getArguments().getString("mandatory event id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_schedule, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        contentLoadingProgressBar =  view.findViewById(R.id.contentLoadingProgressBar);
        tv_noData =  view.findViewById(R.id.tv_noData);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView =  view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter and scroll listener are set up before the first fetch so its response has an
        // adapter to notify.
        adapter = new RecordExpressionAdapter(getContext(), recordExpressionList);
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);
        setListener(mLayoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getExpressionsFirstPageData();
                    }
                }
        );
        // This load goes through resetRecyclerState, which replaces the scroll listener attached a
        // few lines above.
        getExpressionsFirstPageData();
    }

    /**
     * Removes any previous listener before adding a new one, so only one pager triggers
     * onLoadMore; its page number is passed on as a string.
     */
    private  EndlessRecyclerViewScrollListener setListener(LinearLayoutManager layoutManager){
        if(endlessRecyclerViewScrollListener!=null)
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(context)) {
                    getExpressionsListTask(String.valueOf(page));
                } else {
                    AppUtils.toast(getActivity(),"No internet connection");
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        return endlessRecyclerViewScrollListener;
    }

    /**
     * Clears the rows and raises requestGeneration so in-flight callbacks see a stale number.
     * Example: a page 2 request is sent at generation 3, the user refreshes and it becomes 4; when
     * page 2 arrives, 3 != 4 and it is ignored, so old rows never mix into the new list.
     */
    private void resetRecyclerState() {

        if (recordExpressionList != null) {
            recordExpressionList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestGeneration++;
        setListener(mLayoutManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1015 is the request code used when opening RecordExpressionActivity; the list reloads
        // only when that screen reports RESULT_OK.
        if (requestCode == 1015 && resultCode == Activity.RESULT_OK) {
            getExpressionsFirstPageData();
        }
    }

    // load first page api call
    private void getExpressionsFirstPageData() {
        // The reset comes before the connectivity check, so when offline the list is emptied and
        // the message is shown in its place.
        resetRecyclerState();
        if (AppUtils.isConnectingToInternet(context)) {
            getExpressionsListTask("1");
        } else {
            AppUtils.toast(getActivity(),"No internet connection");
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            tv_noData.setVisibility(View.VISIBLE);
            tv_noData.setText("No internet connection");
        }
    }

    // _searchKeyword = search keyword, _selectedCountries = selected country ids.
    public void reloadExpressionList(String _searchKeyword, String _selectedCountries, String _selectedFilterTypes, String _selectedFilterEvent, boolean callApiAlso) {
        AppLogger.logD(TAG, "_searchKeyword-" + _searchKeyword + "  ,_selectedCountries-" + _selectedCountries + "  ,_selectedFilterTypes-" + _selectedFilterTypes);
        searchString = _searchKeyword;
        selectedCountryIds = _selectedCountries;
        selectedFilterIds = _selectedFilterTypes;
        selectedFilterEventsId = _selectedFilterEvent;
        // With callApiAlso false the new filters are only stored and take effect on the next
        // refresh, scroll page or returning result.
        if (callApiAlso) {
            getExpressionsFirstPageData();
        }
    }

    // get Expressions list api here
    private void getExpressionsListTask(String pageNumber) {
        // Fragment may already be detached from its activity
        if (getActivity() == null) {
            // Returning here also skips the progress bar, so nothing is left spinning.
            return;
        }
        // The inline progress bar is shown only when the swipe indicator is not already visible,
        // so a pull-to-refresh shows one spinner.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            contentLoadingProgressBar.setVisibility(View.VISIBLE);
        }
        String requestString = "";
        // Every value is URL-encoded as UTF-8 into a form-style body. If any encoding throws,
        // requestString keeps its empty value and the request is still sent.
        try {
            requestString = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8")
                    + "&searchText=" + URLEncoder.encode(searchString, "UTF-8")
                    + "&countryId=" + URLEncoder.encode(selectedCountryIds, "UTF-8")
                    + "&filterType=" + URLEncoder.encode(selectedFilterIds, "UTF-8")
                    + "&filterEvent=" + URLEncoder.encode(selectedFilterEventsId, "UTF-8")
                    + "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Snapshot of the generation this request belongs to, compared when the response arrives.
        final int generation = requestGeneration;
        ServerConnector serverConnector = new ServerConnector(requestString);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                // A mismatch means the list was reset after this request started; returning here
                // also skips the finally block, leaving the spinners to the newer request.
                if (generation != requestGeneration) {
                    return;
                }
                try {
                    // A null context means the fragment is detached; the views are not touched,
                    // but the finally block still hides the spinners.
                    if (getContext() != null) {
                        if (output != null) {
                            Gson gson = new GsonBuilder().create();
                            Type recordexpressionListType = new TypeToken<BaseModel<RecordExpressionListPayload>>() {
                            }.getType();
                            BaseModel recordexpressionListModel = gson.fromJson(output, recordexpressionListType);
                            if (recordexpressionListModel != null) {
                                // Only code 200 adds rows; any other code just logs the server
                                // message. In both cases an empty list then shows that message in
                                // tv_noData.
                                if (recordexpressionListModel.getCode() == 200) {
                                    RecordExpressionListPayload recordexpressionListPayload = (RecordExpressionListPayload) recordexpressionListModel.getPayload();
                                    // Rows are appended, so pages accumulate; only the reset
                                    // before page 1 clears earlier ones.
                                    recordExpressionList.addAll(recordexpressionListPayload.getRecordExpressionList());
                                } else {
                                    AppLogger.logD(TAG, recordexpressionListModel.getMessage());
                                }
                                adapter.notifyDataSetChanged();
                                if (recordExpressionList.size() == 0) {
                                    tv_noData.setVisibility(View.VISIBLE);
                                    tv_noData.setText(recordexpressionListModel.getMessage());
                                } else {
                                    tv_noData.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after parse errors and detached callbacks too, so neither spinner stays
                    // visible once a current response arrives.
                    contentLoadingProgressBar.setVisibility(View.GONE);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        serverConnector.execute(AppUtils.GetRecordExpressionListAPI);
    }


    private RecordExpressionAdapter.IClickListener iClickListener = new RecordExpressionAdapter.IClickListener() {
        @Override
        public void onBtnClick(View v, int pos) {
            // Falls back to 0 when the participant id string is not a number, and is sent as an
            // int extra.
            int participantId = 0;
            try {
                participantId = Integer.parseInt(recordExpressionList.get(pos).getParticipantId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getActivity(), RecordExpressionActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            intent.putExtra("participant id", participantId);
            // The request code must match the one checked in onActivityResult for the list to
            // reload.
            startActivityForResult(intent, 1015);
        }

        @Override
        public void onItemClick(View v, int pos) {
            Intent intent = new Intent(context, ParticipantDetailsActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            // Here the participant id is passed as the raw string, unlike the int sent by
            // onBtnClick.
            intent.putExtra("participant id", recordExpressionList.get(pos).getParticipantId());
            startActivity(intent);
        }

        @Override
        public void onChatClick(View v, int pos) {

        }
    };


}
