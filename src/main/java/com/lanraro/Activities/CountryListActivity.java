package com.lanraro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.Models.Country;
import com.lanraro.R;
import com.lanraro.db.CountryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Country picker opened from the location field of the "GP" wizard: the countries stored locally
 * (table countries), filtered by the typed text. A tap returns RESULT_OK with extras
 * "country_id" and "country_name" and closes the list.
 */
public class CountryListActivity extends AppCompatActivity {

    private final List<Country> allCountries = new ArrayList<>();
    private final ArrayList<Country> shown = new ArrayList<>();
    private ArrayAdapter<Country> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Country");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        ListView listView = findViewById(R.id.country_list);
        EditText search = findViewById(R.id.search_country);
        emptyView = findViewById(R.id.empty_view);

        List<Country> countries = CountryManager.getCountries();
        if (countries != null) {
            allCountries.addAll(countries);
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shown);
        listView.setAdapter(adapter);
        filter("");

        listView.setOnItemClickListener((parent, view, position, id) -> {
            Country country = shown.get(position);
            Intent data = new Intent();
            data.putExtra("country_id", country.getId());
            data.putExtra("country_name", country.getName());
            setResult(RESULT_OK, data);
            finish();
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Case-insensitive "starts with" match on the name, as the other country searches do.
     */
    private void filter(String term) {
        String t = term.trim().toLowerCase();
        shown.clear();
        for (Country country : allCountries) {
            String name = country.getName() == null ? "" : country.getName();
            if (t.isEmpty() || name.toLowerCase().startsWith(t)) {
                shown.add(country);
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
