/*
 * Shows the countries currently chosen as filters, one row each with a delete icon. Tapping the
 * icon marks that Country unselected and reports its id with false to the Onclick listener. It
 * then removes the country from data and redraws the rows. data is the caller's list and is
 * changed in place, so the caller sees the removal too. Only view type 1 is accepted, and each
 * onCreateViewHolder call refreshes the context, resources and display height fields.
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

public class CountryFilterAdapter extends RecyclerView.Adapter<CountryFilterAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    ArrayList<Country> data;
    Context context;
    LayoutInflater inflater;
    Onclick listner;
    Display display;
    int height;
    Resources r;


    public CountryFilterAdapter(Context context, ArrayList<Country> data) {

        super();
        this.data = data;
        this.context = context;

    }

    /**
     * Receives the id of a country whose selection changed; this adapter only ever passes false.
     */
    public interface Onclick {
        void addSelection(String content, boolean isSelected);
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        ImageView iv_delete;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = itemLayoutView.findViewById(R.id.titleTxt);
            iv_delete = itemLayoutView.findViewById(R.id.iv_delete);

        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        if (viewType != TYPE_ITEM) {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }

        View signView = LayoutInflater.from(this.context).
                inflate(R.layout.item_filter_country, parent, false);

        return new ViewHolder(signView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.titleTxt.setText(data.get(position).getName());
        Country in = data.get(position);

        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when the row was bound; notifyDataSetChanged below rebinds
                // the visible rows, so later taps use fresh positions. setListner must have been
                // called before any tap.
                in.setIsselected(false);
                data.set(position, in);
                listner.addSelection(in.getId(), false);

                // Removing after the callback means the listener runs while the list still holds
                // the country.
                data.remove(position);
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

    /**
     * Ids are just positions, so they shift when a row is deleted.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;

    }


}
