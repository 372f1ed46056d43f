/*
 * Shows the participants of one event on three swipeable tabs, All, Received and Sent, each backed
 * by its own child fragment created for the same event id. A search box and a filter screen in the
 * options menu set three shared values: the search keyword, the country filter and the list of
 * participant types. These values live here rather than in the pages. Whenever a tab is selected,
 * a search is submitted or cleared, or the filter screen returns data, the page on the current tab
 * is found and told to reload with all three values. The host activity must be a
 * HomeInstAgentActivity, because the action bar setup casts to it.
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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanraro.Activities.FilterCountryEventParticipantTypeActivity;
import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.Adapters.ViewPagerAdapter;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.MyStringUtils;

import java.util.ArrayList;

//Fragment is used to view participants and it uses a view pager with 3 tabs(All, received, sent)
public class ViewParticipantsAllReceivedSentFragment extends Fragment {

    public static final String TAG = "ViewParticipantsAllReceivedSentFragment";
    //fragment peram
    public static final String EXTRA_MANDATORY_EVENT_ID = "mandatory event id";
    /**
     * Intent keys under which the current types and countries are handed to the filter screen, so
     * it opens with them already chosen.
     */
    public static final String EXTRA_PRE_SELECTED_PARTICIPATION_TYPES = "pre selected participation types";
    public static final String EXTRA_PRE_SELECTED_COUNTRIES = "pre selected countries";
    public static final String EXTRA_PRE_SELECTED_PARTICIPATION_EVENTS = "pre selected participation events";
    /**
     * Country filter kept as one string, just as the filter screen returns it; it starts empty, so
     * reloads before any filtering send an empty value.
     */
    private String countriesFilter = "";
    /**
     * Selected participant types; turned into one string by MyStringUtils before each reload call,
     * and replaced whole by the list the filter screen returns.
     */
    private ArrayList<String> typesFilter = new ArrayList<>();
    /**
     * Read from the arguments in onCreate, defaulting to an empty string when absent, then given
     * to all three pages and to the filter screen.
     */
    private String mandatoryEventId = "";
    /**
     * Set only when a search is submitted and reset to empty when the search view collapses;
     * typing alone never changes it.
     */
    private String searchKeyword = "";

    private Context context;
    private Toolbar toolbar;

    private FragmentManager fragmentManager;
    private ViewPager pagerViewParticipant;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayoutParticipant;
    private ProgressBar progress;
    /**
     * Kept only to be added to the adapter; reloads find the live page through the adapter, not
     * through these references.
     */
    private ViewAllParticipantsFragment allParticipantFrag;
    private ReceivedParticipantsFragment receivedParticipantsFragment;
    private SentParticipantFragment sentParticipantFragment;

    //create new instance of Fragment
    public static ViewParticipantsAllReceivedSentFragment newInstance(String _eventId) {
        // The event id goes through arguments so it survives the system recreating the fragment,
        // which a constructor parameter would not.
        ViewParticipantsAllReceivedSentFragment fragment = new ViewParticipantsAllReceivedSentFragment();

        Bundle args = new Bundle();

        args.putString(EXTRA_MANDATORY_EVENT_ID, _eventId);
        fragment.setArguments(args);

        return fragment;
    }

    public ViewParticipantsAllReceivedSentFragment() {

    }

    //set context
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get peram from bundle
        if (getArguments() != null) {
            mandatoryEventId = getArguments().getString(EXTRA_MANDATORY_EVENT_ID, "");

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The action bar is reset before the views are built, on every view creation, so returning
        // to this fragment restores its title and drawer indicator.
        View view = inflater.inflate(R.layout.fragment_participants_all_events, container, false);
        //restore Action bar
        restoreActionbar();
        //setup view
        setupViews(view);
        return view;
    }

    //setup view
    private void setupViews(View view) {
        //get child fragment manager
        fragmentManager = getChildFragmentManager();
        //load views
        pagerViewParticipant = (ViewPager) view.findViewById(R.id.viewPager);
        pagerViewParticipant.setOffscreenPageLimit(0);

        tabLayoutParticipant = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayoutParticipant.setupWithViewPager(pagerViewParticipant);
        tabLayoutParticipant.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutParticipant.setTabMode(TabLayout.MODE_FIXED);

        progress = (ProgressBar) view.findViewById(R.id.progress);

        //create new instance of  Fragment
        allParticipantFrag = ViewAllParticipantsFragment.newInstance(mandatoryEventId);
        receivedParticipantsFragment = ReceivedParticipantsFragment.newInstance(mandatoryEventId);
        sentParticipantFragment = SentParticipantFragment.newInstance(mandatoryEventId);
        // The child fragment manager makes the three pages belong to this fragment, so their
        // lifecycle follows it rather than the activity.
        adapter = new ViewPagerAdapter(fragmentManager);

        //add fragment to list to add in View pager
        adapter.addFrag(allParticipantFrag, "ALL");
        // Insertion order fixes tab positions: 0 is ALL, 1 is RECEIVED, 2 is SENT, and these
        // titles become the tab labels.
        adapter.addFrag(receivedParticipantsFragment, "RECEIVED");
        adapter.addFrag(sentParticipantFragment, "SENT");
        pagerViewParticipant.setAdapter(adapter);

        pagerViewParticipant.setOffscreenPageLimit(0);

        pagerViewParticipant.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Reloads the newly shown page on each tab switch, so a keyword or filter set on one
            // tab reaches another tab once it is selected; for example, searching on ALL and then
            // swiping to SENT makes the sent page reload with that keyword. It always passes true
            // to request the API call.
            @Override
            public void onPageSelected(int position) {
                //call api check which page selected
                Fragment fragment = (Fragment) adapter.instantiateItem(pagerViewParticipant, pagerViewParticipant.getCurrentItem());
                // The pages share no common type, so each is matched with instanceof and sent to
                // its own reload method; a page of any other class gets nothing.
                if (fragment instanceof ViewAllParticipantsFragment) {//check fragment type
                    ((ViewAllParticipantsFragment) fragment).reloadAllParticipants(searchKeyword, countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), true);

                } else if (fragment instanceof ReceivedParticipantsFragment) {//check fragment type
                    ((ReceivedParticipantsFragment) fragment).reloadReceivedParticipants(searchKeyword, countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), true);
                } else if (fragment instanceof SentParticipantFragment) {//check fragment type
                    ((SentParticipantFragment) fragment).reloadSentParticipants(searchKeyword, countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //restore Actionbar
    private void restoreActionbar() {
        setHasOptionsMenu(true);

        // Both casts of the stored context throw ClassCastException unless the fragment sits in a
        // HomeInstAgentActivity, which also supplies the drawer toggle re-enabled below.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
        actionBar.setTitle("View Participants");
    }

    //create menu with option search and filter
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_and_filter_menu, menu);
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Ties the search view to the host activity's searchable configuration, looked up by its
        // component name.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((Activity) context).getComponentName()));
        //search listener
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Hides the keyboard, stores the query and reloads only the visible tab; other tabs
            // pick up the keyword when selected.
            @Override
            public boolean onQueryTextSubmit(String query) {
                AppUtils.hideSoftKeyboard(getActivity());
                searchKeyword = query;
                requestForApplyFilter(true);
                // Returning false leaves the search view free to run its default submit action as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Stores nothing, so results change only on submit, not while typing.
                return false;
            }
        });


        menu.findItem(R.id.search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing clears the keyword and reloads the visible tab; the country and type
                // filters stay in place.
                AppUtils.hideSoftKeyboard(getActivity());
                searchKeyword = "";
                requestForApplyFilter(true);

                return true;
            }
        });
    }

    //handle filter click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.filter: {

                // Sends the event id and current filters so the filter screen opens with them
                // preselected; that screen reads the two boolean extras under these literal keys.
                Intent intent = new Intent(context, FilterCountryEventParticipantTypeActivity.class);
                intent.putExtra(EXTRA_MANDATORY_EVENT_ID, mandatoryEventId);
                intent.putExtra("search for participant type/participated event", true);
                intent.putStringArrayListExtra(EXTRA_PRE_SELECTED_PARTICIPATION_TYPES, typesFilter);
                intent.putExtra(EXTRA_PRE_SELECTED_COUNTRIES, countriesFilter);
                intent.putExtra("participant type and participated event", false);
                // Request code 59 must match the check in onActivityResult, which is how the
                // returned filters are recognised.
                startActivityForResult(intent, 59);
                return true;

            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //handle filter result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //check whose result
        if (requestCode == 59) {
            // No data comes back when the filter screen closes without setting a result, so the
            // filters stay as they were.
            if (data == null) {
                return;
            }

            // Both filters are overwritten with the returned values, replacing the earlier choice
            // rather than merging with it.
            countriesFilter = data.getStringExtra("countryFilter");
            typesFilter = data.getStringArrayListExtra("participantTypeFilter");

            requestForApplyFilter(true);

        }
    }

    //method call api according to view page selected tab
    private void requestForApplyFilter(boolean callApiAlso) {
        //get current fragment
        Fragment fragment = (Fragment) adapter.instantiateItem(pagerViewParticipant, tabLayoutParticipant.getSelectedTabPosition());

        // Finds the page at the tab layout's selected position, for example position 1 gives the
        // RECEIVED page, and passes it the shared values; callApiAlso passes through unchanged,
        // and every caller here passes true.
        if (fragment instanceof ViewAllParticipantsFragment) {//check fragment type
            // The filters go to the page the pager already added for this tab.
            ((ViewAllParticipantsFragment) fragment).reloadAllParticipants(searchKeyword, countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), callApiAlso);

        } else if (fragment instanceof ReceivedParticipantsFragment) {//check fragment type
            ((ReceivedParticipantsFragment) fragment).reloadReceivedParticipants(searchKeyword, countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), callApiAlso);
        } else if (fragment instanceof SentParticipantFragment) {//check fragment type
            ((SentParticipantFragment) fragment).reloadSentParticipants(searchKeyword, countriesFilter, MyStringUtils.listStringToComaSeparatedString(typesFilter), callApiAlso);
        }
    }
}
