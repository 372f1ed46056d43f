/*
 * Shows a selectable list in one of two modes and reports the chosen ids through ApplyFilter. With
 * searchForParticipantType true it loads participant types with no parameters; with false it loads
 * the user's participant events, sending user_id and user_type. Both responses are mapped into
 * ParticipantType rows (filter id and name) in participantTypeList, which the adapter shares, and
 * rows whose id is in selection are pre-ticked. setListener must run before the view is created,
 * because setUpView starts the load and the mode and preselection are read then.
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
import com.lanraro.Adapters.ParticipantTypeAdapter;
import com.lanraro.Models.BaseModel;
import com.lanraro.Models.event.ParticipantEvent;
import com.lanraro.Models.event.ParticipantEventPayload;
import com.lanraro.Models.organization.ParticipantType;
import com.lanraro.Models.organization.PayloadParticipantTypeList;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ParticipantTypesFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ParticipantTypeAdapter adapter;
    /**
     * Shared by reference with the adapter; cleared and refilled in place on each successful load,
     * and its isSelected flags are what getSelections reads.
     */
    private ArrayList<ParticipantType> participantTypeList = new ArrayList<>();
    private TextView tv_noData;
    /**
     * Holds the preselected ids until the load finishes. After setListener it is the caller's own
     * list, and after executeSelection it is the list handed to the listener.
     */
    private ArrayList<String> selection = new ArrayList<>();
    private Context context;
    private String agentId = "";
    private String pageNumber = "1";
    /**
     * True loads participant types and false loads participant events; the default is types.
     */
    private boolean searchForParticipantType = true;

    public interface ApplyFilter {
        void apply(ArrayList<String> values);
    }

    private ApplyFilter listener;

    /**
     * Stores preInfo itself rather than a copy, so a later clearSelection also empties the
     * caller's list. A null preInfo makes the response handler throw into its catch, so no rows
     * load.
     */
    public void setListener(ApplyFilter _listener, ArrayList<String> preInfo, boolean _searchForParticipantType) {
        listener = _listener;
        selection = preInfo;
        this.searchForParticipantType = _searchForParticipantType;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_participant_types, container, false);
        setUpView(view);
        return view;
    }

    /**
     * Builds the list against participantTypeList and loads only when a connection is reported;
     * offline it shows a toast and no data.
     */
    public void setUpView(View view) {
        tv_noData = view.findViewById(R.id.tv_noData);
        recyclerView = view.findViewById(R.id.recyclerView_participantType);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ParticipantTypeAdapter(context, participantTypeList);
        recyclerView.setAdapter(adapter);
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetParticipantTypeTask();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Replaces selection with a fresh list of ticked ids and passes that same list to the
     * listener, so a later clearSelection also empties the list the listener received.
     */
    public void executeSelection() {
        selection = getSelections();
        if (listener != null) {
            listener.apply(selection);
        }
    }

    /**
     * Empties selection, unticks every row in place and refreshes the adapter if it exists;
     * exceptions are printed and swallowed.
     */
    public void clearSelection() {
        try {
        if(selection!=null){
            selection.clear();
        }
            for (int i = 0; i < participantTypeList.size(); i++) {
                ParticipantType participantTypeModel = participantTypeList.get(i);
                participantTypeModel.isSelected = false;
                participantTypeList.set(i, participantTypeModel);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list of the filter ids of ticked rows, in list order; an unloaded list gives
     * an empty result.
     */
    public ArrayList<String> getSelections() {
        ArrayList<String> participantTypes = new ArrayList<>();
        for (int i = 0; i < participantTypeList.size(); i++) {
            if (participantTypeList.get(i).isSelected) {
                participantTypes.add(participantTypeList.get(i).getFilterId());
            }
        }
        return participantTypes;
    }

    // api calling for getting participant types or participant events
    private void GetParticipantTypeTask() {
        // Type mode sends no parameters. Event mode needs the user's id and type, URL-encoded as
        // UTF-8, and falls back to an empty string if encoding throws.
        String param = "";
        if (!searchForParticipantType) {
            try {
                param = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences
                        .getUserType(getActivity()), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The same flag picks the endpoint here and is passed to setIsget below, so the two modes
        // send their requests differently.
        String apiEndPoint = searchForParticipantType ? AppUtils.GetParticipantType : AppUtils.GetParticipantEvent;
        ServerConnector serverConnector = new ServerConnector(param);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                // Skips all handling once the fragment has no context, as when the response
                // arrives after detaching.
                if (getContext() != null && response != null) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        // Both token types are built on every response, though each mode uses only
                        // one.
                        Type type1 = new TypeToken<BaseModel<PayloadParticipantTypeList>>() {
                        }.getType();
                        Type type2 = new TypeToken<BaseModel<ParticipantEventPayload>>() {
                        }.getType();
                        // The response shape depends on the mode, so the flag picks which payload
                        // type Gson parses into.
                        if (searchForParticipantType) {
                            BaseModel<PayloadParticipantTypeList> baseModel = gson.fromJson(response, type1);
                            if (baseModel != null) {
                                // Both branches clear the list only on 200 and show a toast
                                // otherwise.
                                if (baseModel.getCode() == 200) {
                                    PayloadParticipantTypeList obj = baseModel.getPayload();
                                    ArrayList<ParticipantType> temp = obj.getParticipantType();
                                    // Here the list is cleared only after the payload is read, so
                                    // a null payload throws before the current rows are lost.
                                    participantTypeList.clear();
                                    for (int i = 0; i < temp.size(); i++) {
                                        // Copies only filter id and name into a fresh row and
                                        // ticks it when its id was preselected. Example: selection
                                        // [2, 5] and types 1, 2 and 3 tick only row 2.
                                        ParticipantType modal = new ParticipantType();
                                        modal.setFilterId(temp.get(i).getFilterId());
                                        modal.setFilterName(temp.get(i).getFilterName());
                                        if (selection.size() > 0) {
                                            if (selection.contains(modal.getFilterId())) {
                                                modal.isSelected = true;
                                            }
                                        }
                                        participantTypeList.add(modal);
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (participantTypeList.size() < 1) {
                                        tv_noData.setVisibility(View.VISIBLE);
                                        // When no rows come back, the server's message fills the
                                        // empty-state label.
                                        tv_noData.setText(baseModel.getMessage());
                                    } else {
                                        tv_noData.setVisibility(View.GONE);
                                    }
                                } else {
                                    AppUtils.showToastShort(getContext(), "Server error!");
                                }
                            }
                        } else {
                            BaseModel<ParticipantEventPayload> baseModel = gson.fromJson(response, type2);
                            if (baseModel != null) {
                                if (baseModel.getCode() == 200) {
                                    // This branch clears the list before reading the payload,
                                    // unlike the type branch above.
                                    participantTypeList.clear();
                                    ParticipantEventPayload obj = baseModel.getPayload();
                                    ArrayList<ParticipantEvent> temp = obj.getEvents();
                                    for (int i = 0; i < temp.size(); i++) {
                                        // Events are mapped onto ParticipantType rows, id to
                                        // filter id and title to filter name, so the same adapter
                                        // and getSelections serve both modes.
                                        ParticipantType modal = new ParticipantType();
                                        modal.setFilterId(temp.get(i).getId());
                                        modal.setFilterName(temp.get(i).getTitle());
                                        if (selection.size() > 0) {
                                            if (selection.contains(modal.getFilterId())) {
                                                modal.isSelected = true;
                                            }
                                        }
                                        participantTypeList.add(modal);
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (participantTypeList.size() < 1) {
                                        tv_noData.setVisibility(View.VISIBLE);
                                        tv_noData.setText(baseModel.getMessage());
                                    } else {
                                        tv_noData.setVisibility(View.GONE);
                                    }
                                } else {
                                    AppUtils.showToastShort(getContext(), "Server error!");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors, and exceptions from a null payload or null selection, are
                        // printed and swallowed.
                        e.printStackTrace();
                    }
                }
            }
        });
        serverConnector.setIsget(searchForParticipantType);
        // Starts the request; the result returns through OnResponse above.
        serverConnector.execute(apiEndPoint);
    }


}
