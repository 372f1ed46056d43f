package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.EventPart;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Participants of an event (event detail): each row is the participant's name and, under it, the
 * country it comes from (EventPart.type holds the country name).
 */
public class ParticipatingAdapter extends RecyclerView.Adapter<ParticipatingAdapter.ViewHolder> {

    Context context;
    ArrayList<EventPart> list;

    public ParticipatingAdapter(Context context, ArrayList<EventPart> list) {
        this.context = context;
        this.list = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView country;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            name = itemLayoutView.findViewById(R.id.participant_name);
            country = itemLayoutView.findViewById(R.id.participant_country);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_participating, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        EventPart part = list.get(position);
        holder.name.setText(part.name);
        holder.country.setText(part.type);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
