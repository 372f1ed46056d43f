/*
 * Offers a single-choice country spinner for one event. setUpView fetches the event's countries
 * from the server. On a 200 Code the list is built with a placeholder first entry and bound to the
 * spinner, while other codes show the server's Message instead. Spinner picks update
 * selectedCountryId, which executeSelection passes to ApplyFilter, with an empty string meaning no
 * country.
 */
package com.lanraro.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.lanraro.Models.Country;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryListForEventFragment extends Fragment {
    private static final String TAG = "CountryListForEventFragment";
    private Context context;
    private ApplyFilter listener;
    private ArrayList<Country> countries = new ArrayList<>();
    private AppCompatSpinner spnr_country;
    /**
     * Event id posted to the server, set through setListener before the view is created.
     */
    private String mandatoryEventId = "";
    /**
     * An empty value means no country; setListener seeds it, and it then changes only through
     * spinner picks and clearSelection.
     */
    private String selectedCountryId = "";
    private TextView tvNoDataFound;

    public CountryListForEventFragment() {
        // Required empty public constructor
    }


    public static CountryListForEventFragment newInstance() {

        return new CountryListForEventFragment();
    }

    /**
     * Call before the view is created, since setUpView sends the request with mandatoryEventId
     * straight away.
     */
    public void setListener(String _mandatoryEventId, ApplyFilter listener, String alreadySelectedCountryId) {
        this.mandatoryEventId = _mandatoryEventId;
        this.listener = listener;
        this.selectedCountryId = alreadySelectedCountryId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_countries_for_events, container, false);
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        spnr_country = (AppCompatSpinner) view.findViewById(R.id.spnr_country);
        tvNoDataFound = (TextView) view.findViewById(R.id.tvNoDataFound);

        // With no connection nothing loads, so executeSelection still reports the id given to
        // setListener.
        if (AppUtils.isConnectingToInternet(getActivity())) {
            getCountryList();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
    }

    /**
     * setListener must have run first, or listener is null.
     */
    public void executeSelection() {
        listener.apply(selectedCountryId);
    }

    private void getCountryList() {

        String postData = "";
        try {
            // If building the body throws, the exception is printed and an empty body is sent.
            postData = "search_country=" + URLEncoder.encode("", "UTF-8") + "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(postData);

        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String s) {
                try {
                    AppLogger.logD(TAG, "Country response " + s);
                    // Cleared before parsing, so a repeated response does not add duplicate
                    // entries.
                    countries.clear();

                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("Code");

                    if (code == 200) {
                        tvNoDataFound.setText("");
                        tvNoDataFound.setVisibility(View.GONE);
                        JSONObject payload = jsonObject.getJSONObject("Payload");
                        JSONArray countriesArray = payload.getJSONArray("countries");

                        // The placeholder sits at position 0 with id -1, and every real country
                        // starts at position 1.
                        Country defaultCountry = new Country();
                        defaultCountry.setId("-1");
                        defaultCountry.setName("Select Country");
                        countries.add(defaultCountry);

                        for (int i = 0; i < countriesArray.length(); i++) {

                            String id = countriesArray.getJSONObject(i).getString("id");
                            String name = countriesArray.getJSONObject(i).getString("name");

                            Country country = new Country();
                            country.setId(id);
                            country.setName(name);

                            countries.add(country);
                        }//Eof For

                        setSpinnerAdapter();


                    } else {
                        // For any other Code the spinner keeps its previous adapter, and the
                        // server's Message is shown instead.
                        tvNoDataFound.setText(jsonObject.getString("Message"));
                        tvNoDataFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        connector.execute(AppUtils.CountriesForEventAPI);
    }

    private void setSpinnerAdapter() {
        ArrayAdapter<Country> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_layout, countries);
        spnr_country.setAdapter(arrayAdapter);

        spnr_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, so picking it clears the choice instead of
                // storing -1.
                if (i == 0) {
                    selectedCountryId = "";
                } else {
                    Country country = (Country) adapterView.getItemAtPosition(i);
                    selectedCountryId = country.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        int countrySelected = getSelectedCountryId();
        // Zero means there is no preset or no match, so the spinner stays on the placeholder.
        if (countrySelected > 0)
            spnr_country.setSelection(countrySelected);
    }

    /**
     * Returns the spinner position whose country id equals selectedCountryId, or 0; for example,
     * with [placeholder, id 5, id 9] and "9" it returns 2.
     */
    private int getSelectedCountryId() {
        if (!TextUtils.isEmpty(selectedCountryId)) {
            for (int i = 0; i < countries.size(); i++) {
                if (selectedCountryId.equals(countries.get(i).getId()))
                    return i;
            }
        }
        return 0;
    }


    public void clearSelection() {
        selectedCountryId = "";
        // Moves the spinner back to the placeholder; spnr_country is set only once the view
        // exists.
        spnr_country.setSelection(0);
    }

    public interface ApplyFilter {
        public void apply(String selectedCountryId);
    }
}
