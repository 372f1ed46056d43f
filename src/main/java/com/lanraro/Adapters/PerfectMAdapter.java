/*
 * Shows a list of PerfectMData items in a RecyclerView as cards, each with the institute name,
 * course name, booth number, country and logo. The list is given to the constructor and can be
 * swapped through updateList, which redraws every row. Binding reads the current list by position
 * and fills the holder's cached views. A tap on a card goes to the Onclick listener set through
 * setListner, with the position the row was bound at. Any exception while binding is printed and
 * leaves that row partly filled.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.PerfectMData;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PerfectMAdapter extends RecyclerView.Adapter<PerfectMAdapter.ViewHolder> {


    private static final int TYPE_ITEM = 1;
    /**
     * Held by reference, not copied; getItemCount reads its size, so it must not be null.
     */
    ArrayList<PerfectMData> data;
    Resources resources;
    Context mContext;
    Display display;
    /**
     * May stay null, and a tap is then ignored. It is read at tap time, so a listener set after
     * binding still gets clicks.
     */
    Onclick listner;
    int height;
    LayoutInflater mInflater;

    /**
     * Replaces the list reference and rebinds all visible rows through notifyDataSetChanged, with
     * no per-item change events.
     */
    public void updateList(ArrayList<PerfectMData> perfectMData) {
        this.data = perfectMData;
        notifyDataSetChanged();

    }

    public PerfectMAdapter(Context mContext, ArrayList<PerfectMData> data) {
        this.data = data;
        this.mContext = mContext;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent's context replaces the constructor's one, and onBindViewHolder hands it to
        // Picasso.
        mContext = parent.getContext();
        resources = mContext.getResources();
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        // getItemViewType returns TYPE_ITEM for every position, so rows are always built from
        // perfect_match_item_row; any other type throws.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.perfect_match_item_row, parent, false);
            return new ViewHolder(itemView);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        try {
            // A null item leaves the holder showing whatever it was bound to before.
            PerfectMData dt = data.get(position);
            if (dt != null) {
                holder.titleTxt.setText(dt.getInstitute_name());
                // A null course name is shown as empty text.
                holder.subtitle.setText(dt.getCourse_name() == null ? "" : dt.getCourse_name().trim());

                // An empty or null booth number shows a waiting text.
                if (dt.getBooth_no() == null || "".equals(dt.getBooth_no())) {
                    holder.table_no.setText("Booth No - " + "Waiting...");
                } else
                    holder.table_no.setText("Booth No - " + dt.getBooth_no());
                holder.cityAndCountry.setText(dt.getCountry_name());


                // Picasso is only called for a non-empty URL; a row with no image cancels any
                // pending load and clears the logo left by the row this holder showed before.
                if (dt.getInstitute_image() != null && !dt.getInstitute_image().equals(""))
                    Picasso.with(mContext).load(dt.getInstitute_image()).into(holder.logo);
                else {
                    Picasso.with(mContext).cancelRequest(holder.logo);
                    holder.logo.setImageDrawable(null);
                }


                // The lambda captures the position of this bind, so the callback gets the index
                // the row had when it was last bound.
                holder.baseLay.setOnClickListener(view -> {
                    if (listner != null)
                        listner.onclick(view, position);
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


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
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo, likeimg;
        TextView titleTxt;
        TextView subtitle;
        TextView table_no;
        TextView cityAndCountry;
        CardView baseLay;


        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);


            logo = itemLayoutView.findViewById(R.id.logo);
            titleTxt = itemLayoutView.findViewById(R.id.titleTxt);
            subtitle = itemLayoutView.findViewById(R.id.subtitle);
            table_no = itemLayoutView.findViewById(R.id.table_no);
            cityAndCountry = itemLayoutView.findViewById(R.id.cityAndCountry);

            baseLay = itemLayoutView.findViewById(R.id.baseLay);

        }
    }

    public interface Onclick {
        public void onclick(View view, int position);
    }

}
