/*
 * Sets up a notification list whose rows inflate notification_row_item and expose a logo, title
 * and message view, with a listener slot typed as AgentAdapter.Onclick. The row count comes from
 * getBasicItemCount, which returns 10 whatever the list size, and binding leaves each row exactly
 * as the layout inflates it.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    Context context;
    ArrayList<String> notifications;
    Resources r;
    /**
     * Typed as AgentAdapter's Onclick rather than this class's nested Onclick, so callers must
     * pass an AgentAdapter.Onclick.
     */
    AgentAdapter.Onclick listner;
    LayoutInflater inflater;
    Display display;
    int height;
    public void setListner(AgentAdapter.Onclick listner) {
        this.listner = listner;
    }


    public NotificationAdapter(Context context, ArrayList<String> notifications) {
        this.context=context;
        this.notifications=notifications;
    }


    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is replaced with the parent's, and resources, an inflater and the display
        // height are cached on each holder creation.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height=display.getHeight();
        switch (viewType) {
            case TYPE_ITEM:
                View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.notification_row_item, parent, false);
                return new NotificationAdapter.ViewHolder(itemLayoutView);

            default:
                // Only TYPE_ITEM reaches inflation, and getItemViewType returns it for every
                // position.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final NotificationAdapter.ViewHolder viewHolder, final int position) {

    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    public int getBasicItemCount() {
        // Returns 10 regardless of the notifications list, so ten rows are created even if the
        // list is empty or longer.
        return 10;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id equals its position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public interface Onclick {
        void onclick(View view, int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        ImageView logo;
        TextView subtitle;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            logo=(ImageView)itemLayoutView.findViewById(R.id.logo);
            titleTxt = itemLayoutView.findViewById(R.id.titleTxt);
            // The message view is looked up under the id massageTxt and stored as subtitle.
            subtitle = itemLayoutView.findViewById(R.id.massageTxt);
        }
    }
}
