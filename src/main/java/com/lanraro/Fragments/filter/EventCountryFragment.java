/*
 * Lets the user pick up to ten countries for a filter. Each time the view is created it requests
 * the country list from the server. The response fills countries, turns ids passed in through
 * setListner back into selected chips in selectedCountries, and then wires the autocomplete
 * dropdown to that list. Picking a suggestion adds it to both selectedCountries and
 * selectedCountryIds, while the adapter callback removes only the id. excuteSelection reports the
 * id set to the ApplyFilter listener, so setListner must be called before it.
 */
package com.lanraro.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Adapters.CountryAutocompleteAdapter;
import com.lanraro.Adapters.EventCountryAdapter;
import com.lanraro.Models.Country;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCountryFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private EventCountryAdapter adapter;
    private AutoCompleteTextView actv_searchCountry;
    private ArrayList<Country> countries = new ArrayList<>();
    private ArrayList<Country> selectedCountries = new ArrayList<>();
    private ApplyFilter listner;

    /**
     * Holds the ids that excuteSelection reports. It can hold ids whose Country has not loaded
     * yet, and GetAllCountries later turns those into selected entries.
     */
    private Set<String> selectedCountryIds = new HashSet<>();

    /**
     * Matches ids ignoring case, so "IN" and "in" count as the same country.
     */
    public static boolean containsId(final List<Country> list, final String text) {
        for (Country tmp : list) {
            if (tmp.getId().equals(text) || tmp.getId().equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }

    public static CountryFragment newInstance() {
        CountryFragment fragment = new CountryFragment();
        return fragment;
    }


    /**
     * Copies the ids into a new set, so later changes to the caller's list do not affect it, and
     * duplicates collapse. A null list throws here.
     */
    public void setListner(ApplyFilter listner, ArrayList<String> countryIds) {
        this.listner = listner;
        this.selectedCountryIds = new HashSet<String>(countryIds);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_event_country, container, false);
        setUpView(view);
        return view;
    }

    /**
     * Whatever isSelected is, this callback removes the id from selectedCountryIds only and does
     * not touch selectedCountries.
     */
    EventCountryAdapter.Onclick interlistner = new EventCountryAdapter.Onclick() {
        @Override
        public void addSelection(String coutryId, boolean isSelected) {
            selectedCountryIds.remove(coutryId);
        }
    };

    /**
     * The chip list adapter is built over selectedCountries, so later adds to that list show after
     * notifyDataSetChanged. The autocomplete is wired only once the country list arrives.
     */
    private void setUpView(View view) {
        actv_searchCountry = (AutoCompleteTextView) view.findViewById(R.id.actv_searchCountry);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.country_recycler);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new EventCountryAdapter(context, selectedCountries);
        adapter.setListner(interlistner);
        recyclerView.setAdapter(adapter);

        // Without a connection no request is made. The dropdown then gets no adapter and earlier
        // chosen ids are not shown as chips, though excuteSelection still reports them.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            GetAllCountries("", "");
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }


    /**
     * Runs after every successful load and builds a fresh autocomplete adapter over countries. A
     * threshold of 1 means one typed character is enough to show suggestions.
     */
    private void setAdapter() {

        // Create the adapter and set it to the AutoCompleteTextView
        CountryAutocompleteAdapter myAdapter = new CountryAutocompleteAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, android.R.id.text1, countries);
        actv_searchCountry.setThreshold(1);
        actv_searchCountry.setAdapter(myAdapter);
        actv_searchCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actv_searchCountry.dismissDropDown();

                // The cap counts chips already in the list. With ten chips, an eleventh pick shows
                // the toast and adds nothing, and a country picked twice is ignored without a
                // message.
                if (selectedCountries.size() < 10) {
                    Country selectedCountry = (Country) parent.getItemAtPosition(position);

                    if (!containsId(selectedCountries, selectedCountry.getId())) {
                        selectedCountry.setIsselected(true);
                        selectedCountryIds.add(selectedCountry.getId());
                        selectedCountries.add(selectedCountry);
                        adapter.notifyDataSetChanged();

                    }

                } else {
                    Toast.makeText(getActivity(), "You can select max 10 countries", Toast.LENGTH_SHORT).show();
                }

                // Clears the typed text in both branches, so the next search starts from an empty
                // field.
                actv_searchCountry.setText("");
            }
        });
        adapter.notifyDataSetChanged();
    }


    /**
     * Passes a copy of the id set, so the listener gets its own list. Its order follows HashSet
     * iteration, not the order of selection.
     */
    public void excuteSelection() {
        listner.apply(new ArrayList<String>(selectedCountryIds));
    }

    /**
     * Empties the id set and unflags every chip, but keeps the chips in selectedCountries, so
     * getSelections still returns their ids afterwards.
     */
    public void clearSelection() {

        if (selectedCountryIds != null) {
            selectedCountryIds.clear();
        }

        for (int i = 0; i < selectedCountries.size(); i++) {
            Country country = selectedCountries.get(i);
            country.setIsselected(false);
            selectedCountries.set(i, country);

        }
        adapter.notifyDataSetChanged();


    }


    /**
     * Reads ids from selectedCountries in display order. This can differ from selectedCountryIds
     * once the adapter callback has removed an id.
     */
    public ArrayList<String> getSelections() {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < selectedCountries.size(); i++) {
            list.add(selectedCountries.get(i).getId());
        }

        return list;
    }

    public interface ApplyFilter {
        public void apply(ArrayList<String> countryIds);
    }



    //Get All country
    private void GetAllCountries(String countryName, String pageNumber) {
        String params = "";
        try {
            params = "search_country=" + URLEncoder.encode(countryName, "UTF-8") + "&pageNumber=" + URLEncoder.encode("", "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {

                    // Cleared before parsing, so a code other than 200 or malformed JSON leaves
                    // countries empty.
                    countries.clear();

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    if (code == 200) {
                        JSONObject payLoad = jsonObject.getJSONObject("Payload");
                        JSONArray jsonArray = payLoad.getJSONArray("countries");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = jsonArray.getJSONObject(i).getString("id");
                            String name = jsonArray.getJSONObject(i).getString("name");
                            Country country = new Country();
                            country.setId(id);
                            country.setName(name);

                            // Restores earlier selections. An id from setListner becomes a
                            // selected chip the first time a matching country arrives, and
                            // containsId prevents a second add on a later load.
                            if (selectedCountryIds.size() > 0) {
                                if (selectedCountryIds.contains(country.getId())
                                        && !containsId(selectedCountries, country.getId())) {
                                    country.setIsselected(true);
                                    selectedCountries.add(country);
                                }
                            }
                            countries.add(country);
                        }

                        adapter.notifyDataSetChanged();

                        // Runs only on code 200, after the chip list has been refreshed.
                        setAdapter();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serverConnector.execute(AppUtils.COUNTRYLIST);
    }

}
