/*
 * Binds CourseInfo entries into shortlist rows. Each row shows the title, a country icon, the
 * country name, a liked or unliked heart, an eligibility badge, the application fee with an
 * optional converted amount, the institute name and an apply button. Four views per row, the
 * institute name, the whole row, the heart and the apply button, all report to the single Onclick
 * callback with the tapped view and the position. The caller must tell them apart by the view.
 * Only one view type exists, and onCreateViewHolder throws for any other.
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

import com.lanraro.Models.CourseInfo;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShortListCourseAdapter extends RecyclerView.Adapter<ShortListCourseAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    Resources r;
    Display display;
    /**
     * Held by reference from the constructor; the item count and binding read it directly.
     */
    ArrayList<CourseInfo> data;
    int height;
    /**
     * Set through setListner and may stay null; each click handler checks it before calling.
     */
    Onclick listner;



    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public interface Onclick{
        void onclick(View v, int pos);
    }

    public  static  class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        TextView appFeeTxt;
        TextView instituteTxt;
        TextView countryName;
        Button applyBtn;
        ImageView fav_btn;
        ImageView iconImg;
        LinearLayout baseLay;
        LinearLayout status;

        public ViewHolder(View itemLayoutView) {// Your holder should contain a member variable for any view that
            // will be set as you render a row
            super(itemLayoutView);

            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            appFeeTxt = (TextView) itemLayoutView.findViewById(R.id.appFeeTxt);
            instituteTxt = (TextView) itemLayoutView.findViewById(R.id.instituteTxt);
            countryName = (TextView) itemLayoutView.findViewById(R.id.countryName);
            applyBtn = (Button) itemLayoutView.findViewById(R.id.applyBtn);
            fav_btn = (ImageView) itemLayoutView.findViewById(R.id.fav_btn);
             status = (LinearLayout) itemLayoutView.findViewById(R.id.status);
            iconImg = (ImageView) itemLayoutView.findViewById(R.id.iconImg);
            baseLay = (LinearLayout) itemLayoutView.findViewById(R.id.baseLay);
        }
    }

    public ShortListCourseAdapter(Context context, ArrayList<CourseInfo> data) {
        this.data = data;
        this.context=context;
    }

    /**
     * Each call refreshes the Context, Resources, inflater and screen height from the parent
     * before inflating.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        r = context.getResources();
        inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height=display.getHeight();

        RecyclerView.ViewHolder vh;
        // getItemViewType always returns TYPE_ITEM, so the exception fires only for a view type
        // passed in from elsewhere.
        if (viewType == TYPE_ITEM) {
            View itemLayoutView = LayoutInflater.from(context)
                    .inflate(R.layout.item_shortlist_course, viewGroup, false);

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
            CourseInfo item = data.get(position);
            if (item != null) {
                viewHolder.titleTxt.setText(item.title);
                // When the string is null or empty no load runs and the icon is cleared.
                if(item.country_image != null && !item.country_image.equals("")){
                    Picasso.with(context).load(item.country_image.trim()).into(viewHolder.iconImg);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.iconImg);
                    viewHolder.iconImg.setImageDrawable(null);
                }
                viewHolder.countryName.setText(item.course_country);
                // Set on every bind in both states, because a recycled holder would otherwise keep
                // the previous course's heart.
                if (item.is_like){
                    viewHolder.fav_btn.setImageResource(R.drawable.fav_h);
                }else viewHolder.fav_btn.setImageResource(R.drawable.fav);
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
                // course is eligible.
                if (item.is_eligible) {
                    viewHolder.status.setVisibility(View.VISIBLE);
                }else viewHolder.status.setVisibility(View.INVISIBLE);
                // The converted fee must be non-null; if it is null, the catch below ends the bind
                // with the row partly filled. For example, a fee of "20" with a converted value of
                // "1500" gives "Application Fee: 20 ( 1500 )". A blank or "0" converted value
                // leaves the suffix off.
                String amount_convert = "";
                if(!item.converted_amount_application_fee.trim().equalsIgnoreCase("") && !item.converted_amount_application_fee.trim().equalsIgnoreCase("0")) {
                    amount_convert = " ( "+item.converted_amount_application_fee+" )";
                }
                viewHolder.appFeeTxt.setText("Application Fee: "+item.application_fee + "" + amount_convert);
                viewHolder.instituteTxt.setText(item.institute_name);
                // Both branches reset the text, background and enabled flag, so a recycled holder
                // never carries an earlier course's applied state.
                if (item.applied) {
                    viewHolder.applyBtn.setText("Applied");
                    viewHolder.applyBtn.setEnabled(false);
                    viewHolder.applyBtn.setBackgroundResource(R.drawable.done_bg_round_rect);
                } else {
                    viewHolder.applyBtn.setText("Apply");
                    viewHolder.applyBtn.setBackgroundResource(R.drawable.btn_sel_apply);
                    viewHolder.applyBtn.setEnabled(true);
                }


                // These four handlers are identical and pass the same position, so the listener
                // must check which view v is to decide what to do.
                viewHolder.instituteTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner!=null)
                        listner.onclick(v,position);
                    }
                });

                viewHolder.baseLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner!=null)
                        listner.onclick(v,position);
                    }
                });

                viewHolder.fav_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner!=null)
                        listner.onclick(v,position);
                    }
                });



                viewHolder.applyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner!=null)
                        listner.onclick(v,position);
                    }
                });
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position maps to TYPE_ITEM, which is the only type onCreateViewHolder accepts.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_ITEM;
        return viewType;
    }
    private static final int TYPE_ITEM = 1;
    public int getBasicItemCount(){
        return data.size();
    }
    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

}
