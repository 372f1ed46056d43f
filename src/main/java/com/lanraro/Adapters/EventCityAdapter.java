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

/**
 * Checkbox list of cities; selection is stored on each AgentCity and reported by id.
 */
public class EventCityAdapter extends RecyclerView.Adapter<EventCityAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1; // the only view type


    Context context;

    ArrayList<AgentCity> data;

    Onclick listner;

    int height;

    Resources r;
    Display display;

    LayoutInflater inflater;


    public EventCityAdapter(Context context, ArrayList<AgentCity> _data) {
        this.data = _data;
        this.context = context;

    }


    public interface Onclick {
        public void addSelection(String add_id, boolean add);
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        CheckBox selection;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            selection = (CheckBox) itemLayoutView.findViewById(R.id.checkbox);


        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        context = parent.getContext();
        r = context.getResources();

        // creating inflater
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();


        height = display.getHeight();

        switch (viewType) {

            case TYPE_ITEM:

                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.institute_row_item, parent, false);
                ViewHolder viewHolder = new ViewHolder(itemView);
                return viewHolder;

            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.titleTxt.setText(data.get(position).name);

        // Attached before setChecked, so binding a row fires the callback for its current state;
        // a call that matches the stored flag is ignored.
        viewHolder.selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AgentCity agentCity1 = data.get(position);
                if (agentCity1.isSelected == isChecked) {
                    return;
                }
                if (isChecked) {
                    agentCity1.isSelected = true;
                    data.set(position, agentCity1);
                    // No null check: setListner must be called before any row binds.
                    listner.addSelection(agentCity1.id, true);

                } else {
                    agentCity1.isSelected = false;
                    data.set(position, agentCity1);
                    // The add flag is false here, so callers can tell a deselection from a selection.
                    listner.addSelection(agentCity1.id, false);

                }

            }
        });

        // Both states are set explicitly so recycled checkboxes don't carry over a previous row's
        // check.
        if (data.get(position).isSelected)
            viewHolder.selection.setChecked(true);
        else viewHolder.selection.setChecked(false);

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
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM;

    }


}
