/*
 * Binds ParticipantUser entries into cards showing name, organisation, country, type, a profile
 * image, optional rejection info, up to two action buttons and a chat icon. Each tap goes to one
 * IClickListener with the row position, and an action button also passes the action code of the
 * ParticipantsAction it shows. The list is held by reference and read by position on each bind.
 * Visibility of the reject info, the button container and the chat icon is set on both branches of
 * each check, so a recycled holder does not keep an earlier participant's state. Any exception
 * while binding is printed and leaves that row partly set.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.participantForEvent.ParticipantUser;
import com.lanraro.Models.participantForEvent.ParticipantsAction;
import com.lanraro.R;
import com.lanraro.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReceivedParticipantAdapter extends RecyclerView.Adapter<ReceivedParticipantAdapter.ViewHolder> {

    /**
     * Held by reference and never replaced here; getItemCount reads its size, so it must not be
     * null.
     */
    private ArrayList<ParticipantUser> participantUserList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null; every tap handler checks it at tap time and then does nothing.
     */
    private IClickListener listener;

    public ReceivedParticipantAdapter(Context context, ArrayList<ParticipantUser> _participantUser) {
        this.participantUserList = _participantUser;
        this.mContext = context;
    }

    public void setListener(IClickListener _listener) {
        this.listener = _listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent's context replaces the constructor's one and is what Picasso uses during
        // binding.
        mContext = parent.getContext();
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_participant_org_inst_age_sp, parent, false);
        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        try {
            // A null entry leaves the holder as it was last bound.
            ParticipantUser dt = participantUserList.get(position);
            if (dt != null) {

                viewHolder.txt_name.setText(dt.getName());

                viewHolder.txt_org_name.setText(dt.getOrganisationName());

                viewHolder.txt_country.setText(dt.getCountry());

                viewHolder.txt_type.setText(dt.getType());

                // The URL is trimmed before the check, so a whitespace-only value counts as
                // missing. Without a URL, any pending load for this holder is cancelled and the
                // image cleared, so neither a late download nor the earlier participant's picture
                // shows on the recycled row.
                if (dt.getProfileImage() != null && !dt.getProfileImage().trim().equals("")) {
                    Picasso.with(mContext).load(dt.getProfileImage().trim()).transform(new CircleTransform()).into(viewHolder.imageView);
                } else {
                    Picasso.with(mContext).cancelRequest(viewHolder.imageView);
                    viewHolder.imageView.setImageResource(0);
                }

                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onProfileImageClick(view, position);
                        }
                    }
                });

                // The checkbox is hidden on every bind, so this adapter never calls
                // onCheckBoxClick.
                viewHolder.appCompatCheckBox.setVisibility(View.GONE);

                // Any non-null value other than the exact string "false" shows the reject info, and
                // getRejectInfo() must not be null then. A missing (null) value hides it.
                if (dt.getIsRejected() == null || dt.getIsRejected().equals("false")){
                    viewHolder.iv_reject_request.setVisibility(View.GONE);
                    viewHolder.txt_reject_request.setVisibility(View.GONE);
                }else {
                    viewHolder.iv_reject_request.setVisibility(View.VISIBLE);
                    viewHolder.txt_reject_request.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(dt.getRejectInfo().getRejectedIcon()).into(viewHolder.iv_reject_request);
                    viewHolder.txt_reject_request.setText(dt.getRejectInfo().getRejectedText());
                }

                // A null or empty button list hides the whole container. With two or more actions,
                // btnTwo and btnThree show the first two and btnOne is hidden. For example, a list
                // of three actions shows entries 0 and 1 and never shows entry 2. With exactly one
                // action, only btnOne shows it.
                if (dt.getButtons() != null && dt.getButtons().size() > 0) {
                    if (dt.getButtons().size() > 1) {
                        viewHolder.btnOne.setVisibility(View.GONE);
                        viewHolder.btnTwo.setVisibility(View.VISIBLE);
                        viewHolder.btnThree.setVisibility(View.VISIBLE);

                        final ParticipantsAction participantsAction1 = dt.getButtons().get(0);
                        final ParticipantsAction participantsAction2 = dt.getButtons().get(1);

                        viewHolder.btnTwo.setText(participantsAction1.getName());
                        // Status 1 enables the button at full opacity. Any other status, e.g. 0,
                        // disables it and dims it to 0.4, so taps on that action do not reach
                        // onBtnClick.
                        viewHolder.btnTwo.setEnabled(participantsAction1.getStatus() == 1);
                        viewHolder.btnTwo.setAlpha(participantsAction1.getStatus() == 1 ? 1.0f : 0.4f);

                        viewHolder.btnThree.setText(participantsAction2.getName());
                        viewHolder.btnThree.setEnabled(participantsAction2.getStatus() == 1);
                        viewHolder.btnThree.setAlpha(participantsAction2.getStatus() == 1 ? 1.0f : 0.4f);

                        // Each handler closes over its own final ParticipantsAction, so the code
                        // it passes belongs to the action shown on this button at the last bind.
                        viewHolder.btnTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onBtnClick(view, position, participantsAction1.getAction());
                                }
                            }
                        });

                        viewHolder.btnThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onBtnClick(view, position, participantsAction2.getAction());
                                }
                            }
                        });

                        // The container is made visible here and in the one-action branch below.
                        viewHolder.ll_btnContainer.setVisibility(View.VISIBLE);
                    } else {
                        // The container is made visible again because an item bound earlier to
                        // this holder may have hidden it.
                        viewHolder.ll_btnContainer.setVisibility(View.VISIBLE);
                        viewHolder.btnOne.setVisibility(View.VISIBLE);
                        viewHolder.btnTwo.setVisibility(View.GONE);
                        viewHolder.btnThree.setVisibility(View.GONE);

                        final ParticipantsAction participantsAction1 = dt.getButtons().get(0);
                        viewHolder.btnOne.setText(participantsAction1.getName());
                        viewHolder.btnOne.setEnabled(participantsAction1.getStatus() == 1);
                        viewHolder.btnOne.setAlpha(participantsAction1.getStatus() == 1 ? 1.0f : 0.4f);

                        viewHolder.btnOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onBtnClick(view, position, participantsAction1.getAction());
                                }
                            }
                        });

                    }

                } else {
                    viewHolder.ll_btnContainer.setVisibility(View.GONE);
                }

                // The whole card reports onItemClick. Taps on the image, the buttons and the chat
                // icon go to their own handlers instead.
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

                // The chat icon is hidden when the qbId is null, empty or "0". INVISIBLE keeps its
                // space in the layout. Its click handler is set regardless, but an invisible view
                // gets no taps.
                if (TextUtils.isEmpty(dt.getQbId()) || dt.getQbId().equals("0")) {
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
        return participantUserList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    /**
     * Callbacks for a row's tap targets; each gets the tapped view and the row position as of its
     * last bind.
     */
    public interface IClickListener {
        public void onBtnClick(View view, int position, int action);

        public void onProfileImageClick(View view, int position);

        public void onChatClick(View view, int position);

        public void onItemClick(View view, int position);

        public void onCheckBoxClick(View view, int position);
    }

    /**
     * Caches the row's views once per inflated layout so binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        LinearLayout ll_btnContainer;
        TextView txt_name, txt_org_name, txt_country, txt_type, txt_reject_request;
        Button btnOne, btnTwo, btnThree;
        AppCompatImageView imageView, iv_sendMsg, iv_reject_request;
        AppCompatCheckBox appCompatCheckBox;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            cardView = itemLayoutView.findViewById(R.id.cardView);
            ll_btnContainer = itemLayoutView.findViewById(R.id.ll_btnContainer);
            txt_name = itemLayoutView.findViewById(R.id.txt_name);
            txt_name = itemLayoutView.findViewById(R.id.txt_name);
            txt_org_name = itemLayoutView.findViewById(R.id.txt_org_name);
            txt_country = itemLayoutView.findViewById(R.id.txt_country);
            txt_type = itemLayoutView.findViewById(R.id.txt_type);
            txt_reject_request = itemLayoutView.findViewById(R.id.txt_reject_request);
            btnOne = itemLayoutView.findViewById(R.id.btnOne);
            btnTwo = itemLayoutView.findViewById(R.id.btnTwo);
            btnThree = itemLayoutView.findViewById(R.id.btnThree);
            imageView = itemLayoutView.findViewById(R.id.imageView);
            iv_sendMsg = itemLayoutView.findViewById(R.id.iv_sendMsg);
            iv_reject_request = itemLayoutView.findViewById(R.id.iv_reject_request);
            appCompatCheckBox = itemLayoutView.findViewById(R.id.appCompatCheckBox);
        }
    }
}
