/*
 * Lists Agents in a ListView, each row with a radio button labelled with the agent's referral code
 * and a name text, and keeps a single selection through each agent's islike flag. Tapping a radio
 * clears the flag on every agent, sets it on the tapped one, reports the position to the
 * SelectionListener and redraws the list. Because the checked state is read from the flags on each
 * getView, the selection survives row recycling.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanraro.Models.Agents;
import com.lanraro.R;

import java.util.ArrayList;

public class ReferralCodeSelectionAdapter extends BaseAdapter {
    /**
     * Held by reference, so flags set on taps change the caller's Agents objects; updateList swaps
     * in a new list and redraws.
     */
    public ArrayList<Agents> agentses;
    SelectionListener selectionListener;
    private LayoutInflater inflater;
    private Context context;
    private RadioButton selected = null;
    private int selectedPosition = -1;// no selection by default

    public ReferralCodeSelectionAdapter(Context context,
                                        ArrayList<Agents> agentses, SelectionListener selectionListener) {
        this.context = context;
        this.agentses = agentses;
        this.selectionListener = selectionListener;
        inflater = LayoutInflater.from(context);
    }

    public void updateList(ArrayList<Agents> agentses) {
        this.agentses = agentses;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return agentses.size();
    }

    @Override
    public Object getItem(int position) {
        return agentses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse, and reused rows keep their
        // holder in the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.referra_code_selection_row, null, true);
            holder.radioButton = (RadioButton) convertView
                    .findViewById(R.id.radio1);
            holder.textViewAgentName = (TextView) convertView
                    .findViewById(R.id.textView1);
            holder.textViewReferral = (TextView) convertView
                    .findViewById(R.id.textViewReferral);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textViewAgentName.setText(agentses.get(position).getAgent_name());
        holder.radioButton.setChecked(agentses.get(position).islike());
        holder.radioButton
                .setText(agentses.get(position).getAgent_referral());
        // The tag is rewritten on each getView, so the click reads the position this reused view
        // is currently bound to.
        holder.radioButton.setTag(position);
        holder.radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer integer = (Integer) holder.radioButton.getTag();

                // Tapping the already selected agent skips the reset but still notifies the
                // listener. For example, with B selected among A, B and C, tapping C sets only C's
                // flag and reports 2.
                if (!agentses.get(integer).islike()) {
                    for (int i = 0; i < agentses.size(); i++) {
                        agentses.get(i).setIslike(false);
                    }
                    agentses.get(integer).setIslike(true);
                }
                selectionListener.selected(integer);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public interface SelectionListener {
        void selected(int position);
    }

    private class ViewHolder {
        private TextView textViewAgentName, textViewReferral;
        private RadioButton radioButton;

    }

}
