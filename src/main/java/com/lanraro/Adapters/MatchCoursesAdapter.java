/*
 * Shows matched courses in a RecyclerView, each row with title, country and flag image, the
 * application fee and a favourite toggle drawn from CourseInfo. Every row uses one layout, and
 * getItemViewType always returns TYPE_ITEM. Taps on the institute name, image area, whole row,
 * heart icon, favourite button and apply button all go to one Onclick listener with the row's
 * position. The caller registers that listener with setListner and tells the actions apart by the
 * view it receives. Binding errors are caught and printed, so a bad entry leaves its row partly
 * filled instead of crashing the list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.CourseInfo;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MatchCoursesAdapter extends RecyclerView.Adapter<MatchCoursesAdapter.ViewHolder> {
	/**
	 * The only view type; getItemViewType returns it for every position, and onCreateViewHolder
	 * rejects any other.
	 */
	private static final int	TYPE_ITEM		= 1;
	Display display;
	Context					context;
	ArrayList<CourseInfo>	data;
	int	height;
	/**
	 * Optional; each click handler checks it for null, so taps before setListner is called are
	 * dropped.
	 */
	Onclick						listner;
	Resources r;
	LayoutInflater inflater;

	public MatchCoursesAdapter(Context context, ArrayList<CourseInfo> data) {
		this.data = data;
		this.context = context;
	}

	public void setListner(Onclick listner) {
		this.listner = listner;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflate the layout according to the view type
		context = parent.getContext();
		r = context.getResources();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		height = display.getHeight();
		 if (viewType == TYPE_ITEM) {

			View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.home_row_item, parent, false);
			// create ViewHolder
			ViewHolder viewHolder = new ViewHolder(itemLayoutView);
			return viewHolder;
		} else {
			// Reached only for a view type other than TYPE_ITEM.
			throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
		}

	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// Any failure while binding is printed and the row is left
		// partly bound instead of crashing the list.
		try {
			if (getItemViewType(position) == TYPE_ITEM) {

				CourseInfo info = data.get(position);
				if (info != null) {
					viewHolder.titleTxt.setText(info.title);
					// A null or empty country_image clears the icon.
					if(info.country_image != null && !info.country_image.equals("")){
						Picasso.with(context)
								.load(info.country_image.trim())
								.into(viewHolder.iconImg);
					}else{
						Picasso.with(context).cancelRequest(viewHolder.iconImg);
						viewHolder.iconImg.setImageDrawable(null);
					}
					viewHolder.countryName.setText(info.course_country);

					// is_like sets both the button label and the heart icon, so the two always
					// match the model's favourite state.
					if(info.is_like){
						viewHolder.favTextBtn.setText("Remove from Favourite");
						viewHolder.fav_btn.setImageResource(R.drawable.fav_h);
					}else{
						viewHolder.favTextBtn.setText("Add to Favourite");
						viewHolder.fav_btn.setImageResource(R.drawable.fav);
					}
					String converted_amount_application_fee = info.converted_amount_application_fee;
					if(converted_amount_application_fee != null){
						try{
							// For example, "120 USD" becomes " ( 120 USD )", while a blank value
							// or "0" becomes "". The row then reads "Application Fee: 50 ( 120 USD
							// )" or just "Application Fee: 50". The untrimmed value is what goes
							// inside the brackets.
							converted_amount_application_fee = converted_amount_application_fee.trim().equalsIgnoreCase("") || converted_amount_application_fee.trim().equalsIgnoreCase("0") ? "" : " ( "+converted_amount_application_fee+" )";
						}catch (Exception e){
							e.printStackTrace();
						}
					}else{
						converted_amount_application_fee = "";
					}
					viewHolder.appFeeTxt.setText("Application Fee: "+info.application_fee+converted_amount_application_fee);
					viewHolder.instituteTxt.setText(info.institute_name);
					// position is the one captured at bind time, so a row keeps reporting it until
					// it is bound again.
					viewHolder.instituteTxt.setOnClickListener(view -> {
						if(listner != null){
							listner.onclick(view, position);
						}
					});
					viewHolder.imageLayout.setOnClickListener(view -> {
						if(listner != null){
							listner.onclick(view, position);
						}
					});
					viewHolder.baseLay.setOnClickListener(view -> {
						if(listner != null){
							listner.onclick(view, position);
						}
					});
					viewHolder.fav_btn.setOnClickListener(view -> {
						if(listner != null){
							listner.onclick(view, position);
						}
					});
					viewHolder.favTextBtn.setOnClickListener(view -> {
						if(listner != null){
							listner.onclick(view, position);
						}
					});
					viewHolder.applyBtn.setOnClickListener(view -> {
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
	 * Count of course entries; getItemCount delegates here, so there are no extra header or footer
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
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return TYPE_ITEM;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout imageLayout;
		Button favTextBtn;
		TextView titleTxt,countryName;
		TextView appFeeTxt,scholarTxt;
		TextView instituteTxt;
		Button applyBtn;
		ImageView fav_btn;
		LinearLayout status;
		ImageView iconImg;
		LinearLayout baseLay;

		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			imageLayout = itemLayoutView.findViewById(R.id.imageLayout);
			favTextBtn = itemLayoutView.findViewById(R.id.favTextBtn);
			titleTxt = itemLayoutView.findViewById(R.id.titleTxt);
			appFeeTxt = itemLayoutView.findViewById(R.id.appFeeTxt);
			scholarTxt = itemLayoutView.findViewById(R.id.scholarTxt);
			instituteTxt = itemLayoutView.findViewById(R.id.instituteTxt);
			applyBtn = itemLayoutView.findViewById(R.id.applyBtn);
			countryName = itemLayoutView.findViewById(R.id.countryName);
			fav_btn = itemLayoutView.findViewById(R.id.fav_btn);
			status = itemLayoutView.findViewById(R.id.status);
			iconImg = itemLayoutView.findViewById(R.id.iconImg);
			baseLay = itemLayoutView.findViewById(R.id.baseLay);
		}
	}

	/**
	 * One callback shared by every clickable part of a row; the view argument identifies which
	 * part was tapped.
	 */
	public interface Onclick {
		void onclick(View view, int position);
	}
}
