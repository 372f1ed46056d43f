/*
 * Lists GeneralInfoData titles in a RecyclerView and reports taps and long presses on rows to a
 * ClickListener, along with the row's adapter position. Each holder registers itself as the click
 * and long-click handler on its whole row view. A click on a row goes to the listener set through
 * setOnItemClickListener. updateList swaps in a new list and redraws every row.
 */
package com.lanraro.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.GeneralInfoData;
import com.lanraro.R;

import java.util.List;

/**
 * Shows a title row for each GeneralInfoData entry and forwards clicks and long clicks to the
 * listener set on this adapter.
 */
public class GeneralInfoAdapter  extends RecyclerView.Adapter<GeneralInfoAdapter.MyViewHolder> {

    private List<GeneralInfoData> infoList;

    Activity activity;
    /**
     * This stores the new list by reference without copying it. It redraws every row because
     * notifyDataSetChanged carries no detail about what changed.
     */
    public void updateList(List<GeneralInfoData> listData){
        infoList = listData;
        notifyDataSetChanged();
    }

    public GeneralInfoAdapter(Activity activity,List<GeneralInfoData> infoList) {
        this.activity = activity;
        this.infoList = infoList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The lookup sits outside the try, so only failures while setting the text are caught and
        // printed.
        GeneralInfoData mData = infoList.get(position);
        try {
            holder.title.setText(mData.getTitle());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_info_item_row, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * One listener per adapter instance; the last one set replaces the previous one.
     */
    private GeneralInfoAdapter.ClickListener clickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView title;
        /**
         * The image view is looked up but never set by this adapter.
         */
        ImageView image;
        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row was removed
            // before the next layout, and that value is passed on unchanged.
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so a click can still follow when
            // the finger lifts.
            return false;
        }

    }
    public void setOnItemClickListener(GeneralInfoAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Both callbacks get the adapter position taken at the moment of the click.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
}
