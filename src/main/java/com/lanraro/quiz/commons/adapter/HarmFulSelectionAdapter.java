/*
 * BaseAdapter that shows each ApplicationInfo as a row with the app's label and icon, both loaded
 * through the context's PackageManager. Count, items and rows all come from mainDataList.
 * arraylist starts as a separate copy made in the constructor, and updateList later points it at
 * the same list as mainDataList.
 */
package com.lanraro.quiz.commons.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanraro.R;

import java.util.ArrayList;
import java.util.List;

public class HarmFulSelectionAdapter extends BaseAdapter {
    // Declare Variables
    Context mContext;
    LayoutInflater inflater;
    /**
     * The list this adapter instance displays.
     */
    private List<ApplicationInfo> mainDataList = null;
    private List<ApplicationInfo> arraylist;
    private PackageManager packageManager;

    /**
     * Replaces the displayed list; count and rows come from mainDataList.
     */
    public void updateList(List<ApplicationInfo> gainedDataList) {
        arraylist = gainedDataList;
        mainDataList = gainedDataList;
        notifyDataSetChanged();
    }


    public HarmFulSelectionAdapter(Context context, List<ApplicationInfo> appList) {
        mContext = context;
        this.mainDataList = appList;
        inflater = LayoutInflater.from(mContext);
        // mainDataList keeps the caller's list itself, so later changes to that list appear on the
        // next refresh, while arraylist gets its own copy of the elements as they are at this
        // moment.
        this.arraylist = new ArrayList<ApplicationInfo>();
        this.arraylist.addAll(appList);
        packageManager = context.getPackageManager();
    }

    static class ViewHolder {
        protected TextView name;
        protected ImageView icon;

    }

    @Override
    public int getCount() {
        return mainDataList.size();
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return mainDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Recycled rows carry their ViewHolder as the default tag, so findViewById runs only when
        // a row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.harmfull_app_item_list, null);
            holder.name = (TextView) view.findViewById(R.id.title);
            holder.icon = (ImageView) view.findViewById(R.id.icon);

            view.setTag(holder);
            view.setTag(R.id.title, holder.name);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Label and icon are loaded from the PackageManager on every bind, recycled rows included.
        holder.name.setText(mainDataList.get(position).loadLabel(packageManager));
        holder.icon.setImageDrawable(mainDataList.get(position).loadIcon(packageManager));

        return view;
    }
}
