/*
 * Lists Agents in a RecyclerView with favorite_row_item rows showing the consultancy name,
 * address, a Picasso-loaded logo and a like icon picked from the item's like flag.
 * onCreateViewHolder inflates the row, and onBindViewHolder fills it from the item at the
 * position, also hiding the call area when the agent has neither a mobile nor a number. Taps on
 * the like icon, the call area and the base layout all reach the same Onclick listener with the
 * bound position, so the receiver checks the view to learn which one was tapped.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.Agents;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavoriteAgentAdapter extends RecyclerView.Adapter<FavoriteAgentAdapter.ViewHolder> {

    /**
     * The single view type; every position reports it, and any other value makes
     * onCreateViewHolder throw.
     */
    private static final int TYPE_ITEM = 1;
    Context context;

    int height;
    Display display;
    LayoutInflater inflater;
    Resources r;
    /**
     * The caller's list, used as is; row count and binding both read it directly.
     */
    ArrayList<Agents> data;
    /**
     * Optional tap receiver; each click handler checks it for null before calling it.
     */
    Onclick listner;

    public FavoriteAgentAdapter(Context context, ArrayList<Agents> data) {
        this.data = data;
        this.context = context;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Switching to the parent's context makes later Picasso loads use the RecyclerView's
        // context.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        // Stores the default display's height in pixels each time a holder is created.
        height = display.getHeight();

        ViewHolder viewHolder;

        switch (viewType) {
            case TYPE_ITEM:
                View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.favorite_row_item, parent, false);

                viewHolder = new ViewHolder(itemLayoutView);
                break;

            default:
                // Only a view type other than TYPE_ITEM gets here, and getItemViewType never
                // returns one.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType
                        + " + make sure your using types correctly");
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Exceptions during binding are printed, not thrown, so a failed bind leaves the row
        // partly filled.
        try {
            Agents ins = data.get(position);
            // A null agent skips all binding, leaving the recycled row's old text, images and
            // listeners.
            if (ins != null) {

                viewHolder.titleTxt.setText(ins.getAgent_consultancy_name());
                // A null or empty logo URL clears the logo so a recycled row shows no stale image.
                if (!TextUtils.isEmpty(ins.getAgent_logo())) {
                    Picasso.with(context).load(ins.getAgent_logo()).into(viewHolder.logo);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.logo);
                    viewHolder.logo.setImageDrawable(null);
                }
                if (ins.islike()) {
                    viewHolder.likeimg.setImageResource(R.drawable.fav_h);
                } else {
                    viewHolder.likeimg.setImageResource(R.drawable.fav);
                }

                // The call area is hidden only when both numbers are empty; either one being
                // present shows it. A null number counts as empty.
                if (TextUtils.isEmpty(ins.getAgent_mobile()) && TextUtils.isEmpty(ins.getAgent_number())) {
                    viewHolder.calllay.setVisibility(View.GONE);
                } else {
                    viewHolder.calllay.setVisibility(View.VISIBLE);
                }

                viewHolder.likeimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            // The position passed is the one captured when this row was last
                            // bound.
                            listner.onclick(v, position);
                        }
                    }
                });


                viewHolder.calllay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });

                viewHolder.baseLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });
                // The address is set last, so an exception earlier in the bind leaves the previous
                // item's address showing.
                viewHolder.address.setText(ins.getAddress());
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
        // Row count is the list size; a null list throws here.
        return data.size();

    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it moves when earlier items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    /**
     * Holds the row's views, found once by id. calllay and baseLay are LinearLayouts that take the
     * click handlers set during binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView titleTxt;
        TextView address;

        ImageView likeimg;
        LinearLayout calllay, baseLay;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            logo = itemLayoutView.findViewById(R.id.logo);
            titleTxt = itemLayoutView.findViewById(R.id.titleTxt);
            address = itemLayoutView.findViewById(R.id.address);
            likeimg = itemLayoutView.findViewById(R.id.likeimg);
            calllay = itemLayoutView.findViewById(R.id.calllay);
            baseLay = itemLayoutView.findViewById(R.id.baseLay);
        }
    }

    public interface Onclick {
        public void onclick(View v, int pos);
    }

}
