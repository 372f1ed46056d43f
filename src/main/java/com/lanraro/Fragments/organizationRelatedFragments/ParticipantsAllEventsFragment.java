/*
 * Hosts two tabbed pages for one event, a record-expression list and a participant list, in a
 * ViewPager. It also holds the search keyword, country filter and participant type and event
 * filters that apply to whichever page is showing. newInstance packs the event id and the tab to
 * open first, and onCreate reads them back. Search submit, search collapse, the filter activity's
 * result and each page switch all pass the current filter fields to the visible page's reload
 * method. Before that, the two list filters are joined into comma-separated strings through
 * MyStringUtils.
 */
package com.lanraro.Fragments.organizationRelatedFragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanraro.Activities.FilterCountryEventParticipantTypeActivity;
import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.Adapters.ViewPagerAdapter;
import com.lanraro.R;
import com.lanraro.Utils.MyStringUtils;

import java.util.ArrayList;

public class ParticipantsAllEventsFragment extends Fragment
{
    public static final String TAG = "ParticipantsAllEventsFragment";

    /**
     * Argument key for the tab to open first. newInstance writes it and onCreate reads it.
     */
    public static final String EXTRA_TAB_SELECTED_VALUE = "selected tab value";

    private Context context;
    private ViewPagerAdapter adapter;
    private ViewPager pagerViewParticipant;
    private TabLayout tabLayoutParticipant;
    private FragmentManager fragmentManager;

    private String selectedCountryId = "";
    private String selectedTypeFilter = "";
    private String selectedEventFilter = "";

    /**
     * Both page fragments are created in setupViewPager and handed to the adapter.
     */
    private ParticipantsInRecordExpressionFragment participantsInRecordExpressionFragment;
    private RecordExpressionListFragment recordExpListFrag;

    /**
     * Start empty, are replaced by the filter activity's result, and are passed to the page
     * reloads on every filter request.
     */
    private String countriesFilter = "";
    private ArrayList<String> typesFilter = new ArrayList<>();
    private ArrayList<String> typesEventFilter = new ArrayList<>();
    private String searchKeyword = "";
    private ProgressBar progress;
    private String mandatoryEventId = "";
    private int preSelectedTab = 0;

    /**
     * Writes the event id under "mandatory event id" and the tab under EXTRA_TAB_SELECTED_VALUE.
     * onCreate reads the same keys.
     */
    public static ParticipantsAllEventsFragment newInstance(String _eventId, int _selectedTabValue)
    {
        ParticipantsAllEventsFragment fragment = new ParticipantsAllEventsFragment();
        Bundle args = new Bundle();
        args.putString("mandatory event id", _eventId);
        args.putInt(EXTRA_TAB_SELECTED_VALUE, _selectedTabValue);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(getArguments() != null)
        {
            // Missing arguments fall back to an empty event id and tab 0.
            mandatoryEventId = getArguments().getString("mandatory event id", "");
            preSelectedTab = getArguments().getInt(EXTRA_TAB_SELECTED_VALUE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_participants_all_events, container, false);

        // context is set in onAttach, which runs before onCreateView, so restoreActionbar can cast
        // it here.
        restoreActionbar();
        setupViews(v);

        return v;
    }

    private void setupViews(View v)
    {
        // The child fragment manager makes this fragment own the page fragments.
        fragmentManager = getChildFragmentManager();
        pagerViewParticipant = (ViewPager) v.findViewById(R.id.viewPager);
        pagerViewParticipant.setOffscreenPageLimit(0);

        tabLayoutParticipant = (TabLayout) v.findViewById(R.id.tabLayout);
        tabLayoutParticipant.setupWithViewPager(pagerViewParticipant);
        tabLayoutParticipant.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutParticipant.setTabMode(TabLayout.MODE_FIXED);

        progress = (ProgressBar)v.findViewById(R.id.progress);
        setupViewPager();
    }


    private void restoreActionbar() {
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        // The host must be a HomeInstAgentActivity; both this cast and the one below depend on it.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);

        // If reading the activity's title throws, the fixed title below is used instead.
        try
        {
            actionBar.setTitle(((HomeInstAgentActivity) context).participantAllEventTitle);
        }
        catch (Exception ex)
        {
            actionBar.setTitle("Participant (ALL EVENT)");
        }
    }

    private void setupViewPager()
    {
        // Both pages are built for the same event id.
        recordExpListFrag = RecordExpressionListFragment.newInstance(mandatoryEventId);
        participantsInRecordExpressionFragment = ParticipantsInRecordExpressionFragment.newInstance(mandatoryEventId);

        adapter = new ViewPagerAdapter(fragmentManager);

        // Insertion order sets the tab positions: 0 is RECORD EXPRESSION and 1 is VIEW
        // PARTICIPANTS. preSelectedTab indexes this order, so 1 opens the participants page, and 5
        // with a page count of 2 opens page 0.
        adapter.addFrag(recordExpListFrag, "RECORD EXPRESSION");
        adapter.addFrag(participantsInRecordExpressionFragment, "VIEW PARTICIPANTS");
        pagerViewParticipant.setAdapter(adapter);

        pagerViewParticipant.setOffscreenPageLimit(0);

        // A value of 0 or less leaves the pager on its first page.
        if(preSelectedTab > 0)
        {
            int maxCount = adapter.getCount();
            // Only values below the page count reach setCurrentItem; others open the first page.
            pagerViewParticipant.setCurrentItem((preSelectedTab < maxCount) ? preSelectedTab : 0);
        }

        pagerViewParticipant.addOnPageChangeListener( new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Passing true makes the newly shown page call its API with the current filters on
                // every switch.
                Fragment currentPage = (Fragment)adapter.instantiateItem(pagerViewParticipant, pagerViewParticipant.getCurrentItem());
                if(currentPage instanceof RecordExpressionListFragment){
                    // The filters are applied to the page the pager is showing.
                    ((RecordExpressionListFragment)currentPage).reloadExpressionList(searchKeyword, countriesFilter,
                            MyStringUtils.listStringToComaSeparatedString(typesFilter), MyStringUtils.listStringToComaSeparatedString(typesEventFilter), true);
                }
                else if(currentPage instanceof ParticipantsInRecordExpressionFragment){
                    ((ParticipantsInRecordExpressionFragment)currentPage).reloadAllParticipants(searchKeyword, countriesFilter,
                            MyStringUtils.listStringToComaSeparatedString(typesFilter), MyStringUtils.listStringToComaSeparatedString(typesEventFilter), true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater)
    {
        inflater.inflate(R.menu.agent_menu, menu);
        // The search view takes its searchable configuration from the host activity's component.
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = null;

        MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((Activity) context).getComponentName()));
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String s)
            {
                searchKeyword = s;
                requestForApplyFilter(true);

                // Returning false lets SearchView carry out its default submit action after the
                // filter is applied.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String s)
            {
                // Typing alone does not filter; only a submitted query does.
                return false;
            }
        });

        menu.findItem(R.id.search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Returning true lets the search item expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Clear the search and reload
                searchKeyword = "";
                // On collapse the keyword is cleared and the visible page reloads with the
                // remaining filters.
                requestForApplyFilter(true);

                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.filter:
            {
                // The filter activity gets the current filters so it can preselect them. Its
                // result returns under request code 1016, which onActivityResult checks.
                Intent intent = new Intent(context, FilterCountryEventParticipantTypeActivity.class);
                intent.putExtra("mandatory event id", mandatoryEventId);
                intent.putExtra("pre selected countries", countriesFilter);
                intent.putStringArrayListExtra("pre selected participation types",typesFilter);
                intent.putStringArrayListExtra("pre selected participation events",typesEventFilter);
                intent.putExtra("participant type and participated event", true);
                startActivityForResult(intent, 1016);
                return true;
            }
        }
        // Any other item is left to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data leaves the filters as they were.
        if(requestCode == 1016 && data != null)
        {
            // Each extra replaces its field; getStringExtra and getStringArrayListExtra give null
            // for a missing key, and that null then reaches the page reload.
            countriesFilter = data.getStringExtra("countryFilter");
            typesFilter = data.getStringArrayListExtra("participantTypeFilter");
            typesEventFilter = data.getStringArrayListExtra("participantEventFilter");
            requestForApplyFilter(true);
        }
    }

    /**
     * Uses the TabLayout's selected position, which follows the pager because of
     * setupWithViewPager. Every caller shown passes true, so each filter change makes the page
     * call its API.
     */
    private void requestForApplyFilter(boolean callApiAlso)
    {
        int selectedTab = tabLayoutParticipant.getSelectedTabPosition();
        // instantiateItem returns the fragment the pager already added for this position, so the
        // reload goes to the page being shown.
        Fragment currentTabFragment = (Fragment)adapter.instantiateItem(pagerViewParticipant, selectedTab);

        if(currentTabFragment instanceof RecordExpressionListFragment){
            ((RecordExpressionListFragment)currentTabFragment).reloadExpressionList(searchKeyword, countriesFilter,
                    MyStringUtils.listStringToComaSeparatedString(typesFilter), MyStringUtils.listStringToComaSeparatedString(typesEventFilter), callApiAlso);
        }
        else if(currentTabFragment instanceof ParticipantsInRecordExpressionFragment){
            ((ParticipantsInRecordExpressionFragment)currentTabFragment).reloadAllParticipants(searchKeyword, countriesFilter,
                    MyStringUtils.listStringToComaSeparatedString(typesFilter), MyStringUtils.listStringToComaSeparatedString(typesEventFilter), callApiAlso);
        }
    }
}
