/*
 * Shows interested students as cards in a RecyclerView, each card with name, email, qualification
 * level, address and a profile photo loaded through Picasso. The layout manager calls
 * onCreateViewHolder to inflate a row and onBindViewHolder to fill it from the list entry at that
 * position. A tap on the photo opens a full-screen image screen with a zoom animation. A tap
 * anywhere else on the row goes, with its adapter position, to the listener given to the
 * constructor.
 */
package com.lanraro.Adapters;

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

public class InterestedStudentAdapter extends RecyclerView.Adapter<InterestedStudentAdapter.ViewHolder> {


    private ArrayList<StudentModel> studentsArrayList;
    /**
     * This is an Activity rather than a plain Context because overridePendingTransition, used
     * after the image screen is launched, is an Activity method.
     */
    private Activity context;
    /**
     * Reached by this adapter's ViewHolder to forward card taps.
     */
    private IOnItemClickListener iOnItemClickListener;

    public InterestedStudentAdapter(Activity context, ArrayList<StudentModel> _studentsArrayList, IOnItemClickListener _iOnItemClickListener) {
        studentsArrayList = _studentsArrayList;
        this.context = context;
        iOnItemClickListener = _iOnItemClickListener;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_interested_student, parent, false);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final StudentModel studentModel = studentsArrayList.get(position);
        if (studentModel != null) {

            viewHolder.tv_name.setText(studentModel.getName());
            viewHolder.tv_email.setText(studentModel.getEmail());

            viewHolder.tv_qualification.setText(studentModel.getCurrent_qualification_level());
            viewHolder.tv_address.setText(studentModel.getAddress());

            //load image
            final String str_StudentImage = studentModel.getProfile_image();
            // With no image URL any pending load is cancelled and the placeholder is shown.
            if (str_StudentImage == null || str_StudentImage.trim().isEmpty()) {
                Picasso.with(context).cancelRequest(viewHolder.iv_studentImage);
                viewHolder.iv_studentImage.setImageResource(R.drawable.profile_placeholder);
            } else {

                String imgPath = str_StudentImage.replace("http:", "https:");

                // Picasso drops any earlier request on the same recycled ImageView when a new load
                // targets it, so a slow old photo cannot land on this row.
                Picasso.with(context)
                        .load(imgPath)
                        .into(viewHolder.iv_studentImage);

            }


            // The listener is set again on every bind so that it captures this row's current
            // model, not one from an earlier use of the recycled holder.
            viewHolder.iv_studentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the URL as stored in the model, not the https-rewritten one.
                    context.startActivity(new Intent(context, FullScreenActivity.class).putExtra("image", studentModel.getProfile_image()));
                    // Called right after startActivity so that this launch uses the zoom
                    // animations instead of the default transition.
                    context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                }
            });


        }
    }

    // Return the size arrayList
    @Override
    public int getItemCount() {
        return studentsArrayList.size();
    }

    /**
     * The id is just the position, so an item's id changes whenever items are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView cv_businessCard;
        private ImageView iv_studentImage;
        private TextView tv_name, tv_email, tv_qualification;
        private TextView tv_address;
        private LinearLayout ll_address;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            // Taps on the row come to onClick below, but the photo's own listener takes taps on
            // the photo, because the innermost clickable view receives the event.
            itemView.setOnClickListener(this);
            cv_businessCard = (CardView) itemLayoutView.findViewById(R.id.cv_businessCard);
            iv_studentImage = (ImageView) itemLayoutView.findViewById(R.id.iv_studentImage);
            tv_name = (TextView) itemLayoutView.findViewById(R.id.tv_name);
            tv_email = (TextView) itemLayoutView.findViewById(R.id.tv_email);

            tv_qualification = (TextView) itemLayoutView.findViewById(R.id.tv_qualification);

            tv_address = (TextView) itemLayoutView.findViewById(R.id.tv_address);

            ll_address = (LinearLayout) itemLayoutView.findViewById(R.id.ll_address);


        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item was removed or
            // its position is not yet known, and that value is passed on unchanged.
            iOnItemClickListener.onClick(v, getAdapterPosition());
        }

    }
}
