/*
 * Lists meeting reports in a RecyclerView, each row with an icon loaded through Picasso, a report
 * name and a count from MeetingInfo. Every row uses the same layout. A tap on a row's base layout
 * goes to an optional Onclick listener, which the caller registers with setListner after
 * construction, with the position captured at bind time. Exceptions during binding are caught and
 * printed, so one bad entry does not crash the list.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.MeetingInfo;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MeetingReportAdapter extends RecyclerView.Adapter<MeetingReportAdapter.ViewHolder> {
	/**
	 * The only view type; getItemViewType returns it for every position, so the check in
	 * onBindViewHolder always passes.
	 */
	private static final int	TYPE_ITEM		= 1;
	private Context					context;
	private ArrayList<MeetingInfo>	data;
	/**
	 * Stays null until setListner is called; row taps before then are ignored.
	 */
	private Onclick						listner;

	public MeetingReportAdapter(Context context, ArrayList<MeetingInfo> data) {
		this.data = data;
		this.context = context;
	}

	public void setListner(Onclick listner) {
		this.listner = listner;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Replaces the constructor's context with the parent's, and the Picasso calls made during
		// binding then use it.
		context = parent.getContext();

		View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.meeting_report_row_item, parent, false);
		// create ViewHolder
		ViewHolder viewHolder = new ViewHolder(itemLayoutView);
		return viewHolder;

	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		try {
			if (getItemViewType(position) == TYPE_ITEM) {

				MeetingInfo info = data.get(position);
				if (info != null) {
					// A null or empty profileImage clears the icon instead of loading it.
					if(info.profileImage != null && !info.profileImage.equals("")){
						Picasso.with(context)
								.load(info.profileImage.trim())
								.into(viewHolder.iconImg);
					}else{
						Picasso.with(context).cancelRequest(viewHolder.iconImg);
						viewHolder.iconImg.setImageResource(0);
					}
					viewHolder.reportCountTxt.setText(info.reportCount);
					viewHolder.reportNameTxt.setText(info.reportName);
					// Only the base layout is clickable, and it reports the bind-time position,
					// which stays until the row is bound again.
					viewHolder.baseLay.setOnClickListener(view -> {
						if(listner != null){
							listner.onclick(view, position);
						}
					});

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Count of report entries; getItemCount delegates here, so there are no extra header or footer
	 * rows.
	 */
	public int getBasicItemCount() {
		return data.size();
	}

	@Override
	public int getItemCount() {
		return getBasicItemCount();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return TYPE_ITEM;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView reportNameTxt,reportCountTxt;
		LinearLayout status;
		ImageView iconImg;
		LinearLayout baseLay;

		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			reportNameTxt = itemLayoutView.findViewById(R.id.reportNameTxt);
			reportCountTxt = itemLayoutView.findViewById(R.id.reportCountTxt);
			iconImg = itemLayoutView.findViewById(R.id.iconImg);
			baseLay = itemLayoutView.findViewById(R.id.baseLay);
		}
	}

	public interface Onclick {
		void onclick(View view, int position);
	}
}
