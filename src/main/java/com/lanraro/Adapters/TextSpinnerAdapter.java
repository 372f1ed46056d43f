package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanraro.R;

import java.util.ArrayList;

/**
 * Spinner of a list of items, one text per row (item_spinner_text, both closed and dropped down);
 * subclasses say what text an item shows. getItem returns the item itself.
 */
public abstract class TextSpinnerAdapter<T> extends BaseAdapter {

    protected ArrayList<T> list;
    protected final LayoutInflater inflater;

    protected TextSpinnerAdapter(Context context, ArrayList<T> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list (the same list refilled, or a new one).
     */
    public void updateList(ArrayList<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The text of the item's row.
     */
    protected abstract String label(T item);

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

    protected View bind(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner_text, parent, false);
        }
        TextView text = convertView.findViewById(R.id.spinner_text);
        text.setText(label(list.get(position)));
        return convertView;
    }
}
