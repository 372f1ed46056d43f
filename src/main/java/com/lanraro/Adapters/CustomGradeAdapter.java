/*
 * Lists grade options built as GblEducationAdapter.MyCustomGradeModel entries, in which header
 * rows divide the options into groups. Header rows get a blue title on the grade background
 * colour, a small left inset and no click handling. Other rows get the grade text colour on white,
 * a deeper inset, and a listener that reports the view and position to Onclick. Exceptions while
 * binding are printed and swallowed, and only view type 1 is built.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.R;

import java.util.ArrayList;

public class CustomGradeAdapter extends RecyclerView.Adapter<CustomGradeAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    /**
     * Entries are read by position only; a null entry is skipped, leaving a recycled row as it
     * was.
     */
    ArrayList<GblEducationAdapter.MyCustomGradeModel> data;
    Context context;
    LayoutInflater inflater;
    Onclick listener;
    Display display;
    int height;
    Resources r;


    public CustomGradeAdapter(Context context, ArrayList<GblEducationAdapter.MyCustomGradeModel> data) {

        super();
        this.data = data;
        this.context = context;

    }

    /**
     * Called only for non-header rows; position indexes data.
     */
    public interface Onclick {

        public void onclick(View view, int position);

    }

    public void setListener(Onclick listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_itemName;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tv_itemName = itemLayoutView.findViewById(R.id.tv_itemName);
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        // Type 1 is the only value getItemViewType returns.
        if (viewType != TYPE_ITEM) {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }

        View signView = LayoutInflater.from(this.context).
                inflate(R.layout.item_grade_list, parent, false);

        return new ViewHolder(signView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            final GblEducationAdapter.MyCustomGradeModel gradeModel = data.get(position);
            if (null != gradeModel) {
                viewHolder.tv_itemName.setText(gradeModel.getTitle());
                // Every style property is set in both branches, because a recycled view may have
                // been bound as the other kind of row.
                if (gradeModel.getIsHeader()) {
                    viewHolder.tv_itemName.setBackgroundColor(ContextCompat.getColor(context, R.color.grade_text_bg_color));
                    viewHolder.tv_itemName.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    // setPadding takes pixels, so the inset is 8 px whatever the screen density.
                    viewHolder.tv_itemName.setPadding(8, 0, 0, 0);
                    viewHolder.tv_itemName.setOnClickListener(null);
                    viewHolder.tv_itemName.setClickable(false);
                } else {
                    viewHolder.tv_itemName.setTextColor(ContextCompat.getColor(context, R.color.grade_text_color));
                    viewHolder.tv_itemName.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    // The 20 px inset puts items to the right of headers. Setting a listener below
                    // also makes the view clickable again after a header turned that off on this
                    // view.
                    viewHolder.tv_itemName.setPadding(20, 0, 0, 0);
                    // Only non-header rows get a listener; a header clears any listener left on a
                    // recycled view and is made non-clickable. The listener
                    // must be set before any tap, or the call throws inside onClick, outside this
                    // try block.
                    viewHolder.tv_itemName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onclick(v, position);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getBasicItemCount() {
        return data.size();
    }


    @Override
    public int getItemCount() {
        return getBasicItemCount();

    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;

    }
}
