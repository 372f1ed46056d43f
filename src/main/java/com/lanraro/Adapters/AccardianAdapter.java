package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.AccardianData;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Horizontal strip of a course's accreditation organisations, one logo each. The list can be
 * swapped whole through updateList.
 */
public class AccardianAdapter extends RecyclerView.Adapter<AccardianAdapter.ViewHolder> {

    Context context;
    ArrayList<AccardianData> accardianList;

    public AccardianAdapter(Context context, ArrayList<AccardianData> accardianList) {
        this.context = context;
        this.accardianList = accardianList;
    }

    // updating the list and then notifying change to ui
    public void updateList(ArrayList<AccardianData> accardianList) {
        this.accardianList = accardianList;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            logo = itemLayoutView.findViewById(R.id.accreditation_logo);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_accardian, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        AccardianData data = accardianList.get(position);
        viewHolder.logo.setContentDescription(data.getTitle());
        // An entry without a logo url shows the placeholder; a recycled row never keeps an old logo.
        PlaceholderImage.load(context, data.getImage(), viewHolder.logo);
    }

    @Override
    public int getItemCount() {
        return accardianList == null ? 0 : accardianList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
