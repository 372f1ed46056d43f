/*
 * Lists students in a RecyclerView, one row each with name, email, qualification, interests and a
 * profile picture. onBindViewHolder fills a row from the StudentModel at its position, loads the
 * picture with Picasso, and makes the picture open FullScreenActivity with a zoom transition. Taps
 * elsewhere on the row go through the ViewHolder to the shared IOnItemClickListener, along with
 * the row's current adapter position. An Activity is kept rather than a plain Context because
 * overriding the transition needs it.
 */
package com.lanraro.Adapters.student;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Activities.FullScreenActivity;
import com.lanraro.Models.interestedStudent.StudentModel;
import com.lanraro.R;
import com.lanraro.interfaces.IOnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AllStudentParticipantsAdapter extends RecyclerView.Adapter<AllStudentParticipantsAdapter.ViewHolder> {
    private  Activity context;
    /**
     * Reached by this adapter's ViewHolder to forward row taps.
     */
    private IOnItemClickListener iOnItemClickListener;

    private ArrayList<StudentModel> studentsArrayList;


    /**
     * initializing interface for click listener
     *
     * @param _studentsArrayList    students to show
     * @param _iOnItemClickListener listener
     */
    public AllStudentParticipantsAdapter(Activity context,ArrayList<StudentModel> _studentsArrayList, IOnItemClickListener _iOnItemClickListener) {
        this.studentsArrayList = _studentsArrayList;
        this.context =context;
        this.iOnItemClickListener = _iOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_student_iten_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // A null model leaves the row's views as they were from their last bind.
        final StudentModel model = studentsArrayList.get(position);

        if (model != null) {
            viewHolder.tv_name.setText(model.getName());
            viewHolder.tv_email.setText(model.getEmail());
            viewHolder.tv_qualification.setText(model.getCurrent_qualification_level());
            try {
                // With a second interest the two titles are joined by a comma, so "Science" and
                // "Art" show as "Science, Art".
                if (model.getInterested_category_option2_title() != null && !"".equals(model.getInterested_category_option2_title())) {
                    String interest = model.getInterested_category_title() + ", " + model.getInterested_category_option2_title();
                    viewHolder.tv_interest.setText(interest);
                } else {
                    // When both interests are empty the text is cleared.
                    if (!"".equals(model.getInterested_category_title())) {
                        viewHolder.tv_interest.setText(model.getInterested_category_title());
                    } else {
                        viewHolder.tv_interest.setText("");
                    }
                }
            } catch (Exception e) {
                // Any exception while building the interest text is only printed, so the image and
                // its click handler below are still set.
                e.printStackTrace();
            }
            String profile_image = model.getProfile_image();
            // Null or blank image paths skip loading; the image from a recycled row is cleared.
            Picasso.with(context).cancelRequest(viewHolder.iv_studentImage);
            viewHolder.iv_studentImage.setImageDrawable(null);
            if (profile_image!=null)
            {
                if (!profile_image.trim().isEmpty()){
                    // Load the image over https
                    String url = profile_image.replace("http:","https:");
                    Picasso.with(context).load(url).into(viewHolder.iv_studentImage);
                }
            }



            // The full-screen screen receives the profile path as stored, not the https form used
            // for loading, under the extra key "image".
            viewHolder.iv_studentImage.setOnClickListener(v -> {
                context.startActivity(
                        new Intent(context, FullScreenActivity.class)
                                .putExtra("image", model.getProfile_image())
                );
                // Must follow startActivity so that the zoom animations apply to that transition.
                context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            });
        }


    }

    /**
     * @return number of students
     */
    @Override
    public int getItemCount() {
        return studentsArrayList.size();
    }

    @Override
    public long getItemId(int pos) {
        // Ids are the positions themselves, so an item's id changes when items before it are added
        // or removed.
        return pos;
    }

    /**
     * Holds the row views and forwards row clicks with the item position
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cv_businessCard;
        private ImageView iv_studentImage;
        private TextView tv_name;
        private TextView tv_email;
        private TextView tv_qualification;
        private TextView tv_interest;
        private LinearLayout ll_address;

        /**
         * Class constructor
         *
         * @param itemLayoutView view
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // The whole row is the click target; taps on the picture go to the picture's own
            // listener set in onBindViewHolder instead.
            itemView.setOnClickListener(this);

            this.cv_businessCard = (CardView) itemLayoutView.findViewById(R.id.cv_businessCard);
            this.iv_studentImage = (ImageView) itemLayoutView.findViewById(R.id.iv_studentImage);
            this.tv_name = (TextView) itemLayoutView.findViewById(R.id.tv_name);
            this.tv_email = (TextView) itemLayoutView.findViewById(R.id.tv_email);
            this.tv_qualification = (TextView) itemLayoutView.findViewById(R.id.tv_qualification);
            this.tv_interest = (TextView) itemLayoutView.findViewById(R.id.tv_interest);
            this.ll_address = (LinearLayout) itemLayoutView.findViewById(R.id.ll_address);

        }

        /**
         * Passes the click and position to the listener
         *
         * @param v view
         */
        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at tap time, which can differ from the
            // position it was bound with and is RecyclerView.NO_POSITION if the row has been
            // removed.
            iOnItemClickListener.onClick(v, getAdapterPosition());
        }

    }


}
