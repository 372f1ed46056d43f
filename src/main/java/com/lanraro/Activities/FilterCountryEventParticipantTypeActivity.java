/*
 * Filter screen with a country tab plus either one participant-type tab or both a type tab and an
 * event tab, chosen by flags in the launching Intent. onCreate reads the flags before building
 * views, and getPreviousFilters loads earlier selections. setupViewPager passes those selections
 * to the fragments together with callbacks that write back into the fields. Apply asks each
 * fragment to execute its selection, then returns the single country string and the two id lists
 * with result code 59. Clear empties all three and returns the same way.
 */
package com.lanraro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanraro.Adapters.ViewPagerAdapter;
import com.lanraro.Fragments.filter.CountryListForEventFragment;
import com.lanraro.Fragments.filter.ParticipantEventsFilterFragment;
import com.lanraro.Fragments.filter.ParticipantTypesFragment;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;

import java.util.ArrayList;

public class FilterCountryEventParticipantTypeActivity extends AppCompatActivity {

	/**
	 * These three keys name the result extras. FilterParticipantEventActivity reuses the event
	 * key. The input keys read in getPreviousFilters are separate string literals.
	 */
	public static final String EXTRA_KEY_COUNTRY_FILTER = "countryFilter";
	public static final String EXTRA_KEY_PARTICIPANT_TYPE_FILTER = "participantTypeFilter";
	public static final String EXTRA_KEY_PARTICIPANT_EVENT_FILTER = "participantEventFilter";
	public static final String EXTRA_SEARCH_FOR_PARTICIPANT_TYPE = "search for participant type/participated event";
	public static final String EXTRA_PARTICIPANT_TYPE_AND_EVENT_TAB = "participant type and participated event";

	private FragmentManager fragmentManager;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private Button applyButton;
	private CountryListForEventFragment countryFragment;
	private ParticipantTypesFragment participantTypesFragment;
	private ParticipantEventsFilterFragment participantEventsFragment;
	private ViewPagerAdapter adapter;

	private String selectedCountryFilter = "";
	private String mandatoryEventId = "";

	/**
	 * Used only when showTypeAndEventBothTabs is false. In two-tab mode the type fragment always
	 * gets true and the event fragment false.
	 */
	private boolean searchForParticipantType = true;
	private boolean showTypeAndEventBothTabs = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// When the extra is absent, the field keeps its initializer value.
		if(getIntent().hasExtra(EXTRA_SEARCH_FOR_PARTICIPANT_TYPE))
			searchForParticipantType = getIntent().getBooleanExtra(EXTRA_SEARCH_FOR_PARTICIPANT_TYPE, true);

		if(getIntent().hasExtra(EXTRA_PARTICIPANT_TYPE_AND_EVENT_TAB))
			showTypeAndEventBothTabs = getIntent().getBooleanExtra(EXTRA_PARTICIPANT_TYPE_AND_EVENT_TAB, false);

		// Both flags are read before this point because setUpView reaches setupViewPager, which
		// branches on them.
		setContentView(R.layout.activity_filter_tab_viewpaget);
		setUpView();
	}

	public void setUpView()
	{
		setUpToolBar();
		// Runs before setupViewPager so the fragments receive the preselected values and
		// mandatoryEventId instead of the empty defaults.
		getPreviousFilters();

		fragmentManager = getSupportFragmentManager();
		viewPager = findViewById(R.id.viewpager);

		applyButton = findViewById(R.id.applyBtn);

		setupViewPager();

		tabLayout = findViewById(R.id.tab_filter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// MODE_FIXED spreads the two or three tabs across the full width instead of scrolling.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);

		applyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (countryFragment != null)
					countryFragment.executeSelection();

				if (participantTypesFragment != null)
					participantTypesFragment.executeSelection();

				if(participantEventsFragment != null)
					participantEventsFragment.executeSelection();

				Intent intent = new Intent();
				// The country filter is one String, unlike the type and event filters, which are
				// lists of strings.
				intent.putExtra(EXTRA_KEY_COUNTRY_FILTER, selectedCountryFilter);
				intent.putStringArrayListExtra(EXTRA_KEY_PARTICIPANT_TYPE_FILTER, selectedParticipantTypes);
				intent.putStringArrayListExtra(EXTRA_KEY_PARTICIPANT_EVENT_FILTER, selectedParticipantEvents);
				setResult(59, intent);
				finish();
			}
		});

	}

	public void getPreviousFilters()
	{
		if(getIntent().hasExtra("mandatory event id"))
		{
			mandatoryEventId = getIntent().getStringExtra("mandatory event id");
		}

		// A key that is present replaces the default outright, so the field takes whatever value
		// the caller stored, null included.
		if(getIntent().hasExtra("pre selected countries"))
			selectedCountryFilter = getIntent().getStringExtra("pre selected countries");

		if(getIntent().hasExtra("pre selected participation types"))
			selectedParticipantTypes = getIntent().getStringArrayListExtra("pre selected participation types");

		if(getIntent().hasExtra("pre selected participation events"))
			selectedParticipantEvents = getIntent().getStringArrayListExtra("pre selected participation events");
	}

	/**
	 * Starts empty, so Apply can send a list even if the event fragment never reports one.
	 */
	private ArrayList<String> selectedParticipantEvents = new ArrayList<>();

	CountryListForEventFragment.ApplyFilter applyCountryListener = new CountryListForEventFragment.ApplyFilter()
	{

		@Override
		public void apply(String selectedCountries)
		{
			selectedCountryFilter = selectedCountries;
		}
	};

	private ArrayList<String> selectedParticipantTypes = new ArrayList<>();

	ParticipantTypesFragment.ApplyFilter applyTypeListener = new ParticipantTypesFragment.ApplyFilter()
	{

		@Override
		public void apply(ArrayList<String> selectedParticipantTypes)
		{
			// The qualified this is needed because the parameter has the same name as the field it
			// assigns.
			FilterCountryEventParticipantTypeActivity.this.selectedParticipantTypes = selectedParticipantTypes;
		}
	};

	ParticipantEventsFilterFragment.ApplyFilter applyEventListener = new ParticipantEventsFilterFragment.ApplyFilter()
	{
		@Override
		public void apply(ArrayList<String> selectedEventsIds)
		{
			selectedParticipantEvents = selectedEventsIds;
		}
	};

	private void setupViewPager()
	{

		countryFragment = new CountryListForEventFragment();
		// mandatoryEventId is "" unless the launching Intent supplied "mandatory event id".
		countryFragment.setListener(mandatoryEventId, applyCountryListener, selectedCountryFilter);
		// The type fragment is created and added in both modes; only its third setListener
		// argument differs.
		participantTypesFragment = new ParticipantTypesFragment();

		adapter = new ViewPagerAdapter(fragmentManager);
		adapter.addFrag(countryFragment, "COUNTRY");

		// Example: with the flag true, the tabs are COUNTRY, TYPE, EVENT; otherwise they are
		// COUNTRY, TYPE. In the second case participantEventsFragment stays null, which is why
		// Apply and Clear check it for null.
		if(showTypeAndEventBothTabs)
		{
			adapter.addFrag(participantTypesFragment, "TYPE");
			// setListener can follow addFrag here because the adapter is not attached to the pager
			// until setAdapter below.
			participantTypesFragment.setListener(applyTypeListener, selectedParticipantTypes, true);
			participantEventsFragment = new ParticipantEventsFilterFragment();
			participantEventsFragment.setListener(applyEventListener, selectedParticipantEvents, false);
			adapter.addFrag(participantEventsFragment, "EVENT");
		}

		else
		{
			participantTypesFragment.setListener(applyTypeListener, selectedParticipantTypes, searchForParticipantType);
			adapter.addFrag(participantTypesFragment, "TYPE");
		}

		viewPager.setAdapter(adapter);

	}

	public void setUpToolBar()
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setTitle("Filter By");
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});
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
				if(countryFragment != null){
					selectedCountryFilter = "";
					countryFragment.clearSelection();
				}
				if(participantTypesFragment != null){
					// The list is cleared in place, so the object sent in the result is the same
					// one previously handed to the fragment or received from its callback.
					selectedParticipantTypes.clear();
					participantTypesFragment.clearSelection();
				}
				if(participantEventsFragment != null)
				{
					selectedParticipantEvents.clear();
					participantEventsFragment.clearSelection();
				}

				Intent intent = new Intent();
				intent.putExtra(EXTRA_KEY_COUNTRY_FILTER, selectedCountryFilter);
				intent.putStringArrayListExtra(EXTRA_KEY_PARTICIPANT_TYPE_FILTER, selectedParticipantTypes);
				intent.putStringArrayListExtra(EXTRA_KEY_PARTICIPANT_EVENT_FILTER, selectedParticipantEvents);
				// Uses result code 59, the same as Apply, so the caller handles a cleared result
				// like any other.
				setResult(59, intent);
				finish();
				AppUtils.showToastShort(this,"All filters cleared");
				return true;
			default: return super.onOptionsItemSelected(item);
		}
	}
}
