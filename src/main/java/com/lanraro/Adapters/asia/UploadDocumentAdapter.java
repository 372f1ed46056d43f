/*
 * Lists documents to upload, each with its name and an icon that shows a tick once the entry is
 * uploaded and an upload arrow before then. Taps on the name, the icon or the row itself go to one
 * listener set with setOnItemClickListener. The handlers set while binding pass the position from
 * bind time, and the row handler passes the holder's current position. updateList replaces the
 * list and redraws all rows, so a change in an entry's upload state shows only after the adapter
 * is notified.
 */
package com.lanraro.Adapters.asia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.CountryOfStudyData;
import com.lanraro.Models.UploadDocumentData;
import com.lanraro.R;

import java.util.HashMap;
import java.util.List;

public class UploadDocumentAdapter extends RecyclerView.Adapter<UploadDocumentAdapter.MyViewHolder> {

    HashMap<String, String> user;
    ProgressDialog progressDialog;
    String action = "";
    Activity activity;
    /**
     * Held by reference; getItemCount and each bind read it directly.
     */
    private List<UploadDocumentData> documentList;
    CountryOfStudyData notificationData;

    CountryOfStudyListener notificationAdapterListener;

    public UploadDocumentAdapter(Activity activity, List<UploadDocumentData> documentList) {
        this.activity = activity;
        this.documentList = documentList;
        this.user=user;

    }


    public void updateList(List<UploadDocumentData> list) {
        documentList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        UploadDocumentData data = documentList.get(position);
        try {
            holder.titleTxt.setText(data.getDocumentName());
            // The name and the icon make the same onItemClick call, so the listener can tell them
            // apart only by the view it receives.
            holder.titleTxt.setOnClickListener(view -> clickListener.onItemClick(position, view));
            holder.uploadDoc.setOnClickListener(view -> clickListener.onItemClick(position,view));
            // Both branches set an image, so a recycled row never keeps the icon of the entry it
            // showed before.
            if(data.isUploaded()){
                holder.uploadDoc.setImageResource(R.drawable.tick);
            }else{
                holder.uploadDoc.setImageResource(R.drawable.upload_arrow);
            }

        } catch (Exception e) {
            // Exceptions while filling the row are only logged.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return documentList.size();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_document_item_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Per adapter, so each UploadDocumentAdapter uses the listener set on it; if
     * none is set, taps throw.
     */
    private ClickListener clickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleTxt;
        ImageView uploadDoc;
        CardView mainCardLayout;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleTxt = view.findViewById(R.id.titleTxt);
            uploadDoc = view.findViewById(R.id.uploadDoc);
            mainCardLayout = view.findViewById(R.id.mainCardLayout);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the row is being removed; it is
            // passed on unchanged.
            clickListener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long press unconsumed; onItemLongClick is not called
            // anywhere in this class.
            return false;
        }
    }


    public void setOnItemClickListener(ClickListener clickListener1) {
        this.clickListener = clickListener1;
    }


    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public interface CountryOfStudyListener {
        void updateListItem();

    }
}
