/*
 * Lists the participants who attended a meeting, each as a card with name, organisation, country,
 * type and a circular profile photo. When the constructor flag allows it, the card also shows the
 * first action button from that participant's button list, enabled or dimmed according to its
 * status. A chat icon appears only for participants with a usable qbId. The caller registers an
 * IClickListener after construction. Card taps, action-button taps and chat-icon taps each reach
 * their own callback with the position captured at bind time.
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

import com.lanraro.Models.participantForEvent.ParticipantUser;
import com.lanraro.Models.participantForEvent.ParticipantsAction;
import com.lanraro.R;
import com.lanraro.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MeetingAttendedParticipantAdapter extends RecyclerView.Adapter<MeetingAttendedParticipantAdapter.ViewHolder> {


    ArrayList<ParticipantUser> participantUserList;
    Context context;
    LayoutInflater inflater;
    IClickListener listener;
    /**
     * Fixed at construction; when false, the action button is hidden on every row, whatever
     * buttons the user has.
     */
    private boolean showMailButtonInList;

    public MeetingAttendedParticipantAdapter(Context context, ArrayList<ParticipantUser> _participantUser, boolean _showMailButtonInList) {
        participantUserList = _participantUser;
        this.context = context;
        showMailButtonInList = _showMailButtonInList;

    }

    public void setListener(IClickListener _listener) {
        listener = _listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, and the Picasso calls in
        // onBindViewHolder then use it.
        context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.item_meeting_attended_participant, parent, false);
        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;


    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Any exception while binding is printed, and the row is left partly bound rather than
        // crashing the list.
        try {

            ParticipantUser user = participantUserList.get(position);
            if (user != null) {
                viewHolder.txt_name.setText(user.getName());
                viewHolder.txt_org_name.setText(user.getOrganisationName());
                viewHolder.txt_country.setText(user.getCountry());
                viewHolder.txt_type.setText(user.getType());

                // The URL is trimmed both for the blank check and for loading. Otherwise any
                // pending load is cancelled, so an earlier occupant's photo cannot arrive late,
                // and resource id 0 clears the image.
                if (user.getProfileImage() != null && !user.getProfileImage().trim().equals("")) {
                    Picasso.with(context)
                            .load(user.getProfileImage().trim()).transform(new CircleTransform())
                            .into(viewHolder.imageView);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.imageView);
                    viewHolder.imageView.setImageResource(0);
                }

                if (showMailButtonInList) {
                    // Only the first action in the user's button list is used; an empty list hides
                    // the button.
                    if (user.getButtons().size() > 0) {
                        viewHolder.btnSendMail.setVisibility(View.VISIBLE);
                        ParticipantsAction action = user.getButtons().get(0);
                        viewHolder.btnSendMail.setText(action.getName());
                        // Status 1 gives an enabled, fully opaque button. Any other status, for
                        // example 0, leaves the button visible but disabled and at 0.4 alpha.
                        viewHolder.btnSendMail.setEnabled(action.getStatus() == 1);
                        viewHolder.btnSendMail.setAlpha(action.getStatus() == 1 ? 1.0f : 0.4f);


                        // The listener is attached even when the button is disabled; a disabled
                        // view does not deliver clicks, so it only fires for status 1.
                        viewHolder.btnSendMail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) listener.onBtnClick(view,position);
                            }
                        });

                    } else {
                        viewHolder.btnSendMail.setVisibility(View.GONE);
                    }


                } else {
                    viewHolder.btnSendMail.setVisibility(View.GONE);
                }

                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onItemClick(view,position);
                    }
                });

                viewHolder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onChatClick(view,position);
                    }
                });

                // Shown only for a non-empty qbId other than "0", so "" or "0" hides it. INVISIBLE
                // rather than GONE keeps its space, so the row layout does not shift.
                if (!TextUtils.isEmpty(user.getQbId()) && !user.getQbId().equals("0")) {
                    viewHolder.iv_sendMsg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_sendMsg.setVisibility(View.INVISIBLE);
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
        // Ids equal positions, so an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txt_name;
        TextView txt_org_name;
        TextView txt_country;
        TextView txt_type;
        Button btnSendMail;
        AppCompatImageView imageView;
        AppCompatImageView iv_sendMsg;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);


            cardView = itemLayoutView.findViewById(R.id.cardView);
            txt_name = itemLayoutView.findViewById(R.id.txt_name);
            txt_org_name = itemLayoutView.findViewById(R.id.txt_org_name);
            txt_country = itemLayoutView.findViewById(R.id.txt_country);
            txt_type = itemLayoutView.findViewById(R.id.txt_type);
            btnSendMail = itemLayoutView.findViewById(R.id.btnSendMail);
            imageView = itemLayoutView.findViewById(R.id.imageView);
            iv_sendMsg = itemLayoutView.findViewById(R.id.iv_sendMsg);


        }
    }

    /**
     * Callbacks for the three row actions (action button, whole card, chat icon), each given the
     * position captured when the row was bound.
     */
    public interface IClickListener {
        void onBtnClick(View view,int position);

        void onItemClick(View view,int position);

        void onChatClick(View view, int position);
    }
}
