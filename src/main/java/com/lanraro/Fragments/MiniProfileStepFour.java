package com.lanraro.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanraro.Activities.MiniProfileActivity;
import com.lanraro.Models.Budget;
import com.lanraro.Models.Country;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.MiniProfilePrefence;
import com.lanraro.Utils.UpdateMiniProfile;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.CountryManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Last page of the four-step mini profile: budget (AppUtils.ASIA_Budget → Payload.budget[].{id,
 * title_budget}) and up to six countries the student wants to study in (local countries table).
 * Submit stores both in MiniProfilePrefence (budget_id / inr_budget_id, interested_country as a
 * JSON array of ids) and uploads the whole mini profile through UpdateMiniProfile.
 */
public class MiniProfileStepFour extends Fragment implements View.OnClickListener {

    public static final int MAX_COUNTRIES = 6;

    MiniProfileActivity.onChange listner;
    boolean isEdit = false;
    Spinner budgetSpinner;
    AutoCompleteTextView countrySearch;
    TextView selectedCountriesTv, clearCountries;
    RelativeLayout next;
    ProgressBar progressBar;
    private final ArrayList<Budget> budgets = new ArrayList<>();
    private ArrayAdapter<Budget> budgetAdapter;
    private final ArrayList<Country> selectedCountries = new ArrayList<>();
    private String savedBudgetId = "";

    public MiniProfileStepFour() {
        //No-arg
    }

    public void setListner(MiniProfileActivity.onChange listner, boolean isEdit) {
        this.listner = listner;
        this.isEdit = isEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.miniprofilestepfour, container, false);
        budgetSpinner = v.findViewById(R.id.budget_spinner);
        countrySearch = v.findViewById(R.id.country_search);
        selectedCountriesTv = v.findViewById(R.id.selected_countries);
        clearCountries = v.findViewById(R.id.clear_countries);
        progressBar = v.findViewById(R.id.progress_bar);
        next = v.findViewById(R.id.next);
        next.setOnClickListener(this);
        clearCountries.setOnClickListener(this);

        Budget select = new Budget();
        select.setId("-1");
        select.setTitle_budget("Select");
        budgets.add(select);
        budgetAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, budgets);
        budgetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        budgetSpinner.setAdapter(budgetAdapter);

        List<Country> countries = CountryManager.getCountries();
        ArrayAdapter<Country> countryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, countries);
        countrySearch.setThreshold(1);
        countrySearch.setAdapter(countryAdapter);
        countrySearch.setOnItemClickListener((parent, view, position, id) -> {
            Country country = (Country) parent.getAdapter().getItem(position);
            addCountry(country);
            countrySearch.setText("");
        });

        if (isEdit) {
            setPreviousData();
        }
        showSelectedCountries();
        if (AppUtils.isConnectingToInternet(getActivity())) {
            getBudgets();
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
        }
        return v;
    }

    private void setPreviousData() {
        savedBudgetId = MiniProfilePrefence.getselected_budget(getActivity());
        try {
            JSONArray ids = new JSONArray(MiniProfilePrefence.getselected_interested_countrys(getActivity()));
            for (int i = 0; i < ids.length(); i++) {
                Country country = CountryManager.getCountry(ids.getString(i));
                if (country != null) {
                    selectedCountries.add(country);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addCountry(Country country) {
        for (Country c : selectedCountries) {
            if (c.getId().equals(country.getId())) {
                AppUtils.toast(getActivity(), country.getName() + " is already added");
                return;
            }
        }
        if (selectedCountries.size() >= MAX_COUNTRIES) {
            AppUtils.toast(getActivity(), "You can select up to " + MAX_COUNTRIES + " countries");
            return;
        }
        selectedCountries.add(country);
        showSelectedCountries();
    }

    private void showSelectedCountries() {
        StringBuilder sb = new StringBuilder();
        for (Country c : selectedCountries) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(c.getName());
        }
        selectedCountriesTv.setText(sb.length() > 0 ? sb.toString() : "No country selected");
        clearCountries.setVisibility(selectedCountries.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void getBudgets() {
        progressBar.setVisibility(View.VISIBLE);
        String data = "";
        try {
            data = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8")
                    + "&country_id=" + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(data);
        serverConnector.setDataDowmloadListner(response -> {
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    JSONArray jsonArray = jsonObject.getJSONObject("Payload").getJSONArray("budget");
                    int selected = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Budget budget = new Budget();
                        budget.setId(jsonArray.getJSONObject(i).getString("id"));
                        budget.setTitle_budget(jsonArray.getJSONObject(i).getString("title_budget"));
                        if (jsonArray.getJSONObject(i).has("converted_amount")) {
                            budget.setConverted_amount(jsonArray.getJSONObject(i).getString("converted_amount"));
                        }
                        budgets.add(budget);
                        if (budget.getId().equals(savedBudgetId)) {
                            selected = budgets.size() - 1;
                        }
                    }
                    budgetAdapter.notifyDataSetChanged();
                    budgetSpinner.setSelection(selected);
                } else {
                    AppUtils.toast(getActivity(), jsonObject.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(AppUtils.ASIA_Budget);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_countries:
                selectedCountries.clear();
                showSelectedCountries();
                break;
            case R.id.next:
                validate();
                break;
        }
    }

    private void validate() {
        Budget budget = (Budget) budgetSpinner.getSelectedItem();
        if (budget == null || "-1".equals(budget.getId())) {
            AppUtils.toast(getActivity(), "Select your budget");
            AppUtils.requestFocus(budgetSpinner);
        } else if (selectedCountries.isEmpty()) {
            AppUtils.toast(getActivity(), "Select at least one country you are interested in");
            AppUtils.requestFocus(countrySearch);
        } else {
            JSONArray ids = new JSONArray();
            for (Country c : selectedCountries) {
                ids.put(c.getId());
            }
            MiniProfilePrefence.setselected_budget(getActivity(), budget.getId());
            MiniProfilePrefence.setselected_inr_budget(getActivity(), budget.getId());
            MiniProfilePrefence.setselected_interested_countrys(getActivity(), ids.toString());
            new UpdateMiniProfile(getActivity()).update();
        }
    }
}
