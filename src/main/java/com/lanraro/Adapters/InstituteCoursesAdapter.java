/*
 * Lists an institute's courses, each showing its name and a fee line, and opens a course detail
 * screen on tap. The type string from the constructor picks the screen: "crm", in any letter case,
 * opens CrmCourseDetailActivity, and anything else opens CourceDetailActivity. Both receive the
 * course id under the "courceID" extra. Rows and holders share a single layout type.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.CourceDetailActivity;
import com.lanraro.Activities.CrmCourseDetailActivity;
import com.lanraro.Models.InstituteCourse;
import com.lanraro.R;

import java.util.ArrayList;

public class InstituteCoursesAdapter extends RecyclerView.Adapter<InstituteCoursesAdapter.ViewHolder> {
    Context context;
    ArrayList<InstituteCourse> courses;
    LayoutInflater inflater;
    int height;
    Display display;
    AgentAdapter.Onclick listner;
    private static final int TYPE_ITEM = 1;
    Resources r;
    /**
     * Read on every tap through equalsIgnoreCase, so it must not be null.
     */
    String courseType = "";

    public interface Onclick {
        void onclick(View v, int position);
    }

    public InstituteCoursesAdapter(Context c, ArrayList<InstituteCourse> courses, String type) {
        this.context = c;
        this.courses = courses;
        this.courseType = type;
    }


    public void setListner(AgentAdapter.Onclick listner) {
        this.listner = listner;
    }


    @Override
    public InstituteCoursesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        // This context later starts the detail activities from the tap handler.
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
                    R.layout.courses_row_item, parent, false);
            InstituteCoursesAdapter.ViewHolder vhItem = new InstituteCoursesAdapter.ViewHolder(layoutView);
            return vhItem;

        } else {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType
                    + " + make sure your using types correctly");
        }


    }


    @Override
    public void onBindViewHolder(final InstituteCoursesAdapter.ViewHolder viewHolder, final int position) {

        try {
            final InstituteCourse bean = courses.get(position);

            if (bean != null) {
                viewHolder.titleTxt.setText(bean.course_name);

                // A blank fee shows nothing extra, for example "Application Fee: 50", while "200"
                // gives "Application Fee: 50 (Approx 200)"; a null approx_fee is treated as blank.
                String approx_fee = bean.approx_fee == null ? "" : bean.approx_fee;
                // Because of the trim, a fee made only of spaces also counts as blank.
                if (!approx_fee.trim().equalsIgnoreCase("")){
                    approx_fee = " (Approx " + approx_fee     + ")";
                }
                // application_fee is added as it stands, so a null value prints as "null".
                viewHolder.subtitle.setText("Application Fee: " + bean.application_fee + approx_fee);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // For example, a type of "CRM" or "crm" opens the CRM screen, while "" or
                    // "direct" opens the regular one.
                    if (courseType.equalsIgnoreCase("crm")){
                        Intent intent = new Intent(context,CrmCourseDetailActivity.class);
                        // Both screens are handed the id under the same key, so they must read
                        // "courceID" with this spelling.
                        intent.putExtra("courceID",bean.course_id);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context,CourceDetailActivity.class);
                        intent.putExtra("courceID",bean.course_id);
                        context.startActivity(intent);
                    }


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public
    int getBasicItemCount() {
        return courses.size();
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
        TextView titleTxt, subtitle;
        ImageView imgArrow;
        public ViewHolder(View v) {
            super(v);
            titleTxt = (TextView) v.findViewById(R.id.titleTxt);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
            imgArrow = (ImageView) v.findViewById(R.id.arrow);
        }
    }




}
