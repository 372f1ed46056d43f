package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.CampusData;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Lists an institute's or course's campuses: the campus name with its description under it. The
 * list can be swapped whole through updateList.
 */
public class CampusAdapter extends RecyclerView.Adapter<CampusAdapter.ViewHolder> {

    Context context;
    ArrayList<CampusData> campusList;

    public CampusAdapter(Context context, ArrayList<CampusData> campusList) {
        this.context = context;
        this.campusList = campusList;
    }

    // updating the list and then notifying change to ui
    public void updateList(ArrayList<CampusData> campusList) {
        this.campusList = campusList;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView info;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            title = itemLayoutView.findViewById(R.id.campus_title);
            info = itemLayoutView.findViewById(R.id.campus_info);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_campus, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        CampusData data = campusList.get(position);
        viewHolder.title.setText(data.getTitle());
        // A campus without a description shows its name only.
        String info = data.getInfo();
        if (info != null && !info.trim().isEmpty()) {
            viewHolder.info.setText(info);
            viewHolder.info.setVisibility(View.VISIBLE);
        } else {
            viewHolder.info.setText("");
            viewHolder.info.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return campusList == null ? 0 : campusList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
