package com.lanraro.Adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanraro.Models.CourseModel;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Course type spinner of the mini profile (step two): each row is the given row layout showing the
 * course type's name; index 0 is the caller's "Select Course Type" placeholder. The row layout's
 * text view is the one with id android:id/text1, else its first TextView (or the root itself); a
 * row layout without any TextView is replaced by item_spinner_text.
 */
public class CourseTypeAdapter extends TextSpinnerAdapter<CourseModel> {

    private final int rowLayout;

    public CourseTypeAdapter(Activity activity, int rowLayout, ArrayList<CourseModel> data, Resources res) {
        super(activity, data);
        this.rowLayout = rowLayout;
    }

    @Override
    protected String label(CourseModel model) {
        return model.getName();
    }

    @Override
    protected View bind(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        TextView label = findLabel(row);
        if (label == null) {
            row = inflater.inflate(R.layout.item_spinner_text, parent, false);
            label = row.findViewById(R.id.spinner_text);
        }
        label.setText(label(list.get(position)));
        return row;
    }

    private static TextView findLabel(View row) {
        if (row instanceof TextView) return (TextView) row;
        View text1 = row.findViewById(android.R.id.text1);
        if (text1 instanceof TextView) return (TextView) text1;
        if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findLabel(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
