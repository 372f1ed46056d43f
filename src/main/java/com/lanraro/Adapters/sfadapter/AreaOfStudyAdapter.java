/*
 * Supplies AreaOfStudyData rows for a list or drop-down with type-ahead filtering, showing each
 * entry's study name. getCount, getItem and getView all read dataList, which ListFilter replaces
 * with the filtered list when it publishes results. Each filter pass searches dataListAllItems,
 * the unfiltered copy. updateData resets that copy so a newly supplied list becomes the base for
 * the next search.
 */
package com.lanraro.Adapters.sfadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.lanraro.Models.AreaOfStudyData;
import com.lanraro.R;

import java.util.ArrayList;
import java.util.List;

public class AreaOfStudyAdapter extends ArrayAdapter {
    private List<AreaOfStudyData> dataList;
    /**
     * Unfiltered snapshot that ListFilter searches; it is null until the first filter run and
     * again after updateData.
     */
    private List<AreaOfStudyData> dataListAllItems;
    private Context mContext;
    private int itemLayout;
    /**
     * One filter instance is kept for the adapter's life so that updateData can lock on the same
     * lock object.
     */
    private ListFilter listFilter = new ListFilter();

    public AreaOfStudyAdapter(Context context, int layout, List<AreaOfStudyData> storeDataLst) {
        super(context, layout, storeDataLst);
        dataList = storeDataLst;
        mContext = context;
        itemLayout = layout;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public AreaOfStudyData getItem(int pos) {
        return dataList.get(pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses the recycled row when one is passed in and inflates itemLayout only when none is.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            view = vi.inflate(itemLayout, parent, false);
        }
        TextView txt_countryName = (TextView) view.findViewById(R.id.countryName);
         txt_countryName.setText(getItem(position).getStudyName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The full list is snapshotted on the first filter run after construction or
            // updateData; later filter runs reuse this copy.
            if (dataListAllItems == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<AreaOfStudyData>(dataList);
                }
            }

            // A null or empty prefix restores the whole snapshot.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                // Matching is a case-insensitive prefix test on the study name: typing "bio" keeps
                // "Biology" but not "Microbiology".
                String searchStrLowerCase = prefix.toString().toLowerCase();

                ArrayList<AreaOfStudyData> matchValues = new ArrayList<AreaOfStudyData>();

                for (AreaOfStudyData dataItem : dataListAllItems) {
                    if (dataItem.getStudyName().toLowerCase().startsWith(searchStrLowerCase)) {
                        matchValues.add(dataItem);
                    }
                }

                results.values = matchValues;
                results.count = matchValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                dataList = (ArrayList<AreaOfStudyData>) results.values;
            } else {
                dataList = null;
            }
            // A non-empty result tells the list to redraw, while an empty one marks the data
            // invalid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Replaces the shown list directly and clears the snapshot so the next filter run copies it.
     */
    public void updateData(List<AreaOfStudyData> dataList) {
        this.dataList = dataList;
        // Cleared under the filter's lock, the same lock held while the snapshot is copied.
        synchronized (listFilter.lock) {
            dataListAllItems = null;
        }
        notifyDataSetChanged();
    }
}
