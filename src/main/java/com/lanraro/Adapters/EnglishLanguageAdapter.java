package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.EnglishLanguageData;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Single view type adapter listing title and value pairs; the list can be swapped whole through
 * updateList.
 */
public class EnglishLanguageAdapter extends RecyclerView.Adapter<EnglishLanguageAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1; // the only view type
    Context context;

    ArrayList<EnglishLanguageData> rows;

    int height;

    Resources r;
    Display display;

    LayoutInflater inflater;

    // updating the list and then notifying change to ui
    public void updateList(ArrayList<EnglishLanguageData> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    public EnglishLanguageAdapter(Context context, ArrayList<EnglishLanguageData> rows) {
        this.context = context;
        this.rows = rows;

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt;
        TextView valueTxt;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            titleTxt = (TextView) itemLayoutView.findViewById(R.id.title);
            valueTxt = (TextView) itemLayoutView.findViewById(R.id.value);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public EnglishLanguageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        context = parent.getContext();
        r = context.getResources();

        // creating inflater
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only TYPE_ITEM is ever returned by getItemViewType, so the default branch is reached
        // only if that method changes.
        switch (viewType) {

            case TYPE_ITEM:

                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.english_language_item_row, parent, false);
                EnglishLanguageAdapter.ViewHolder viewHolder = new EnglishLanguageAdapter.ViewHolder(itemView);
                return viewHolder;

            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");

        }
    }

    @Override
    public void onBindViewHolder(final EnglishLanguageAdapter.ViewHolder viewHolder, final int position) {

        // Any exception while binding, including an out of range position, is printed and the row
        // keeps whatever text it showed before.
        try {

            EnglishLanguageData testentries = rows.get(position);

            // A null entry leaves the recycled row's old text in place.
            if (testentries != null) {

                viewHolder.titleTxt.setText(testentries.getTitle());
                viewHolder.valueTxt.setText(testentries.getValue());

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public int getBasicItemCount() {
        return rows.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * Ids equal positions, so they are not stable across list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM;

    }


}
