/*
 * Binds a list of AgentReview records to RecyclerView rows, one review_row_item layout per review.
 * onCreateViewHolder inflates the row, and the ViewHolder looks up the name, message, picture and
 * rating views once. onBindViewHolder then fills those views from the review at the bound position
 * and loads the picture through Picasso. The adapter holds the caller's list by reference, so the
 * two share the same entries.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.AgentReview;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AgentReviewAdapter extends RecyclerView.Adapter<AgentReviewAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    Context context;
    Display display;
    int height;
    ArrayList<AgentReview> reviews;
    LayoutInflater inflater;
    Resources resources;

    public AgentReviewAdapter(Context context, ArrayList<AgentReview> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every call replaces context, resources, inflater and screen height with values taken
        // from the parent. The context set here is the one onBindViewHolder later passes to
        // Picasso.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        RecyclerView.ViewHolder viewholder;
        // getItemViewType returns TYPE_ITEM for every position, so any other view type that
        // arrives here throws.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.review_row_item, parent, false);
            viewholder = new AgentReviewAdapter.ViewHolder(view);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return (ViewHolder) viewholder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        AgentReview gData;
        // Any exception while reading the review or filling the text and picture returns early.
        // The rating below is then left as the recycled row had it.
        try {
            gData = reviews.get(position);

            // A null entry returns without touching the row, so a recycled holder keeps the
            // previous review's text, picture and rating.
            if (gData == null)
                return;

            viewHolder.titleTxt.setText(gData.user_name);
            viewHolder.discriptionTxt.setText(gData.review_message);

            // A null or empty user_image shows the placeholder instead of the previous row's
            // picture.
            if (gData.user_image != null && !gData.user_image.equals(""))
                Picasso.with(context).load(gData.user_image.trim()).error(R.drawable.profile_placeholder).into(viewHolder.logo);
            else {
                // Cancelling first stops a load still running for an earlier row from replacing
                // the placeholder set on the next line.
                Picasso.with(context).cancelRequest(viewHolder.logo);
                viewHolder.logo.setImageResource(R.drawable.profile_placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The rating has its own try, so a failure here is swallowed without undoing the text and
        // picture already set.
        try {
            viewHolder.user_rating.setRating(gData.rating);
        } catch (Exception e) {
        }
    }

    public int getBasicItemCount() {
        return reviews.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so a row's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt, discriptionTxt;

        CircleImageView logo;
        RatingBar user_rating;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            logo = itemLayoutView.findViewById(R.id.profile_image);
            titleTxt = itemLayoutView.findViewById(R.id.titleTxt);
            discriptionTxt = itemLayoutView.findViewById(R.id.discriptionTxt);
            user_rating = itemLayoutView.findViewById(R.id.user_rating);
        }
    }

}
