/*
 * Renders notifications as cards with title, message, action status and accept and reject buttons,
 * and marks a notification read on the server when its card is tapped. Taps on the card and on
 * both buttons go to one Onclick listener with the row position, so the caller tells them apart by
 * the view passed. After a card tap, readNotification sends the stored user and agent ids with the
 * notification id and, on a Code 200 reply, flips the model to read and repaints that card white.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.NotificationModel;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class NewNotificationAdapter extends RecyclerView.Adapter<NewNotificationAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    ArrayList<NotificationModel> notificationModelArrayList;
    Context context;
    Resources r;
    /**
     * Set only through setListner; the constructor leaves it null.
     */
    Onclick listner;
    LayoutInflater inflater;
    Display display;
    int height;

    public NewNotificationAdapter(Context context, ArrayList<NotificationModel> notifications) {
        this.context = context;
        this.notificationModelArrayList = notifications;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public NewNotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwrites the constructor's context with the parent's; readNotification and the card
        // colours later use it for preferences and colour lookups. Resources, an inflater and the
        // display height are cached here too.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        switch (viewType) {
            case TYPE_ITEM:
                View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.item_notification_list, parent, false);
                return new NewNotificationAdapter.ViewHolder(itemLayoutView);

            default:
                // Not reached while getItemViewType returns TYPE_ITEM for every position.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final NewNotificationAdapter.ViewHolder viewHolder, final int position) {
        NotificationModel notificationModel = notificationModelArrayList.get(position);
        viewHolder.textView1.setText(notificationModel.getTitle());
        viewHolder.textView3.setText(notificationModel.getMessage());
        // Only the exact empty string hides the title or message view; any other value, including
        // null, leaves it visible.
        if(!"".equals(notificationModel.getTitle())){
            viewHolder.textView1.setVisibility(View.VISIBLE);
        }else{
            viewHolder.textView1.setVisibility(View.GONE);
        }
        if(!"".equals(notificationModel.getMessage())){
            viewHolder.textView3.setVisibility(View.VISIBLE);
        }else{
            viewHolder.textView3.setVisibility(View.GONE);
        }
        // The listener must be set through setListner before any tap, or this throws; the read
        // request is sent after the listener call.
        // Accept / reject only while an invitation waits for an answer.
        int ask = notificationModel.isNeed_action() && "".equals(notificationModel.getActionStatus()) ? View.VISIBLE : View.GONE;
        // Both buttons take the same value, so they always show or hide together.
        viewHolder.tvAccept.setVisibility(ask);
        viewHolder.tvReject.setVisibility(ask);
        viewHolder.tvAccept.setOnClickListener(view -> listner.onclick(view, position));
        viewHolder.tvReject.setOnClickListener(view -> listner.onclick(view, position));
        // The action status is written as text whether or not the buttons are shown.
        viewHolder.textView2.setText(notificationModel.getActionStatus());
        viewHolder.cardView_notification.setOnClickListener(view -> {
            listner.onclick(view, position);
            readNotification(viewHolder, notificationModel);

        });
        // getIsUnread must not be null here; only the exact string "false" paints the card white,
        // and any other value, such as "true" or "False", paints it table_bg.
        if (notificationModel.getIsUnread().equals("false")) {
            viewHolder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            viewHolder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, R.color.table_bg));
        }
    }


    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    public int getBasicItemCount() {
        return notificationModelArrayList.size();
    }

    private void readNotification(ViewHolder viewHolder, NotificationModel notificationModel) {
        // The whole right-hand side is evaluated before the +=, so if any value can't be encoded,
        // for example a null id, data stays empty and the request below is still sent with it.
        String data = "";
        try {
            data += "userid=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(context), "UTF-8") + "&" +
                    "notificationId" + "=" + URLEncoder.encode(notificationModel.getId(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encoded form string goes to ServerConnector, which is then run against
        // AppUtils.ReadNotification; the reply text arrives in OnResponse.
        ServerConnector connector = new ServerConnector(data);

        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String s) {
                try {
                    L.e("response : " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a numeric Code of 200 marks the model read; any other code, a missing
                    // key or an unparsable reply leaves model and card unchanged, with the
                    // exception just printed.
                    if (jsonObject.getInt("Code") == 200) {
                        notificationModel.setIsUnread("false");
                        // Repaints the holder captured at tap time instead of rebinding, so the
                        // card turns white without a list refresh.
                        viewHolder.cardView_notification.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.ReadNotification);
    }

    @Override
    public long getItemId(int position) {
        // Each id equals its position, so a row's id changes when earlier rows are removed.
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
        CircleImageView imageView;
        TextView titleTxt;
        TextView textView1, textView2, textView3, tvAccept, tvReject;
        View viewSeparator;
        CardView cardView_notification;
        LinearLayout linearLayout_bottomBtn;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imageView = itemLayoutView.findViewById(R.id.imageView);
            textView1 = itemLayoutView.findViewById(R.id.textView1);
            textView2 = itemLayoutView.findViewById(R.id.textView2);
            textView3 = itemLayoutView.findViewById(R.id.textView3);
            tvAccept = itemLayoutView.findViewById(R.id.tvAccept);
            tvReject = itemLayoutView.findViewById(R.id.tvReject);
            viewSeparator = itemLayoutView.findViewById(R.id.viewSeparator);
            cardView_notification = itemLayoutView.findViewById(R.id.cardView_notification);
            linearLayout_bottomBtn = itemLayoutView.findViewById(R.id.linearLayout_bottomBtn);
        }
    }
}
