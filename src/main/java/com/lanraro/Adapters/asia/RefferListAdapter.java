package com.lanraro.Adapters.asia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.ReferFriendModel;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * The friends the student referred (refer screen): name, email, mobile number and whether the
 * friend's email has been verified.
 */
public class RefferListAdapter extends RecyclerView.Adapter<RefferListAdapter.MyViewHolder> {

    Activity activity;
    private ArrayList<ReferFriendModel> list;

    public RefferListAdapter(Activity activity, ArrayList<ReferFriendModel> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * The list reference is kept as given, not copied.
     */
    public void updateList(ArrayList<ReferFriendModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * email_verify counts as verified for "1", "Y", "yes" or "true" (any case).
     */
    static boolean isVerified(String emailVerify) {
        if (emailVerify == null) return false;
        String v = emailVerify.trim();
        return v.equals("1") || v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("true");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reffer_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ReferFriendModel data = list.get(position);
        holder.name.setText(data.getName());
        holder.email.setText(data.getEmail());
        holder.mobile.setText(data.getMobile_number());
        if (isVerified(data.getEmail_verify())) {
            holder.status.setText(R.string.refer_email_verified);
            holder.status.setTextColor(ContextCompat.getColor(activity, R.color.apply_bg_color));
        } else {
            holder.status.setText(R.string.refer_email_not_verified);
            holder.status.setTextColor(ContextCompat.getColor(activity, R.color.app_red));
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, email, mobile, status;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.refer_name);
            email = view.findViewById(R.id.refer_email);
            mobile = view.findViewById(R.id.refer_mobile);
            status = view.findViewById(R.id.refer_status);
        }
    }
}
