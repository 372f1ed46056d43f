/*
 * Displays a list of Timeline entries as rows of two text fields, one for the name and one for the
 * value. There is a single row layout and no click handling. Binding reads the caller's list by
 * index and swallows any exception, so a failing entry leaves its row as it was.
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

import com.lanraro.Models.Timeline;
import com.lanraro.R;

import java.util.ArrayList;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    Resources r;
    Display display;
    /**
     * Held by reference from the constructor; the item count and binding read it directly.
     */
    ArrayList<Timeline> timelines;
    int height;

    public  static  class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        TextView valueTxt;

        public ViewHolder(View itemLayoutView) {// Your holder should contain a member variable for any view that
            // will be set as you render a row
            super(itemLayoutView);
            // The title field is bound to the view with id nameTxt and receives the entry's name.
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.nameTxt);
            valueTxt = (TextView) itemLayoutView.findViewById(R.id.valueTxt);

        }
    }
    public TimelineAdapter(Context context, ArrayList<Timeline> timelines) {
        this.context=context;
        this.timelines = timelines;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each call refreshes the Context, Resources, inflater and screen height from the parent
        // before inflating.
        context = viewGroup.getContext();
        r = context.getResources();
        inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height=display.getHeight();

        RecyclerView.ViewHolder vh;
        // getItemViewType always returns TYPE_ITEM, so this branch is the one taken for rows built
        // by this adapter.
        if (viewType == TYPE_ITEM) {
            View itemLayoutView = LayoutInflater.from(context)
                    .inflate(R.layout.timeline_row_item, viewGroup, false);
            vh = new ViewHolder(itemLayoutView);
        } else {
            throw new RuntimeException("There is no type that matches the type " +
                    viewType + " + make sure your using types correctly");
        }

        return (ViewHolder) vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try{

            Timeline item = timelines.get(position);
            // A null entry is skipped, so a recycled row keeps the texts it showed before.
            if (item != null) {
                viewHolder.titleTxt.setText(item.name);

                viewHolder.valueTxt.setText(item.value);
            }

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The id is just the position, so it follows the slot rather than the entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_ITEM;
        return viewType;
    }
    /**
     * The only view type; both getItemViewType and onCreateViewHolder rely on it.
     */
    private static final int TYPE_ITEM = 1;
    /**
     * Returns the size of the backing list; getItemCount delegates here.
     */
    public int getBasicItemCount(){
        return timelines.size();
    }
    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }
}
