package com.lanraro.Adapters.sfadapter;

import android.content.Context;

import com.lanraro.Adapters.TextSpinnerAdapter;
import com.lanraro.Models.Events;

import java.util.ArrayList;

/**
 * Spinner of upcoming events: the event name, with its date when known.
 */
public class WelcomeEventAdapter extends TextSpinnerAdapter<Events> {

    public WelcomeEventAdapter(Context context, ArrayList<Events> list) {
        super(context, list);
    }

    /**
     * "Name - date" when the event has a date, otherwise the name alone.
     */
    @Override
    protected String label(Events event) {
        String name = event.getEvent_name() == null ? "" : event.getEvent_name();
        String date = event.getEvent_date();
        if (date != null && !date.trim().isEmpty()) {
            return name + " - " + date.trim();
        }
        return name;
    }
}
