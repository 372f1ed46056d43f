/*
 * Shows countries to study as cards, each with a name and an image loaded by Picasso, and opens a
 * web page for a country when its card is tapped. Each bind sets the name, loads or clears the
 * image, and gives the card a handler that opens WebviewActivity with the country name and link.
 * updateList replaces the list and redraws every row. The click listener field is static, so
 * setOnItemClickListener on any instance sets it for all instances, while the holder's own click
 * handlers do nothing.
 */
package com.lanraro.Adapters.asia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.WebviewActivity;
import com.lanraro.Models.CountryOfStudyData;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class CountryToStudyAdapter extends RecyclerView.Adapter<CountryToStudyAdapter.MyViewHolder> {

    HashMap<String, String> user;
    ProgressDialog progressDialog;
    String action = "";
    Activity activity;
    /**
     * Held by reference; getItemCount and each bind read it directly.
     */
    private List<CountryOfStudyData> countryList;
    CountryOfStudyData notificationData;

    CountryOfStudyListener notificationAdapterListener;


    public CountryToStudyAdapter(Activity activity, List<CountryOfStudyData> countryList) {
        this.activity = activity;
        this.countryList = countryList;
        this.user=user;

    }


    public void updateList(List<CountryOfStudyData> list) {
        countryList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        CountryOfStudyData data = countryList.get(position);
        try {

            holder.countryName.setText(data.getCountry_name());

            // The image loads only when the url is non-null and non-empty; otherwise the image of
            // a recycled row is cleared.
            if(data.getImage() != null && !data.getImage().equals("")) Picasso.with(activity).load(data.getImage().trim()).into(holder.image);
            else {
                // Cancelling first stops an earlier load for this recycled view from filling it
                // after it has been cleared.
                Picasso.with(activity).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
            }

            // The lambda captures data from this bind, so a tap opens the page for the entry the
            // card was bound to.
            holder.mainCardLayout.setOnClickListener(view -> WebviewActivity.openPage(
                    activity, data.getCountry_name(), data.getLink()));

        } catch (Exception e) {
            // Exceptions while filling the row are only logged, leaving the row as far as it was
            // filled.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_to_study_item_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Static, so one value is shared by every CountryToStudyAdapter; no code in this class calls
     * it.
     */
    private static ClickListener clickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView countryName;
        ImageView image;
        CardView mainCardLayout;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            countryName = view.findViewById(R.id.titleTxt);
            image = view.findViewById(R.id.iconImg);
            mainCardLayout = view.findViewById(R.id.mainCardLayout);

        }

        /**
         * Taps on the whole row do nothing here; the card's handler set during binding opens the
         * page.
         */
        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }


    public void setOnItemClickListener(ClickListener clickListener1) {
        CountryToStudyAdapter.clickListener = clickListener1;
    }


    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public interface CountryOfStudyListener {
        void updateListItem();

    }
}
