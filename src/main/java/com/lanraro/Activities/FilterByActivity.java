/*
 * Collects filter choices from four tabbed fragments (institution, country, scholarship, perfect
 * match) and hands them back to the launching screen as an activity result. Earlier selections are
 * read from the launching Intent into the activity's fields. Those fields are then given to each
 * fragment together with a callback that overwrites the matching field. Apply calls each
 * fragment's excuteSelection before the fields are packed, so anything a fragment reports through
 * its callback during that call is included. The Clear menu item empties the fields and fragments
 * and returns the empty set with the same result code.
 */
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
import com.lanraro.Fragments.filter.CountryFragment;
import com.lanraro.Fragments.filter.InstitutionFragment;
import com.lanraro.Fragments.filter.PerfectMatchFragment;
import com.lanraro.Fragments.filter.ScholarShipFragment;
import com.lanraro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterByActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private Button applyButton;
    private InstitutionFragment institutionFragment;
    private CountryFragment countryFragment;
    private ScholarShipFragment scholarShipFragment;
    private PerfectMatchFragment perfectMatchFragment;
    /**
     * These initial empty values are replaced in getPreviousFilters. The two strings can become
     * null there and only return to "" after a Clear.
     */
    public ArrayList<String> countryFilter = new ArrayList<>();
    public HashMap<String, String> instituteFilter = new HashMap<>();
    private String scholarShipFilter = "";
    private String perfectMatchFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_by);
        setUpView();
    }

    public void setUpView(){
        setUpToolBar();
        // Must run before setupViewPager, because setListner passes the current field values to
        // the fragments as their starting selection. Without it, the fragments would start from
        // the empty defaults.
        getPreviousFilters();
        // Assigned before setupViewPager, which builds the ViewPagerAdapter from this manager.
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);

        applyButton = findViewById(R.id.applyBtn);

        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.filtertabs);
        // Runs after setupViewPager has set the adapter, so the tabs are built from the four pages
        // that are already in place.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        applyButton.setOnClickListener(view -> {

            if(institutionFragment != null) {
                institutionFragment.excuteSelection();
            }
            if(countryFragment != null){
                countryFragment.excuteSelection();
            }
            if(scholarShipFragment != null){
                scholarShipFragment.excuteSelection();
            }
            if(perfectMatchFragment != null){
                perfectMatchFragment.excuteSelection();
            }

            // The result keys ("countryFilter", "instituteFilter", …) differ from the input keys
            // read in getPreviousFilters ("preCountry", "preInstitute", …). A caller relaunching
            // with the last result must rename them.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("countryFilter", countryFilter);
            intent.putExtra("instituteFilter", instituteFilter);
            intent.putExtra("scholarshipFilter", scholarShipFilter);
            intent.putExtra("perfectMatchFilter", perfectMatchFilter);
            // The result code is 56 rather than RESULT_OK, so a caller checking for RESULT_OK
            // would not match this result.
            setResult(56, intent);
            finish();
        });

    }

    /**
     * Each value is taken from the launching Intent as is; a missing country list or institute map
     * is replaced by an empty one, a missing string leaves the field null.
     */
    public void getPreviousFilters(){
        countryFilter = getIntent().getStringArrayListExtra("preCountry");
        if (countryFilter == null) countryFilter = new ArrayList<>();
        // Unchecked cast: if the extra is Serializable but not a HashMap, this throws
        // ClassCastException.
        instituteFilter = (HashMap<String, String>) getIntent().getSerializableExtra("preInstitute");
        if (instituteFilter == null) instituteFilter = new HashMap<>();
        scholarShipFilter = getIntent().getStringExtra("preScholaership");
        perfectMatchFilter = getIntent().getStringExtra("prePerfact");
    }

    /**
     * Each callback replaces the whole field reference instead of merging, so afterwards the field
     * holds whatever collection or string the fragment passed. Field initializers run at
     * construction, so these exist before onCreate calls setupViewPager.
     */
    InstitutionFragment.ApplyFilter listner1 = hashList -> instituteFilter = hashList;

    CountryFragment.ApplyFilter listner2 = stringArrayList -> countryFilter = stringArrayList;

    ScholarShipFragment.ApplyFilter listner3 = selectedSchlolerShip -> scholarShipFilter = selectedSchlolerShip;

    PerfectMatchFragment.ApplyFilter listner4 = selectedPerfectMatch -> perfectMatchFilter = selectedPerfectMatch;

    private void setupViewPager(ViewPager viewPager) {

        // The order of the addFrag calls below sets the tab order: INSTITUTION, COUNTRY,
        // SCHOLARSHIP, PERFECT MATCH.
        institutionFragment = new InstitutionFragment();
        institutionFragment.setListner(listner1, instituteFilter);
        countryFragment = new CountryFragment();
        countryFragment.setListner(listner2, countryFilter);
        scholarShipFragment = new ScholarShipFragment();
        scholarShipFragment.setListner(listner3, scholarShipFilter);
        perfectMatchFragment = new PerfectMatchFragment();
        perfectMatchFragment.setListner(listner4, perfectMatchFilter);

        //assign each fragment in viewpager
        adapter = new ViewPagerAdapter(fragmentManager);
        adapter.addFrag(institutionFragment,"INSTITUTION");
        adapter.addFrag(countryFragment,"COUNTRY");
        adapter.addFrag(scholarShipFragment,"SCHOLARSHIP");
        adapter.addFrag(perfectMatchFragment,"PERFECT MATCH");
        viewPager.setAdapter(adapter);
    }
    /**
     * Declared after its first use, which Java allows for fields. It is assigned only in
     * setupViewPager.
     */
    ViewPagerAdapter adapter;

    public void setUpToolBar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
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

        switch (item.getItemId()){
            case R.id.clear:
                if(institutionFragment != null){
                    // The collections are cleared in place; getPreviousFilters keeps them
                    // non-null.
                    instituteFilter.clear();
                    institutionFragment.clearSelection();
                }
                if(countryFragment != null){
                    countryFilter.clear();
                    countryFragment.clearSelection();
                }
                if(scholarShipFragment != null){
                    // Reset to "" rather than null, so a cleared result always carries non-null
                    // strings for both keys.
                    scholarShipFilter = "";
                    scholarShipFragment.clearSelection();
                }
                if(perfectMatchFragment != null){
                    perfectMatchFilter = "";
                    perfectMatchFragment.clearSelection();
                }
                // Clearing also closes the screen and returns the emptied filters with code 56. To
                // the caller this looks the same as Apply with nothing selected.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("countryFilter", countryFilter);
                intent.putExtra("instituteFilter", instituteFilter);
                intent.putExtra("scholarshipFilter", scholarShipFilter);
                intent.putExtra("perfectMatchFilter", perfectMatchFilter);
                setResult(56, intent);
                finish();
                // finish only schedules the activity to close, so the toast can still be created
                // from this context.
                Toast.makeText(FilterByActivity.this,"All filters cleared",Toast.LENGTH_SHORT).show();
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }
}
