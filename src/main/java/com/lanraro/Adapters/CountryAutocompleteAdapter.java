/*
 * Supplies an autocomplete dropdown of Country rows whose names start with the typed text,
 * ignoring case. Filtering always scans tempItems, the snapshot copied at construction.
 * publishResults clears the adapter's list and refills it with the matches, so each new query
 * starts again from every country. When a row is picked, convertResultToString puts that country's
 * name in the text field. getView draws each row with the platform one-line dropdown layout and
 * reads it from items.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.lanraro.Models.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryAutocompleteAdapter extends ArrayAdapter<Country> {
    Context context;
    int resource, textViewResourceId;
    /**
     * items is the same list handed to the superclass, which clear() and add() change; tempItems
     * keeps the full set to search.
     */
    List<Country> items, tempItems;

    public CountryAutocompleteAdapter(Context context, int resource, int textViewResourceId, List<Country> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // Separate copy so filtering is unaffected when the adapter's own list is cleared
        tempItems = new ArrayList<Country>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        Country country = items.get(position);
        if (country != null) {
            TextView lblName = convertView.findViewById(android.R.id.text1);
            if (lblName != null)
                lblName.setText(country.getName());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            String str = ((Country) (resultValue)).getName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                List<Country> suggestions = new ArrayList<Country>();
                for (Country country : tempItems) {
                    // Prefix match: typing "in" keeps "India" and "Indonesia" but not "Spain",
                    // whose "in" is not at the start.
                    if (country.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(country);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields results with count 0, which publishResults ignores,
                // leaving the last list shown.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Country> filterList = (ArrayList<Country>) results.values;
            // With zero matches the list is not cleared, so the previous suggestions stay in
            // place.
            if (results != null && results.count > 0) {
                clear();
                for (Country countriesModel : filterList) {
                    add(countriesModel);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
