/*
 * Shows AgentService entries as rows with a title and a checkbox, and writes each checkbox change
 * back into that entry's isSelected flag. onBindViewHolder sets the title, installs the change
 * listener and then restores the checkbox from isSelected. The flags live in the list given to the
 * constructor, which the adapter holds by reference, so the owner of that list sees every
 * selection.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.AgentService;
import com.lanraro.R;

import java.util.ArrayList;

public class AgentServiceAdapter extends RecyclerView.Adapter<AgentServiceAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    Context context;
    Display display;
    int height;
    ArrayList<AgentService> data;
    LayoutInflater inflater;
    Resources resources;
    CourceAdapter.Onclick listner;

    public AgentServiceAdapter(Context context, ArrayList<AgentService> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        RecyclerView.ViewHolder viewholder;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.institute_row_item, parent, false);
            viewholder = new ViewHolder(view);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return (ViewHolder) viewholder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.titleTxt.setText(data.get(position).service);
        // The listener is installed before setChecked below. Installing it replaces the listener a
        // recycled holder had, so the setChecked call fires this row's listener and writes back
        // its own value. Done the other way round, the old listener would copy this state into the
        // previous row's entry.
        viewHolder.selection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The entry is changed in place; set() puts the same object back at the position
            // captured when this row was bound.
            AgentService agentService = data.get(position);
            if (isChecked) {
                agentService.isSelected = true;
                data.set(position, agentService);
            } else {
                agentService.isSelected = false;
                data.set(position, agentService);
            }
        });

        // Recycled holders keep the previous row's check state, so the box is set explicitly in
        // both branches.
        if (data.get(position).isSelected) {
            viewHolder.selection.setChecked(true);
        } else {
            viewHolder.selection.setChecked(false);
        }
    }

    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when entries are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public void setListner(CourceAdapter.Onclick listner) {
        this.listner = listner;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        CheckBox selection;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            selection = itemLayoutView.findViewById(R.id.checkbox);
        }

    }

    public interface Onclick {
        void onclick(View view, int position);
    }

}
