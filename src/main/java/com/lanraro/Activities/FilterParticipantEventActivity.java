/*
 * Single-tab filter screen for choosing participant events. The preselected event ids and a
 * multi-select flag come from the launching Intent and are passed to one
 * ParticipantEventsFilterFragment along with a callback that replaces the selected list. Apply and
 * Clear both return that list under the event key defined in
 * FilterCountryEventParticipantTypeActivity, with result code 59.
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
import com.lanraro.Fragments.filter.ParticipantEventsFilterFragment;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;

import java.util.ArrayList;

public class FilterParticipantEventActivity extends AppCompatActivity
{
	public static final String TAG = "FilterParticipantEventActivity";
	private FragmentManager fragmentManager;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private Button applyButton;
	private ParticipantEventsFilterFragment participantEventsFragment;
	private ViewPagerAdapter adapter;
	private ArrayList<String> selectedParticipantEvents = new ArrayList<>();
	/**
	 * With the default false, the event fragment is in single-selection mode unless the caller
	 * passes "event multiple selection" as true.
	 */
	private boolean isMultipleSelectable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Both extras are read before setUpView, because setupViewPager passes them to the
		// fragment.
		if(getIntent().hasExtra("pre selected participation events"))
			selectedParticipantEvents = getIntent().getStringArrayListExtra("pre selected participation events");

		if(getIntent().hasExtra("event multiple selection"))
			isMultipleSelectable = getIntent().getBooleanExtra("event multiple selection", false);

		setContentView(R.layout.activity_filter_tab_viewpaget);
		// The toolbar is installed here, before setUpView, rather than from inside setUpView as in
		// the other filter screens.
		setUpToolBar();
		setUpView();
	}

	public void setUpView()
	{

		fragmentManager = getSupportFragmentManager();
		viewPager = findViewById(R.id.viewpager);
		applyButton = findViewById(R.id.applyBtn);
		setupViewPager();
		tabLayout = findViewById(R.id.tab_filter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);

		applyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(participantEventsFragment != null)
					participantEventsFragment.executeSelection();

				Intent intent = new Intent();
				// Reuses the other filter activity's key and result code, so a caller can read the
				// event ids from either screen in the same way.
				intent.putStringArrayListExtra(FilterCountryEventParticipantTypeActivity.EXTRA_KEY_PARTICIPANT_EVENT_FILTER, selectedParticipantEvents);
				setResult(59, intent);
				finish();
			}
		});

	}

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
		participantEventsFragment = new ParticipantEventsFilterFragment();
		// The third argument is isMultipleSelectable here, while the two-tab mode of the other
		// activity fixes it to false.
		participantEventsFragment.setListener(applyEventListener, selectedParticipantEvents, isMultipleSelectable);
		//assign each fragment in viewpager
		adapter = new ViewPagerAdapter(fragmentManager);
		adapter.addFrag(participantEventsFragment, "EVENT");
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
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.filter_clear, menu);

		// The title from the menu resource is overridden to "CLEAR" on this screen only. The null
		// check covers a menu that has no item with that id.
		MenuItem menuItem = menu.findItem(R.id.clear);
		if(menuItem != null)
			menuItem.setTitle("CLEAR");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{
			case R.id.clear:
				if (participantEventsFragment != null)
				{
					// Cleared in place, so the list object handed to the fragment in
					// setupViewPager (or later replaced through the callback) is the one emptied.
					selectedParticipantEvents.clear();
					participantEventsFragment.clearSelection();
				}

				Intent intent = new Intent();
				intent.putStringArrayListExtra(FilterCountryEventParticipantTypeActivity.EXTRA_KEY_PARTICIPANT_EVENT_FILTER, selectedParticipantEvents);
				// Like Apply, Clear closes the screen with code 59, returning an empty event list.
				setResult(59, intent);
				finish();
				AppUtils.showToastShort(this,"Filter cleared");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
