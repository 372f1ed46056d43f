/*
 * Shows a list of document entries, each as a name with a remove icon, and reports taps back to
 * one listener with the row's adapter position. The adapter holds the list given to its
 * constructor by reference, so row count and binding always read that same list. Each bound row
 * shows the entry's name, or the text after the url's last slash when the name is empty. The view
 * holder forwards taps on the name and on the remove icon to the listener from
 * setOnRemoveClickedListener, and drops taps that have no listener or land while the row has no
 * position.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.DocumentModel;
import com.lanraro.R;

import java.util.List;

public class UploadDocListAdapter extends RecyclerView.Adapter<UploadDocListAdapter.DocListViewHolder> {

    private Context mContext;
    /**
     * Held by reference; getItemCount and every bind read this list directly.
     */
    private List<DocumentModel> fileNames;

    /**
     * Null until setOnRemoveClickedListener is called; onClick checks it before each callback, so
     * taps before then do nothing.
     */
    private OnRemoveClickedListener listener;

    public UploadDocListAdapter(Context mContext, List<DocumentModel> fileNames) {
        this.mContext = mContext;
        this.fileNames = fileNames;
    }

    @Override
    public DocListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.upload_doc_item, parent, false);
        return new DocListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocListViewHolder holder, int position) {
        DocumentModel fileModel = fileNames.get(position);
        String url = fileModel.getUrl();
        // For an empty name and a url ending in /files/report.pdf, lastIndexOf finds the final
        // slash and substring gives report.pdf; a url with no slash gives -1, so the whole url is
        // shown.
        String fileName = fileModel.getName();

        // Check if fileName is blank, if yes get file name from Url
        fileName = fileName.isEmpty() && url !=null
                ? url.substring(url.lastIndexOf("/")+1)
                :fileName;

        holder.tvFileName.setText(fileName);
    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }

    /**
     * Set on remove list item click listener
     * @param listener
     */
    public void setOnRemoveClickedListener(OnRemoveClickedListener listener) {
        this.listener = listener;
    }

    /**
     * The holder registers itself on both views when it is created, so one onClick serves both and
     * tells them apart by the tapped view's id.
     */
    class DocListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvFileName;
        ImageView imgRemove;

        public DocListViewHolder(View itemView) {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            imgRemove = itemView.findViewById(R.id.icon_remove);

            imgRemove.setOnClickListener(this);
            tvFileName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is being removed or is not yet laid out, so no index is
            // reported.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Item click
            if (view.getId() == R.id.tv_file_name
                    && listener != null) {
                // getAdapterPosition gives the list index including pending changes, unlike the
                // row as currently laid out.
                listener.onItemClick(view,position);
            }

            // Remove click
            if (view.getId() == R.id.icon_remove
                    && listener != null) {
                listener.onRemove(view, position);
            }
        }
    }

    /**
     * Both callbacks receive the tapped view and the list index of its row.
     */
    public interface OnRemoveClickedListener {
        void onItemClick(View view, int position);
        void onRemove(View view, int position);
    }


}
