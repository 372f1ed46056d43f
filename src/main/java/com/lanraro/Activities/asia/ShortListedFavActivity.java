/*
 * Sets up a toolbar whose back arrow finishes the activity, then a ViewPager whose adapter holds
 * three favourites fragments, with a TabLayout bound to it. The tab labels come from the titles
 * passed to addFrag, so adding or reordering pages changes the tabs to match.
 */
package com.lanraro.Activities.asia;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanraro.Adapters.ViewPagerAdapter;
import com.lanraro.Fragments.favorites.FavoriteAgentFragment;
import com.lanraro.Fragments.favorites.FavoriteCourceFragment;
import com.lanraro.Fragments.favorites.FavoriteInstitutionFragment;
import com.lanraro.R;

/**
 * Hosts the user's favourites in a tab layout: courses ("Favorite"), institutes and agents.
 */
public class ShortListedFavActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private  Toolbar toolbar;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private  CoordinatorLayout coordinatorLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_listed_fav);
        init();
    }
    public void init()
    {
        coordinatorLayout=findViewById(R.id.coordinatorLayout);

        toolbar = findViewById(R.id.toolbar);
        TextView textView=toolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Writes into the custom toolbar_title view, not the action bar title. It stays "Courses"
        // whichever tab is selected, since nothing here updates it.
        textView.setText("Courses");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout =findViewById(R.id.filtertabs);
        // Must follow setupViewPager, because binding builds one tab per adapter page from its
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of addFrag calls fixes page and tab order: courses first, then institutes,
        // then agents.
        adapter.addFrag(new FavoriteCourceFragment(), "Favorite");
        adapter.addFrag(FavoriteInstitutionFragment.newInstance("", ""), "Institutes");
        adapter.addFrag(FavoriteAgentFragment.newInstance(), "Agents");

        viewPager.setAdapter(adapter);


    }

}
