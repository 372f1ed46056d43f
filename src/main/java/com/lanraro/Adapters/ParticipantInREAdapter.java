/*
 * Fills a RecyclerView with participant cards showing name, organisation, country, type, a round
 * profile picture with a coloured border, an optional action button and a chat icon.
 * onBindViewHolder resets every widget's image, colour and visibility on each bind because holders
 * are recycled between rows. Clicks go to the IClickListener set through setListener and carry the
 * adapter position the row had when it was bound.
 */
package com.lanraro.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.albinmathew.photocrop.photoview.PhotoViewAttacher;
import com.lanraro.Models.participantForEvent.ParticipantUserWithColorCode;
import com.lanraro.Models.participantForEvent.ParticipantsAction;
import com.lanraro.R;
import com.lanraro.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ParticipantInREAdapter extends RecyclerView.Adapter<ParticipantInREAdapter.ViewHolder> {

	/**
	 * Held by reference as passed, not copied; binding and getItemCount read it directly, so
	 * changes to it need a notify call before they show.
	 */
	ArrayList<ParticipantUserWithColorCode> participantUserList;


	IClickListener listener;

	LayoutInflater inflater;

	/**
	 * Callbacks for the card, the action button and the chat icon; each gets the clicked view and
	 * the bound position.
	 */
	public static interface IClickListener {
		void onItemClick(View v, int position);
		void onBtnClick(View v, int position);
		void onChatClick(View v, int position);
	}


	/**
	 * When false, the action button is hidden on every row whatever actions the participant has.
	 */
	private boolean showMailButtonInList;

	Context context;

	public ParticipantInREAdapter(Context context, ArrayList<ParticipantUserWithColorCode> _participantUser, boolean _showMailButtonInList) {
		participantUserList = _participantUser;
		this.context = context;
		showMailButtonInList = _showMailButtonInList;
	}

	public void setListener(IClickListener _listener) {
		listener = _listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Replaces the constructor's context with the RecyclerView's, so later Picasso calls in
		// binding use this one.
		context = parent.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// create a new view
		View itemLayoutView = LayoutInflater.from(context).inflate(com.lanraro.R.layout.item_participants_in_record_expression, parent, false);
		// create ViewHolder
		ViewHolder viewHolder = new ViewHolder(itemLayoutView);



		return viewHolder;
	}

	PhotoViewAttacher mAttacher;


	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		// Any exception while binding is printed and swallowed, so a row can be left partly bound
		// instead of crashing the list.
		try {
			ParticipantUserWithColorCode participantUser = participantUserList.get(position);
			if (participantUser != null) {
				viewHolder.txt_name.setText(participantUser.getName());
				viewHolder.txt_org_name.setText(participantUser.getOrganisationName());
				viewHolder.txt_country.setText(participantUser.getCountry());
				viewHolder.txt_type.setText(participantUser.getType());

				// A null, empty or whitespace-only URL counts as no picture.
				if (participantUser.getProfileImage() != null && !participantUser.getProfileImage().trim().equals("")) {
					Picasso.with(context).load(participantUser.getProfileImage().trim()).transform(new CircleTransform()).into(viewHolder.imageView);
				} else {
					// Cancels any load still pending for this recycled view so a previous row's
					// picture cannot arrive late, then clears the drawable.
					Picasso.with(context).cancelRequest(viewHolder.imageView);
					viewHolder.imageView.setImageResource(0);
				}

				// The colour code is stored without the leading '#', e.g. "ff0000" becomes
				// "#ff0000" (red); if parsing throws, the border is left unchanged.
				if (!TextUtils.isEmpty(participantUser.getColor_code())) {
					try {
						viewHolder.imageView.setBorderColor(Color.parseColor("#" + participantUser.getColor_code()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// Grey border for participants with no colour code.
					viewHolder.imageView.setBorderColor(Color.parseColor("#9a9a9a"));
				}

				if (showMailButtonInList) {
					// Only the first entry of the participant's action list is shown.
					if (participantUser.getButtons().size() > 0) {

						viewHolder.btnSendMail.setVisibility(View.VISIBLE);
						final ParticipantsAction participantsAction = participantUser.getButtons().get(0);

						viewHolder.btnSendMail.setText(participantsAction.getName());

						// Status 1 enables the button at full opacity; any other status disables
						// it and dims it to 40%.
						viewHolder.btnSendMail.setEnabled(participantsAction.getStatus() == 1);


						viewHolder.btnSendMail.setAlpha(participantsAction.getStatus() == 1 ? 1f : (float) 0.4);
						viewHolder.btnSendMail.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onBtnClick(v, position);
								}
							}
						});
					} else {
						viewHolder.btnSendMail.setVisibility(View.GONE);
					}
				} else {
					viewHolder.btnSendMail.setVisibility(View.GONE);
				}

				viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemClick(v, position);
						}
					}
				});

				viewHolder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onChatClick(view, position);
						}
					}
				});

				// The chat icon needs a non-empty QbId other than "0"; INVISIBLE keeps its space
				// so the row layout does not shift.
				if (!TextUtils.isEmpty(participantUser.getQbId()) && !participantUser.getQbId().equals("0")) {
					viewHolder.iv_sendMsg.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_sendMsg.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ShowZoomImage(String imageUrl) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Title");

		ImageView imageView = new ImageView(context);
		imageView.setMaxWidth(200);
		imageView.setMaxHeight(200);

		Picasso.with(context).load(String.valueOf(imageUrl)).into(imageView);
		alert.setView(imageView);

		alert.setNegativeButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}

	// inner class to hold a reference to each item of RecyclerView
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView txt_name;
		TextView txt_org_name;
		TextView txt_country;
		TextView txt_type;
		CircleImageView imageView;
		CardView cardView;
		Button btnSendMail;
		AppCompatImageView iv_sendMsg;

		/**
		 * Looks each child view up once per inflated row so binding does not repeat findViewById.
		 */
		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			cardView = itemLayoutView.findViewById(R.id.cardView);
			txt_name = itemLayoutView.findViewById(R.id.txt_name);
			txt_org_name = itemLayoutView.findViewById(R.id.txt_org_name);
			txt_country = itemLayoutView.findViewById(R.id.txt_country);
			txt_type = itemLayoutView.findViewById(R.id.txt_type);
			btnSendMail = itemLayoutView.findViewById(R.id.btnSendMail);
			imageView = itemLayoutView.findViewById(R.id.imageView);
			iv_sendMsg = itemLayoutView.findViewById(R.id.iv_sendMsg);
		}
	}

	// Return the size of your list
	public int getBasicItemCount() {
		return participantUserList.size();
	}

	@Override
	public int getItemCount() {

		return getBasicItemCount();
	}

	/**
	 * Ids equal the position, so an item's id changes when it moves.
	 */
	public long getItemId(int position) {
		return position;
	}

}
