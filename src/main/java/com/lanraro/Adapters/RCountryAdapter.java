package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.RCountryData;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List of the countries the agent represents: flag image and name per row.
 */
public class RCountryAdapter extends RecyclerView.Adapter<RCountryAdapter.ViewHolder> {

    Context context;
    ArrayList<RCountryData> list;

    public RCountryAdapter(Context context, ArrayList<RCountryData> list) {
        this.context = context;
        this.list = list;
    }

    public void updateList(ArrayList<RCountryData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            image = itemLayoutView.findViewById(R.id.represented_image);
            name = itemLayoutView.findViewById(R.id.represented_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_represented, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        RCountryData data = list.get(position);
        holder.name.setText(data.getName());
        String url = data.getImage_url();
        if (url != null && !url.trim().isEmpty()) {
            Picasso.with(context).load(url.trim())
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.profile_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
