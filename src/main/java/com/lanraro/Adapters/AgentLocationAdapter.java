/*
 * RecyclerView adapter that lists agent cities, each with a checkbox. Ticking or clearing a box
 * writes isSelected back into the shared AgentCity model and reports the city id and its new state
 * through Onclick.addSelection. On every bind the checkbox is reset from the model, so selections
 * survive scrolling and view recycling.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.AgentCity;
import com.lanraro.R;

import java.util.ArrayList;

public class AgentLocationAdapter extends RecyclerView.Adapter<AgentLocationAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    Context context;
    ArrayList<AgentCity> data;
    LayoutInflater inflater;
    Onclick listner;
    Resources r;
    Display display;
    int height;

    /**
     * The callback is required. The checked-change handler calls it without a null check, so it
     * must be set before any checkbox can change state, including the setChecked during binding.
     */
    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public AgentLocationAdapter(Context context, ArrayList<AgentCity> d) {
        data = d;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        switch (viewType) {
            case TYPE_ITEM:
                View v = LayoutInflater.from(context).inflate(R.layout.institute_row_item, parent, false);
                ViewHolder viewHolder = new ViewHolder(v);
                return viewHolder;
        }
        throw new RuntimeException("There is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        // Shows the city's name field; the model is read directly, not through a getter.
        viewHolder.titleTxt.setText(data.get(position).name);

        // The new listener is attached before setChecked below. If a recycled checkbox differs
        // from the model, this listener fires during binding and calls addSelection with the
        // model's current value, so the receiver must accept repeated identical reports.
        viewHolder.selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The city is looked up from the bound position. data.set stores the same object
                // back, so only the isSelected change matters.
                AgentCity city = data.get(position);
                if (isChecked) {
                    city.isSelected = true;
                    data.set(position, city);
                    listner.addSelection(city.id, true);
                } else {
                    city.isSelected = false;
                    data.set(position, city);
                    listner.addSelection(city.id, false);
                }

            }
        });
        // Syncs the box with the model; a recycled row would otherwise keep the previous city's
        // state.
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
        int count = getBasicItemCount();
        return count;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, not the city id.
        return position;
    }

    //BASIC ELEMENTS TYPE
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Represents the basic item in the list.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        CheckBox selection;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            selection = (CheckBox) itemLayoutView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Receives the city id and true when it is ticked or false when it is cleared.
     */
    public interface Onclick {
        public void addSelection(String id, boolean flag);
    }
}
