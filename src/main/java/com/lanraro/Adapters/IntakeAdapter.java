/*
 * Shows a list of Intake records, one row per intake, with the intake note as the row title. The
 * list passed to the constructor is kept by reference and read on every bind and count. No click
 * handling is attached.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.Intake;
import com.lanraro.R;

import java.util.ArrayList;

public class IntakeAdapter extends RecyclerView.Adapter<IntakeAdapter.ViewHolder> {
    Context context;
    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    ArrayList<Intake> intakes;
    LayoutInflater inflater;
    int height;
    Display display;
    private static final int TYPE_ITEM = 1;
    Resources r;

    public IntakeAdapter(Context c, ArrayList<Intake> intakes) {
        this.context = c;
        this.intakes = intakes;
    }

    @Override
    public IntakeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        if (viewType == TYPE_ITEM) {
            View layoutView = LayoutInflater.from(context).inflate(
                    R.layout.intake_row_item, parent, false);
            IntakeAdapter.ViewHolder vhItem = new IntakeAdapter.ViewHolder(layoutView);
            return vhItem;

        } else {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType
                    + " + make sure your using types correctly");
        }


    }


    @Override
    public void onBindViewHolder(final IntakeAdapter.ViewHolder viewHolder, final int position) {

        try {

            final Intake intake = intakes.get(position);
            // A null entry leaves the recycled row's earlier text in place.
            if (intake != null) {

                viewHolder.titleTxt.setText(intake.intake_note);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public
    int getBasicItemCount() {
        return intakes.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id moves to another intake whenever the list changes order or
        // size.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt, approx;

        public ViewHolder(View v) {
            super(v);
            titleTxt = (TextView) v.findViewById(R.id.titleTxt);
            approx = (TextView) v.findViewById(R.id.approx_application);
        }
    }




}
