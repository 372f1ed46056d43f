package com.lanraro.Fragments.organizationRelatedFragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.Activities.instituteConsultant.ParticipantDetailsActivity;
import com.lanraro.Adapters.MeetingAttendedParticipantAdapter;
import com.lanraro.Adapters.MeetingReportAdapter;
import com.lanraro.Models.MeetingInfo;
import com.lanraro.Models.participantForEvent.ParticipantsResponse;
import com.lanraro.Models.participantForEvent.ParticipantUser;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Meeting report of the chosen event (dashboard action "3"): one row per report line, with its
 * icon, name and count (requests sent, received, meetings scheduled, completed ...), as the
 * server computes them for the signed-in institution or consultant.
 */
public class MeetingReportFragment extends Fragment {

    public static final String TAG = "MeetingReportFragment";
    private static final String ARG_EVENT_ID = "mandatory event id";

    private Context context;
    private String mandatoryEventId = "";
    private RecyclerView rvMeetingReport;
    private ProgressBar progress;
    private TextView tv_noData;
    private final ArrayList<MeetingInfo> reportList = new ArrayList<>();
    private MeetingReportAdapter adapter;
    private RecyclerView rvAttended;
    private TextView tvAttendedTitle;
    private final ArrayList<ParticipantUser> attended = new ArrayList<>();
    private MeetingAttendedParticipantAdapter attendedAdapter;
    private ServerConnector connector;

    /**
     * POST user_id, user_type, event_id → Payload.reports[{icon, name, count, status}]; with a
     * report line's status added → Payload.participant[ParticipantUser] of that line.
     */
    public static final String MeetingReportAPI = AppUtils.BASE_URL + "MeetingReportAPI";

    public MeetingReportFragment() {
        // Required empty public constructor
    }

    public static MeetingReportFragment newInstance(String _eventId) {
        MeetingReportFragment fragment = new MeetingReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, _eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mandatoryEventId = getArguments().getString(ARG_EVENT_ID, "");
        }
        if (mandatoryEventId == null || mandatoryEventId.trim().isEmpty()) {
            mandatoryEventId = AppPreferences.getMandatoryEventId(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_report, container, false);
        restoreActionbar();

        rvMeetingReport = view.findViewById(R.id.rvMeetingReport);
        progress = view.findViewById(R.id.progress);
        tv_noData = view.findViewById(R.id.tv_noData);
        rvMeetingReport.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MeetingReportAdapter(getContext(), reportList);
        rvMeetingReport.setAdapter(adapter);
        // A tap on a report line lists the participants it counts; a participant opens its detail.
        tvAttendedTitle = view.findViewById(R.id.tv_attendedTitle);
        rvAttended = view.findViewById(R.id.rvAttendedParticipants);
        rvAttended.setLayoutManager(new LinearLayoutManager(getContext()));
        attendedAdapter = new MeetingAttendedParticipantAdapter(getContext(), attended, false);
        rvAttended.setAdapter(attendedAdapter);
        adapter.setListner((v, position) -> getReportParticipantsTask(reportList.get(position)));
        attendedAdapter.setListener(new MeetingAttendedParticipantAdapter.IClickListener() {
            @Override
            public void onBtnClick(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, ParticipantDetailsActivity.class);
                intent.putExtra("mandatory event id", mandatoryEventId);
                intent.putExtra(ParticipantDetailsActivity.EXTRA_PARTICIPANT_ID, attended.get(position).getParticipantId());
                startActivity(intent);
            }

            @Override
            public void onChatClick(View view, int position) {
            }
        });

        if (AppUtils.isConnectingToInternet(getContext())) {
            getMeetingReportTask();
        } else {
            tv_noData.setVisibility(View.VISIBLE);
            tv_noData.setText("No internet connection");
        }
        return view;
    }

    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle("Meeting Report");
        }
        if (context instanceof HomeInstAgentActivity && ((HomeInstAgentActivity) context).toggle != null)
            ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * POST user_id, user_type, event_id; reads Payload.reports[{icon, name, count, status}].
     */
    private void getMeetingReportTask() {
        progress.setVisibility(View.VISIBLE);
        tv_noData.setVisibility(View.GONE);
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(mandatoryEventId == null ? "" : mandatoryEventId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        connector = new ServerConnector(param);
        connector.setDataDowmloadListner(response -> {
            L.e("Meeting report : " + response);
            if (getContext() == null || !isAdded())
                return;
            progress.setVisibility(View.GONE);
            String message = "No report available";
            try {
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    message = jsonObject.optString("Message", message);
                    if (jsonObject.getInt("Code") == 200) {
                        reportList.clear();
                        JSONArray reports = jsonObject.getJSONObject("Payload").getJSONArray("reports");
                        for (int i = 0; i < reports.length(); i++) {
                            JSONObject report = reports.getJSONObject(i);
                            MeetingInfo info = new MeetingInfo();
                            info.profileImage = report.optString("icon", "");
                            info.reportName = report.optString("name", "");
                            info.reportCount = report.optString("count", "0");
                            info.reportStatus = report.optString("status", "");
                            reportList.add(info);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (reportList.isEmpty()) {
                tv_noData.setVisibility(View.VISIBLE);
                tv_noData.setText(message);
            } else {
                tv_noData.setVisibility(View.GONE);
            }
        });
        connector.execute(MeetingReportAPI);
    }

    /**
     * The participants behind one report line: same request plus the line's status.
     */
    private void getReportParticipantsTask(MeetingInfo info) {
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getContext()), "UTF-8")
                    + "&event_id=" + URLEncoder.encode(mandatoryEventId == null ? "" : mandatoryEventId, "UTF-8")
                    + "&status=" + URLEncoder.encode(info.reportStatus, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector participantsConnector = new ServerConnector(param);
        participantsConnector.setDataDowmloadListner(response -> {
            if (getContext() == null || !isAdded() || response == null)
                return;
            try {
                ParticipantsResponse participantsResponse = new Gson().fromJson(response, ParticipantsResponse.class);
                attended.clear();
                if (participantsResponse.getCode() == 200)
                    attended.addAll(participantsResponse.getPayload().getParticipant());
                attendedAdapter.notifyDataSetChanged();
                tvAttendedTitle.setVisibility(View.VISIBLE);
                tvAttendedTitle.setText(attended.isEmpty() ? participantsResponse.getMessage() : info.reportName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        participantsConnector.execute(MeetingReportAPI);
    }

    @Override
    public void onDestroyView() {
        if (connector != null)
            connector.cancel(true);
        super.onDestroyView();
    }
}
