/*
 * Shows a dashboard grid of tiles from two parallel arrays, titles and drawable ids. Each tile is
 * resized on every bind to about a third of the screen width. A tile tap passes the view and
 * position to the Onclick listener. The context used while binding is the parent view's, set in
 * onCreateViewHolder, and is cast to Activity to read the screen width.
 */
package com.lanraro.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.R;

public class DashBoaredAdapter extends RecyclerView.Adapter<DashBoaredAdapter.ViewHolder>{


    /**
     * data sets the item count, so images must hold at least as many entries.
     */
    String[] data;
    Context context;
    int[] images;
    LayoutInflater inflater;
    Onclick listner;


    public DashBoaredAdapter(Context context, String[] vaue, int[] image) {

        super();
        this.data = vaue;
        this.context = context;
        this.images = image;
    }

    public interface Onclick {

        public void onclick(View view,int position);

    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        ImageView icon;
        LinearLayout catagory_layout;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            title = (TextView) itemLayoutView.findViewById(R.id.title);
            icon = itemLayoutView.findViewById(R.id.icon);
            catagory_layout = itemLayoutView.findViewById(R.id.catagory_layout);

        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View signView = LayoutInflater.from(this.context).
                inflate(R.layout.dashboared_row_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(signView);



        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Metrics are read again for every bound tile; the context must be an Activity, or the
        // cast throws.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Square tile about a third of the screen width, minus spacing
        int catagorysize = (width*33/100)-18;
        // Worked example: a 1080 px width gives 1080*33/100 = 356 under integer division, minus 18
        // is 338, minus 20 is 318 px per side.
        catagorysize  = catagorysize - 20;

        viewHolder.catagory_layout.getLayoutParams().width = catagorysize;
        viewHolder.catagory_layout.getLayoutParams().height = catagorysize;
        // requestLayout applies the width and height, which were written straight into the
        // existing layout params.
        viewHolder.catagory_layout.requestLayout();

        viewHolder.title.setText(data[position]);
        viewHolder.icon.setImageResource(images[position]);

        viewHolder.catagory_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListner must be called before a tile is tapped; position is the one captured
                // at bind time.
                listner.onclick(v,position);
            }
        });

    }


    public int getBasicItemCount() {
        return data.length;
    }


    @Override
    public int getItemCount() {
        return getBasicItemCount();

    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public int getItemViewType(int position) {

        // There is a single view type, 0, and onCreateViewHolder ignores viewType.
        return 0;
    }


}
