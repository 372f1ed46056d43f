/*
 * Shows FeaturedListData entries as label and value rows with an optional icon, one
 * featured_list_item_row each. onBindViewHolder writes the label and value text and loads the
 * image through Picasso, showing profile_placeholder if that load fails. The rows have no click
 * handling.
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

import com.lanraro.Models.FeaturedListData;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FeaturedListAdapter extends RecyclerView.Adapter<FeaturedListAdapter.ViewHolder> {

    /**
     * Only view type; getItemViewType returns it for every row.
     */
    private static final int TYPE_ITEM = 1;
    Context context;
    int height;
    Display display;
    LayoutInflater inflater;
    Resources r;
    ArrayList<FeaturedListData> featuredList;

    public FeaturedListAdapter(Context context, ArrayList<FeaturedListData> featuredList) {
        this.context = context;
        this.featuredList = featuredList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Using the parent's context here means Picasso in onBindViewHolder loads with the
        // RecyclerView's context.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        display = wm.getDefaultDisplay();
        height = display.getHeight();
        ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_ITEM:
                View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.featured_list_item_row, parent, false);
                viewHolder = new ViewHolder(itemLayoutView);
                break;

            default:
                // Thrown only for a view type other than TYPE_ITEM, which this adapter never
                // reports.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType
                        + " + make sure your using types correctly");
        }

        return viewHolder;
    }


    // Here you apply the data to the views that are created in the ViewHolder
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Exceptions are printed and swallowed, so an out-of-range position leaves the row
        // unchanged.
        try {
            FeaturedListData data = featuredList.get(position);
            // A null entry skips binding and keeps the recycled row's old label, value and icon.
            if (data != null) {
                viewHolder.titleTxt.setText(data.getLable());
                viewHolder.featuredVal.setText(data.getValue());
                // This inner try keeps an image failure inside the image step; by then the label
                // and value are already set.
                try {
                    // Null and empty image URLs both skip loading and clear the icon of a recycled
                    // row.
                    if (data.getImage() != null && !data.getImage().equalsIgnoreCase("")) {
                        // error() shows profile_placeholder only when a non-empty URL fails to
                        // load; null or empty URLs take the else branch and show no icon.
                        Picasso.with(context).load(data.getImage())
                                .error(R.drawable.profile_placeholder)
                                .into(viewHolder.tag_img);
                    } else {
                        Picasso.with(context).cancelRequest(viewHolder.tag_img);
                        viewHolder.tag_img.setImageDrawable(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (getBasicItemCount());
    }

    public int getBasicItemCount() {
        // Count equals the list size, with no extra rows.
        return featuredList.size();

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items before a row are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views looked up once per holder and reused across binds.
         */
        TextView titleTxt, featuredVal;
        ImageView tag_img;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = itemLayoutView.findViewById(R.id.titleTxt);
            featuredVal = itemLayoutView.findViewById(R.id.featuredVal);
            tag_img = itemLayoutView.findViewById(R.id.tag_img);
        }
    }
}
