/*
 * Shows a list of application status rows, each with course name, university, status text and a
 * background chosen from the status wording. The caller owns the list and the Onclick listener; a
 * tap on a row sends that row's view and position back through the listener. Every row uses one
 * layout type.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.ApplicationStatus;
import com.lanraro.R;

import java.util.ArrayList;

public class MyApplicationAdapter extends RecyclerView.Adapter<MyApplicationAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    Context context;
    ArrayList<ApplicationStatus> applications;
    Resources r;
    /**
     * Receives row taps and can be replaced later through setListner; the tap handler reads this
     * field when the tap happens, not when the row is bound.
     */
    MyApplicationAdapter.Onclick listner;
    LayoutInflater inflater;
    Display display;
    int height;

    public MyApplicationAdapter(Context context, ArrayList<ApplicationStatus> applications, MyApplicationAdapter.Onclick listner) {
        this.context = context;
        this.applications = applications;
        this.listner = listner;
    }

    public void setListner(MyApplicationAdapter.Onclick listner) {
        this.listner = listner;
    }

    @Override
    public MyApplicationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's and caches resources, an inflater
        // and the display height each time a holder is created.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        switch (viewType) {
            case TYPE_ITEM:
                View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.app_status_row, parent, false);
                return new MyApplicationAdapter.ViewHolder(itemLayoutView);

            default:
                // getItemViewType returns TYPE_ITEM for every position, so this branch is reached
                // only if that method changes.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final MyApplicationAdapter.ViewHolder viewHolder, final int position) {
        try {
            ApplicationStatus application = applications.get(position);
            if (application != null) {
                viewHolder.titleTxt.setText(application.course_name);
                viewHolder.subtitle.setText(application.course_university);
                viewHolder.statusTxt.setText(application.status);
                // The checks are case-sensitive and run in order: a status containing both
                // "Rejected" and "submit" gets the reject background, and a status matching
                // neither, including an empty one, gets the accept background.
                if(application.status.contains("Rejected")){
                    viewHolder.bg_status.setBackground(context.getResources().getDrawable(R.drawable.status_reject));
                }else if(application.status.contains("submit")){
                    viewHolder.bg_status.setBackground(context.getResources().getDrawable(R.drawable.status_submit));
                }else{
                    viewHolder.bg_status.setBackground(context.getResources().getDrawable(R.drawable.status_accept));
                }
                // The position is captured at bind time, so the listener gets the index this row
                // had when it was last bound.
                viewHolder.item_rLayout.setOnClickListener(view -> listner.onclick(view,position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    public int getBasicItemCount() {
        return applications.size();
    }

    @Override
    public long getItemId(int position) {
        // Each id equals its position, so ids change when rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public interface Onclick {
        void onclick(View view, int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt, statusTxt;
        TextView subtitle;
        RelativeLayout item_rLayout;
        LinearLayout bg_status;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            titleTxt = itemLayoutView.findViewById(R.id.titleTxt);
            subtitle = itemLayoutView.findViewById(R.id.subtitle);
            statusTxt = itemLayoutView.findViewById(R.id.statusTxt);
            bg_status = itemLayoutView.findViewById(R.id.bg_status);
            item_rLayout = itemLayoutView.findViewById(R.id.item_rLayout);
        }
    }
}
