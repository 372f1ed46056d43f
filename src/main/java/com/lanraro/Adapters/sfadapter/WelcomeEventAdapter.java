package com.lanraro.Adapters.sfadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanraro.Models.Events;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Spinner of upcoming events: the event name, with its date when known.
 */
public class WelcomeEventAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<Events> list;
    private final LayoutInflater inflater;

    public WelcomeEventAdapter(Context context, ArrayList<Events> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        Events item = list.get(position);
        text.setText(label(item));
        return convertView;
    }

    /**
     * "Name - date" when the event has a date, otherwise the name alone.
     */
    static String label(Events event) {
        String name = event.getEvent_name() == null ? "" : event.getEvent_name();
        String date = event.getEvent_date();
        if (date != null && !date.trim().isEmpty()) {
            return name + " - " + date.trim();
        }
        return name;
    }
}
