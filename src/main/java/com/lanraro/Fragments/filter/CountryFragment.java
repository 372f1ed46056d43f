/*
 * Lets the user pick up to ten countries from the local database through an autocomplete box and
 * shows the picks in a list. setUpView loads every country with getCountries, which also rebuilds
 * selectedCountries from the ids given to setListner, and then setAdapter feeds all countries to
 * the autocomplete. Picking a suggestion adds the country to selectedCountries and its id to
 * selectedCountryIds, and the list adapter's callback removes ids again. excuteSelection reports
 * selectedCountryIds through ApplyFilter.
 */
package com.lanraro.Fragments.filter;

import android.content.Context;
import android.database.Cursor;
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
import com.lanraro.Adapters.CountryFilterAdapter;
import com.lanraro.Models.Country;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryFragment extends Fragment {

    private ApplyFilter listner;
    private Context context;
    private RecyclerView recyclerView;
    private CountryFilterAdapter adapter;
    String pageNumber = "1";
    /**
     * Every country read from the database; the autocomplete adapter draws its suggestions from
     * this list.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    /**
     * Countries shown in the list; the list adapter is built on this same object, so it is changed
     * in place and not reassigned.
     */
    private ArrayList<Country> selectedCountries= new ArrayList<>();
    /**
     * Ids reported by excuteSelection, kept as a set so each country id appears once.
     */
    private Set<String> selectedCountryIds = new HashSet<>();
    private AutoCompleteTextView actv_searchCountry;


    public CountryFragment() {

    }


    public static CountryFragment newInstance() {

        return new CountryFragment();
    }
    /**
     * Compares ids without regard to case, since equalsIgnoreCase is true whenever equals is; for
     * example "AB" matches "ab". An entry with a null id throws.
     */
    public static boolean containsId(List<Country> list, String id) {

        for (Country object : list) {
            if (object.getId().equals(id) || object.getId().equalsIgnoreCase(id)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_country, container, false);
        setUpView(v);
        return v;
    }

    /**
     * Copies value into a new set, so later changes to the caller's list do not reach this
     * fragment. Call it before the view is built so getCountries can mark those ids.
     */
    public void setListner(ApplyFilter listner, ArrayList<String> value) {
        this.listner = listner;
        this.selectedCountryIds = new HashSet<>(value);
    }

    /**
     * Called by the list adapter; it removes the given id from selectedCountryIds whatever the add
     * flag is.
     */
    CountryFilterAdapter.Onclick interlistner = new CountryFilterAdapter.Onclick() {
        @Override
        public void addSelection(String id, boolean add) {
            selectedCountryIds.remove(id);
        }
    };

    public void setUpView(View v) {

        actv_searchCountry = (AutoCompleteTextView) v.findViewById(R.id.actv_searchCountry);
        recyclerView = (RecyclerView) v.findViewById(R.id.country_recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Built on selectedCountries, so the list shows only the picks and not every country.
        adapter = new CountryFilterAdapter(context, selectedCountries);
        adapter.setListner(interlistner);
        recyclerView.setAdapter(adapter);
        // An empty query loads every country with a non-null name, because the first pattern
        // becomes a bare wildcard.
        getCountries("");
    }

    private void setAdapter() {
        CountryAutocompleteAdapter countryNameAdapter = new CountryAutocompleteAdapter(getContext(),
                android.R.layout.simple_dropdown_item_1line, android.R.id.text1,
                countries);

        // Suggestions appear after one typed character.
        actv_searchCountry.setThreshold(1);
        actv_searchCountry.setAdapter(countryNameAdapter);

        actv_searchCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                actv_searchCountry.dismissDropDown();
                // Because the size is checked before each add, the list holds at most ten
                // countries.
                if(selectedCountries.size() < 10) {
                    Country selectedCountry = (Country) adapterView.getItemAtPosition(i);
                    // A country already listed with the same id is not added again, though the
                    // search text is still cleared below.
                    if (!containsId(selectedCountries, selectedCountry.getId())) {
                        selectedCountry.setIsselected(true);
                        selectedCountries.add(selectedCountry);
                        selectedCountryIds.add(selectedCountry.getId());
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    Toast.makeText(getActivity(),"You can select max 10 countries",Toast.LENGTH_SHORT).show();
                }
                actv_searchCountry.setText("");
            }
        });
        adapter.notifyDataSetChanged();
    }


    public void excuteSelection() {
        // Copies the set into a new list, whose order follows the HashSet rather than the order
        // the countries were picked.
        listner.apply(new ArrayList<String>(selectedCountryIds));
    }

    public void clearSelection() {
        // Unmarks the listed countries but leaves them in selectedCountries, so getSelections
        // still returns their ids after this.
        if (selectedCountryIds != null) selectedCountryIds.clear();
        for (int i = 0; i < selectedCountries.size(); i++) {
            Country temp = selectedCountries.get(i);
            temp.setIsselected(false);
            selectedCountries.set(i, temp);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads ids from selectedCountries in list order. This can differ from selectedCountryIds once
     * the adapter callback has removed an id.
     */
    public ArrayList<String> getSelections() {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < selectedCountries.size(); i++) {
            selected.add(selectedCountries.get(i).getId());
        }
        return selected;
    }

    private void getCountries(String searchQuery){

        Cursor cursor = null;
        try{
            DbManager.getInstance().openDatabase();
            // Escape quotes since the query is built as a plain string
            String safeQuery = String.valueOf(searchQuery).replace("'", "''");
            // For the query "in" the filter becomes name like 'in%' OR name like '% in', which
            // matches names that start with the text or whose last word is the text.
            String selectQuery = "Select * from countries where name like '" + safeQuery + "%'  OR name like '% " + safeQuery + "' ";
            cursor = DbManager.getInstance().getDetails(selectQuery);
            countries.clear();
            // Both lists are rebuilt from scratch, and selected entries are recreated from
            // selectedCountryIds.
            selectedCountries.clear();

            while (cursor != null && cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));

                Country country = new Country();
                country.setId(id);
                country.setName(name);

                if (selectedCountryIds.size() > 0) {
                    if (selectedCountryIds.contains(country.getId())) {
                        country.setIsselected(true);
                        selectedCountries.add(country);
                    }
                }

                countries.add(country);
            }//Eof While

            // The autocomplete gets its adapter only after a full read; if an exception is thrown
            // first, it is left without one.
            setAdapter();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closes the cursor and the database on every path, including a failed query.
            if (cursor != null)
                cursor.close();
            DbManager.getInstance().closeDatabase();
        }
    }



    private void getCountryList(String eventId) {

        String postData = "";
        try {

            postData = "search_country=" + URLEncoder.encode("", "UTF-8")+ "&event_id=" + URLEncoder.encode(eventId, "UTF-8")+ "&pageNumber=" + URLEncoder.encode("1", "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(postData);

        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String s) {
                try {
                    AppLogger.logD("", "Country response " + s);
                    countries.clear();
                    selectedCountries.clear();

                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("Code");

                    if (code == 200) {
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        JSONArray countriesArray = payload.getJSONArray("countries");

                        for (int i = 0; i < countriesArray.length(); i++) {


                            String id = countriesArray.getJSONObject(i).getString("id");
                            String name = countriesArray.getJSONObject(i).getString("name");

                            Country country = new Country();
                            country.setId(id);
                            country.setName(name);

                            if (selectedCountries.size() > 0) {
                                if (selectedCountries.contains(country.getId())) {
                                    country.setIsselected(true);
                                    selectedCountries.add(country);
                                }
                            }

                            countries.add(country);
                        }//Eof For

                        setAdapter();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        connector.execute(AppUtils.CountriesForEventAPI);
    }


    public interface ApplyFilter {
         void apply(ArrayList<String> arrayListselectedCountries);
    }

}
