/*
 * Fills a dashboard grid of cards from GridMenuData, showing each entry's name and its photo
 * loaded by Picasso. Taps and long presses on a whole card go through the inner view holder to the
 * adapter's ClickListener, along with the card's current adapter position. updateList swaps in a
 * new list reference and redraws all cards.
 */
package com.lanraro.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.GridMenuData;
import com.lanraro.R;
import com.lanraro.log.L;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Dashboard grid of menu cards loaded from GridMenuData. Clicks and long clicks go to the listener
 * set on this adapter.
 */
public class DashboardMenuAdapter extends RecyclerView.Adapter<DashboardMenuAdapter.MyViewHolder> {
    /**
     * Replaced, not copied, by updateList; later changes the caller makes to that list show up on
     * the next bind.
     */
    private List<GridMenuData> menuList;
    private ClickListener clickListener;
    Activity activity;

    public void updateList(List<GridMenuData> listData) {
        menuList = listData;
        notifyDataSetChanged();
    }

    public DashboardMenuAdapter(Activity activity, List<GridMenuData> menuList) {

        this.activity = activity;
        this.menuList = menuList;


    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final GridMenuData data = menuList.get(position);
        try {
            holder.title.setText(data.getName());
            L.e(data.getPhoto());
            // NO_CACHE skips Picasso's disk cache and loads through the network on each bind; a
            // failed load shows the profile placeholder.
            Picasso.with(activity).load(data.getPhoto())
                    .networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.profile_placeholder).into(holder.icon);
            L.e("Color : " + data.getColor() + "Position : " + position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.asia_dashboard_row_item, parent, false);

        return new MyViewHolder(itemView);
    }


    /**
     * The listener belongs to this adapter instance and receives clicks only from its cards.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    /**
     * Non-static so the holder reads the adapter's clickListener field at tap time, picking up a
     * listener set after the holder was made.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        private TextView title;
        private ImageView icon;
        private RelativeLayout main_background;
        private CardView dashboardCard;

        public MyViewHolder(View view) {
            super(view);

            // The listeners sit on the whole card, so a tap anywhere on it counts.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            main_background = (RelativeLayout) itemView.findViewById(R.id.main_background);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            dashboardCard = (CardView) itemView.findViewById(R.id.dashboardCard);

        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must be called before any tap; getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1) while the row's removal is still pending.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so releasing it can also fire
            // onClick.
            return false;
        }
    }


}
