/*
 * Displays events in a RecyclerView with a single row layout, binding the name, date, time and
 * location of each Events entry. The registration state decides which controls a row shows: a
 * registered event shows the agenda and direction buttons and a dimmed "Registered" button, and
 * any other event shows only an active "Register" button. Each click on the row or on any of its
 * four buttons goes to one Onclick callback with the clicked view and the bound position, so the
 * callback tells the actions apart by the view. updateList and updateEvent both swap in a new list
 * and redraw every row.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.Events;
import com.lanraro.R;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    /**
     * getItemViewType returns only this value, and onCreateViewHolder throws a RuntimeException
     * for any other viewType.
     */
    private static final int TYPE_ITEM = 1; // the only view type


    Context context;

    ArrayList<Events> data;

    Onclick listner;

    int height;

    Resources r;
    Display display;

    LayoutInflater inflater;

    // updating the list and then notifying change to ui
    public void updateList(ArrayList<Events> arrayList2) {
        this.data = arrayList2;
        notifyDataSetChanged();
    }
    /**
     * Does the same as updateList: the adapter keeps the given list reference, and
     * notifyDataSetChanged rebinds every visible row.
     */
    public void updateEvent(ArrayList<Events> d) {
        this.data = d;
        notifyDataSetChanged();
    }

    /**
     * The listener can be passed here or later through setListner, and the click handlers call it
     * directly, so one must be set before the user taps a row.
     */
    public EventAdapter(Context context, ArrayList<Events> _data, Onclick _listner) {
        this.data = _data;
        this.context = context;
        this.listner = _listner;
    }


    public interface Onclick {
        public void onclick(View view, int position);

    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }



    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView titleTxt;
        TextView date_txt;
        TextView time;
        TextView address_txt;
        Button registerBtn;
        Button viewInstitution;
        Button agenda;
        Button direction;
        LinearLayout base_layout;
        LinearLayout linear_direction;


        /**
         * Each child view is looked up once per inflated row, so binding can set them without
         * repeating findViewById.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            logo = (ImageView) itemLayoutView.findViewById(R.id.logo);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            date_txt = (TextView) itemLayoutView.findViewById(R.id.date_txt);
            time = (TextView) itemLayoutView.findViewById(R.id.time);
            address_txt = (TextView) itemLayoutView.findViewById(R.id.address_txt);
            registerBtn = (Button) itemLayoutView.findViewById(R.id.registerBtn);
            viewInstitution = (Button) itemLayoutView.findViewById(R.id.viewInstitution);
            agenda = (Button) itemLayoutView.findViewById(R.id.agenda);
            direction = (Button) itemLayoutView.findViewById(R.id.direction);
            base_layout = (LinearLayout) itemLayoutView.findViewById(R.id.base_layout);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        context = parent.getContext();
        r = context.getResources();

        // creating inflater
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reads the default display's height into the height field every time a holder is created.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();


        height = display.getHeight();

        switch (viewType) {

            case TYPE_ITEM:

                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.event_row_item, parent, false);
                ViewHolder viewHolder = new ViewHolder(itemView);
                return viewHolder;

            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Any exception thrown while binding is caught and printed, which leaves the row partly
        // bound instead of stopping the list.
        try {

            final Events events = data.get(position);

            // A null entry leaves the row's views as a previous binding set them.
            if (events != null) {

                viewHolder.titleTxt.setText(events.getEvent_name());
                viewHolder.date_txt.setText(events.getEvent_date());
                // An empty time clears the TextView, so a recycled row does not keep
                // another event's time.
                if (!"".equals(events.getTime())) {
                    viewHolder.time.setText(events.getTime());
                } else {
                    viewHolder.time.setText("");
                }
                viewHolder.address_txt.setText(events.getEvent_location());

                // Both branches make registerBtn visible and reset its text and alpha, so a
                // recycled row does not keep the other state's look, such as the 0.5 alpha of a
                // registered event.
                if (events.isRegistered()) {
                    viewHolder.registerBtn.setVisibility(View.VISIBLE);
                    viewHolder.agenda.setVisibility(View.VISIBLE);
                    viewHolder.direction.setVisibility(View.VISIBLE);
                    viewHolder.registerBtn.setText("Registered");
                    viewHolder.registerBtn.setAlpha(0.5f);
                } else {

                    viewHolder.agenda.setVisibility(View.GONE);
                    viewHolder.direction.setVisibility(View.GONE);

                    viewHolder.registerBtn.setVisibility(View.VISIBLE);
                    viewHolder.registerBtn.setText("Register");
                    viewHolder.registerBtn.setAlpha(1.0f);
                }

                // The position is captured when the row is bound, so a click reports that value
                // until the row is bound again.
                viewHolder.base_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listner.onclick(v, position);
                    }
                });

                viewHolder.registerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes to the same callback as the row click, with registerBtn as v, so
                        // the callback can branch on the view's id.
                        listner.onclick(v, position);
                    }
                });

                viewHolder.direction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listner.onclick(v, position);
                    }
                });

                viewHolder.viewInstitution.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listner.onclick(v, position);
                    }
                });

                viewHolder.agenda.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listner.onclick(v, position);
                    }
                });


            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * getItemCount delegates here, and data must not be null because size() is called on it
     * directly.
     */
    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id stays tied to a slot and not to an event when the list
        // changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM;

    }


}
