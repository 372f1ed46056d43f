/*
 * Shows a list of GeneralMData records as cards in a RecyclerView, each with the institute name,
 * the trimmed course name, the booth number, the country and a logo loaded through Picasso. The
 * caller supplies the list at construction and can replace it with updateList, which redraws every
 * row. A tap on a card goes to the Onclick listener set through setListner, along with the
 * position the row had when it was bound. Every row uses one layout, so getItemViewType and
 * onCreateViewHolder agree on TYPE_ITEM.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.GeneralMData;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GeneralMAdapter extends RecyclerView.Adapter<GeneralMAdapter.ViewHolder> {
    /**
     * Replaced by the parent's context in onCreateViewHolder; binding then uses it for Picasso.
     */
    Context context;
    ArrayList<GeneralMData> data;
    LayoutInflater inflater;
    int height;
    Display display;
    /**
     * May stay null; card taps then do nothing.
     */
    Onclick listner;
    /**
     * The only view type; onCreateViewHolder throws for any other value.
     */
    private static final int TYPE_ITEM = 1;
    Resources r;

    public interface Onclick {
        void onclick(View v, int position);
    }

    public GeneralMAdapter(Context c, ArrayList<GeneralMData> dataa) {
        this.data = dataa;
        this.context = c;
    }


    /**
     * Keeps the passed list itself rather than a copy and redraws every row. Later changes made to
     * that list show up only after another notify call.
     */
    public void updateList(ArrayList<GeneralMData> list) {
        this.data = list;
        notifyDataSetChanged();
    }


    public void setListner(Onclick listner) {
        this.listner = listner;
    }


    @Override
    public GeneralMAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // Each new holder refreshes these fields from the RecyclerView's own context, so the
        // context given to the constructor is used only until the first row is created.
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
                    R.layout.general_match_item_row, parent, false);
            GeneralMAdapter.ViewHolder vhItem = new GeneralMAdapter.ViewHolder(layoutView);
            return vhItem;

        } else {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType
                    + " + make sure your using types correctly");
        }


    }


    @Override
    public void onBindViewHolder(final GeneralMAdapter.ViewHolder viewHolder, final int position) {

        // Any exception while binding is printed and the row stays partly filled from its
        // recycled state.
        try {
            final GeneralMData bean = data.get(position);

            if (bean != null) {
                viewHolder.titleTxt.setText(bean.getInstitute_name());
                String courseName = bean.getCourse_name();
                viewHolder.subtitle.setText(courseName != null ? courseName.trim() : "");
                // Only the exact empty string shows the waiting text; any other value, such as
                // "12", gives "Booth No - 12".
                if ("".equals(bean.getBooth_no())){
                    viewHolder.table_no.setText("Booth No - Waiting...");
                }else{
                    viewHolder.table_no.setText("Booth No - " + bean.getBooth_no());
                }

                viewHolder.cityAndCountry.setText(bean.getCountry_name());
                // When the image is empty or missing, any pending load is cancelled and the logo
                // is cleared so a recycled holder does not keep an old image.
                String instituteImage = bean.getInstitute_image();
                if (instituteImage != null && !instituteImage.equals("")) {
                    Picasso.with(context).load(instituteImage).into(viewHolder.logo);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.logo);
                    viewHolder.logo.setImageDrawable(null);
                }

                // The listener is read when the tap happens, so a listener set after binding still
                // receives taps. The position passed is the one captured at bind time.
                viewHolder.baseLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) listner.onclick(view, position);
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public
    int getBasicItemCount() {
        // The list must not be null, since its size is read directly.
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

    /**
     * Looks up the row's views once, so binding does not search the layout for every item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt, subtitle, cityAndCountry,table_no;
        ImageView likeimg;
        ImageView logo;
        CardView calllay;
        CardView baseLay;

        public ViewHolder(View v) {
            super(v);
            logo = (ImageView) v.findViewById(R.id.logo);
            titleTxt = (TextView) v.findViewById(R.id.titleTxt);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
            table_no = (TextView) v.findViewById(R.id.table_no);
            cityAndCountry = (TextView) v.findViewById(R.id.cityAndCountry);
            baseLay = (CardView) v.findViewById(R.id.baseLay);
        }
    }




}
