/*
 * Shows a list of FinancialListData entries in a RecyclerView, one row per entry with its label
 * and its value. RecyclerView calls onCreateViewHolder to inflate a row and wrap it in a
 * ViewHolder, which looks up both TextViews once. It then calls onBindViewHolder to copy an
 * entry's text into those views. getItemCount, which is the list size, sets how many positions get
 * bound.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.FinancialListData;
import com.lanraro.R;

import java.util.ArrayList;

public class FinancialListAdapter extends RecyclerView.Adapter<FinancialListAdapter.ViewHolder> {
    /**
     * This is the only view type. getItemViewType returns it for every position, so
     * onCreateViewHolder's default branch is reached only if that changes.
     */
    private static final int TYPE_ITEM = 1;
    LayoutInflater inflater;
    Display display;
    int height;
    Context context;
    Resources resources;
    ArrayList<FinancialListData> financialList;

    /**
     * The list is kept by reference, so later changes to it show up the next time rows are bound
     * or counted.
     */
    public FinancialListAdapter(Context context, ArrayList<FinancialListData>financialList) {
        this.context = context;
        this.financialList = financialList;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This replaces the context given to the constructor with the parent's context, so
        // inflation uses the hosting view's context.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        height = display.getHeight();
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(context).inflate(R.layout.financial_list_item_row, parent, false);
                return new ViewHolder(view);
            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Any exception while binding, such as a position past the end of the list, is printed,
        // and the row keeps whatever text it showed before.
        try {
            FinancialListData mData = financialList.get(position);
            // A null entry also leaves the recycled row's previous text in place.
            if (mData != null){
                viewHolder.titleTxt.setText(mData.getLable());
                viewHolder.financialVal.setText(mData.getValue());
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public int getBasicItemCount() {
        return financialList.size();
    }

    @Override
    public int getItemCount() {
        return (getBasicItemCount());
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so an entry's id changes whenever the entries before
        // it shift.
        return position;
    }


    @Override
    public int getItemViewType(final int position) {
        return TYPE_ITEM;
    }


    /**
     * The holder caches the two row TextViews so that binding never searches the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        TextView financialVal;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            financialVal = (TextView) itemLayoutView.findViewById(R.id.financialVal);
        }
    }
}
