/*
 * Shows English scores in a list with a header row at the top and one row per score below it.
 * getView maps list position p to data index p-1, fills the name and both scores, shows a selector
 * view when an entry is flagged as selected, and tints the row from AppUtils.colorcodes. Row taps
 * go to the optional onClick listener as the data index, not the list position.
 */
package com.lanraro.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanraro.Models.EnglishScores;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;

import java.util.ArrayList;

public class EnglishScoreAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<EnglishScores> data;
    private LayoutInflater inflater = null;
    onClick listner;

    public EnglishScoreAdapter(Activity activity, ArrayList<EnglishScores> d) {
        this.activity = activity;
        this.data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListner(onClick listner) {
        this.listner = listner;
    }

    // one extra row for the header when there is data
    @Override
    public int getCount() {
        if (data.size() > 0) {
            return data.size() + 1;
        }
        // With no scores the header is left out as well, so an empty list shows zero rows.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not an EnglishScores entry, so callers must look entries up
        // in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View tabView;
        // Every call inflates a new layout and ignores convertView, so no state from a previously
        // shown row carries over.
        if (position == 0) {
            tabView = inflater.inflate(R.layout.header_lay, null);
        } else {
            final EnglishScores tabData = data.get(position - 1);
            tabView = inflater.inflate(R.layout.tabitem, null);
            final TextView txtName = (TextView) tabView.findViewById(R.id.name);
            final TextView txtScore1 = (TextView) tabView.findViewById(R.id.score1);
            final TextView txtScore2 = (TextView) tabView.findViewById(R.id.score2);
            View selection = tabView.findViewById(R.id.selector);
            final LinearLayout mainlay = (LinearLayout) tabView.findViewById(R.id.mainlay);
            if (tabData != null) {
                txtName.setText(tabData.getName());
                txtScore1.setText(tabData.getScore1());
                txtScore2.setText(tabData.getScore2());
            }

            if (tabData.isSelected()) {
                selection.setVisibility(View.VISIBLE);
            } else {
                selection.setVisibility(View.GONE);
            }


            mainlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        // Subtracts one to undo the header offset; a tap on list row 3 reports
                        // data index 2.
                        listner.onClick(position - 1);
                    }
                }
            });
            // The colour index is the list position, not the data index, so the first score row at
            // position 1 takes colorcodes.get(1), and rows beyond the end of colorcodes keep the
            // layout's own background.
            if (position < AppUtils.colorcodes.size())
                mainlay.setBackgroundColor(AppUtils.colorcodes.get(position));
        }
        return tabView;
    }

    public interface onClick {
        void onClick(int position);
    }


}
