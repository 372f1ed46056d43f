/*
 * Shows the current user's participant events as a selectable list and reports the chosen event
 * ids back through ApplyFilter. A host calls setListener first to supply the callback, the ids
 * already chosen and the selection mode. onCreateView then builds the list and, when online,
 * requests the events from the server. The response replaces participantEventList and pre-marks
 * items whose id is in selectedEventsId, and the adapter renders that shared list.
 * executeSelection reads the isSelected flags back out of that list, and clearSelection resets
 * them.
 */
package com.lanraro.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanraro.Adapters.ParticipantEventAdapter;
import com.lanraro.Models.BaseModel;
import com.lanraro.Models.event.ParticipantEvent;
import com.lanraro.Models.event.ParticipantEventPayload;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ParticipantEventsFilterFragment extends Fragment {
    public static final String TAG = ParticipantEventsFilterFragment.class.getSimpleName();
    public static final String EXTRA_IS_EVENT_MULTIPLE_SELECTION = "event multiple selection";
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ParticipantEventAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place for the adapter
     * to see each reload; its isSelected flags are the source of truth for what is chosen.
     */
    private ArrayList<ParticipantEvent> participantEventList = new ArrayList<>();
    private TextView tv_noData;
    /**
     * Holds the ids chosen before the list loads, which pre-mark rows when the response arrives;
     * getSelections later overwrites it with the ids currently marked.
     */
    private Set<String> selectedEventsId = new HashSet<>();
    private Context context;
    /**
     * Read only when the adapter is built in setUpView, so it must be set through setListener
     * before the view is created.
     */
    private boolean isMultipleSelectable = false;

    public interface ApplyFilter {
        void apply(ArrayList<String> values);
    }

    private ApplyFilter listener;

    /**
     * Copies the incoming ids into a new set, so later changes here do not touch the caller's
     * list. The list must not be null, because the HashSet copy constructor throws on null. Call
     * this before the view is created for the ids and the mode to take effect.
     */
    public void setListener(ApplyFilter _listener, ArrayList<String> _selectedEventId,boolean _isMultiSelectionEnabled) {
        listener = _listener;
        this.selectedEventsId=new HashSet<>(_selectedEventId);
        this.isMultipleSelectable=_isMultiSelectionEnabled;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_participant_types, container, false);
        setUpView(view);
        return view;
    }

    /**
     * Wires the RecyclerView to participantEventList and starts the load only when a connection is
     * reported; offline it shows a toast, and the list stays empty with no retry here.
     */
    public void setUpView(View view) {
        tv_noData = view.findViewById(R.id.tv_noData);
        recyclerView = view.findViewById(R.id.recyclerView_participantType);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ParticipantEventAdapter(context, participantEventList,isMultipleSelectable);
        recyclerView.setAdapter(adapter);
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetParticipantEventTask();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    public void executeSelection() {
        if (listener != null) {
            // Wraps the set in a new ArrayList so the listener does not receive the field itself,
            // which the next getSelections call clears.
            listener.apply(new ArrayList<>(getSelections()));
        }
    }

    /**
     * Rebuilds selectedEventsId from the isSelected flags and returns that same field, not a copy.
     * Example: rows with ids 3 and 7 where only 7 is ticked give a set holding just 7.
     */
    public Set<String> getSelections() {
        selectedEventsId.clear();
        for (int i = 0; i < participantEventList.size(); i++) {
            if (participantEventList.get(i).isSelected) {
                selectedEventsId.add(participantEventList.get(i).getId());
            }
        }
        return selectedEventsId;
    }

    /**
     * Empties the id set, unticks every row in place and refreshes the adapter if the view was
     * built; any exception is printed and swallowed.
     */
    public void clearSelection() {
        try {
        if(selectedEventsId!=null){
            selectedEventsId.clear();
        }
            for (int i = 0; i < participantEventList.size(); i++) {
                ParticipantEvent participantEvent = participantEventList.get(i);
                participantEvent.isSelected = false;
                participantEventList.set(i, participantEvent);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // api calling for getting participant events
    private void GetParticipantEventTask() {
        // Stays empty if encoding throws below, in which case the request is still sent with no
        // parameters.
        String param = "";
        try {
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType
                    (getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(param);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                // The callback can arrive after the fragment has detached, so a null context skips
                // all handling; a null response is ignored in the same way.
                if (getContext() != null && response != null) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        Type type = new TypeToken<BaseModel<ParticipantEventPayload>>() {
                        }.getType();
                        BaseModel<ParticipantEventPayload> baseModel = gson.fromJson(response, type);
                        if (baseModel != null) {
                            if (baseModel.getCode() == 200) {
                                // Cleared only for code 200, so a non-200 reply keeps the rows
                                // already shown.
                                participantEventList.clear();
                                ParticipantEventPayload obj = baseModel.getPayload();
                                ArrayList<ParticipantEvent> temp = obj.getEvents();
                                for (int i = 0; i < temp.size(); i++) {
                                    // Each row is a fresh object carrying just id and title, with
                                    // isSelected set only when the id was preselected. Example:
                                    // preselected {7} and events 3 and 7 yield row 3 unticked and
                                    // row 7 ticked.
                                    ParticipantEvent modal = new ParticipantEvent();
                                    modal.setId(temp.get(i).getId());
                                    modal.setTitle(temp.get(i).getTitle());
                                    if(selectedEventsId.size()>0){
                                        if(selectedEventsId.contains(modal.getId())){
                                            modal.isSelected=true;
                                        }
                                    }
                                    participantEventList.add(modal);
                                }
                                adapter.notifyDataSetChanged();
                                // The empty-state label shows only when the server returned no
                                // events.
                                if (participantEventList.size() < 1) {
                                    tv_noData.setVisibility(View.VISIBLE);
                                } else {
                                    tv_noData.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-200 code only shows a toast; a null parse result does
                                // nothing at all.
                                AppUtils.showToastShort(getContext(), "Server error!");
                            }
                        }
                    } catch (Exception e) {
                        // Parse or payload errors are printed and swallowed, leaving the list as
                        // it was when the error occurred.
                        e.printStackTrace();
                    }
                }
            }
        });
        // Sends the request to the participant-event endpoint; the result comes back through
        // OnResponse above.
        serverConnector.execute(AppUtils.GetParticipantEvent);
    }


}
