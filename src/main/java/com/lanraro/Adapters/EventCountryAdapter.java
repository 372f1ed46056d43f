/*
 * Lists the countries picked as filters, each showing its name and a delete icon. A tap on the
 * icon clears the country's selected flag, reports the country's id to the Onclick listener with
 * add set to false, removes the country from the backing list and redraws every row. The adapter
 * keeps the caller's list object, so the removal also shows in the caller's list.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.Country;
import com.lanraro.R;

import java.util.ArrayList;

public class EventCountryAdapter extends RecyclerView.Adapter<EventCountryAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1; // the only view type


    Context context;

    ArrayList<Country> data;

    Onclick listner;

    int height;

    Resources r;
    Display display;

    LayoutInflater inflater;


    /**
     * Stores the given list itself, not a copy, so deletions made through the icon change the
     * caller's list.
     */
    public EventCountryAdapter(Context context, ArrayList<Country> _data) {
        this.data = _data;
        this.context = context;

    }

    /**
     * In this adapter addSelection is called only from the delete icon, and always with add set to
     * false.
     */
    public interface Onclick {
        public void addSelection(String id, boolean add);
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        ImageView iv_delete;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            iv_delete = (ImageView) itemLayoutView.findViewById(R.id.iv_delete);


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


        // Reads the default display's height each time a holder is created.
        height = display.getHeight();

        switch (viewType) {

            case TYPE_ITEM:

                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_filter_country, parent, false);
                ViewHolder viewHolder = new ViewHolder(itemView);
                return viewHolder;

            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.titleTxt.setText(data.get(position).getName());


        // in is fixed when the row is bound, so the click handler changes that Country object even
        // if the list is reordered afterwards.
        final Country in = data.get(position);


        // deselect the country, notify the listener and drop it from the list
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared and the listener is told while the country is still in the
                // list at position, and only then is it removed.
                in.setIsselected(false);
                data.set(position, in);
                listner.addSelection(in.getId(), false);
                data.remove(position);
                // Rebinding every row refreshes each remaining row's captured position; removing
                // index 1 of three rows moves the former index 2 to index 1, and its handler is
                // bound again with position 1.
                notifyDataSetChanged();

            }
        });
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
        // Ids equal positions, so every row after a removed country gets a new id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM;

    }


}
