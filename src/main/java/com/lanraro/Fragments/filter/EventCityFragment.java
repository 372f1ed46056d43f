/*
 * Holds a free-text city filter. When the view is built, the text field is filled from the
 * selection passed through setListner. excuteSelection reads the field back and hands its text to
 * the ApplyFilter listener. clearSelection and getSelections work on the data list of AgentCity
 * entries: the first resets their isSelected flags and the second collects them, refreshing the
 * adapter when one is set. setListner must run before onCreateView for the earlier city to show,
 * and before excuteSelection, which calls the listener directly.
 */
package com.lanraro.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adroitandroid.chipcloud.ChipCloud;
import com.tortemex.android.view.chip.ChipLayout;
import com.lanraro.Adapters.EventCityAdapter;
import com.lanraro.Models.AgentCity;
import com.lanraro.R;

import java.util.ArrayList;

public class EventCityFragment extends Fragment {
    private ArrayList<AgentCity> data = new ArrayList<>();
    private String pageNumber = "1";
    private AutoCompleteTextView countryet;
    private Context context;
    private RecyclerView recyclerView;
    private EventCityAdapter adapter;
    private ChipCloud chip_cloud;
    private ApplyFilter listner;

    private EditText search;
    private ChipLayout chipText;
    private String selection = "";

    public static EventCityFragment newInstance(String param1, String param2) {
        EventCityFragment fragment = new EventCityFragment();
        return fragment;
    }

    /**
     * Stores the listener and the earlier city text. setUpView only copies this text into the
     * field, so it takes effect only when called before the view is created.
     */
    public void setListner(EventCityFragment.ApplyFilter listner, String cityName) {
        this.listner = listner;
        this.selection = cityName;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_event_city, container, false);
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        search = (EditText) view.findViewById(R.id.vehicle_search_edit);

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // A null or blank selection leaves the field empty. Otherwise the cursor moves to the end
        // of the pre-filled text, so "Paris" puts it at index 5.
        if (selection != null && !selection.trim().isEmpty()) {
            search.setText(selection);
            search.setSelection(search.getText().toString().length());

        }
    }


    /**
     * Takes whatever is in the field, untrimmed, as the new selection. listner must already be set
     * through setListner, or this throws a NullPointerException.
     */
    public void excuteSelection() {
        selection = search.getText().toString();
        listner.apply(selection);
    }

    /**
     * Resets the text selection and unflags every entry in data in place. The text already shown
     * in the search field is left as it is.
     */
    public void clearSelection() {

        selection="";
        for (int i = 0; i < data.size(); i++) {
            AgentCity agentCity = data.get(i);
            agentCity.isSelected = false;
            data.set(i, agentCity);

        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Returns the ids of entries flagged isSelected, in list order. The result is an empty list
     * when none are flagged.
     */
    public ArrayList<String> getSelections() {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected) {
                list.add(data.get(i).id);
            }
        }

        return list;
    }

    public interface ApplyFilter {
        public void apply(String cityNames);
    }


}
