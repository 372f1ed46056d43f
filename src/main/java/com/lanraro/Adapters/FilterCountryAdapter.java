package com.lanraro.Adapters;

import android.app.Activity;

import com.lanraro.Models.Country;

import java.util.ArrayList;

/**
 * Country spinner of the course filter dialogs: one country name per row (index 0 is the callers'
 * "Select a Country" placeholder). getItem returns the Country.
 */
public class FilterCountryAdapter extends TextSpinnerAdapter<Country> {

    public FilterCountryAdapter(Activity activity, ArrayList<Country> countries) {
        super(activity, countries);
    }

    @Override
    protected String label(Country country) {
        return country.getName();
    }
}
