package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.RepresentedData;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * List of what the agent represents (countries, universities): image and name per row.
 */
public class RepresentedAdapter<T extends RepresentedData> extends RecyclerView.Adapter<RepresentedAdapter.ViewHolder> {

    Context context;
    ArrayList<T> list;

    public RepresentedAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        this.list = list;
    }

    public void updateList(ArrayList<T> list) {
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
        T data = list.get(position);
        holder.name.setText(data.getName());
        PlaceholderImage.load(context, data.getImage_url(), holder.image);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
