/*
 * Supplies rows for an AdapterView, each showing the branch name of one BranchListData. The
 * callFromSheet flag chooses between two row layouts. Every getView call inflates a new row and
 * ignores the recycled convertView.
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

public class SubCategoryDPAdapter extends BaseAdapter {

    Context cx;
    LayoutInflater inflater;
    List<BranchListData> list;
    /**
     * Stays false when the two-argument constructor is used, which selects the standard row
     * layout.
     */
    boolean callFromSheet = false;

      public SubCategoryDPAdapter(Context cx , ArrayList<BranchListData> list){
          this.cx = cx;
          this.list = list;
          inflater = LayoutInflater.from(cx);
      }

    public SubCategoryDPAdapter(Context cx , ArrayList<BranchListData> list, boolean callFromSheet){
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
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(callFromSheet){
            // Inflating with a null root means the layout's own root layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.branch_list_item_row_for_sheet, null);
        }else {
            convertView = inflater.inflate(R.layout.branch_list_item_row, null);
        }
        BranchListData data = list.get(position);

        TextView textView = convertView.findViewById(R.id.textView);

        textView.setText(data.getBranch_name());
        return convertView;
    }
}
