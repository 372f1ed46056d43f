/*
 * Shows RemarkListData items in a list, each row with labelled action, template, date, remark and
 * city texts. getView reuses rows through a holder kept in the view tag and rewrites every text on
 * each call.
 */
package com.lanraro.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanraro.Models.RemarkListData;
import com.lanraro.R;

import java.util.ArrayList;

public class RemarkListAdapter extends ArrayAdapter<RemarkListData> implements View.OnClickListener{

	private ArrayList<RemarkListData> dataSet;
	Context mContext;
	private int lastPosition = -1;


	// View lookup cache
	private static class ViewHolder {
		TextView action,template,time,remark,city;

	}

	/**
	 * The list is passed to ArrayAdapter, so getItem and the row count come from it.
	 */
	public RemarkListAdapter(ArrayList<RemarkListData> data, Context context) {
		super(context, R.layout.remark_item_row, data);
		this.dataSet = data;
		this.mContext=context;

	}

	@Override
	public void onClick(View v) {

		int position=(Integer) v.getTag();
		Object object = getItem(position);
		RemarkListData dataModel=(RemarkListData)object;

		switch (v.getId())
		{


		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		RemarkListData dataModel = getItem(position);

		// Check if an existing view is being reused, otherwise inflate the view
		ViewHolder viewHolder; // view lookup cache stored in tag
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Inflated against the parent for its layout params but not attached; the list view
			// attaches the returned row.
			convertView = inflater.inflate(R.layout.remark_item_row, parent, false);
			viewHolder.action = convertView.findViewById(R.id.action);
			viewHolder.template = convertView.findViewById(R.id.template);
			viewHolder.time = convertView.findViewById(R.id.time);
			viewHolder.remark = convertView.findViewById(R.id.remark);
			viewHolder.city = convertView.findViewById(R.id.city);

			convertView.setTag(viewHolder);
		} else {
			// A reused row already holds its view lookups, so no findViewById runs on this path.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Java string concatenation turns a null field into the text null after the label, e.g.
		// "City : null".
		viewHolder.action.setText("Action : "+dataModel.getAction_title());
		viewHolder.template.setText("Template : "+dataModel.getTemplate_title());
		// The date string is shown as given, with no label or formatting.
		viewHolder.time.setText(dataModel.getAdd_date());
		viewHolder.remark.setText("Remark : "+dataModel.getRemark());
		viewHolder.city.setText("City : "+dataModel.getCurrent_city());
		// Return the completed view to render on screen
		return convertView;
	}


}
