/*
 * Shows business cards as rows with a name, organisation, title, location line and card image.
 * Each text field whose trimmed value is blank is hidden. Taps on the card or its image are
 * reported, with the bound position, to the IOnItemClickListener given to the constructor. The
 * adapter holds the caller's list by reference and keeps no selection state of its own.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.businessCards.BusinessCardModel;
import com.lanraro.R;
import com.lanraro.interfaces.IOnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BusinessCardAdapter extends RecyclerView.Adapter<BusinessCardAdapter.ViewHolder> {

    private Context context;
    private IOnItemClickListener iOnItemClickListener;
    private ArrayList<BusinessCardModel> businessCardArrayList;

    public BusinessCardAdapter(Context context, ArrayList<BusinessCardModel> _businessCardArrayList, IOnItemClickListener _iOnItemClickListener) {
        businessCardArrayList = _businessCardArrayList;
        this.context = context;
        iOnItemClickListener = _iOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_card, parent, false);
        return new BusinessCardAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // A null entry is skipped entirely, so its recycled holder keeps whatever the earlier card
        // showed.
        BusinessCardModel businessCardModel = businessCardArrayList.get(position);
        if (businessCardModel != null) {
            // trim() is called on each getter result directly, so these getters must not return
            // null here. The text is set even when the view is hidden, so its content still
            // matches the model.
            if (businessCardModel.getDelegate_name().trim().isEmpty()) {
                viewHolder.tv_name.setVisibility(View.GONE);
                viewHolder.tv_name.setText(businessCardModel.getDelegate_name());
            } else {
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setText(businessCardModel.getDelegate_name());
            }

            if (businessCardModel.getOrg_name().trim().isEmpty()) {
                viewHolder.tv_orgName.setVisibility(View.GONE);
                viewHolder.tv_orgName.setText(businessCardModel.getOrg_name());
            } else {
                viewHolder.tv_orgName.setVisibility(View.VISIBLE);
                viewHolder.tv_orgName.setText(businessCardModel.getOrg_name());
            }

            if (businessCardModel.getTitle().trim().isEmpty()) {
                viewHolder.tv_title.setVisibility(View.GONE);
                viewHolder.tv_title.setText(businessCardModel.getTitle());
            } else {
                viewHolder.tv_title.setVisibility(View.VISIBLE);
                viewHolder.tv_title.setText(businessCardModel.getTitle());
            }

            // The whole location row is hidden when the location is blank, whatever
            // attending_event holds. When shown, event "Fair" and location "Hall 3" display as
            // "Fair, Hall 3".
            if (businessCardModel.getLocation().trim().isEmpty()) {
                viewHolder.ll_location.setVisibility(View.GONE);
                viewHolder.tv_location.setText(businessCardModel.getLocation());
            } else {
                viewHolder.ll_location.setVisibility(View.VISIBLE);

                if (businessCardModel.getAttending_event().trim().isEmpty()) {
                    viewHolder.tv_location.setText(businessCardModel.getLocation());
                } else {
                    viewHolder.tv_location.setText(businessCardModel.getAttending_event().trim() + ", " + businessCardModel.getLocation());
                }
            }

            String imagePath = businessCardModel.getCard_image();
            // With no image path the recycled ImageView is cleared of the previous card's picture.
            if (imagePath != null && !imagePath.trim().isEmpty()) {
                imagePath = imagePath.replace("http:", "https:");
                Picasso.with(context).load(imagePath).into(viewHolder.iv_cardImage);
            } else {
                Picasso.with(context).cancelRequest(viewHolder.iv_cardImage);
                viewHolder.iv_cardImage.setImageDrawable(null);
            }

            // Both listeners report the position captured at bind time.
            viewHolder.cv_businessCard.setOnClickListener(v -> iOnItemClickListener.onClick(v, position));
            viewHolder.iv_cardImage.setOnClickListener(v -> iOnItemClickListener.onClick(v, position));
        }
    }

    @Override
    public int getItemCount() {
        return businessCardArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids move when cards are inserted or removed.
        return position;
    }

    /**
     * Looks up the card's child views once per inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_cardImage;
        private CardView cv_businessCard;
        private LinearLayout ll_location;
        private TextView tv_name, tv_orgName, tv_title, tv_location;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            cv_businessCard = itemLayoutView.findViewById(R.id.cv_businessCard);
            iv_cardImage = itemLayoutView.findViewById(R.id.iv_cardImage);
            tv_name = itemLayoutView.findViewById(R.id.tv_name);
            tv_orgName = itemLayoutView.findViewById(R.id.tv_orgName);
            tv_title = itemLayoutView.findViewById(R.id.tv_title);
            tv_location = itemLayoutView.findViewById(R.id.tv_location);
            ll_location = itemLayoutView.findViewById(R.id.ll_location);
        }
    }
}
