package com.lanraro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanraro.Adapters.ViewPagerAdapter;
import com.lanraro.Fragments.filter.AgentLocationFragment;
import com.lanraro.Fragments.filter.AgentRatingFragment;
import com.lanraro.Fragments.filter.AgentServicesFragment;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Filter screen of the agent search (AgentFragment, request 51): tabs LOCATION (free text),
 * SERVICES (multi-select ids) and RATING (stars). It opens with the previous filters (extras
 * locationFilter, serviceFilter, ratingFilter) and returns the same three keys on Apply and on
 * Clear.
 */
public class AgentFilterActivity extends AppCompatActivity {

    public static final int RESULT_AGENT_FILTER = 51;

    private FragmentManager fragmentManager;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private Button applyButton;
    private AgentLocationFragment locationFragment;
    private AgentServicesFragment servicesFragment;
    private AgentRatingFragment ratingFragment;
    private String locationFilter = "";
    private ArrayList<String> serviceFilter = new ArrayList<>();
    private String ratingFilter = "";
    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_filter);
        setUpView();
    }

    public void setUpView() {
        setUpToolBar();
        getPreviousFilters();
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        applyButton = findViewById(R.id.applyBtn);

        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.filtertabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        applyButton.setOnClickListener(view -> {
            // Each page pushes its current choice into its listener first. A page whose view was
            // never created keeps the previous value.
            if (locationFragment != null && locationFragment.getView() != null) {
                locationFragment.excuteSelection();
            }
            if (servicesFragment != null && servicesFragment.getView() != null) {
                servicesFragment.excuteSelection();
            }
            if (ratingFragment != null) {
                ratingFragment.excuteSelection();
            }
            sendResult();
        });
    }

    /**
     * Missing extras become empty values, since the caller reads all three back without null
     * checks.
     */
    public void getPreviousFilters() {
        Intent intent = getIntent();
        String location = intent.getStringExtra("locationFilter");
        locationFilter = location != null ? location : "";
        ArrayList<String> services = intent.getStringArrayListExtra("serviceFilter");
        serviceFilter = services != null ? new ArrayList<>(services) : new ArrayList<>();
        String rating = intent.getStringExtra("ratingFilter");
        ratingFilter = rating != null ? rating : "";
    }

    AgentLocationFragment.ApplyFilter listner1 = selected -> locationFilter = selected;

    AgentServicesFragment.ApplyFilter listner2 = selected -> serviceFilter = selected;

    AgentRatingFragment.ApplyFilter listner3 = selected -> ratingFilter = selected;

    private void setupViewPager(ViewPager viewPager) {
        locationFragment = new AgentLocationFragment();
        locationFragment.setListner(listner1, locationFilter);
        servicesFragment = new AgentServicesFragment();
        servicesFragment.setListner(listner2, serviceFilter);
        ratingFragment = new AgentRatingFragment();
        ratingFragment.setListner(listner3, ratingFilter);

        adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFrag(locationFragment, "LOCATION");
        adapter.addFrag(servicesFragment, "SERVICES");
        adapter.addFrag(ratingFragment, "RATING");
        viewPager.setAdapter(adapter);
        // All three pages stay alive so Apply can read each of them.
        viewPager.setOffscreenPageLimit(2);
    }

    private void sendResult() {
        Intent intent = new Intent();
        intent.putExtra("locationFilter", locationFilter != null ? locationFilter : "");
        intent.putStringArrayListExtra("serviceFilter", serviceFilter != null ? serviceFilter : new ArrayList<>());
        intent.putExtra("ratingFilter", ratingFilter != null ? ratingFilter : "");
        setResult(RESULT_AGENT_FILTER, intent);
        finish();
    }

    public void setUpToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        toolbar.setTitle("Filter By");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filter_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear:
                if (locationFragment != null && locationFragment.getView() != null) {
                    locationFragment.clearSelection();
                }
                if (servicesFragment != null) {
                    servicesFragment.clearSelection();
                }
                if (ratingFragment != null) {
                    ratingFragment.clearSelection();
                }
                locationFilter = "";
                serviceFilter = new ArrayList<>();
                ratingFilter = "";
                Toast.makeText(AgentFilterActivity.this, "All filters cleared", Toast.LENGTH_SHORT).show();
                sendResult();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
