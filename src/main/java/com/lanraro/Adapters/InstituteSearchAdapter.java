/*
 * Backs a list of institutes that can be narrowed by typed prefix. getView puts each item's name
 * in the countryName text view. ListFilter keeps a snapshot of all items in dataListAllItems,
 * keeps the names that start with the typed text while ignoring case, and publishes the matches as
 * the new dataList read by getCount and getItem. updateData swaps both the visible list and the
 * snapshot, so filters after it work on the new data.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.lanraro.Models.InstituteInfo;
import com.lanraro.R;

import java.util.ArrayList;
import java.util.List;

public class InstituteSearchAdapter extends ArrayAdapter {
    private int itemLayout;
    private Context mContext;
    /**
     * The list currently shown; after a filter runs it holds the filter result rather than the
     * constructor's list.
     */
    private List<InstituteInfo> dataList;
    /**
     * The full set that every filter searches; built lazily, or rebuilt by updateData.
     */
    private List<InstituteInfo> dataListAllItems;
    /**
     * A single instance is reused for every getFilter call, so its lock guards the same snapshot
     * each time.
     */
    private ListFilter listFilter = new ListFilter();

    public InstituteSearchAdapter(Context context, int resource, List<InstituteInfo> storeDataLst) {
        super(context, resource, storeDataLst);
        dataList = storeDataLst;
        mContext = context;
        itemLayout = resource;
    }

    @Override
    public int getCount() {
        // Counts dataList rather than the list handed to super, so filtering changes what the
        // dropdown shows.
        return dataList.size();
    }

    @Override
    public InstituteInfo getItem(int position) {
        return dataList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered, and inflates the given layout only when there
        // is none.
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            convertView = vi.inflate(itemLayout, parent, false);
        }
        TextView strName = (TextView) convertView.findViewById(R.id.countryName);
        strName.setText(getItem(position).name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    /**
     * Changes the visible list and the snapshot used for filtering, so the next filter works on
     * the new data.
     */
    public void updateData(List<InstituteInfo> dataList) {
        this.dataList = dataList;
        synchronized (listFilter.lock) {
            dataListAllItems = new ArrayList<InstituteInfo>(dataList);
        }
        notifyDataSetChanged();
    }


    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            FilterResults results = new FilterResults();
            // The first filter snapshots dataList as it is then. Without this, later filters would
            // only search the previous result.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<InstituteInfo>(dataList);
                }
            }
            // A null or empty constraint restores the full snapshot.
            if (chars == null || chars.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                // For example, "ab" matches "Abbey Institute" but not "Grand Abbey", because only
                // the start of the name is compared.
                String prefixString = chars.toString().toLowerCase();
                final List<InstituteInfo> matchValues = new ArrayList<InstituteInfo>();
                for (final InstituteInfo dataItem : dataListAllItems) {
                    if (dataItem.name.toLowerCase().startsWith(prefixString)) {
                        matchValues.add(dataItem);
                    }
                }
                results.values = matchValues;
                results.count = matchValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                // Both branches of performFiltering store an ArrayList, so this cast holds for
                // results from this filter.
                dataList = (ArrayList<InstituteInfo>) results.values;
            } else {
                dataList = null;
            }
            // Zero matches invalidate the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }
}
