package com.lanraro.Adapters.asia;

import android.content.Context;

import com.lanraro.Adapters.TextSpinnerAdapter;
import com.lanraro.Models.CourseModel;

import java.util.ArrayList;

/**
 * Spinner of course types (CourseModel), one name per row.
 */
public class AsiaCourseTypeAdapter extends TextSpinnerAdapter<CourseModel> {

    public AsiaCourseTypeAdapter(Context context, ArrayList<CourseModel> list) {
        super(context, list);
    }

    @Override
    protected String label(CourseModel item) {
        return item.getName();
    }
}
