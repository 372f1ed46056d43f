/*
 * Binds RecordExpressionData entries into cards with name, organisation, country, type, a profile
 * image, one record button and a chat icon. The record button takes its label from the first entry
 * of the item's button list and is dimmed once the item is marked as already recorded. Taps on the
 * button, the card and the chat icon go to one IClickListener with the row position only. Any
 * exception while binding is printed and leaves that row partly set.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.recordExpression.ActionRecordExpression;
import com.lanraro.Models.recordExpression.RecordExpressionData;
import com.lanraro.R;
import com.lanraro.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecordExpressionAdapter extends RecyclerView.Adapter<RecordExpressionAdapter.ViewHolder> {


    /**
     * Held by reference with no method here to replace it; getItemCount reads its size, so it must
     * not be null.
     */
    private ArrayList<RecordExpressionData> recordExpressionList;
    private IClickListener listener;
    private Context mContext;

    public RecordExpressionAdapter(Context context, ArrayList<RecordExpressionData> _recordExpressionList) {
        this.recordExpressionList = _recordExpressionList;
        this.mContext = context;
    }

    public void setListener(IClickListener _listener) {
        this.listener = _listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent's context replaces the constructor's one and is the one Picasso uses in
        // binding.
        mContext = parent.getContext();

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_record_expression, parent, false);
        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            RecordExpressionData dt = recordExpressionList.get(position);
            if (dt != null) {

                viewHolder.txt_name.setText(dt.getName());

                viewHolder.txt_org_name.setText(dt.getOrganisationName());

                viewHolder.txt_country.setText(dt.getCountry());

                viewHolder.txt_type.setText(dt.getType());

                // A null, empty or whitespace-only URL cancels any pending load and clears the
                // image, so a recycled holder does not show the previous item's picture.
                if (dt.getProfileImage() != null && !dt.getProfileImage().trim().equals("")) {
                    Picasso.with(mContext).load(dt.getProfileImage().trim()).transform(new CircleTransform()).into(viewHolder.imageView);
                } else {
                    Picasso.with(mContext).cancelRequest(viewHolder.imageView);
                    viewHolder.imageView.setImageResource(0);
                }

                // getButtons() must not be null: a null list throws here, and the catch below then
                // skips the click handlers and chat-icon visibility for this row. Only the first
                // action is used, and its action code is not passed on.
                if (dt.getButtons().size() > 0) {
                    final ActionRecordExpression participantsAction1 = dt.getButtons().get(0);
                    viewHolder.btnRecordExpression.setText(participantsAction1.getName());
                    // Only the alpha reflects getIsAlreadyRecorded(): true gives 0.4 and false
                    // gives 1.0. The button stays enabled, so a tap on an already recorded item
                    // still reaches onBtnClick.
                    viewHolder.btnRecordExpression.setAlpha(dt.getIsAlreadyRecorded() ? 0.4f : 1.0f);

                    viewHolder.btnRecordExpression.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.btnRecordExpression.setVisibility(View.GONE);
                }

                // The handler is set even when the button is hidden; a GONE view receives no taps.
                viewHolder.btnRecordExpression.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onBtnClick(view, position);
                        }
                    }
                });

                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view, position);
                        }
                    }
                });

                viewHolder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onChatClick(view, position);
                        }
                    }
                });

                // Only a null or empty qbId hides the chat icon; unlike in the participant
                // adapter, "0" still shows it. INVISIBLE keeps the icon's space in the row.
                if (TextUtils.isEmpty(dt.getQbId())) {
                    viewHolder.iv_sendMsg.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.iv_sendMsg.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getBasicItemCount() {
        return recordExpressionList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed before an item.
        return position;
    }

    public interface IClickListener {
        public void onBtnClick(View view, int position);

        public void onChatClick(View view, int position);

        public void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView txt_name, txt_org_name, txt_country, txt_type;
        Button btnRecordExpression;
        AppCompatImageView imageView, iv_sendMsg;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            cardView = itemLayoutView.findViewById(R.id.cardView);
            txt_name = itemLayoutView.findViewById(R.id.txt_name);
            txt_org_name = itemLayoutView.findViewById(R.id.txt_org_name);
            txt_country = itemLayoutView.findViewById(R.id.txt_country);
            txt_type = itemLayoutView.findViewById(R.id.txt_type);
            btnRecordExpression = itemLayoutView.findViewById(R.id.btnRecordExpression);
            imageView = itemLayoutView.findViewById(R.id.imageView);
            iv_sendMsg = itemLayoutView.findViewById(R.id.iv_sendMsg);
        }
    }

}
