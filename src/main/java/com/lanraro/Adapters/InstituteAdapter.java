/*
 * Lists chosen institutes as rows, each with a name and a delete icon. Deleting a row marks its
 * InstituteInfo as unselected and calls the Onclick listener's addSelection with the id and false.
 * It then removes the entry from the list given to the constructor and redraws all rows. Because
 * that same list is changed in place, the caller sees every removal.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.InstituteInfo;
import com.lanraro.R;

import java.util.ArrayList;

public class InstituteAdapter extends RecyclerView.Adapter<InstituteAdapter.ViewHolder> {
    Context context;
    ArrayList<InstituteInfo> data;
    LayoutInflater inflater;
    int height;
    Display display;
    Onclick listner;
    private static final int TYPE_ITEM = 1;
    Resources r;

    public interface Onclick {
        /**
         * The only call in this adapter passes false for remove, once a row is deleted.
         */
        void addSelection(String Id,boolean remove);
    }

    public InstituteAdapter(Context c, ArrayList<InstituteInfo> dataa) {
        this.data = dataa;
        this.context = c;
    }


    public void setListner(Onclick listner) {
        this.listner = listner;
    }


    @Override
    public InstituteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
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
                    R.layout.item_filter_country, parent, false);
            InstituteAdapter.ViewHolder vhItem = new InstituteAdapter.ViewHolder(layoutView);
            return vhItem;

        } else {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType
                    + " + make sure your using types correctly");
        }


    }


    @Override
    public void onBindViewHolder(final InstituteAdapter.ViewHolder viewHolder, final int position) {

        // The title is set outside the try, so a failure to read the item is not caught here.
        viewHolder.titleTxt.setText(data.get(position).name);


        try {
            final InstituteInfo in = data.get(position);


            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is cleared and the listener is told the id before the entry leaves
                    // the list, so the listener still sees the item as it was.
                    in.isSelected = false;
                    data.set(position,in);
                    // A listener must be set before any delete tap, because it is called without a
                    // null check.
                    listner.addSelection(in.id,false);
                    // Removes by the position captured at bind time. notifyDataSetChanged then
                    // rebinds every row, so each row's listener gets its new position.
                    data.remove(position);
                    notifyDataSetChanged();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public
    int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        ImageView iv_delete;
        public ViewHolder(View v) {
            super(v);
            titleTxt = (TextView) v.findViewById(R.id.titleTxt);
            iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
        }
    }




}
