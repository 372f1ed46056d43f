/*
 * Shows a list of UnscheduledMeetingsData as card rows in a RecyclerView, with one layout type for
 * every row. The adapter holds the list reference passed in, or later given to updateList, and
 * reads it on each call, so getItemCount and onBindViewHolder follow its current contents. Each
 * row shows the name, organisation, meeting count, country and logo. Taps on the card or on the
 * count text go, with the bound position, to the GeneralMAdapter.Onclick listener set through
 * setListner.
 */
package com.lanraro;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Adapters.GeneralMAdapter;
import com.lanraro.Models.UnscheduledMeetingsData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UnscheduleMettingsAdapter extends RecyclerView.Adapter<UnscheduleMettingsAdapter.ViewHolder> {
    LayoutInflater inflater;
    Display display;
    int height;
    Resources resources;
    ArrayList<UnscheduledMeetingsData> data;
    GeneralMAdapter.Onclick listner;
    private static final int TYPE_ITEM = 1;
    Context context;
    public UnscheduleMettingsAdapter(Context context, ArrayList<UnscheduledMeetingsData> list) {
        data = list;
        this.context = context;
    }

    /**
     * Swaps the backing list and redraws every row; no diff is computed, so all visible rows are
     * rebound.
     */
    public void updateList(ArrayList<UnscheduledMeetingsData> updatelist) {
        data = updatelist;
        this.notifyDataSetChanged();
    }

    public interface Onclick {
        public void onclick(View view, int position);
    }
    /**
     * The listener may stay null; the row click handlers check for that and then do nothing.
     */
    public void setListner(com.lanraro.Adapters.GeneralMAdapter.Onclick listner2) {
        this.listner=listner2;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public UnscheduleMettingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // create a new view
    	context = parent.getContext();
    	resources = context.getResources();
    	inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	display = ((WindowManager) context
    			.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	height = display.getHeight();
        UnscheduleMettingsAdapter.ViewHolder vh=null;
        // getItemViewType only ever returns TYPE_ITEM, so the default branch throws only if a
        // different view type reaches this adapter.
        switch (viewType){
            case TYPE_ITEM:
                View v = LayoutInflater.from(context)
                        .inflate(R.layout.unschedule_meeting_item_row, parent, false);
                vh = new UnscheduleMettingsAdapter.ViewHolder(v);
                break;
            default:

                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");}
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final UnscheduleMettingsAdapter.ViewHolder viewHolder, final int position) {
        try {
            // Any exception while binding is caught below and printed. The remaining views of
            // this row then keep whatever an earlier bind put there.
            UnscheduledMeetingsData temp=data.get(position);
            if(temp!=null){
            	viewHolder.titleTxt.setText(temp.getName());
                viewHolder.subtitle.setText(temp.getOrg_name() == null ? "" : temp.getOrg_name().trim());
                // An empty remarks value shows only the label, so the text reads "Meetings Count -
                // "; a value of "3" gives "Meetings Count - 3".
                if("".equals(temp.getTotal_remarks())){
                	viewHolder.table_no.setText("Meetings Count - ");
                }else {				
                	viewHolder.table_no.setText("Meetings Count - "+temp.getTotal_remarks());
				}
                viewHolder.cityAndCountry.setText(temp.getCountry_name());
                // Picasso is asked to load only when the logo string is non-empty; otherwise any
                // pending load is cancelled and the ImageView is cleared.
                if (temp.getLogo() != null && !temp.getLogo().equals("")){
                    Picasso.with(context).load(temp.getLogo()).into(viewHolder.logo);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.logo);
                    viewHolder.logo.setImageDrawable(null);
                }
                // Both click handlers capture the position from this bind, so the card and the
                // count text report the same position.
                viewHolder.baseLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner!=null){
                            listner.onclick(v,position);
                        }
                    }
                });
                viewHolder.
                table_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner!=null){
                            listner.onclick(v,position);
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Return the size of your dataset
    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an id belongs to a slot in the list, not to a data item.
        return position;
    }

    /**Every row uses the item layout.*/
    @Override
    public int getItemViewType(int position) {
            return TYPE_ITEM;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt, subtitle,cityAndCountry,table_no;
        ImageView likeimg, logo;
        CardView baseLay,
                calllay;

        /**
         * Looks up the views of unschedule_meeting_item_row once, so binding does not search the
         * hierarchy again.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            logo= (ImageView) itemLayoutView.findViewById(R.id.logo);
            titleTxt= (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            subtitle= (TextView) itemLayoutView.findViewById(R.id.subtitle);
            table_no= (TextView) itemLayoutView.findViewById(R.id.table_no);
            cityAndCountry= (TextView) itemLayoutView.findViewById(R.id.cityAndCountry);
            baseLay= (CardView) itemLayoutView.findViewById(R.id.baseLay);
        }
    }
}
