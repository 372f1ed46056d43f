/*
 * Lists CourseInfo entries as shortlisted_course_item_row rows showing the title, institute name,
 * country image and an application fee line, and lets the user like or unlike a course on the
 * server. Tapping the fav button records the row's position and course, flips the course's like
 * flag and calls CourceLike, which posts the user, course, agent and status to
 * AppUtils.CRMLikeCource through ServerConnector under a progress dialog. When the reply's Code is
 * 200, its message is toasted and the row at the recorded position is removed from the list. Taps
 * on the institute name, image area or base layout open InstituteDetailActivity for the course.
 */
package com.lanraro.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.InstituteDetailActivity;
import com.lanraro.Models.CourseInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class FeaturedShortListedCousesAdapter extends RecyclerView.Adapter<FeaturedShortListedCousesAdapter.MyViewHolder> {
    /**
     * The listener set on this adapter.
     */
    private ClickListener clickListener;
    Activity activity;
    private List<CourseInfo> courseList;
    /**
     * Position of the row whose fav button was tapped last. The like reply removes this index, so
     * a second tap before the first reply arrives makes both replies use the newer row.
     */
    int currentPosition;
    CourseInfo selectedCourse;
    EventListener eventListener;
    /**
     * Created in the constructor and reused for every like request; CourceLike changes its message
     * before each show.
     */
    public ProgressDialog progressDialog;

    /**
     * Replaces the list reference and redraws every row; later like replies remove rows from this
     * new list.
     */
    public void updateList(List<CourseInfo> listData) {
        this.courseList = listData;
        notifyDataSetChanged();
    }

    public interface EventListener {
        void ShowMessage(String msg);
    }

    public FeaturedShortListedCousesAdapter(Activity activity, List<CourseInfo> courseList) {
        this.activity = activity;
        this.courseList = courseList;
        this.eventListener = eventListener;
        // Built on the Activity so it can show over it; touches outside it do not close it.
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage("Finding Best Match Courses For You...");
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The item is read before the try, so an out-of-range position throws instead of being
        // printed.
        final CourseInfo c = this.courseList.get(position);
        try {
            holder.courseName.setText(c.title);
            // A null or empty country_image clears the image of a recycled row.
            if (c.country_image != null && !c.country_image.equals("")) {
                Picasso.with(this.activity).load(c.country_image.trim()).into(holder.image);
            } else {
                Picasso.with(this.activity).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
            }
            // The converted fee becomes a bracketed suffix: "45" gives " ( 45 )", while null,
            // blank or "0" give an empty suffix. With application_fee "100", the line reads
            // "Application Fee: 100 ( 45 )".
            String tempamt = c.converted_amount_application_fee;
            if (tempamt != null) {
                try {
                    if (!tempamt.trim().equalsIgnoreCase("") && !tempamt.trim().equalsIgnoreCase("0")) {
                        StringBuilder append = new StringBuilder().append(" ( ");
                        tempamt = append.append(tempamt).append(" )").toString();
                    } else {
                        tempamt = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tempamt = "";
            }
            // The text "null" in application_fee is shown as empty, and so is a real null.
            holder.applicationFee.setText("Application Fee: " + (c.application_fee != null && !c.application_fee.equals("null") ? c.application_fee : "") + tempamt);
            holder.institutionName.setText(c.institute_name);
            holder.favTextBtn.setOnClickListener(new View.OnClickListener() { 
                @Override 
                public void onClick(View v) {
                    // Records which row and course were tapped so the reply handler in CourceLike
                    // knows which entry to remove.
                    FeaturedShortListedCousesAdapter.this.currentPosition = position;
                    FeaturedShortListedCousesAdapter.this.selectedCourse = c;

                    // The like flag is flipped before the request and stays flipped even if the
                    // server rejects it.
                    if (AppUtils.isConnectingToInternet(activity)){
                        c.is_like = !c.is_like;
                        // The status sent is the new flag as "true" or "false", which also picks
                        // the progress dialog's message.
                        CourceLike(c.id, String.valueOf(c.is_like));
                    }else {
                        AppUtils.toast(activity, "No internet connection");
                    }
                }
            });
            holder.institutionName.setOnClickListener(new View.OnClickListener() { 
                @Override 
                public void onClick(View v) {
                    FeaturedShortListedCousesAdapter.this.redirectToInstituteDetail(c);
                }
            });
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeaturedShortListedCousesAdapter.this.redirectToInstituteDetail(c);
                }
            });
            holder.mainLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same extras as redirectToInstituteDetail, plus infoType "course", which that
                    // method does not send.
                    Intent intent  = new Intent(activity, InstituteDetailActivity.class);
                    intent.putExtra("instituteID",c.institute_id);
                    intent.putExtra("courceID", c.id);
                    intent.putExtra("infoType", "course");
                    intent.putExtra("instituteName", c.institute_name);
                    intent.putExtra("country", c.course_country);
                    intent.putExtra("logo", c.country_image);
                    intent.putExtra("isFav", false);
                    intent.putExtra("courseType", "crm");
                    activity.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Opens InstituteDetailActivity for the course's institute with isFav false and courseType
     * "crm"; the institute name and image area taps use it.
     */
    public void redirectToInstituteDetail(CourseInfo c) {
        Intent intent  = new Intent(activity, InstituteDetailActivity.class);
        intent.putExtra("instituteID",c.institute_id);
        intent.putExtra("instituteName", c.institute_name);
        intent.putExtra("country", c.course_country);
        intent.putExtra("logo", c.country_image);
        intent.putExtra("courceID", c.id);
        intent.putExtra("isFav", false);
        intent.putExtra("courseType", "crm");
        activity.startActivity(intent);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // One row per course; a null list throws here.
        return this.courseList.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so there is no view type override.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shortlisted_course_item_row, parent, false));
    }

    private class MakeFavCourses extends AsyncTask<String, Void, String> {
        private MakeFavCourses() {
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... s) {
            return "";
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(String jsonObject) {
            try {
                JSONObject jo = new JSONObject(jsonObject);
                if ("200".equalsIgnoreCase(jo.getString("Code"))) {
                    FeaturedShortListedCousesAdapter.this.courseList.remove(FeaturedShortListedCousesAdapter.this.currentPosition);
                    FeaturedShortListedCousesAdapter.this.notifyDataSetChanged();
                    FeaturedShortListedCousesAdapter.this.eventListener.ShowMessage(jo.getString("Message"));
                    return;
                }
                FeaturedShortListedCousesAdapter.this.eventListener.ShowMessage(jo.getString("Message"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-static so its click handlers can reach the adapter's clickListener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView favImage;
        private ImageView iconInterestedNotInterested;
        private ImageView notinterested;
        private TextView institutionName, courseName, applicationFee;
        private ImageView image;
        private ImageView interested;
        private Button favTextBtn;
        LinearLayout mainLay;
        private ImageView favoriteBtn;
        private RelativeLayout imageLayout;

        public MyViewHolder(View view) {
            super(view);
            // Whole-row clicks go to the adapter's clickListener, which throws if it was never set.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.favTextBtn = view.findViewById(R.id.favTextBtn);
            this.mainLay = view.findViewById(R.id.baseLay);
            this.favoriteBtn = view.findViewById(R.id.fav_btn);
            this.institutionName = view.findViewById(R.id.instituteTxt);
            this.courseName = view.findViewById(R.id.titleTxt);
            this.applicationFee = view.findViewById(R.id.appFeeTxt);
            this.image = view.findViewById(R.id.iconImg);
            // interested and favoriteBtn both look up fav_btn, so they refer to the same view.
            this.interested = view.findViewById(R.id.fav_btn);
            this.imageLayout = view.findViewById(R.id.imageLayout);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false marks the long press as unhandled, so Android also delivers the
            // normal click when the press ends.
            return false;
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        // Receives whole-row clicks and long presses with the holder's adapter position.
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int i, View view);

        void onItemLongClick(int i, View view);
    }

    /**
     * Shows the progress dialog, then sends the like or unlike request. The dialog's message
     * depends on whether status is "true".
     */
    private void CourceLike(String course_id, String status) {
        if (progressDialog != null) {
            if (status.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }
            this.progressDialog.show();
        }

        String parameter = "";
        try {
            // Each value is URL-encoded as UTF-8 form data. If any step throws, parameter stays
            // empty and the request is still sent.
            parameter  = "user_id="+ URLEncoder.encode(AppPreferences.getID(activity), "UTF-8")
                    +"&course_id="+URLEncoder.encode(course_id, "UTF-8")+"&"+
                    AppUtils.Key.KEY_AGENT_ID +"="+URLEncoder.encode(AppPreferences.getAgentID(activity), "UTF-8")+
                    "&status="+URLEncoder.encode(status,"UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(parameter);
        // The dialog is dismissed before parsing, so it closes even when the reply is not JSON.
        connector.setDataDowmloadListner(response -> {
            try {
                L.e("Course Like Response : "+response);
                if (progressDialog != null) progressDialog.dismiss();
            }catch (Exception e) {
                e.printStackTrace();
            }

            try {

                JSONObject resp = new JSONObject(response);
                // Code is read as an int here, and only 200 removes the row, whether the course
                // was just liked or unliked.
                if (resp.getInt("Code") == 200) {
                    String msg = resp.getString("Message");

                    AppUtils.toast(activity, msg);
                    // Removes the entry at the index recorded at tap time and redraws all rows,
                    // which also refreshes every row's captured position.
                    courseList.remove(currentPosition);
                    notifyDataSetChanged();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Sends the request to AppUtils.CRMLikeCource; the listener set above handles the reply.
        connector.execute(AppUtils.CRMLikeCource);

    }

}
