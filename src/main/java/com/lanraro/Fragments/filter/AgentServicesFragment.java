/*
 * Shows a paged, selectable list of services fetched from the server and reports the ids the user
 * ticked. GetServices posts a page number and appends each returned service to data, marking it
 * selected when its id is in selection; the endless scroll listener calls it again for later
 * pages. The adapter is built on the same data list, so isSelected flags set on those items are
 * what getSelections reads. excuteSelection gathers those ids and passes them to the ApplyFilter
 * callback.
 */
package com.lanraro.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Adapters.AgentServiceAdapter;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.AgentService;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentServicesFragment extends Fragment {
    /**
     * Shared with AgentServiceAdapter, which renders it; each loaded page is appended to it.
     */
    private ArrayList<AgentService> data = new ArrayList<>();
    /**
     * Ids to pre-tick as services load; until excuteSelection replaces it, this is the same list
     * object that was passed to setListner.
     */
    private ArrayList<String> selection = new ArrayList<>();
    private ApplyFilter listner;
    private Context context;
    private RecyclerView recyclerView;
    private AgentServiceAdapter adapter;
    private String agentId = "";
    private String pageNumber = "1";

    /**
     * Call before the view is created so the first page loaded can pre-tick the ids in preInfo.
     */
    public void setListner(ApplyFilter listner, ArrayList<String> preInfo) {
        this.listner = listner;
        this.selection = preInfo;
    }


    public AgentServicesFragment() {
        // Required empty public constructor
    }


    public static AgentServicesFragment newInstance(String param1, String param2) {

        return new AgentServicesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_services, container, false);
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.service_recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener supplies the page number to load next, and each call appends that page's
        // results instead of replacing the list.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    GetServices(String.valueOf(page), agentId);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });
        // Clearing before the adapter is built means a recreated view starts from an empty list
        // and reloads page one.
        data.clear();
        adapter = new AgentServiceAdapter(context, data);
        recyclerView.setAdapter(adapter);

        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetServices(pageNumber, agentId);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * Replaces selection with the ids ticked in data, so preset ids whose services were never
     * loaded are dropped before being sent.
     */
    public void excuteSelection() {
        selection = getSelections();
        listner.apply(selection);
    }

    public void clearSelection() {
        try {
            // While selection is still the caller's list from setListner, this clear also empties
            // that list.
            if (selection != null) selection.clear();
            // Unticks every loaded item, and the adapter refresh below redraws them.
            for (int i = 0; i < data.size(); i++) {
                AgentService temp = data.get(i);
                temp.isSelected = false;
                data.set(i, temp);
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new list in data order; for example, items a (ticked), b and c (ticked) give the
     * ids of a and c.
     */
    public ArrayList<String> getSelections() {
        ArrayList<String> selected = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected) {
                selected.add(data.get(i).id);
            }
        }
        return selected;
    }

    private void GetServices(final String pagenumber, final String agentId) {
        // If building the body throws, the exception is printed and the request goes out with an
        // empty body.
        String postData = "";
        try {
            postData = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&agentId=" + URLEncoder.encode(agentId, "UTF-8") + "&searchinput=" + URLEncoder.encode("", "UTF-8") + "&page_number=" + URLEncoder.encode(pagenumber, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(postData);

        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String servicesResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(servicesResponse);
                    int code   = jsonObject.getInt("Code");
                    // Responses with any other Code are ignored and parse errors are only printed,
                    // so the list stays as it was.
                    if (code == 200) {
                        JSONArray array = jsonObject.getJSONArray("Payload");
                        for (int i = 0; i < array.length(); i++) {
                            String id = array.getJSONObject(i).getString("id");
                            String service = array.getJSONObject(i).getString("service");
                            AgentService temp = new AgentService();
                            temp.id = id;
                            temp.service = service;
                            // Ticks only items whose id is in selection; the size check skips the
                            // lookup when nothing is preset.
                            if (selection.size() > 0) {
                                if (selection.contains(temp.id)) {
                                    temp.isSelected = true;
                                }
                            }
                            data.add(temp);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.AgentServicesSearch);
    }


    public interface ApplyFilter{
        public void apply(ArrayList<String> arrayList);
    }
}
