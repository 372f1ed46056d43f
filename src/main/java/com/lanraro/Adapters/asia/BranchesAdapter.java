/*
 * Lists branches by name and sends taps to one listener set with setOnItemClickListener. Binding
 * gives each row's main layout a click handler that carries the position seen at bind time. The
 * holder also listens on the whole row and passes its current adapter position. updateList swaps
 * in a new list and redraws every row, and long clicks are not consumed.
 */
package com.lanraro.Adapters.asia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.BranchData;
import com.lanraro.R;

import java.util.List;

public class BranchesAdapter extends RecyclerView.Adapter<BranchesAdapter.MyViewHolder> {

    String action = "";
    Activity activity;
    private List<BranchData> branchList;

    BranchData notificationData;


    public BranchesAdapter(Activity activity, List<BranchData> branchList) {
        this.activity = activity;
        this.branchList = branchList;
    }


    /**
     * Replaces the list reference rather than copying it; notifyDataSetChanged rebinds every row
     * without per-item animations.
     */
    public void updateList(List<BranchData> list) {
        branchList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        BranchData data = branchList.get(position);
        // Any exception while filling the row is logged, and the row keeps whatever was set before
        // it.
        try {

            holder.name.setText(data.getName());
            // The lambda reads clickListener when tapped, not when bound, so a listener set after
            // binding is still used.
            holder.mainCardLayout.setOnClickListener(view -> clickListener.onItemClick(position, view));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return branchList.size();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.branches_item_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Per adapter, so each BranchesAdapter uses the listener set on it.
     */
    private ClickListener clickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView name;
        ImageView image;
        LinearLayout mainCardLayout;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.image);
            mainCardLayout = view.findViewById(R.id.mainLay);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the row is being removed; it is
            // passed on unchanged.
            clickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long press unconsumed; onItemLongClick is not called
            // anywhere in this class.
            return false;
        }
    }


    public void setOnItemClickListener(ClickListener clickListener1) {
        this.clickListener = clickListener1;
    }


    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }
}
