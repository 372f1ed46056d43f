/*
 * Shows participant types as radio buttons in a filter list, keeping the selected state on each
 * ParticipantType model instead of in the adapter. A click on a row sets its model and button
 * through the holder, then calls the OnCheckedListener built in onCreateViewHolder. In
 * single-selection mode that callback clears every other selected type and redraws the whole list
 * with notifyDataSetChanged. getItemViewType hands the mode to each holder as its view type.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.organization.ParticipantType;
import com.lanraro.R;

import java.util.ArrayList;

public class ParticipantTypeAdapter extends RecyclerView.Adapter<ParticipantTypeAdapter.ViewHolder> {

	ArrayList<ParticipantType> participantTypes;

	Onclick listener;

	LayoutInflater inflater;

	public static interface Onclick {
		void onclick(View v, int position);
	}

	/**
	 * Picks the view type for every row: false gives SINGLE_SELECTION, true gives MULTI_SELECTION.
	 */
	private boolean isMultiSelectionEnabled = false;


	Context context;

	public ParticipantTypeAdapter(Context context, ArrayList<ParticipantType> _participantTypes) {
		participantTypes = _participantTypes;
		this.context = context;
	}

	public void setListener(Onclick _listener) {
		listener = _listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		context = parent.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// create a new view
		View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.participant_type_filter_row_item, parent, false);
		// create ViewHolder
		ViewHolder viewHolder = new ViewHolder(itemLayoutView, new ViewHolder.OnCheckedListener() {
			@Override
			public void onItemSelected(ParticipantType item) {
				// Single mode keeps one choice: if A is selected and B is clicked, A is set false,
				// B stays true, and the list redraws.
				if (!isMultiSelectionEnabled) {
					for (ParticipantType participantType : participantTypes) {
						if (!participantType.equals(item) && participantType.isSelected()) {
							participantType.setSelected(false);
						} else if (participantType.equals(item) && item.isSelected()) {
							participantType.setSelected(true);
						}
					}
					// Rebinds all rows so each radio button matches its model after other
					// selections were cleared.
					notifyDataSetChanged();
				}
			}
		});



		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		viewHolder.selection.setText( participantTypes.get(position).getFilterName());


		// The holder keeps the bound model because its click handler reads and changes it.
		viewHolder.participantType= participantTypes.get(position);
		viewHolder.setChecked(viewHolder.participantType.isSelected());
	}

	// inner class to hold a reference to each item of RecyclerView
	public static class ViewHolder extends RecyclerView.ViewHolder {
		RadioButton selection;
		private OnCheckedListener myCheckedListener;
		ParticipantType participantType;
		public ViewHolder(View itemLayoutView, OnCheckedListener OnCheckedListener) {
			super(itemLayoutView);

			this.selection = itemLayoutView.findViewById(R.id.radioButton);
			myCheckedListener = OnCheckedListener;

			selection.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					// In single mode a click always ends checked; in multi mode a selected item is
					// unchecked and an unselected one is checked.
					if ((!participantType.isSelected() && getItemViewType() == SINGLE_SELECTION)) {
						setChecked(true);
					} else {
						if (participantType.isSelected() && getItemViewType() == MULTI_SELECTION) {
							setChecked(false);
						} else {
							setChecked(true);
						}
					}
					myCheckedListener.onItemSelected(participantType);
				}
			});
		}

		public static final int SINGLE_SELECTION = 1;
		public static final int MULTI_SELECTION = 2;

		/**
		 * Updates the model and the radio button together so that rebinding and the widget agree.
		 */
		public void setChecked(boolean value) {
			participantType.setSelected(value);
			selection.setChecked(value);
		}


		public static interface OnCheckedListener {
			void onItemSelected(ParticipantType item);
		}

	}

	// Return the size of your list
	public int getBasicItemCount() {
		return participantTypes.size();
	}

	@Override
	public int getItemCount() {

		return getBasicItemCount();
	}

	// Return the view type of the item at position for the purposes of view
	// recycling.
	@Override
	public int getItemViewType(int position) {
		// Every position gets the same type, taken from the adapter-wide flag.
		if (isMultiSelectionEnabled) {
			return ViewHolder.MULTI_SELECTION;
		} else {
			return ViewHolder.SINGLE_SELECTION;
		}
	}

	public long getItemId(int position) {
		return position;
	}

}
