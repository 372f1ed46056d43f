/*
 * Lets the user pick city and participating-country filters on two tabs and returns them to the
 * caller. The previous selection arrives as Intent extras and is handed to each fragment when it
 * is created. The fragments report their choices through two listener fields, which overwrite
 * cityFilter and countryFilter. Both Apply and the Clear menu item finish with result code 58 and
 * the same two extras: "cityFilter" as a String and "countryFilter" as a String list.
 */
package com.lanraro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanraro.Adapters.ViewPagerAdapter;
import com.lanraro.Fragments.filter.EventCityFragment;
import com.lanraro.Fragments.filter.EventCountryFragment;
import com.lanraro.R;

import java.util.ArrayList;

public class EventFilterActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private EventCityFragment eventCityFragment;
    private EventCountryFragment eventCountryFragment;
    private FragmentManager fragmentManager;
    public ViewPager viewPager;
    private Button applyButton;
    private String cityFilter = "";
    /**
     * Replaces cityFilter with the single string the city fragment passes in.
     */
    EventCityFragment.ApplyFilter listner1 = new EventCityFragment.ApplyFilter() {
        @Override
        public void apply(String cities) {
            cityFilter = cities;
        }
    };
    private ArrayList<String> countryFilter = new ArrayList<>();
    /**
     * Replaces countryFilter with the list object passed in, not a copy of its contents.
     */
    EventCountryFragment.ApplyFilter listner2 = new EventCountryFragment.ApplyFilter() {
        @Override
        public void apply(ArrayList<String> countryList) {
            countryFilter = countryList;
        }
    };
    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setTitle("Filter by");
        setUpView();
    }

    public void setUpView() {
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        applyButton = findViewById(R.id.applyBtn);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.filtertabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Must run before the fragments are created so they receive the previous selection.
        // cityFilter may be null when the caller sent no such extra.
        getPreviousFilters();
        // Each fragment receives its listener and the previous selection before it is added to the
        // pager.
        eventCityFragment = new EventCityFragment();
        eventCityFragment.setListner(listner1, cityFilter);
        eventCountryFragment = new EventCountryFragment();
        eventCountryFragment.setListner(listner2, countryFilter);

        adapter = new ViewPagerAdapter(fragmentManager);
        // The order in which the fragments are added sets the tab order: CITY first, then
        // PARTICIPATING COUNTRY.
        adapter.addFrag(eventCityFragment, "CITY");
        adapter.addFrag(eventCountryFragment, "PARTICIPATING COUNTRY");
        viewPager.setAdapter(adapter);

        applyButton = findViewById(R.id.applyBtn);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cityFilter and countryFilter are read after excuteSelection runs on both
                // fragments. Anything those calls report through listner1 or listner2 is therefore
                // included in the result.
                if (eventCityFragment != null)
                    eventCityFragment.excuteSelection();
                if (eventCountryFragment != null)
                    eventCountryFragment.excuteSelection();

                Intent intent = new Intent();
                intent.putExtra("cityFilter", cityFilter);
                intent.putStringArrayListExtra("countryFilter", countryFilter);
                // The caller reads code 58 for both Apply and Clear, and it receives the same
                // extras in both cases.
                setResult(58, intent);
                finish();
            }
        });
    }

    public void getPreviousFilters() {
        if (getIntent() != null) {
            // getStringExtra returns null when the caller sent no "cityFilter" extra.
            cityFilter = getIntent().getStringExtra("cityFilter");
            countryFilter = getIntent().getStringArrayListExtra("countryFilter");
            // The caller may have sent no countryFilter list; an empty one stands in for it.
            if (countryFilter == null)
                countryFilter = new ArrayList<>();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.clear) {
            // Each field is reset only if its fragment exists. If a fragment does not exist, its
            // previous value is returned unchanged.
            if(eventCityFragment != null) {
                cityFilter = "";
                eventCityFragment.clearSelection();
            }
            if (eventCountryFragment != null) {
                countryFilter.clear();
                eventCountryFragment.clearSelection();
            }

            // After Clear, the result holds an empty city string and an empty country list.
            Intent intent = new Intent();
            intent.putExtra("cityFilter", cityFilter);
            intent.putStringArrayListExtra("countryFilter", countryFilter);
            setResult(58, intent);
            finish();

            Toast.makeText(this,"All filters cleared", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
