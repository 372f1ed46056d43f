package com.lanraro.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanraro.Models.Country;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Country spinner of the course filter dialogs: one country name per row (index 0 is the callers'
 * "Select a Country" placeholder). getItem returns the Country.
 */
public class FilterCountryAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<Country> countries;
    private final LayoutInflater inflater;

    public FilterCountryAdapter(Activity activity, ArrayList<Country> countries) {
        this.activity = activity;
        this.countries = countries;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return countries == null ? 0 : countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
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
        text.setText(countries.get(position).getName());
        return convertView;
    }
}
