/*
 * Shows one editable work-experience form per WorkExperience entry, filling employer name,
 * designation, period and responsibility from that entry on every bind. Which of the add-more and
 * remove-this links a row shows depends on its position and the list size. Clicks on those links
 * go to OnAddMoreClickedListener with the holder's layout position. The adapter never changes the
 * list itself, so the listener's owner is the one that edits mWorkExpList and notifies the
 * adapter.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.WorkExperience;
import com.lanraro.R;
import com.lanraro.Utils.ViewUtil;

import java.util.List;

public class GblWorkExpAdapter extends RecyclerView.Adapter<GblWorkExpAdapter.WorkExpFormViewHolder>{
    private Context mContext;
    private List<WorkExperience> mWorkExpList;
    /**
     * This listener stays null until setOnAddOrRemoveClickedListener is called, and link clicks
     * are ignored until then.
     */
    private OnAddMoreClickedListener listener;

    public GblWorkExpAdapter(Context mContext, List<WorkExperience> mWorkExpList){
        this.mContext= mContext;
        this.mWorkExpList = mWorkExpList;
    }
    @Override
    public GblWorkExpAdapter.WorkExpFormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.work_exp, parent, false);
        return new GblWorkExpAdapter.WorkExpFormViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GblWorkExpAdapter.WorkExpFormViewHolder holder, int position) {
        WorkExperience MyworkExperience = mWorkExpList.get(position);
        // Each field's tag is its name plus the position, for example "etPeriod0" for the first
        // form. Tags are rewritten on each bind because recycled holders change position.
        holder.etEmployerName.setTag("etEmployerName" + position);
        holder.etDesignation.setTag("etDesignation" + position);
        holder.etPeriod.setTag("etPeriod" + position);
        holder.etResponsibility.setTag("etResponsibility" + position);

        ViewUtil.setText(holder.etEmployerName,MyworkExperience.getNameOfEmployer());
        ViewUtil.setText(holder.etDesignation,MyworkExperience.getDesignation());
        ViewUtil.setText(holder.etPeriod,MyworkExperience.getPeriod());
        ViewUtil.setText(holder.etResponsibility,MyworkExperience.getResponsibility());
        // Add-more appears only on the last row, and only while the list has fewer than three
        // entries. Remove-this is hidden only when there is a single entry. For example, with two
        // entries row 0 shows only remove-this and row 1 shows both. With three entries, row 2
        // shows only remove-this, and so does any later row.
        if(position == 0 && (mWorkExpList.size()-1)==0){
            holder.tvAddMore.setVisibility(View.VISIBLE);
            holder.tvRemoveThis.setVisibility(View.GONE);
        }else if(position == mWorkExpList.size()-1 && position==2){// means last position
            holder.tvAddMore.setVisibility(View.GONE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        }else  if(position == mWorkExpList.size()-1 && position < 2){// means last position
            holder.tvAddMore.setVisibility(View.VISIBLE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        }else{
            holder.tvAddMore.setVisibility(View.GONE);
            holder.tvRemoveThis.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mWorkExpList.size();
    }

    /**
     * This replaces any earlier listener. Passing null turns link callbacks off.
     */
    public void setOnAddOrRemoveClickedListener(GblWorkExpAdapter.OnAddMoreClickedListener listener) {
        this.listener = listener;
    }

    /**
     * This is an inner class, not a static one, so onClick can reach the adapter's listener field.
     */
    class WorkExpFormViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{

        private final EditText etEmployerName;
        private final EditText etDesignation;
        private final EditText etPeriod;
        private final EditText etResponsibility;
        private final TextView tvAddMore;
        private final TextView tvRemoveThis;

        public WorkExpFormViewHolder(View itemView) {
            super(itemView);
            etEmployerName = (EditText) itemView.findViewById(R.id.et_employer_name);
            etDesignation = (EditText) itemView.findViewById(R.id.et_designation);
            etPeriod = (EditText) itemView.findViewById(R.id.et_period);
            etResponsibility = (EditText) itemView.findViewById(R.id.et_responsibility);
            tvAddMore = (TextView) itemView.findViewById(R.id.tv_add_more);
            tvAddMore.setOnClickListener(this);
            tvRemoveThis = (TextView) itemView.findViewById(R.id.tv_remove_this);
            tvRemoveThis.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // One handler serves both links and tells them apart by view id. With no listener set,
            // nothing happens.
            if(v.getId() == R.id.tv_add_more){
                if(listener != null){
                    // getLayoutPosition reflects the latest layout pass, which can differ from the
                    // adapter position while updates are pending.
                    listener.onAddMoreClicked(v, getLayoutPosition());
                }
            }else if(v.getId() == R.id.tv_remove_this) {
                if(listener != null){
                    listener.onRemoveThisClicked(v, getLayoutPosition());
                }
            }
        }
    }

    /**
     * The position given to both callbacks is the clicked holder's layout position.
     */
    public interface OnAddMoreClickedListener {
        void onAddMoreClicked(View view, int position);
        void onRemoveThisClicked(View view, int position);
    }

}
