/*
 * Hosts a participant search screen: onCreate reads the mandatory event and slot ids from the
 * intent, sets up the toolbar and places a SearchAvailableParticipantsFragment built from those
 * ids. The activity holds the keyword, country and participant-type filters, and every change to
 * them goes through requestForApplyFilter, which asks the fragment to reload. Keyword changes come
 * from the toolbar search view, and country and type filters come back from
 * FilterCountryEventParticipantTypeActivity. setupView runs in onCreate, so the fragment exists
 * before any menu callback can request a reload.
 */
package com.lanraro.Activities.instituteConsultant;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanraro.Activities.FilterCountryEventParticipantTypeActivity;
import com.lanraro.Fragments.organizationRelatedFragments.SearchAvailableParticipantsFragment;
import com.lanraro.R;
import com.lanraro.Utils.MyStringUtils;

import java.util.ArrayList;

public class SearchAvailableParticipantActivity extends AppCompatActivity {
    private static final String TAG = "SearchAvailableParticipantActivity";

    private FragmentManager fragmentManager;
    private SearchAvailableParticipantsFragment searchAvailablePartFrag;

    private String countriesFilter = "", searchKeyword = "";
    /**
     * Sent to the filter screen as the pre-selected types, and joined into one comma-separated
     * string when passed to the fragment.
     */
    private ArrayList<String> typesFilter = new ArrayList<>();
    private String mandatoryEventId = "";
    private String slotId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_available_participant);

        // Each extra is optional; when it is absent the field keeps its empty default, which is
        // still passed to the fragment and to the filter screen.
        if (getIntent().hasExtra("mandatory event id")) {
            mandatoryEventId = getIntent().getStringExtra("mandatory event id");
        }
        if (getIntent().hasExtra("slot id")) {
            slotId = getIntent().getStringExtra("slot id");
        }
        setUpToolBar();
        setupView();

    }

    private void setupView() {
        searchAvailablePartFrag = SearchAvailableParticipantsFragment.newInstance(mandatoryEventId,slotId);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is placed under its TAG, and the transaction is also added to the back
        // stack, which onBackPressed below bypasses.
        fragmentTransaction.replace(R.id.frameLayout, searchAvailablePartFrag, SearchAvailableParticipantsFragment.TAG).addToBackStack(SearchAvailableParticipantsFragment.TAG).commit();
    }

    public void setUpToolBar() {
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
        toolbar.setTitle("Participants");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_and_filter_menu, menu);
        {

            SearchManager searchManager =
                    (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView mSearchViewItem = (SearchView)
                    menu.findItem(R.id.search).getActionView();

            // Assumes current activity is the searchable activity
            mSearchViewItem.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));

            // Submitting stores the keyword and reloads with the current country and type filters;
            // returning false also lets the SearchView run its default submit handling.
            mSearchViewItem.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchKeyword = query;
                    requestForApplyFilter();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }

        menu.findItem(R.id.search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                return true;
            }

            // Collapsing the search clears only the keyword and reloads, so the text filter is
            // dropped but the country and type filters stay; returning true lets the collapse go
            // ahead.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchKeyword = "";
                requestForApplyFilter();

                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            // The current filters go out as pre-selections so the filter screen opens with what is
            // already applied; 59 is the request code that onActivityResult matches.
            Intent selectCountryEvent = new Intent(this, FilterCountryEventParticipantTypeActivity.class);
            selectCountryEvent.putExtra("mandatory event id", mandatoryEventId);
            selectCountryEvent.putExtra("search for participant type/participated event", true);
            selectCountryEvent.putStringArrayListExtra("pre selected participation types", typesFilter);
            selectCountryEvent.putExtra("pre selected countries", countriesFilter);
            selectCountryEvent.putExtra("participant type and participated event", false);
            startActivityForResult(selectCountryEvent, 59);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both filters are overwritten with the returned values, then the list reloads with the
        // current keyword.
        if (requestCode == 59 && data != null) {
            countriesFilter = data.getStringExtra("countryFilter");
            typesFilter = data.getStringArrayListExtra("participantTypeFilter");

            requestForApplyFilter();
        }
    }

    private void requestForApplyFilter() {
        // The final true is passed straight through to the fragment's reload.
        searchAvailablePartFrag.reloadAllParticipants(searchKeyword,countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter),true);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
