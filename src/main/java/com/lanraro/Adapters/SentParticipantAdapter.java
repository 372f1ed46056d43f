/*
 * Binds a list of ParticipantUser into cards. Each card shows the person's name, organisation,
 * country and type, a circular profile image, an optional reject notice, up to two action buttons
 * and a chat icon. Every tap is forwarded to the IClickListener given through setListener, along
 * with the adapter position captured when the row was bound. If no listener is set, taps do
 * nothing. The Context kept from the constructor is replaced by the parent's Context in
 * onCreateViewHolder, and Picasso and the button drawables load through that Context while
 * binding.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.participantForEvent.ParticipantUser;
import com.lanraro.Models.participantForEvent.ParticipantsAction;
import com.lanraro.R;
import com.lanraro.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SentParticipantAdapter extends RecyclerView.Adapter<SentParticipantAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied. The item count and binding read it
     * directly, so changes to it appear only after the caller notifies the adapter.
     */
    private ArrayList<ParticipantUser> sentUserList;
    /**
     * Stays null until setListener is called, so every click handler checks it before forwarding.
     */
    private IClickListener listener;
    private Context context;

    /**
     * In each callback, idx is the position the row had when it was bound. In onBtnClick, which is
     * the getAction value of the ParticipantsAction behind the tapped button.
     */
    public interface IClickListener {
        void onBtnClick(View v, int idx , int which);
        void onItemClick(View v, int idx);
        void onProfileImageClick(View v, int idx);
        void onCheckBoxClick(View v, int idx);
        void onChatClick(View v, int idx);
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding reuses these references
     * instead of searching the view tree on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name,txt_org_name,txt_country,txt_type,txt_reject_request;
        public Button btnOne,btnTwo,btnThree;
        public CardView cardView;
        public AppCompatImageView imageView,iv_sendMsg,iv_reject_request;
        public AppCompatCheckBox appCompatCheckBox;
        public LinearLayout ll_btnContainer;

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

    public SentParticipantAdapter(Context context,ArrayList<ParticipantUser> _participantUser) {
        this.sentUserList = _participantUser;
        this.context = context;
    }

    /**
     * Handlers read the field at tap time, so a listener set or replaced after rows are bound
     * still receives later taps.
     */
    public void setListener(IClickListener _listener){
        listener = _listener;
    }

    @Override
    public SentParticipantAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwrites the constructor's Context with the one from the RecyclerView. Later Picasso
        // and ContextCompat calls in binding use this Context.
        context     = parent.getContext();
        View view   = LayoutInflater.from(context).inflate(R.layout.item_participant_org_inst_age_sp, parent, false);
        return new SentParticipantAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SentParticipantAdapter.ViewHolder viewHolder, final int position) {
        // Any exception during binding is printed and swallowed, so a bad item leaves its card
        // partly bound, with its buttons, chat icon and card click cleared, instead of crashing the list.
        try{
            // A null entry skips all binding, so the card keeps whatever values its holder last
            // showed.
            final ParticipantUser participantUser = sentUserList.get(position);
            if(participantUser != null){

                viewHolder.txt_name.setText(participantUser.getName());
                viewHolder.txt_org_name.setText(participantUser.getOrganisationName());
                viewHolder.txt_country.setText(participantUser.getCountry());
                viewHolder.txt_type.setText(participantUser.getType());


                // A null, empty or whitespace-only URL counts as no image. Otherwise the trimmed
                // URL is loaded and cropped to a circle by CircleTransform.
                if(participantUser.getProfileImage() != null && !participantUser.getProfileImage().trim().equals("")){
                    Picasso.with(context).load(participantUser.getProfileImage().trim()).transform((new CircleTransform())).into(viewHolder.imageView);
                }else{
                    // Cancelling first stops an earlier load, started for a previous item on this
                    // recycled holder, from landing in the image after it is cleared.
                    Picasso.with(context).cancelRequest(viewHolder.imageView);
                    viewHolder.imageView.setImageResource(0);
                }


                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onProfileImageClick(v, position);
                        }
                    }
                });

                // The checkbox is hidden on every bind, so this card never offers selection.
                viewHolder.appCompatCheckBox.setVisibility(View.GONE);

                // A missing (null) value or the exact string "false" hides the reject row; any
                // other value shows it.
                if(participantUser.getIsRejected() == null || participantUser.getIsRejected().equals("false")){
                    viewHolder.iv_reject_request.setVisibility(View.GONE);
                    viewHolder.txt_reject_request.setVisibility(View.GONE);
                }else{
                    viewHolder.iv_reject_request.setVisibility(View.VISIBLE);
                    viewHolder.txt_reject_request.setVisibility(View.VISIBLE);
                    // A rejected user must carry non-null reject info. If it is missing, the outer
                    // catch stops the bind at this point.
                    Picasso.with(context).load(participantUser.getRejectInfo().getRejectedIcon()).into(viewHolder.iv_reject_request);
                    viewHolder.txt_reject_request.setText(participantUser.getRejectInfo().getRejectedText());
                }


                // Two or more actions show btnTwo and btnThree for the first two entries, and any
                // further entries are ignored. Exactly one action shows btnOne. An action whose
                // status is not 1 is disabled, and on the paired buttons it is drawn at 0.4 alpha;
                // for example, status 0 gives a greyed, untappable button.
                if(participantUser.getButtons() != null && participantUser.getButtons().size() > 0){
                    if(participantUser.getButtons().size() > 1){
                        viewHolder.btnOne.setVisibility(View.GONE);
                        viewHolder.btnTwo.setVisibility(View.VISIBLE);
                        viewHolder.btnThree.setVisibility(View.VISIBLE);

                        ParticipantsAction patAction1 = participantUser.getButtons().get(0);
                        ParticipantsAction patAction2 = participantUser.getButtons().get(1);

                        viewHolder.btnTwo.setText(patAction1.getName());
                        viewHolder.btnTwo.setEnabled(patAction1.getStatus()==1);
                        viewHolder.btnTwo.setAlpha(patAction1.getStatus()==1 ? 1 : (float) 0.4);

                        viewHolder.btnThree.setText(patAction2.getName());
                        viewHolder.btnThree.setEnabled(patAction2.getStatus()==1);
                        viewHolder.btnThree.setAlpha(patAction2.getStatus()==1 ?1 : (float) 0.4);
                    }else{
                        viewHolder.btnOne.setVisibility(View.VISIBLE);
                        viewHolder.btnTwo.setVisibility(View.GONE);
                        viewHolder.btnThree.setVisibility(View.GONE);

                        ParticipantsAction patAction = participantUser.getButtons().get(0);

                        viewHolder.btnOne.setText(patAction.getName());
                        viewHolder.btnOne.setEnabled(patAction.getStatus()==1);

                        // For the single button, status 1 uses the apply selector background and
                        // status 0 a filled green background. The alpha ends at 1 in both
                        // branches, so only the background and the enabled flag differ.
                        if(patAction.getStatus()==1){
                            viewHolder.btnOne.setBackground((ContextCompat.getDrawable(context, R.drawable.btn_sel_apply)));
                            viewHolder.btnOne.setAlpha(patAction.getStatus()==1 ?1 : (float) 0.4);
                        }else {
                            viewHolder.btnOne.setBackground((ContextCompat.getDrawable(context, R.drawable.shape_rect_round_filled_green)));
                            viewHolder.btnOne.setAlpha(1);
                        }

                    }
                    // The container shows only when at least one action exists. A null or empty
                    // button list hides the whole row of buttons.
                    viewHolder.ll_btnContainer.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.ll_btnContainer.setVisibility(View.GONE);
                }

                // Listeners are attached whether or not the button is visible. Each reads
                // getButtons at tap time: btnOne and btnTwo report entry 0's action, and btnThree
                // reports entry 1's.
                viewHolder.btnOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onBtnClick(v, position, participantUser.getButtons().get(0).getAction());
                        }
                    }
                });

                viewHolder.btnTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onBtnClick(v, position, participantUser.getButtons().get(0).getAction());
                        }
                    }
                });

                viewHolder.btnThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onBtnClick(v, position, participantUser.getButtons().get(1).getAction());
                        }
                    }
                });


                // A tap anywhere on the card reports onItemClick with this row's bound position.
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onItemClick(v, position);
                        }
                    }
                });


                viewHolder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onChatClick(v, position);
                        }
                    }
                });


                // The chat icon is shown only when the id is non-empty and not the string "0".
                // INVISIBLE keeps its space in the layout, and the listener set above stays
                // attached but cannot be tapped while hidden.
                if(TextUtils.isEmpty(participantUser.getQbId()) || participantUser.getQbId().equals("0")){
                    viewHolder.iv_sendMsg.setVisibility(View.INVISIBLE);
                }else {
                    viewHolder.iv_sendMsg.setVisibility(View.VISIBLE);
                }



            }
        }catch (Exception e){
            // After a failed bind, the button row and chat icon are hidden and the card's click
            // listener is removed, so the half-bound item cannot trigger callbacks through these
            // views.
            e.printStackTrace();
            viewHolder.ll_btnContainer.setVisibility(View.GONE);
            viewHolder.iv_sendMsg.setVisibility(View.INVISIBLE);
            viewHolder.cardView.setOnClickListener(null);
        }
    }

    /**
     * Returns the size of the current backing list; getItemCount delegates here.
     */
    public int getBasicItemCount(){
        return  sentUserList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * The id is just the position, so it follows the slot rather than the item when the list is
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

   }
