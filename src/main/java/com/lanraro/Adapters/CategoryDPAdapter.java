/*
 * Supplies BranchListData rows to an AdapterView and shows only each branch's name in a TextView.
 * The three-argument constructor can set callFromSheet, which selects the alternate sheet row
 * layout; the two-argument constructor leaves it false.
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

public class CategoryDPAdapter extends BaseAdapter {
    public CategoryDPAdapter(Context cx, ArrayList<BranchListData> list) {
        this.cx = cx;
        this.list = list;
        inflater = LayoutInflater.from(cx);
    }

    public CategoryDPAdapter(Context cx, ArrayList<BranchListData> list, boolean callFromSheet) {
        this.cx = cx;
        this.list = list;
        inflater = LayoutInflater.from(cx);
        this.callFromSheet = callFromSheet;
    }

    Context cx;
    List<BranchListData> list;
    LayoutInflater inflater;
    boolean callFromSheet = false;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int pos, View vi, ViewGroup root) {

        // Every call inflates a fresh row and overwrites the recycled view passed in. The null
        // root means the parent does not apply layout params to the inflated row.
        if (callFromSheet)
            vi = inflater.inflate(R.layout.branch_list_item_row_for_sheet, null);
        else
            vi = inflater.inflate(R.layout.branch_list_item_row, null);


        // The name is read through getBranch_name(), so a null name leaves the label with no text.
        BranchListData rowData = list.get(pos);

        TextView label = (TextView) vi.findViewById(R.id.textView);
        label.setText(rowData.getBranch_name());

        return vi;
    }


}
