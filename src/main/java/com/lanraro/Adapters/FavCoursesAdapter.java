package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.CoursesModel;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Adapter for favourite courses; each row uses the fav_institute layout with the same single view
 * type as the institute list.
 */
public class FavCoursesAdapter extends RecyclerView.Adapter<FavCoursesAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    Context context;

    int height;
    Display display;
    LayoutInflater inflater;
    Resources r;
    ArrayList<CoursesModel> institute;
    Onclick listner;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public FavCoursesAdapter(Context context, ArrayList<CoursesModel> institute) {
        this.context = context;
        this.institute = institute;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is replaced by the parent's each time a holder is created, so later binds use
        // the hosting view's context, not the one passed to the constructor.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        // Screen height is read on every holder creation and kept in a field; nothing in this
        // adapter reads it afterwards.
        height = display.getHeight();

        ViewHolder viewHolder;

        switch (viewType) {
            case TYPE_ITEM:
                // Here Inflating your recyclerview item layout
                View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.fav_institute, parent, false);

                // Here we use the created view to instanciate our custom ViewHolder
                viewHolder = new ViewHolder(itemLayoutView);
                break;

            default:
                // Only TYPE_ITEM is ever returned by getItemViewType, so this branch is reached
                // only if that method changes without a matching case here.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType
                        + " + make sure your using types correctly");
        }

        return viewHolder;
    }


    // Here you apply the data to the views that are created in the ViewHolder
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            // An out-of-range position is caught and printed rather than thrown.
            CoursesModel ins = institute.get(position);
            viewHolder.titleTxt.setText(ins.getCourse_name());
            viewHolder.address.setText(ins.getCourse_university());
            viewHolder.likeimg.setImageResource(ins.islike() ? R.drawable.fav_h : R.drawable.fav);
            viewHolder.baseLay.setOnClickListener(v -> listner.onclick(v, position));
            viewHolder.likeimg.setOnClickListener(v -> listner.onclick(v, position));

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // This method return the number of items present in the list
    @Override
    public int getItemCount() {
        return (getBasicItemCount() );
    }

    public int getBasicItemCount() {
        // Throws NullPointerException if the list passed to the constructor was null.
        return institute.size();

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows above it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row

        ImageView logo;
        TextView titleTxt;
        TextView address;

        ImageView likeimg;
        LinearLayout baseLay;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            logo = (ImageView) itemLayoutView.findViewById(R.id.logo);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            address = (TextView) itemLayoutView.findViewById(R.id.address);
            baseLay = (LinearLayout) itemLayoutView.findViewById(R.id.baseLay);
            likeimg = (ImageView) itemLayoutView.findViewById(R.id.likeimg);
        }
    }

    /**
     * Callback receiving the clicked view and its adapter position at bind time.
     */
    public interface Onclick {
        public void onclick(View v, int pos);
    }

}
