/*
 * Supplies rows for an AdapterView-based list that show each branch's name. It picks one of two
 * row layouts depending on the callFromSheet flag, which only the three-argument constructor sets.
 * getItem returns the BranchListData itself, so the caller can read the chosen branch.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanraro.Models.BranchListData;
import com.lanraro.R;

import java.util.ArrayList;
import java.util.List;

public class LabelDPAdapter extends BaseAdapter {

    Context cx;
    List<BranchListData> list;
    LayoutInflater inflater;
    /**
     * Stays false with the two-argument constructor; true selects the row layout meant for the
     * sheet.
     */
    boolean callFromSheet = false;
    // constructor
    public LabelDPAdapter(Context cx, ArrayList<BranchListData> list) {
        this.cx = cx;
        this.list = list;
        inflater = LayoutInflater.from(cx);
    }

    public LabelDPAdapter(Context cx, ArrayList<BranchListData> list, boolean callFromSheet) {
        this.cx = cx;
        this.list = list;
        inflater = LayoutInflater.from(cx);
        this.callFromSheet = callFromSheet;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids do not tell rows apart; callers need the position or
        // getItem.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the view passed in for reuse is not used, so
        // each row is built fresh.
        if(callFromSheet) {
            view = inflater.inflate(R.layout.branch_list_item_row_for_sheet, null);
        }else {
            view = inflater.inflate(R.layout.branch_list_item_row, null);

        }
        BranchListData data = list.get(i);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(data.getBranch_name());

        return view;
    }

}
