package com.lanraro.Adapters;

import android.content.Context;

import com.lanraro.Models.RUniversityData;

import java.util.ArrayList;

/**
 * Home screen pager of the represented universities: each page shows the university's logo and name.
 */
public class SlidingImageAdapterUniversity extends SlidingImageAdapterRepresented<RUniversityData> {

    public SlidingImageAdapterUniversity(Context context, ArrayList<RUniversityData> list) {
        super(context, list);
    }
}
