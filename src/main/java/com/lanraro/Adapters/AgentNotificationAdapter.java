/*
 * RecyclerView adapter for agent notifications. Each card shows the message text and an image
 * loaded with Picasso, which falls back to the launcher icon on error. The card is white when the
 * notification is read and uses table_bg otherwise. Tapping a card calls the Onclick callback
 * first and then posts a read request. When the server answers with Code 200, the model is marked
 * read and the row is redrawn, which turns its card white.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.NotificationAgentModel;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class AgentNotificationAdapter extends RecyclerView.Adapter<AgentNotificationAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    Context context;
    ArrayList<NotificationAgentModel> NotificationAgentModelArrayList;
    LayoutInflater inflater;
    Onclick listner;

    public AgentNotificationAdapter(Context context, ArrayList<NotificationAgentModel> notifications) {
        this.context = context;
        this.NotificationAgentModelArrayList = notifications;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is replaced by the parent's, which is then used for Picasso and for colour
        // lookups while binding.
        context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case TYPE_ITEM:
                View v = LayoutInflater.from(context).inflate(R.layout.item_agent_notification, parent, false);
                ViewHolder viewHolder = new ViewHolder(v);
                return viewHolder;
        }
        throw new RuntimeException("There is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        NotificationAgentModel notificationAgentModel = NotificationAgentModelArrayList.get(position);
        viewHolder.textView2.setText(notificationAgentModel.getMessage());
        // An empty image URL skips loading, so no error placeholder is shown either.
        if (!notificationAgentModel.getImage_url().equalsIgnoreCase("")) {
            Picasso.with(context)
                    .load(notificationAgentModel.getImage_url())
                    .error(R.mipmap.ic_launcher)
                    .into(viewHolder.imageView);

        } else {
            Picasso.with(context).cancelRequest(viewHolder.imageView);
            viewHolder.imageView.setImageDrawable(null);
        }
        // listner is called without a null check, so setListner must be called before any card is
        // tapped.
        viewHolder.cardView_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onclick(v, position);
                readNotification(position, notificationAgentModel);

            }
        });
        // Only the exact string "false" counts as read. "true", "False" or any other value gets
        // the table_bg background.
        if (notificationAgentModel.getIsUnread().equals("false")) {
            viewHolder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

        } else {
            viewHolder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, R.color.table_bg));

        }
    }


    public int getBasicItemCount() {
        return NotificationAgentModelArrayList.size();
    }

    @Override
    public int getItemCount() {
        int count = getBasicItemCount();
        return count;
    }

    /**
     * Posts user_id, user_type, event_id and notification_id, each URL-encoded, to
     * AppUtils.ReadAgentInstituteNotification. If any encode throws, the whole assignment is
     * skipped and an empty body is sent.
     */
    private void readNotification(final int position, final NotificationAgentModel notificationAgentModel) {
        String PostParam = "";
        try {
            PostParam = "user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8") +
                    "&event_id=" + URLEncoder.encode(notificationAgentModel.getEvent_id(), "UTF-8") +
                    "&notification_id=" + URLEncoder.encode(notificationAgentModel.getId(), "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ServerConnector mServer = new ServerConnector(PostParam);
        mServer.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String output) {
                try {
                    JSONObject responce = new JSONObject(output);
                    // Any code other than 200, or an unparsable reply, leaves the notification
                    // unread. The exception is only logged.
                    int code = responce.getInt("Code");
                    if (code == 200) {

                        // The model is changed first so that the rebind triggered by
                        // notifyItemChanged sees "false" and paints the card white.
                        notificationAgentModel.setIsUnread("false");
                        // Uses the position captured at bind time. If the list changed while the
                        // request was in flight, a different row may be redrawn.
                        notifyItemChanged(position);

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        mServer.execute(AppUtils.ReadAgentInstituteNotification);
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    //BASIC ELEMENTS TYPE
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Card-tap callback. It runs before the read request is sent, so the row still shows as unread
     * while it runs.
     */
    public interface Onclick {
        public void onclick(View view, int position);
    }

    /**
     * Represents the basic item in the list.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;
        TextView textView2;
        View viewSeparator;
        CardView cardView_notification;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imageView = (CircleImageView) itemLayoutView.findViewById(R.id.imageView);
            textView2 = (TextView) itemLayoutView.findViewById(R.id.textView2);
            viewSeparator = itemLayoutView.findViewById(R.id.viewSeparator);
            cardView_notification = (CardView) itemLayoutView.findViewById(R.id.cardView_notification);

        }
    }
}
