package com.lanraro.Adapters.sfadapter;

import android.content.Context;

import com.lanraro.Adapters.TextSpinnerAdapter;
import com.lanraro.Models.StudyYearData;

import java.util.ArrayList;

/**
 * Spinner of admission years (StudyYearData), one name per row.
 */
public class StudyYearAdapter extends TextSpinnerAdapter<StudyYearData> {

    public StudyYearAdapter(Context context, ArrayList<StudyYearData> list) {
        super(context, list);
    }

    @Override
    protected String label(StudyYearData item) {
        return item.getName();
    }
}
