package com.lanraro.Adapters;

import android.content.Context;

import com.lanraro.Models.RCountryData;

import java.util.ArrayList;

/**
 * Home screen pager of the represented countries: each page shows the entry's image and name.
 */
public class SlidingImageAdapterCountry extends SlidingImageAdapterRepresented<RCountryData> {

    public SlidingImageAdapterCountry(Context context, ArrayList<RCountryData> list) {
        super(context, list);
    }
}
