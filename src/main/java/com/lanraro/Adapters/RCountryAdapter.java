package com.lanraro.Adapters;

import android.content.Context;

import com.lanraro.Models.RCountryData;

import java.util.ArrayList;

/**
 * List of the countries the agent represents: flag image and name per row.
 */
public class RCountryAdapter extends RepresentedAdapter<RCountryData> {

    public RCountryAdapter(Context context, ArrayList<RCountryData> list) {
        super(context, list);
    }
}
