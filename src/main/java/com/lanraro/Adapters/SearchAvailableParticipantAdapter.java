/*
 * Binds ParticipantUser entries into cards inflated from item_participant_org_inst_age_sp and
 * reports taps to one IClickListener. Binding writes the name, organisation, country and type, and
 * loads the profile picture through Picasso with a circular transform. It mirrors each user's
 * selected flag into a checkbox and writes checkbox taps back into that same ParticipantUser, so
 * selection is kept in the list, not in the recycled views. The size of the button list picks the
 * layout: btnTwo and btnThree when there are two or more actions, btnOne for exactly one, and a
 * hidden container when there are none. The checkbox is visible only when a shown action has
 * action code 1.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public class SearchAvailableParticipantAdapter extends RecyclerView.Adapter<SearchAvailableParticipantAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference; checkbox taps change the selected flag of its entries
     * in place, so the caller can read the selection from the same objects.
     */
    ArrayList<ParticipantUser> participantUserList;
    IClickListener listener;
    LayoutInflater inflater;

    /**
     * Replaced by the RecyclerView parent's context in onCreateViewHolder, and that context is the
     * one used for Picasso calls during binding.
     */
    Context context;

    public SearchAvailableParticipantAdapter(Context context,
                                             ArrayList<ParticipantUser> _participantUser) {
        this.participantUserList = _participantUser;
        this.context = context;
    }

    public void setListener(IClickListener _listener) {
        this.listener = _listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = parent.getContext();

        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // applies the layout's root params.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_participant_org_inst_age_sp, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Bind errors are printed, then the row's checkbox, buttons and row click are cleared. A null
        // getButtons list is bound as a row with no actions.
        try {

            final ParticipantUser participantUser = participantUserList.get(position);

            if (participantUser != null) {
                 /*
                    Name, org name, type, country ...
                 */

                viewHolder.txt_name.setText(participantUser.getName());
                // These text fields have no empty checks: the views stay visible, and a null value
                // is shown as blank text.
                viewHolder.txt_org_name.setText(participantUser.getOrganisationName());
                viewHolder.txt_country.setText(participantUser.getCountry());
                viewHolder.txt_type.setText(participantUser.getType());

                // Profile pic loaded with Picasso....
                if (participantUser.getProfileImage() != null && !participantUser.getProfileImage().trim().equals("")) {
                    // A blank or null URL takes the else branch, which cancels any load still
                    // running for this recycled image view and clears its picture.
                    Picasso.with(context).load(participantUser.getProfileImage().trim()).transform(new CircleTransform()).into(viewHolder.imageView);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.imageView);
                    viewHolder.imageView.setImageResource(0);
                }

                // status check..
                viewHolder.appCompatCheckBox.setChecked(participantUser.isSelected());

                viewHolder.appCompatCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = ((CheckBox) view);
                        // CheckBox toggles itself before onClick runs, so isChecked already holds
                        // the new state; it is stored on the user before the listener is told.
                        participantUser.setSelected(cb.isChecked() ? true : false);
                        if (listener != null) {
                            listener.onCheckBoxClick(view, position);
                        }
                    }
                });

                // The reject icon and label are hidden on every bind; this adapter never shows
                // them.
                viewHolder.iv_reject_request.setVisibility(View.GONE);
                viewHolder.txt_reject_request.setVisibility(View.GONE);

                // Decides whether the checkbox is shown; each branch below assigns it.
                boolean enableClickListernerOnRow;
                if (participantUser.getButtons() != null && participantUser.getButtons().size() > 0) {
                    // With two or more actions, only indexes 0 and 1 are read. For example, three
                    // actions show index 0 on btnTwo and index 1 on btnThree, the third is
                    // ignored, and btnOne is hidden.
                    if (participantUser.getButtons().size() > 1) {
                        viewHolder.btnOne.setVisibility(View.GONE);
                        viewHolder.btnTwo.setVisibility(View.VISIBLE);
                        viewHolder.btnThree.setVisibility(View.VISIBLE);

                        // btntwo is first btn while btn3 is second btn...
                        final ParticipantsAction participantActionBtnTwo = participantUser.getButtons().get(0);
                        final ParticipantsAction participantActionBtnThree = participantUser.getButtons().get(1);

                        viewHolder.btnTwo.setText(participantActionBtnTwo.getName());
                        // A status of 1 gives an enabled button at full opacity; any other status
                        // gives a disabled button at alpha 0.4. The same rule applies to every
                        // button here.
                        viewHolder.btnTwo.setEnabled(participantActionBtnTwo.getStatus() == 1 ? true : false);
                        viewHolder.btnTwo.setAlpha(participantActionBtnTwo.getStatus() == 1 ? 1.0f : 0.4f);

                        viewHolder.btnThree.setText(participantActionBtnThree.getName());
                        viewHolder.btnThree.setEnabled(participantActionBtnThree.getStatus() == 1 ? true : false);
                        viewHolder.btnThree.setAlpha(participantActionBtnThree.getStatus() == 1 ? 1.0f : 0.4f);

                        // the checkbox is shown only if btntwo or btn3 has action 1.
                        if (participantActionBtnTwo.getAction() == 1 || participantActionBtnThree.getAction() == 1) {
                            enableClickListernerOnRow = true;
                        } else {
                            enableClickListernerOnRow = false;
                        }

                        viewHolder.btnTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    // The callback gets the action's integer code, not the button
                                    // index. For example, tapping btnThree whose action is 1
                                    // reports 1.
                                    listener.onBtnClick(view, position, participantActionBtnTwo.getAction());
                                }
                            }
                        });

                        viewHolder.btnThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onBtnClick(view, position, participantActionBtnThree.getAction());
                                }
                            }
                        });

                        // The container is made visible again because an earlier bind of this
                        // recycled card may have hidden it.
                        viewHolder.ll_btnContainer.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.btnOne.setVisibility(View.VISIBLE);
                        viewHolder.btnTwo.setVisibility(View.GONE);
                        viewHolder.btnThree.setVisibility(View.GONE);

                        // btn1 is first btn...
                        final ParticipantsAction participantActionBtnOne = participantUser.getButtons().get(0);

                        viewHolder.btnOne.setText(participantActionBtnOne.getName());
                        viewHolder.btnOne.setEnabled(participantActionBtnOne.getStatus() == 1 ? true : false);
                        viewHolder.btnOne.setAlpha(participantActionBtnOne.getStatus() == 1 ? 1.0f : 0.4f);

                        // the checkbox is shown only if btn1 has action 1.
                        if (participantActionBtnOne.getAction() == 1) {
                            enableClickListernerOnRow = true;
                        } else {
                            enableClickListernerOnRow = false;
                        }

                        viewHolder.btnOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onBtnClick(view, position, participantActionBtnOne.getAction());
                                }
                            }
                        });

                        viewHolder.ll_btnContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // No action available
                    enableClickListernerOnRow = false;
                    // Hiding the container hides all three buttons at once, and the checkbox is
                    // then hidden below.
                    viewHolder.ll_btnContainer.setVisibility(View.GONE);
                }

                // Only visibility changes here; the checkbox keeps the click listener set above.
                if (enableClickListernerOnRow) {
                    viewHolder.appCompatCheckBox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.appCompatCheckBox.setVisibility(View.GONE);
                }

                // OnClick...
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view, position);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clearing these keeps a card whose bind failed from firing callbacks wired during an
            // earlier bind for a different position.
            viewHolder.appCompatCheckBox.setOnClickListener(null);
            viewHolder.appCompatCheckBox.setVisibility(View.GONE);
            viewHolder.ll_btnContainer.setVisibility(View.GONE);
            viewHolder.cardView.setOnClickListener(null);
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
        // The id is the current adapter position, so it changes when entries shift.
        return position;
    }

    /**
     * Tap callbacks for a participant card. The int passed to onBtnClick is
     * ParticipantsAction.getAction, and the position is the one captured when the card was bound.
     */
    public interface IClickListener {
        void onItemClick(View view, int position);

        void onCheckBoxClick(View view, int position);

        void onBtnClick(View view, int position, int action);
    }

    /**
     * Holds the card's child views, found once at inflation and reused on every bind of this card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_btnContainer;

        TextView txt_name, txt_org_name, txt_country, txt_type, txt_reject_request;
        Button btnOne, btnTwo, btnThree;

        CardView cardView;

        AppCompatCheckBox appCompatCheckBox;

        AppCompatImageView imageView, iv_reject_request, iv_sendMsg;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            cardView = (CardView) itemLayoutView.findViewById(R.id.cardView);
            ll_btnContainer = (LinearLayout) itemLayoutView.findViewById(R.id.ll_btnContainer);

            txt_name = (TextView) itemLayoutView.findViewById(R.id.txt_name);
            txt_org_name = (TextView) itemLayoutView.findViewById(R.id.txt_org_name);
            txt_country = (TextView) itemLayoutView.findViewById(R.id.txt_country);
            txt_type = (TextView) itemLayoutView.findViewById(R.id.txt_type);

            txt_reject_request = (TextView) itemLayoutView.findViewById(R.id.txt_reject_request);

            btnOne = (Button) itemLayoutView.findViewById(R.id.btnOne);
            btnTwo = (Button) itemLayoutView.findViewById(R.id.btnTwo);
            btnThree = (Button) itemLayoutView.findViewById(R.id.btnThree);

            imageView = (AppCompatImageView) itemLayoutView.findViewById(R.id.imageView);

            iv_reject_request = (AppCompatImageView) itemLayoutView.findViewById(R.id.iv_reject_request);
            iv_sendMsg = (AppCompatImageView) itemLayoutView.findViewById(R.id.iv_sendMsg);

            appCompatCheckBox = (AppCompatCheckBox) itemLayoutView.findViewById(R.id.appCompatCheckBox);
        }
    }
}
