/*
 * Lets the user search institutes by name and collect the chosen ones as id-to-name pairs for a
 * filter. Typing two or more non-blank characters sends a search request, cancelling the previous
 * connector first. The results replace institutes and feed the dropdown. Choosing a suggestion
 * adds it to both selectedInstitutes and selectedInstituteId, while the adapter callback removes
 * only the map entry. Pairs given through setListner are rebuilt as selected chips when the view
 * is created, and excuteSelection hands a copy of the map to the ApplyFilter listener.
 */
package com.lanraro.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Adapters.InstituteAdapter;
import com.lanraro.Adapters.InstituteSearchAdapter;
import com.lanraro.Models.InstituteInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstitutionFragment extends Fragment {

    private final int MAX_INSTITUTE_LIMIT = 15;

    private Context context;
    private RecyclerView recyclerView;
    private InstituteAdapter adapter;
    private InstituteSearchAdapter insadapter;
    private AutoCompleteTextView actv_searchCountry;
    private ArrayList<InstituteInfo> institutes = new ArrayList<>();
    private ArrayList<InstituteInfo> selectedInstitutes = new ArrayList<>();

    private ApplyFilter listner;

    private String pageNumber = "1";
    /**
     * Maps institute id to name and is what excuteSelection reports. selectedInstitutes is what
     * the chip list shows.
     */
    private HashMap<String, String> selectedInstituteId = new HashMap<>();
    /**
     * Kept as a field so that a newer search can cancel the previous request.
     */
    ServerConnector serverConnector;


    /**
     * Matches ids ignoring case, so "A1" and "a1" count as the same institute.
     */
    public static boolean containsId(final List<InstituteInfo> list, final String id) {
        for (InstituteInfo tmp : list) {
            if (tmp.id.equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    public static InstitutionFragment newInstance() {
        InstitutionFragment fragment = new InstitutionFragment();
        return fragment;
    }


    /**
     * Copies the map, so later edits by the caller do not change the selection; a null map throws.
     * It must run before onCreateView for the pairs to appear as chips.
     */
    public void setListner(ApplyFilter listner, HashMap<String, String> instituteIdS) {
        this.listner = listner;
        selectedInstituteId = new HashMap<String, String>(instituteIdS);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_institution, container, false);
        setUpView(view);
        return view;
    }

    /**
     * Whatever isSelected is, this callback removes the id from the map only and leaves
     * selectedInstitutes unchanged.
     */
    InstituteAdapter.Onclick interlistner = new InstituteAdapter.Onclick() {
        @Override
        public void addSelection(String id, boolean isSelected) {
            selectedInstituteId.remove(id);
        }
    };

    public void setUpView(View view) {
        actv_searchCountry = (AutoCompleteTextView) view.findViewById(R.id.actv_searchCountry);

        actv_searchCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change. "a" does nothing and "ab" searches, with pageNumber
                // staying "1" because nothing here changes it.
                String instituteName = s.toString().trim().toString();

                if (instituteName.length() > 1) {
                    if (AppUtils.isConnectingToInternet(getActivity())) {
                        GetInstitutes(s.toString().trim().toString(), pageNumber);
                    } else {
                        AppUtils.toast(getActivity(), "No internet connection");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Institutes already chosen are skipped by id. Clearing the field afterwards fires
        // onTextChanged with empty text, which sends no search.
        actv_searchCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InstituteInfo institute = (InstituteInfo) parent.getItemAtPosition(position);

                if (!containsId(selectedInstitutes, institute.id)) {
                    institute.isSelected = true;
                    selectedInstitutes.add(institute);
                    selectedInstituteId.put(institute.id, institute.name);

                    adapter.notifyDataSetChanged();

                }

                actv_searchCountry.setText("");
                actv_searchCountry.dismissDropDown();
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.institute_recycler);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new InstituteAdapter(context, selectedInstitutes);
        adapter.setListner(interlistner);
        recyclerView.setAdapter(adapter);


        // Cleared first so that recreating the view does not duplicate chips when
        // preparePreviousList re-adds every map entry.
        selectedInstitutes.clear();
        preparePreviousList(selectedInstituteId);
    }


    /**
     * After the first search the existing dropdown adapter is reused and given the new list
     * through updateData. The first call creates the adapter and attaches it to the field.
     */
    private void setAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (insadapter != null) {
            insadapter.updateData(institutes);
        } else {
            insadapter = new InstituteSearchAdapter(getActivity(), R.layout.institute_search_item_row, institutes);
            actv_searchCountry.setAdapter(insadapter);
        }
    }


    /**
     * Hands over a copy, so the listener's map is separate from this fragment's map.
     */
    public void excuteSelection() {
        listner.apply(new HashMap<String, String>(selectedInstituteId));
    }

    /**
     * Empties the map and unflags entries in institutes, the search results. The chips in
     * selectedInstitutes stay in their list.
     */
    public void clearSelection() {
        if (selectedInstituteId != null) {
            selectedInstituteId.clear();
        }
        for (int i = 0; i < institutes.size(); i++) {
            InstituteInfo info = this.institutes.get(i);
            info.isSelected = false;
            this.institutes.set(i, info);

        }
        adapter.notifyDataSetChanged();

    }

    public interface ApplyFilter {
        public void apply(HashMap<String, String> instituteIds);
    }


    //Search institutes by name
    private void GetInstitutes(String instituteName, String pageNumber) {
        String params = "";
        try {
            // pageNumber comes from the field and is "1". An encoding failure leaves params empty
            // and the request still runs.
            params = "search_institute=" + URLEncoder.encode(instituteName, "UTF-8") + "&pageNumber=" + URLEncoder.encode(pageNumber, "UTF-8");
            AppLogger.logD("", "GetInstitutes prams : " + params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancels the earlier search request before a new one starts, so each keystroke replaces
        // the request in flight.
        if (serverConnector != null)
            serverConnector.cancel(true);
        serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("", "Institute response " + response);
                L.e(response);

                try {

                    // Replaced with a new list before parsing. On a code other than 200, or on bad
                    // JSON, it stays empty and setAdapter is not called.
                    institutes = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    if (code == 200) {
                        JSONObject payLoad = jsonObject.getJSONObject("Payload");
                        JSONArray jsonArray = payLoad.getJSONArray("institute");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = jsonArray.getJSONObject(i).getString("id");
                            String name = jsonArray.getJSONObject(i).getString("name");
                            InstituteInfo institute = new InstituteInfo();
                            institute.id = id;
                            institute.name = name;
                            institutes.add(institute);
                        }

                        setAdapter();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.InstituteSearch);
    }

    /**
     * Each map entry becomes a selected chip carrying its stored name, and HashMap iteration order
     * decides the chip order. A null map adds nothing and skips the refresh.
     */
    private void preparePreviousList(HashMap<String, String> previousIds) {
        if (previousIds != null) {
            for (String id : previousIds.keySet()) {
                InstituteInfo institute = new InstituteInfo();
                institute.id = id;
                institute.name = previousIds.get(id);
                institute.isSelected = true;
                selectedInstitutes.add(institute);
            }
            adapter.notifyDataSetChanged();
        }


    }
}
