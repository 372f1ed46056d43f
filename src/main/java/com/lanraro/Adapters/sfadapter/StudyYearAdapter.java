package com.lanraro.Adapters.sfadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanraro.Models.StudyYearData;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Spinner of admission years (StudyYearData), one name per row.
 */
public class StudyYearAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<StudyYearData> list;
    private final LayoutInflater inflater;

    public StudyYearAdapter(Context context, ArrayList<StudyYearData> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list (the same list refilled, or a new one).
     */
    public void updateList(ArrayList<StudyYearData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    private View bind(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner_text, parent, false);
        }
        TextView text = convertView.findViewById(R.id.spinner_text);
        StudyYearData item = list.get(position);
        text.setText(item.getName());
        return convertView;
    }
}
