/*
 * Shows the institutions for one event in two swipeable tabs, Perfect Match and General Match.
 * Each tab's fragment is built from the event_id and city_id passed in the launching intent. The
 * toolbar shows the fixed title "Institutions" above the event name, and its navigation arrow
 * finishes the activity. Implementing ViewInstitutionListener lets the fragments send messages,
 * which appear as short Snackbars.
 */
package com.lanraro.Activities.student;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.lanraro.Adapters.ViewPagerAdapter;
import com.lanraro.Fragments.GeneralMatchFragment;
import com.lanraro.Fragments.PerfectMatchFragment;
import com.lanraro.Listners.ViewInstitutionListener;
import com.lanraro.R;

public class ViewInstitutionActivity extends AppCompatActivity implements ViewInstitutionListener {
    private ViewPagerAdapter adapter;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private CoordinatorLayout coordinatorLayout;
    private TabLayout tabLayout;
    /**
     * These start as "", but getStringExtra returns null for a missing extra, so any of them can
     * become null after onCreate.
     */
    String event_id = "", city_id = "", event_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_institution);
        Intent Gintent = getIntent();
        if (Gintent != null) {
            event_id = Gintent.getStringExtra("event_id");
            city_id = Gintent.getStringExtra("city_id");
            event_name = Gintent.getStringExtra("event_name");

        }
        // init must run after the extras are read, because setupViewPager hands event_id and
        // city_id to the fragments.
        init();
    }

    public void init() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = findViewById(R.id.toolbar);
        TextView tv_appbar = toolbar.findViewById(R.id.toolbar_title);
        TextView tv_event = toolbar.findViewById(R.id.event_name);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        tv_appbar.setText("Institutions");

        tv_event.setText(event_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached before setupWithViewPager, so the tabs are created from the
        // adapter's pages.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.filtertabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {


        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of addFrag calls sets the order of the tabs: Perfect Match first, General
        // Match second.
        adapter.addFrag(PerfectMatchFragment.newInstance(event_id, city_id), "Perfect Match");
        adapter.addFrag(GeneralMatchFragment.newInstance(event_id, city_id), "General Match");
        viewPager.setAdapter(adapter);

    }

    @Override
    public void showMessage(String msg) {
        showSnackBarMessage(msg);
    }


    /**
     * Depends on coordinatorLayout having been found in init; calling this earlier would pass a
     * null view to Snackbar.make.
     */
    public void showSnackBarMessage(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
    }

}
