package com.lanraro.Adapters.sfadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanraro.Models.Budget;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Spinner of study budgets: the range title, followed by the amount in the user's currency in
 * brackets when the server sent one.
 */
public class BudgetAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<Budget> list;
    private final LayoutInflater inflater;

    public BudgetAdapter(Context context, ArrayList<Budget> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list (the same list refilled, or a new one).
     */
    public void updateList(ArrayList<Budget> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    private View bind(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner_text, parent, false);
        }
        TextView text = convertView.findViewById(R.id.spinner_text);
        Budget item = list.get(position);
        text.setText(label(item));
        return convertView;
    }

    /**
     * "Title (amount)", or just the title when there is no converted amount; e.g. the placeholder
     * row shows "Select".
     */
    static String label(Budget budget) {
        String title = budget.getTitle_budget() == null ? "" : budget.getTitle_budget();
        String amount = budget.getConverted_amount();
        if (amount != null && !amount.trim().isEmpty()) {
            return title + " (" + amount.trim() + ")";
        }
        return title;
    }
}
