/*
 * RecyclerView adapter that shows one row per agent: consultancy name, address, a logo loaded with
 * Picasso, a rating and a call area. The call, detail and mail areas of a row all report to the
 * same Onclick callback with the row position, so the receiver must use the passed View to tell
 * which area was tapped. updateList replaces the backing list and redraws every row. There is a
 * single view type.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.Agents;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AgentAdapter extends RecyclerView.Adapter<AgentAdapter.ViewHolder> {
    /**
     * The only view type. getItemViewType always returns it, and onCreateViewHolder throws for
     * anything else.
     */
    private static final int TYPE_ITEM = 1;
    Context context;
    ArrayList<Agents> agentses;
    LayoutInflater inflater;
    Onclick listner;
    Resources r;
    Display display;
    int height;

    /**
     * The adapter keeps the list it is given rather than a copy, so later changes made by the
     * caller show up on the next bind.
     */
    public void updateList(ArrayList<Agents> list) {
        context = context;
        agentses = list;
        notifyDataSetChanged();
    }

    public AgentAdapter(Context context, ArrayList<Agents> agentses) {
        this.context = context;
        this.agentses = agentses;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent on every holder creation, replacing the one passed
        // to the constructor. Picasso then uses this context in onBindViewHolder.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        switch (viewType) {
            case TYPE_ITEM:
                View v = LayoutInflater.from(context).inflate(R.layout.agent_row_item, parent, false);
                ViewHolder viewHolder = new ViewHolder(v);
                return viewHolder;
        }
        // Reached only for a viewType other than TYPE_ITEM.
        throw new RuntimeException("There is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            Agents agentObject = agentses.get(position);
            if (agentObject != null) {
                viewHolder.titleTxt.setText(agentObject.getAgent_consultancy_name());
                // An empty logo URL skips the Picasso load for this row.
                if (!agentObject.getAgent_logo().equals("")) {
                    Picasso.with(context).load(agentObject.getAgent_logo()).into(viewHolder.logo);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.logo);
                    viewHolder.logo.setImageDrawable(null);
                }
                if (!agentObject.getAgent_rating().equals("")) {
                    try {
                        // The rating string is parsed as a float and truncated to an int, so "3.7"
                        // shows 3 stars. A string that cannot be parsed is logged and the bar is
                        // left as it was.
                        viewHolder.user_rating.setRating((int) Float.parseFloat(agentObject.getAgent_rating()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.user_rating.setRating(0);
                }
                // The call area is hidden only when both the mobile and the number are empty. One
                // non-empty value is enough to show it.
                if (agentObject.getAgent_mobile().equalsIgnoreCase("") && agentObject.getAgent_number().equalsIgnoreCase("")) {
                    viewHolder.calllay.setVisibility(View.GONE);
                } else {
                    viewHolder.calllay.setVisibility(View.VISIBLE);
                }
                // Each listener captures the position at bind time, and listener is checked when
                // the tap happens, so setListner may be called before or after binding.
                viewHolder.calllay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });
                viewHolder.address.setText(agentObject.getAddress());
                viewHolder.likeimg.setImageResource(agentObject.islike() ? R.drawable.fav_h : R.drawable.fav);
                viewHolder.likeimg.setOnClickListener(v -> {
                    if (listner != null) listner.onclick(v, position);
                });
            }
            // The detail and mail listeners are attached even when the row's model is null.
            viewHolder.detail_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        listner.onclick(v, position);
                    }
                }
            });
            viewHolder.mail_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        listner.onclick(v, position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null list; an empty list gives zero rows.
     */
    public int getBasicItemCount() {
        return agentses.size();
    }


    @Override
    public int getItemCount() {
        int count = getBasicItemCount();
        return count;
    }

    /**
     * The id is just the position, so ids change when items move.
     */
    @Override
    public long getItemId(int position) {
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
        ImageView logo;
        TextView titleTxt;
        TextView address;
        RatingBar user_rating;
        ImageView likeimg;
        LinearLayout calllay;
        LinearLayout detail_layout, mail_lay;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            logo = (ImageView) itemLayoutView.findViewById(R.id.logo);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            address = (TextView) itemLayoutView.findViewById(R.id.address);
            user_rating = (RatingBar) itemLayoutView.findViewById(R.id.user_rating);
            likeimg = (ImageView) itemLayoutView.findViewById(R.id.likeimg);
            calllay = (LinearLayout) itemLayoutView.findViewById(R.id.calllay);
            detail_layout = (LinearLayout) itemLayoutView.findViewById(R.id.detail_layout);
            mail_lay = (LinearLayout) itemLayoutView.findViewById(R.id.mail_lay);
        }
    }

    /**
     * Tap callback shared by the call, detail and mail areas. view is the tapped area, and
     * position is the row index at bind time.
     */
    public interface Onclick {
        public void onclick(View view, int position);
    }
}
