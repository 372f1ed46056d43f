/*
 * Shows the participants of one event in a paged, filterable list and lets the user email one
 * participant using a server template and a chosen date. The event id comes in through the
 * fragment arguments; building the views triggers the first page load, scrolling asks for further
 * pages, and swipe-to-refresh or new filters start again from page one. A generation counter
 * shared between these loads makes the fragment ignore responses that belong to an earlier search.
 * Tapping a row's button first fetches the template list, then opens the mail dialog, and its OK
 * button posts the mail request.
 */
package com.lanraro.Fragments.organizationRelatedFragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanraro.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.lanraro.Adapters.ParticipantInREAdapter;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.participantForEvent.EventsParticipantsAllResponse;
import com.lanraro.Models.participantForEvent.ParticipantUserWithColorCode;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParticipantsInRecordExpressionFragment extends Fragment {
    public static final String TAG = "ParticipantsInRecordExpressionFragment";
    public static final String EXTRA_SHOW_MAIL_BUTTON = "show send mail button";

    /**
     * Read from the arguments in onCreate; sent as event_id on every list request and passed on to
     * the details screen.
     */
    private String mandatoryEventId = "";
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private ContentLoadingProgressBar contentLoadingProgressBar;
    private TextView tv_noData;
    private LinearLayoutManager mLayoutManager;
    private ParticipantInREAdapter adapter;
    private EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private AppCompatSpinner spnr_template;
    /**
     * Parallel lists filled in the same order by getTemplatesTask, so one spinner position indexes
     * both; index 0 always holds the placeholder pair "Select template" / "-1".
     */
    private ArrayList<String> templateId, templateName;
    private TextView tv_dateRecordSend;
    private Dialog mailDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String searchKeyword = "";
    /**
     * Filter values sent as request parameters; they start empty and are replaced only through
     * reloadAllParticipants.
     */
    private String selectedCountryIds = "", selectedFilterIds = "", selectedFilterEventsId = "";
    /**
     * Date picked in the mail dialog, formatted dd/MM/yyyy; cleared each time a new dialog opens.
     */
    private String mailSelectDate = "";
    /**
     * Handed to the adapter at creation; every change here is followed by notifyDataSetChanged,
     * and click positions from the adapter index into this list.
     */
    private ArrayList<ParticipantUserWithColorCode> participantUsers = new ArrayList<>();
    private boolean isClicked;
    /**
     * Incremented at the start of each first-page load. Each request records the value it started
     * with, and a response whose value no longer matches is dropped. Example: page 3 is in flight
     * with generation 1 when filters change; the counter becomes 2, the list is cleared, and the
     * late page 3 reply is ignored instead of being appended to the new results.
     */
    private int requestGeneration;

    /**
     * Positions passed to these callbacks are used directly as indexes into participantUsers.
     */
    private ParticipantInREAdapter.IClickListener iClickListener = new ParticipantInREAdapter.IClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Intent intent = new Intent(getContext(), ParticipantDetailsActivity.class);
            intent.putExtra("mandatory event id", mandatoryEventId);
            intent.putExtra("participant id", participantUsers.get(position).getParticipantId());
            startActivity(intent);
        }

        @Override
        public void onChatClick(View v, int position) {

        }

        // Does not open the dialog itself; the dialog appears only after the template list has
        // loaded successfully.
        @Override
        public void onBtnClick(View v, int position) {
            getTemplatesTask(participantUsers.get(position).getParticipantId());
        }
    };

    /**
     * Stores the id under the same key onCreate reads it back from.
     */
    public static ParticipantsInRecordExpressionFragment newInstance(String _eventId) {
        ParticipantsInRecordExpressionFragment fragment = new ParticipantsInRecordExpressionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mandatory event id", _eventId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ParticipantsInRecordExpressionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set through newInstance; an empty id is used when the key is absent.
        mandatoryEventId = getArguments().getString("mandatory event id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_participants_in_record_expression, container, false);
        setUpViews(v);
        return v;
    }

    /**
     * The swipe layout is looked up before the first load is started, so the refresh-state checks
     * in getAllParticipantsTask find it non-null.
     */
    private void setUpViews(View v) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        contentLoadingProgressBar = (ContentLoadingProgressBar) v.findViewById(R.id.contentLoadingProgressBar);
        tv_noData = (TextView) v.findViewById(R.id.tv_noData);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_allParticipants);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ParticipantInREAdapter(getContext(), participantUsers, true);
        adapter.setListener(iClickListener);
        recyclerView.setAdapter(adapter);
        setListener(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getParticipantFirstPageData();
            }
        });
        getParticipantFirstPageData();
    }

    /**
     * Removes the old scroll listener before adding a new instance, so two listeners never both
     * request pages, and any paging state held by the old instance is dropped with it.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessRecyclerViewScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessRecyclerViewScrollListener);
        }
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getAllParticipantsTask(String.valueOf(page));
            }
        };
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        }
        return endlessRecyclerViewScrollListener;
    }

    /**
     * Clears the rows, tells the adapter, and installs a fresh scroll listener so the next
     * scroll-triggered load follows page one rather than earlier pages.
     */
    private void resetRecyclerState() {
        if (participantUsers != null) participantUsers.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        setListener(mLayoutManager);
    }

    /**
     * With callApiAlso false the new filters are only stored; they take effect on the next refresh
     * or the next page request from scrolling.
     */
    public void reloadAllParticipants(String _searchKeyword, String _selectedCountries, String _selectedFilterTypes, String _selectedFilterEventsId, boolean callApiAlso) {
        searchKeyword = _searchKeyword;

        selectedCountryIds = _selectedCountries;
        selectedFilterIds = _selectedFilterTypes;
        selectedFilterEventsId = _selectedFilterEventsId;
        if (callApiAlso) {
            getParticipantFirstPageData();
        }
    }

    /**
     * The counter is bumped before the list is cleared, so any reply still in flight for the old
     * list is discarded rather than merged into the new one.
     */
    private void getParticipantFirstPageData() {
        requestGeneration++;
        resetRecyclerState();
        getAllParticipantsTask("1");
    }

    private void getAllParticipantsTask(String pageNumber) {
        // Stops when the fragment is not attached, since the preferences and connectivity checks
        // below need the activity.
        if (getActivity() == null) {
            return;
        }
        if (!AppUtils.isConnectingToInternet(getActivity())) {
            AppUtils.toast(getActivity(), "No internet connection");
            // The list may already be cleared at this point, so an offline refresh leaves it empty
            // and only stops the refresh spinner.
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The inline progress bar is shown only when the swipe spinner is not already running, so
        // only one loading indicator appears.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            contentLoadingProgressBar.setVisibility(View.VISIBLE);
        }
        // Captured now so the response callback can compare it with the counter at the time the
        // reply arrives.
        final int generation = requestGeneration;

        // Builds a form-encoded query; URLEncoder turns a search keyword such as "a b" into "a+b"
        // and escapes characters like "&" so they cannot split parameters.
        String params = "";
        try {
            params += "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
            params += "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getActivity()), "UTF-8");
            params += "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8");
            params += "&searchText=" + URLEncoder.encode(searchKeyword, "UTF-8");
            params += "&countryId=" + URLEncoder.encode(selectedCountryIds, "UTF-8");
            params += "&filterType=" + URLEncoder.encode(selectedFilterIds, "UTF-8");
            params += "&filterEvent=" + URLEncoder.encode(selectedFilterEventsId, "UTF-8");
            params += "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding fails the request is sent with no parameters at all.
            params = "";
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    // Any of these early returns still passes through the finally block, so the
                    // loading indicators are hidden even for a stale or empty response.
                    if (getContext() == null || response == null || generation != requestGeneration) return;
                    try {
                        Gson gson = new GsonBuilder().create();
                        EventsParticipantsAllResponse eventsParticipantsAllResponse = gson.fromJson(response, EventsParticipantsAllResponse.class);
                        if (eventsParticipantsAllResponse != null) {

                            // Only code 200 adds rows; other codes just log the message. When the
                            // list ends up empty the server message is shown as the empty-state
                            // text; a failed page 2 leaves the rows of page 1 in place and keeps
                            // that text hidden.
                            if (eventsParticipantsAllResponse.getCode() == 200) {
                                participantUsers.addAll(eventsParticipantsAllResponse.getPayload().getParticipant());
                            } else {
                                AppLogger.logD(TAG, eventsParticipantsAllResponse.getMessage());
                            }
                            adapter.notifyDataSetChanged();
                            if (participantUsers.size() == 0) {
                                tv_noData.setVisibility(View.VISIBLE);
                                tv_noData.setText(eventsParticipantsAllResponse.getMessage());
                            } else {
                                tv_noData.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    // Runs for every reply, including parse failures, so neither loading indicator
                    // stays visible.
                    contentLoadingProgressBar.setVisibility(View.GONE);
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        serverConnector.execute(AppUtils.EventsParticipantsListAPI);
    }

    /**
     * Must be called after templateName is filled, since the spinner adapter is built from it; a
     * new dialog is created on each call and the previous date choice is cleared.
     */
    public void showMailAlertDialog(String participantId) {
        mailDialog = new Dialog(getContext());
        mailSelectDate = "";
        mailDialog.setContentView(R.layout.dialog_sendmail_tamplate);
        tv_dateRecordSend = (TextView) mailDialog.findViewById(R.id.tv_dateRecordSend);
        spnr_template = (AppCompatSpinner) mailDialog.findViewById(R.id.spnr_template);

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getContext(), R.layout.item_spinner_single_line, templateName);
        spnr_template.setAdapter(dataAdapter3);
        // Only attaches the click handler; the picker opens when the date field is tapped.
        openDatePicker();
        Button btn_ok = (Button) mailDialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) mailDialog.findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An invalid form keeps the dialog open with a toast; a valid one closes it
                // whether or not the mail request could be sent.
                if (isAllFieldsValid()) {
                    if (AppUtils.isConnectingToInternet(getContext())) {
                        sendMailTask(participantId);
                    } else {
                        AppUtils.showToastShort(getContext(), "No internet connection");
                    }
                    mailDialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mailDialog.dismiss();
            }
        });
        mailDialog.show();
    }

    private void openDatePicker() {
        tv_dateRecordSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Calendar myCalendar = Calendar.getInstance();
                                myCalendar.set(Calendar.YEAR, year);
                                // monthOfYear is zero-based like Calendar.MONTH, so it can be set
                                // directly; day 5 with month index 2 formats as "05/03/" followed
                                // by the year.
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                String myFormat = "dd/MM/yyyy";
                                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                                try {
                                    mailSelectDate = sdf.format(myCalendar.getTime());
                                    tv_dateRecordSend.setText(sdf.format(myCalendar.getTime()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // This fallback only changes the shown text; mailSelectDate
                                    // keeps whatever value it had before.
                                    tv_dateRecordSend.setText(dayOfMonth + "/" + monthOfYear + "/" + year);

                                }
                            }
                        }, mYear, mMonth, mDay);

                // Mail can only be scheduled from today onwards
                Calendar calendar = Calendar.getInstance();
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });

    }

    /**
     * Fetches the templates available to the current user, rebuilds the spinner lists, and opens
     * the mail dialog only when the server answers with code 200; any other code shows the server
     * message instead.
     */
    private void getTemplatesTask(String participantId) {
        if (!AppUtils.isConnectingToInternet(getContext())) {
            AppUtils.showToastShort(getContext(), "No internet connection");
            return;
        }

        String params = "";
        try {
            params += "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8");
            params += "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            params = "";
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    templateId = new ArrayList<>();
                    templateName = new ArrayList<>();
                    // The placeholder is added before parsing, so even a failed parse leaves the
                    // lists aligned at index 0, though no dialog is shown then.
                    templateName.add("Select template");
                    templateId.add("-1");
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("Code");
                    String message = obj.getString("Message");
                    // A missing Code or Message key makes getInt or getString throw, which skips
                    // both the dialog and the toast.
                    if (code == 200) {
                        JSONObject payload = obj.getJSONObject("Payload");
                        JSONArray templates = payload.getJSONArray("template_lists");
                        for (int i = 0; i < templates.length(); i++) {
                            JSONObject jsonObject = templates.getJSONObject(i);
                            templateName.add(jsonObject.getString("title"));
                            templateId.add(jsonObject.getString("id"));
                        }
                        showMailAlertDialog(participantId);
                    } else {
                        AppUtils.showToastLong(getContext(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.TemplatesListApi);
    }


    /**
     * Position 0 is the placeholder and -1 means nothing is selected; both are rejected together
     * with a spinner that has no adapter.
     */
    private boolean isAllFieldsValid() {
        if (spnr_template.getAdapter() == null || spnr_template.getSelectedItemPosition() == 0 || spnr_template.getSelectedItemPosition() == -1) {
            AppUtils.showToastShort(getContext(), "Please select template");
            return false;
        }
        return true;
    }

    private void sendMailTask(String participantId) {
        String params = "", selectedTemplateId = "";
        // The spinner position maps straight into templateId because both lists were filled in the
        // same order with the placeholder first.
        if (spnr_template.getAdapter() != null && spnr_template.getSelectedItemPosition() >= 0) {
            selectedTemplateId = templateId.get(spnr_template.getSelectedItemPosition());
        }
        // Shown before the request starts and closed only in the response callback's finally
        // block.
        if (progressDialog != null) {
            progressDialog.show();
        }

        try {
            params += "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8");
            params += "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8");
            params += "&participantId=" + URLEncoder.encode(participantId, "UTF-8");
            params += "&email_template=" + URLEncoder.encode(selectedTemplateId, "UTF-8");
            // mailSelectDate holds the date chosen in the current dialog. If no date has been
            // picked it is sent empty.
            params += "&mail_scheduled_date=" + URLEncoder.encode(mailSelectDate, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            params = "";
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                // The raw reply is logged before parsing, so it is visible even when it is not
                // valid JSON.
                AppLogger.logD("sendMailDetail", "Mail response " + response);
                try {
                    if (getContext() == null) return;
                    JSONObject obj = new JSONObject(response);
                    obj.getInt("Code");
                    String message = obj.getString("Message");
                    // The server message is shown for every response code, success or not.
                    AppUtils.showToastShort(getContext(), message);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The progress dialog is dismissed in finally, so it closes even when the
                    // response cannot be parsed. A detached fragment also closes it before
                    // returning.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        // Runs once per OK press; the dialog has already been dismissed by the time the reply
        // arrives.
        serverConnector.execute(AppUtils.SendMailTemplateRequest);
    }

}
