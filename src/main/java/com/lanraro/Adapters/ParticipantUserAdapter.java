/*
 * Binds participant users into cards with text fields, a profile picture, a rejection notice, up
 * to two action buttons, a selection checkbox and a chat icon. The number of actions picks the
 * button layout: one action uses btnOne, while two or more fill btnTwo and btnThree. The checkbox
 * appears only when a shown action has action code 1, and its checked state is kept on the model
 * through setSelected. Every interaction goes to the IClickListener with the position bound at
 * bind time; onBtnClick also passes the action code of the pressed button.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.participantForEvent.ParticipantUser;
import com.lanraro.Models.participantForEvent.ParticipantsAction;
import com.lanraro.R;
import com.lanraro.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ParticipantUserAdapter extends RecyclerView.Adapter<ParticipantUserAdapter.ViewHolder> {

    /**
     * Held by reference as passed; binding reads it directly, so the caller's edits appear only
     * after a notify call.
     */
    ArrayList<ParticipantUser> participantUserList;


    IClickListener listener;

    LayoutInflater inflater;

    /**
     * onBtnClick receives the clicked action's code so one handler can serve either button.
     */
    public static interface IClickListener {

        void onItemClick(View v, int position);
        void onBtnClick(View v, int position, int action);
        void onChatClick(View v, int position);
        void onCheckBoxClick(View v, int position);

        void onProfileImageClick(View v, int position);

    }

    Context context;

    public ParticipantUserAdapter(Context context, ArrayList<ParticipantUser> _participantUser) {
        participantUserList = _participantUser;
        this.context = context;
    }

    public void setListener(IClickListener _listener) {
        listener = _listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Replaces the constructor's context with the RecyclerView's, which the Picasso and
        // drawable lookups below then use.
        context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // create a new view
        View itemLayoutView;

        itemLayoutView = LayoutInflater.from(context).inflate(com.lanraro.R.layout.item_participant_org_inst_age_sp, parent, false);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Exceptions during binding are printed and swallowed, so a failing row stays partly bound
        // instead of crashing the list.
        try {


            final ParticipantUser participantUser = participantUserList.get(position);

            if (participantUser != null) {

                viewHolder.txt_name.setText(participantUser.getName());
                viewHolder.txt_org_name.setText(participantUser.getOrganisationName());
                viewHolder.txt_country.setText(participantUser.getCountry());
                viewHolder.txt_type.setText(participantUser.getType());

                // A blank or whitespace-only URL counts as no picture.
                if (participantUser.getProfileImage() != null && !participantUser.getProfileImage().trim().equals("")) {
                    Picasso.with(context).load(participantUser.getProfileImage().trim()).transform(new CircleTransform()).into(viewHolder.imageView);

                } else {
                    // Cancels any pending load for this recycled view so another row's picture
                    // cannot land here, then clears the drawable.
                    Picasso.with(context).cancelRequest(viewHolder.imageView);
                    viewHolder.imageView.setImageResource(0);
                }

                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onProfileImageClick(v, position);
                        }
                    }
                });

                //Show Reject UI

                String is_rejected = participantUser.getIsRejected();

                // Any non-null value other than exactly "false" shows the reject UI; a missing
                // (null) value hides it.
                if (is_rejected == null || is_rejected.equals("false")) {
                    viewHolder.iv_reject_request.setVisibility(View.GONE);
                    viewHolder.txt_reject_request.setVisibility(View.GONE);
                } else {
                    viewHolder.iv_reject_request.setVisibility(View.VISIBLE);
                    viewHolder.txt_reject_request.setVisibility(View.VISIBLE);
                    // For a rejected participant, the icon URL and the message both come from the
                    // participant's reject info.
                    Picasso.with(context)
                            .load(participantUser.getRejectInfo().getRejectedIcon())
                            .into(viewHolder.iv_reject_request);
                    viewHolder.txt_reject_request.setText(participantUser.getRejectInfo().getRejectedText());
                }

                // Starts false and is set only inside the buttons branch, so rows without actions
                // always hide the checkbox.
                boolean doWeHaveToShowCheckBox = false;
                //set status
                viewHolder.appCompatCheckBox.setChecked(participantUser.isSelected());

                viewHolder.appCompatCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        // Copies the new checked state into the model before notifying, so the
                        // listener already sees the updated isSelected.
                        participantUser.setSelected(checkBox.isChecked());

                        if (listener != null)
                            listener.onCheckBoxClick(v, position);
                    }
                });


                // A null or empty action list hides the whole button container.
                if (participantUser.getButtons() != null && participantUser.getButtons().size() > 0) {
                    // With two or more actions only the first two are shown, in btnTwo and
                    // btnThree; btnOne is hidden.
                    if (participantUser.getButtons().size() > 1) {
                        viewHolder.btnOne.setVisibility(View.GONE);
                        viewHolder.btnTwo.setVisibility(View.VISIBLE);
                        viewHolder.btnThree.setVisibility(View.VISIBLE);
                        final ParticipantsAction participantsAction1 = participantUser.getButtons().get(0);
                        final ParticipantsAction participantsAction2 = participantUser.getButtons().get(1);
                        viewHolder.btnTwo.setText(participantsAction1.getName());
                        viewHolder.btnTwo.setEnabled(participantsAction1.getStatus() == 1);
                        // Status 1 gives an enabled button at full opacity; any other status
                        // disables it and dims it to 40%.
                        viewHolder.btnTwo.setAlpha(participantsAction1.getStatus() == 1 ? 1f : (float) 0.4);
                        viewHolder.btnThree.setText(participantsAction2.getName());
                        viewHolder.btnThree.setEnabled(participantsAction2.getStatus() == 1);
                        viewHolder.btnThree.setAlpha(participantsAction2.getStatus() == 1 ? 1f : (float) 0.4);
                        // The checkbox is shown if either visible action has action code 1.
                        doWeHaveToShowCheckBox = participantsAction1.getAction() == 1 || participantsAction2.getAction() == 1;
                        viewHolder.btnTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onBtnClick(v, position, participantsAction1.getAction());
                                }
                            }
                        });
                        viewHolder.btnThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onBtnClick(v, position, participantsAction2.getAction());
                                }
                            }
                        });
                    } else {
                        // With exactly one action only btnOne is shown.
                        viewHolder.btnOne.setVisibility(View.VISIBLE);
                        viewHolder.btnTwo.setVisibility(View.GONE);
                        viewHolder.btnThree.setVisibility(View.GONE);
                        final ParticipantsAction participantsAction1 = participantUser.getButtons().get(0);
                        viewHolder.btnOne.setText(participantsAction1.getName());
                        viewHolder.btnOne.setEnabled(participantsAction1.getStatus() == 1);

						// An enabled single action uses the apply background; a disabled one gets
						// the filled green shape at full opacity instead of being dimmed.
						if (participantsAction1.getStatus() == 1) {
							viewHolder.btnOne.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_sel_apply));

							viewHolder.btnOne.setAlpha(participantsAction1.getStatus() == 1 ? 1f : (float) 0.4);
						} else {
							viewHolder.btnOne.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rect_round_filled_green));
							viewHolder.btnOne.setAlpha(1f);
						}

						// The checkbox follows this single action's code.
						doWeHaveToShowCheckBox = participantsAction1.getAction() == 1;
                        viewHolder.btnOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onBtnClick(v, position, participantsAction1.getAction());
                                }
                            }
                        });
                    }
                    viewHolder.ll_btnContainer.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_btnContainer.setVisibility(View.GONE);
                }
                // Visibility is set on every bind because recycled holders keep whatever state the
                // previous row left.
                if (doWeHaveToShowCheckBox) {
                    viewHolder.appCompatCheckBox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.appCompatCheckBox.setVisibility(View.GONE);
                }

                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, position);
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
                // The chat icon needs a non-empty QbId other than "0"; INVISIBLE keeps its space
                // so the row layout stays the same.
                if (!TextUtils.isEmpty(participantUser.getQbId()) && !participantUser.getQbId().equals("0")) {
                    viewHolder.iv_sendMsg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_sendMsg.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        TextView txt_org_name;
        TextView txt_country;
        TextView txt_type;
        TextView txt_reject_request;
        Button btnOne;
        Button btnTwo;
        Button btnThree;
        AppCompatCheckBox appCompatCheckBox;
        ImageView imageView;
        CardView cardView;
        LinearLayout ll_btnContainer;
        AppCompatImageView iv_sendMsg;
        AppCompatImageView iv_reject_request;

        /**
         * Looks each child view up once per inflated row so that binding does not repeat
         * findViewById.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            cardView = itemLayoutView.findViewById(R.id.cardView);
            ll_btnContainer = itemLayoutView.findViewById(R.id.ll_btnContainer);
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

    // Return the size of your list
    public int getBasicItemCount() {
        return participantUserList.size();
    }

    @Override
    public int getItemCount() {

        return getBasicItemCount();
    }

    /**
     * Ids equal the position, so an item's id changes when it moves.
     */
    public long getItemId(int position) {
        return position;
    }


}
