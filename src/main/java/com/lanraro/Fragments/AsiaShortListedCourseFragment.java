package com.lanraro.Fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.lanraro.R;

/**
 * The "match" tab of the shortlist page (ShortListedFeaturedPerfectFragment):
 * ShortListedCourseFragment (liked matched courses from AppUtils.ShortListedCourseAPI, with the
 * FilterByActivity filter), given the tab's own Filter menu item.
 */
public class AsiaShortListedCourseFragment extends ShortListedCourseFragment {

    public static AsiaShortListedCourseFragment newInstance() {
        return new AsiaShortListedCourseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        menu.add(Menu.NONE, R.id.filter, Menu.NONE, "Filter");
    }
}
