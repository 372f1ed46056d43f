/*
 * Binds course cards: title, a country image loaded by Picasso, country name, favourite state,
 * application fee and institute name. Six views on each card all send the tapped view and the
 * bound position to the single Onclick listener, which must tell them apart by view. These are the
 * institute text, image area, card body, favourite icon, favourite text button and apply button.
 * The fee line joins the raw fee with the converted amount in parentheses. data is the caller's
 * list, read by position, and only view type 1 is built.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.CourseInfo;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CourceAdapter extends RecyclerView.Adapter<CourceAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    /**
     * Read by position on each bind; this adapter does not copy or change it.
     */
    ArrayList<CourseInfo> data;
    Context context;
    LayoutInflater inflater;
    Onclick listner;
    Display display;
    int height;
    Resources r;


    public CourceAdapter(Context context, ArrayList<CourseInfo> data) {

        super();
        this.data = data;
        this.context = context;

    }

    /**
     * One callback for every clickable view in a row; the view argument identifies which one was
     * tapped.
     */
    public interface Onclick {

        public void onclick(View view, int position);

    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    /**
     * Holds every view a card binds; findViewById returns null for an id missing from
     * home_row_item, and binding that field then throws into the catch.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout imageLayout;
        TextView titleTxt, appFeeTxt, scholarTxt, instituteTxt, countryName;
        Button applyBtn;
        ImageView iconImg;
        ImageView fav_btn;
        Button favTextBtn;
        LinearLayout status, baseLay;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imageLayout = itemLayoutView.findViewById(R.id.imageLayout);
            titleTxt = itemLayoutView.findViewById(R.id.titleTxt);
            appFeeTxt = itemLayoutView.findViewById(R.id.appFeeTxt);
            scholarTxt = itemLayoutView.findViewById(R.id.scholarTxt);
            instituteTxt = itemLayoutView.findViewById(R.id.instituteTxt);
            countryName = itemLayoutView.findViewById(R.id.countryName);
            applyBtn = itemLayoutView.findViewById(R.id.applyBtn);
            fav_btn = itemLayoutView.findViewById(R.id.fav_btn);
            status = itemLayoutView.findViewById(R.id.status);
            iconImg = itemLayoutView.findViewById(R.id.iconImg);
            baseLay = itemLayoutView.findViewById(R.id.baseLay);
            favTextBtn = itemLayoutView.findViewById(R.id.favTextBtn);

        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        // Type 1 is the only value getItemViewType returns.
        if (viewType != TYPE_ITEM) {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }

        // Inflating with attachToRoot false leaves attaching the row to RecyclerView.
        View signView = LayoutInflater.from(this.context).
                inflate(R.layout.home_row_item, parent, false);

        return new ViewHolder(signView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Unexpected course data can throw here. The exception is caught and logged, so the row
        // can stay half-bound with views from a recycled row.
        try {

            final CourseInfo info = data.get(position);


            // A null entry leaves the row showing whatever a recycled view held.
            if (null != info) {

                viewHolder.titleTxt.setText(info.title);
                // A missing or empty image path skips loading and clears the flag of a recycled row.
                if (info.country_image != null && !info.country_image.equals(""))
                    Picasso.with(context).load(info.country_image.trim()).into(viewHolder.iconImg);
                else {
                    Picasso.with(context).cancelRequest(viewHolder.iconImg);
                    viewHolder.iconImg.setImageDrawable(null);
                }
                viewHolder.countryName.setText(info.course_country);
                // Both branches set the text and the icon, since a recycled row may carry the
                // opposite state.
                if (info.is_like) {
                    viewHolder.favTextBtn.setText("Remove from Favourite");
                    viewHolder.fav_btn.setImageResource(R.drawable.fav_h);
                } else {
                    viewHolder.favTextBtn.setText("Add to Favourite");
                    viewHolder.fav_btn.setImageResource(R.drawable.fav);
                }
                // The converted amount becomes a suffix: "7,500" gives " ( 7,500 )", while null,
                // blank or "0" gives an empty suffix.
                String application_fee = info.converted_amount_application_fee;
                if (null != application_fee) {
                    try {
                        // Because of trim(), "  0 " also counts as zero; "0.00" does not, and
                        // shows as " ( 0.00 )".
                        if (application_fee.trim().equalsIgnoreCase("") || application_fee.trim().equalsIgnoreCase("0")) {
                            application_fee = "";
                        } else {
                            application_fee = " ( " + application_fee + " )";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    application_fee = "";
                }
                // The raw fee is dropped when it is null or the literal text "null". For example,
                // fee "100 USD" with converted amount "7,500 INR" shows "Application Fee: 100 USD
                // ( 7,500 INR )"; with converted amount "0" it shows "Application Fee: 100 USD".
                viewHolder.appFeeTxt.setText("Application Fee: " + ((info.application_fee != null && !info.application_fee.equals("null")) ? info.application_fee : "") + application_fee);
                viewHolder.instituteTxt.setText(info.institute_name);




                // Each listener captures the position at bind time and does nothing until
                // setListner has been called.
                viewHolder.instituteTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });

                viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });
                viewHolder.baseLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });
                // The favourite icon and the favourite text both report to the same listener; any
                // toggling is left to it, as this adapter never changes is_like.
                viewHolder.fav_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });

                viewHolder.favTextBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });

                viewHolder.applyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null) {
                            listner.onclick(v, position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public int getBasicItemCount() {
        return data.size();
    }


    /**
     * Every entry in data takes a row, including null ones.
     */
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
        return TYPE_ITEM;

    }
}
