/*
 * Lists participant events as radio buttons and keeps each event's selected flag matched to its
 * button, allowing either any number of selections or only one. The view type carries the mode:
 * each holder's click handler sets or toggles its own event, then calls back into the adapter,
 * which in single mode clears every other selected event and redraws the list.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.event.ParticipantEvent;
import com.lanraro.R;

import java.util.ArrayList;

public class ParticipantEventAdapter extends RecyclerView.Adapter<ParticipantEventAdapter.ViewHolder> {
    ArrayList<ParticipantEvent> participantEvents;
    Context context;
    Onclick listener;
    /**
     * Fixed at construction; it decides both the view type and whether a tap can deselect.
     */
    private boolean isMultiSelectionEnabled = false;

    public void setListener(Onclick _listener) {
        this.listener = _listener;
    }

    public ParticipantEventAdapter(Context context, ArrayList<ParticipantEvent> _participantEvents, boolean _isMultiSelectionEnabled) {
        this.participantEvents = _participantEvents;
        this.context = context;
        this.isMultiSelectionEnabled = _isMultiSelectionEnabled;
    }


    @Override
    public ParticipantEventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.item_radiobtn_text, parent, false);
        return new ViewHolder(itemLayoutView, new ViewHolder.OnCheckedListener() {
            @Override
            public void onItemSelected(ParticipantEvent item) {
                // In single mode the holder has already set the tapped event true; with A selected
                // and B tapped, A is cleared, B stays selected, and notifyDataSetChanged rebinds
                // every row so A's button unchecks.
                if (!isMultiSelectionEnabled) {
                    // In single selection mode, keep only the clicked item selected
                    for (ParticipantEvent p : participantEvents) {
                        if (!p.equals(item) && p.isSelected()) {
                            p.setSelected(false);
                        } else if (p.equals(item) && item.isSelected()) {
                            p.setSelected(true);
                        }
                    }
                    // Multi mode skips the loop and the refresh, since the holder has already
                    // updated its own button and flag.
                    notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onBindViewHolder(final ParticipantEventAdapter.ViewHolder viewHolder, final int position) {
        ParticipantEvent participantEvent = participantEvents.get(position);
        viewHolder.radioBtn.setText(participantEvent.getTitle());
        // The holder keeps the model reference, so its click handler and setChecked write the
        // selected flag into the list item itself.
        viewHolder.participantEvent = participantEvent;
        // Reapplies the stored flag, which also repaints a recycled button with this event's
        // state.
        viewHolder.setChecked(viewHolder.participantEvent.isSelected());
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    public int getBasicItemCount() {
        return participantEvents.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        if (this.isMultiSelectionEnabled) {
            // A separate type per mode lets the holder read the mode through its own
            // getItemViewType at click time.
            return ViewHolder.MULTI_SELECTION;
        } else {
            return ViewHolder.SINGLE_SELECTION;
        }
    }

    public interface Onclick {
        void onclick(View view, int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ParticipantEvent participantEvent;
        AppCompatRadioButton radioBtn;
        private OnCheckedListener myCheckedListener;
        public final static int SINGLE_SELECTION = 1;
        public final static int MULTI_SELECTION = 2;

        /**
         * Writes model and button together so both match after every call.
         */
        public void setChecked(final boolean _bool) {
            participantEvent.setSelected(_bool);
            radioBtn.setChecked(_bool);
        }

        public ViewHolder(View itemLayoutView, OnCheckedListener OnCheckedListener) {
            super(itemLayoutView);
            this.myCheckedListener = OnCheckedListener;
            radioBtn = (AppCompatRadioButton) itemLayoutView.findViewById(R.id.radioBtn);
            radioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // In multi selection mode a click on a selected item deselects it
                    if (participantEvent.isSelected() && getItemViewType() == ViewHolder.MULTI_SELECTION) {
                        setChecked(false);
                    } else {
                        setChecked(true);
                    }
                    // Called after the flag change, so the adapter sees the new state; in multi
                    // mode the callback does nothing.
                    myCheckedListener.onItemSelected(participantEvent);
                }
            });
        }

        public interface OnCheckedListener {

            public void onItemSelected(ParticipantEvent item);
        }
    }
}
