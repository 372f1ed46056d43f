package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.FileInfo;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter showing one checkbox row per file; each row's check state is written back
 * into the same FileInfo objects the caller passed in.
 */
public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FileInfo> fileInfoArrayList;
    private int MAX_DOC_SELECTABLE;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        CheckBox selection;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            titleTxt = (TextView) itemLayoutView.findViewById(R.id.titleTxt);
            selection = (CheckBox) itemLayoutView.findViewById(R.id.checkbox);

        }
    }

    private Onclick listner;
    private final int MAX_FILE_LIMIT = 18;

    public interface Onclick {
        public void addSelection(int position, boolean add);
    }

    public void setListener(Onclick listner) {
        this.listner = listner;
    }

    /**
     * The list is kept by reference, so selection changes are visible to the caller through its
     * own list.
     */
    public DocumentListAdapter(Context context, ArrayList<FileInfo> _fileInfoArrayList, int MAX_DOC_SELECTABLE) {
        this.context = context;
        this.fileInfoArrayList = _fileInfoArrayList;
        this.MAX_DOC_SELECTABLE = MAX_DOC_SELECTABLE;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.institute_row_item, parent, false);

        ViewHolder vh = new ViewHolder(itemLayoutView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        viewHolder.titleTxt.setText(fileInfoArrayList.get(position).NAME);

        // The previous row's listener is cleared and the stored state applied before the new
        // listener is set, so binding does not call the callback.
        viewHolder.selection.setOnCheckedChangeListener(null);
        viewHolder.selection.setChecked(fileInfoArrayList.get(position).IS_SELECTED);
        viewHolder.selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Uses the position captured at bind time; if items are inserted or removed
                // without a rebind, this can point at a different file.
                FileInfo fileInfo = fileInfoArrayList.get(position);
                if (isChecked) {

                    fileInfo.IS_SELECTED = true;
                    fileInfoArrayList.set(position, fileInfo);
                    // Fails with a NullPointerException if setListener was never called.
                    listner.addSelection(position, true);

                } else {
                    fileInfo.IS_SELECTED = false;
                    fileInfoArrayList.set(position, fileInfo);
                    // The second argument is false here, so the callback can tell a check from
                    // an uncheck by that value.
                    listner.addSelection(position, false);
                }

            }
        });


        // The check state must always be set on bind, because a recycled CheckBox keeps whatever
        // state its previous row had.
        if (fileInfoArrayList.get(position).IS_SELECTED) {
            viewHolder.selection.setChecked(true);

        } else {
            viewHolder.selection.setChecked(false);
        }


    }

    @Override
    public int getItemCount() {
        return fileInfoArrayList.size();
    }

    /**
     * Counts entries with IS_SELECTED; an empty list gives 0.
     */
    private int countSelectedItems() {

        int count = 0;

        for (int i = 0; i < fileInfoArrayList.size(); i++) {
            if (fileInfoArrayList.get(i).IS_SELECTED)
                count += 1;
        }

        return count;
    }
}
