/*
 * Lists shortlisted courses, each row showing the course title, institute name, country image and
 * application fee. Tapping a row opens the institute detail screen, and tapping the favourite
 * button toggles the course's like status on the server. That tap flips is_like, records the row
 * in currentPosition and selectedCourse, and calls CourceLike. CourceLike posts a form-encoded
 * request through ServerConnector while a ProgressDialog is shown, and a reply with Code 200
 * removes the row at currentPosition and redraws the list. Row taps and long taps go to a
 * ClickListener kept in a static field, so the listener set last is shared by every instance of
 * this adapter.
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
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class AsiaShortListedCourseAdapter extends RecyclerView.Adapter<AsiaShortListedCourseAdapter.MyViewHolder> {

    /**
     * Built once in the constructor and reused for every like request; CourceLike changes its
     * message before each show.
     */
    public ProgressDialog progressDialog;
    CourseInfo selectedCourse;
    /**
     * Holds the adapter position of the last tapped favourite button; the CourceLike reply reads
     * it to decide which row to remove.
     */
    int currentPosition;
    Activity activity;
    EventListener eventListener;
    private List<CourseInfo> courseList;
    private static ClickListener clickListener;

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void updateList(List<CourseInfo> listData) {
        this.courseList = listData;
        notifyDataSetChanged();
    }

    public AsiaShortListedCourseAdapter(Activity activity, List<CourseInfo> courseList) {
        this.activity = activity;
        this.courseList = courseList;
        this.eventListener = eventListener;
        // The dialog keeps the search message only until CourceLike sets a favourite-specific
        // message.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Finding Best Match Courses For You...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final CourseInfo c = courseList.get(position);
        try {
            holder.courseName.setText(c.title);

            // A null or empty country_image clears the image of a recycled row.
            if (c.country_image != null && !c.country_image.equals(""))
                Picasso.with(activity).load(c.country_image.trim()).into(holder.image);
            else {
                Picasso.with(activity).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
            }

            // A fee of "850" becomes " ( 850 )". Null, blank or "0" becomes an empty string, so no
            // empty parentheses are shown after the main fee.
            String converted_amount_application_fee = c.converted_amount_application_fee;
            if (converted_amount_application_fee != null) {
                try {
                    // Trimming first means a value of " 0 " is also treated as no converted fee.
                    if (converted_amount_application_fee.trim().equalsIgnoreCase("")
                            || converted_amount_application_fee.trim().equalsIgnoreCase("0")) {
                        converted_amount_application_fee = "";
                    } else {
                        converted_amount_application_fee = " ( " + converted_amount_application_fee + " )";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                converted_amount_application_fee = "";
            }

            // The server sends the literal text "null" when there is no fee; a real null is shown
            // as blank too.
            holder.applicationFee.setText("Application Fee: " + (c.application_fee != null && !c.application_fee.equals("null") ? c.application_fee : "") + converted_amount_application_fee);
            holder.institutionName.setText(c.institute_name);
            // The click handler captures the position and course from this bind, not the holder's
            // current adapter position.
            holder.favTextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentPosition = position;
                    selectedCourse = c;
                    // The flag is flipped before sending, and it stays flipped even after a
                    // failed request.
                    if (AppUtils.isConnectingToInternet(activity)) {
                        // The new value is sent as "true" or "false", and CourceLike also uses
                        // that string to choose the dialog message.
                        c.is_like = !c.is_like;
                        CourceLike(c.id, String.valueOf(c.is_like));
                    } else
                        AppUtils.toast(activity, "No internet connection");
                }
            });
            // Tapping the institute name or the image area opens the same detail screen as a row
            // tap, but without the infoType extra.
            holder.institutionName.setOnClickListener(view -> redirectToInstitutionPage(c));
            holder.imageLayout.setOnClickListener(view -> redirectToInstitutionPage(c));

            // Unlike redirectToInstitutionPage, this intent adds infoType "course".
            holder.mainLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, InstituteDetailActivity.class);
                    i.putExtra("instituteID", c.institute_id);
                    i.putExtra("instituteName", c.institute_name);
                    i.putExtra("courceID", c.id);
                    i.putExtra("infoType", "course");
                    i.putExtra("country", c.course_country);
                    i.putExtra("logo", c.country_image);
                    i.putExtra("isFav", false);
                    activity.startActivity(i);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens InstituteDetailActivity for the course's institute, passing the institute id and name,
     * country, country image as logo, course id and isFav false.
     */
    public void redirectToInstitutionPage(CourseInfo c) {
        Intent i = new Intent(activity, InstituteDetailActivity.class);
        i.putExtra("instituteID", c.institute_id);
        i.putExtra("instituteName", c.institute_name);
        i.putExtra("country", c.course_country);
        i.putExtra("logo", c.country_image);
        i.putExtra("courceID", c.id);
        i.putExtra("isFav", false);
        activity.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return courseList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shortlisted_course_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * The field is static, so setting it here also changes the listener used by rows of every
     * other instance.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        AsiaShortListedCourseAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    private class MakeFavCourses extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObj = new JSONObject(result);

                String Code = jsonObj.getString("Code");
                // Code is compared as a string here. On "200" the row at currentPosition is
                // removed before the server message is shown; any other code shows only the
                // message.
                if ("200".equalsIgnoreCase(Code)) {
                    courseList.remove(currentPosition);
                    notifyDataSetChanged();
                    eventListener.ShowMessage(jsonObj.getString("Message"));
                } else {
                    eventListener.ShowMessage(jsonObj.getString("Message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return "";
        }
    }

    /**
     * Registers itself as the click and long-click handler of the whole row and forwards both to
     * the static clickListener, with the holder's current adapter position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView institutionName, courseName, applicationFee;
        private ImageView image, favImage, favoriteBtn, notinterested, interested, iconInterestedNotInterested;
        private RelativeLayout imageLayout;
        private Button favTextBtn;
        LinearLayout mainLay;

        public MyViewHolder(View view) {
            super(view);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            imageLayout = view.findViewById(R.id.imageLayout);
            favTextBtn = view.findViewById(R.id.favTextBtn);
            mainLay = view.findViewById(R.id.baseLay);
            favoriteBtn = view.findViewById(R.id.fav_btn);
            institutionName = (TextView) view.findViewById(R.id.instituteTxt);
            courseName = (TextView) view.findViewById(R.id.titleTxt);
            applicationFee = (TextView) view.findViewById(R.id.appFeeTxt);
            image = (ImageView) view.findViewById(R.id.iconImg);
            interested = view.findViewById(R.id.fav_btn);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so lifting the finger can also
            // deliver a normal click and reach onItemClick.
            return false;
        }
    }

    public interface EventListener {
        void ShowMessage(String msg);
    }

    /**
     * Sends a form body of user_id, course_id, the agent id key and status to the like endpoint.
     * Each value is URL-encoded as UTF-8. If building the body throws, for example because a
     * stored id is null, body stays "" and the request is still sent.
     */
    private void CourceLike(String courceID, String status) {
        if (progressDialog != null) {
            // A status of "true" means the course is being added, so the message says adding;
            // otherwise it says removing.
            if (status.equalsIgnoreCase("true")) {
                progressDialog.setMessage("Adding this to your Favourites...");
            } else {
                progressDialog.setMessage("Removing this from your Favourites...");
            }
            progressDialog.show();
        }

        String body = "";
        try {
            body = "user_id=" + URLEncoder.encode(AppPreferences.getID(activity), "UTF-8")
                    + "&course_id=" + URLEncoder.encode(courceID, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(activity), "UTF-8")
                    + "&status=" + URLEncoder.encode(status, "UTF-8")
            ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(body);
        // The callback closes the dialog in its own try first, so the dialog goes away even when
        // the response cannot be parsed.
        connector.setDataDowmloadListner((String response) -> {

            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                // On Code 200 the server's message is shown as a toast and the row at
                // currentPosition is removed. Other codes only close the dialog.
                if (jsonObject.getInt("Code") == 200) {
                    response = jsonObject.getString("Message");
                    AppUtils.toast(activity, response);

                    courseList.remove(currentPosition);
                    // Redrawing every row rebinds the click handlers, so the positions they
                    // captured line up again after the removal.
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The like endpoint URL is the single parameter handed to the connector's execute.
        connector.execute(new String[]{AppUtils.LikeCource});
    }

}
