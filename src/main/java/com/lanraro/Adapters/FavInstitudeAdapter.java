/*
 * Shows a list of InstituteModel items in a RecyclerView, one fav_institute row each, with the
 * name, address, a logo loaded by Picasso and a like icon chosen from the item's like flag.
 * onCreateViewHolder inflates the row, and onBindViewHolder fills the ViewHolder's views from the
 * item at the given position. Taps on the like icon and on the row's base layout both go to the
 * one Onclick listener with the bound position, so the listener tells them apart by the view it
 * receives. The list is held by reference, so the caller changes it and notifies the adapter
 * itself.
 */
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

import com.lanraro.Models.InstituteModel;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavInstitudeAdapter extends RecyclerView.Adapter<FavInstitudeAdapter.ViewHolder> {

    /**
     * The only view type: getItemViewType returns it for every position, and onCreateViewHolder
     * rejects any other value.
     */
    private static final int TYPE_ITEM = 1;
    Context context;

    int height;
    Display display;
    LayoutInflater inflater;
    Resources r;
    ArrayList<InstituteModel> institute;
    /**
     * Receives row taps. It may stay null, and then the click handlers set in onBindViewHolder do
     * nothing.
     */
    Onclick listner;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public FavInstitudeAdapter(Context context, ArrayList<InstituteModel> institute) {
        this.context = context;
        this.institute = institute;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is replaced by the parent's, so the Picasso loads in onBindViewHolder use
        // the RecyclerView's context rather than the one given to the constructor.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        // The full default display height in pixels, read again each time a holder is created.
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
                // Reached only for a view type other than TYPE_ITEM, which getItemViewType never
                // returns.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType
                        + " + make sure your using types correctly");
        }

        return viewHolder;
    }


    // Here you apply the data to the views that are created in the ViewHolder
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Any exception while binding is printed and swallowed, so a failing row keeps whatever
        // its views showed from an earlier bind.
        try {
            final InstituteModel ins = institute.get(position);
            // A null entry binds nothing, which leaves the recycled views and listeners of a
            // previous item in place.
            if(ins != null){
                viewHolder.likeimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner != null){
                            // position is the value captured at bind time; it changes only when
                            // this row is bound again.
                            listner.onclick(v,position);
                        }
                    }
                });

                viewHolder.baseLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner != null){
                            listner.onclick(v,position);
                        }
                    }
                });
                viewHolder.titleTxt.setText(ins.getInstitute_name());
                // A null or empty image URL clears the logo so a recycled row does not keep
                // another item's image.
                if(ins.getInstitute_image() != null && !ins.getInstitute_image().equals("")){
                    Picasso.with(context).load(ins.getInstitute_image()).into(viewHolder.logo);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.logo);
                    viewHolder.logo.setImageDrawable(null);
                }
                viewHolder.address.setText(ins.getAddress());
                if(ins.islike()){
                    viewHolder.likeimg.setImageResource(R.drawable.fav_h);
                }else {
                    viewHolder.likeimg.setImageResource(R.drawable.fav);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // This method return the number of items present in the list
    @Override
    public int getItemCount() {
        // One row per list entry, with no header or footer rows.
        return (getBasicItemCount());
    }

    public int getBasicItemCount() {
        // Reads the caller's list directly, so a null list throws here.
        return institute.size();

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id shifts whenever items before it are added or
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

            // The views are looked up once per holder and reused on every bind of a recycled row.
            logo = (ImageView) itemLayoutView.findViewById(R.id.logo);
            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            address = (TextView) itemLayoutView.findViewById(R.id.address);
            baseLay = (LinearLayout) itemLayoutView.findViewById(R.id.baseLay);
            likeimg = (ImageView) itemLayoutView.findViewById(R.id.likeimg);
        }
    }

    public interface Onclick {
        public void onclick(View v, int pos);
    }

}
