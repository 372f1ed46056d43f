/*
 * Shows each TimeSlotForEvent as a radio button and keeps at most one selected across the list.
 * The selection lives in lastCheckedPosition rather than in the views. A tap stores the position,
 * rebinds every row so only that row is checked, then tells the listener given to the constructor.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.timeSlot.TimeSlotForEvent;
import com.lanraro.R;

import java.util.ArrayList;

public class TImeSlotAdapter extends RecyclerView.Adapter<TImeSlotAdapter.ViewHolder> {

    ArrayList<TimeSlotForEvent> timeSlotList;
    IClickListener listener;
    Context context;
    /**
     * -1 means no slot is selected. It holds a list index, not a slot, so it is not adjusted if
     * the list changes.
     */
    private int lastCheckedPosition = -1;

    public interface IClickListener {
        void onRBSelected(View v, int idx);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;
        public LinearLayout ll_btnContainer;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            radioButton = itemLayoutView.findViewById(R.id.radioButton);
        }
    }

    /**
     * The listener may be null; the click handler checks before calling it.
     */
    public TImeSlotAdapter(Context context,ArrayList<TimeSlotForEvent> _timeSlotList,IClickListener _listener) {
        this.timeSlotList = _timeSlotList;
        this.context = context;
        this.listener = _listener;
    }


    @Override
    public TImeSlotAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context     = parent.getContext();
        View view   = LayoutInflater.from(context).inflate(R.layout.item_time_slot, parent, false);
        return new TImeSlotAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TImeSlotAdapter.ViewHolder viewHolder, final int position) {
        try{
            final TimeSlotForEvent timeSlotForEvent = timeSlotList.get(position);
            if(timeSlotForEvent != null){

                viewHolder.radioButton.setText(timeSlotForEvent.getSlotName());
                // Set explicitly on every bind, because a recycled RadioButton would otherwise
                // keep its previous checked state.
                viewHolder.radioButton.setChecked(position == lastCheckedPosition);

                viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new position is stored before notifyDataSetChanged, so the rebind
                        // unchecks the old row and checks this one. The listener is called last.
                        lastCheckedPosition = position;
                        notifyDataSetChanged();
                        if(listener != null){
                            listener.onRBSelected(v, position);
                        }
                    }
                });

            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Returns the size of the backing list; getItemCount delegates here.
     */
    public int getBasicItemCount(){
        return  timeSlotList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

   }
