package com.lanraro.Adapters;

import android.content.Context;

import com.lanraro.Models.RUniversityData;

import java.util.ArrayList;

/**
 * List of the universities the agent represents: logo and name per row.
 */
public class RUniversityAdapter extends RepresentedAdapter<RUniversityData> {

    public RUniversityAdapter(Context context, ArrayList<RUniversityData> list) {
        super(context, list);
    }
}
