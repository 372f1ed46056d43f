package com.lanraro.notificationhandler;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanraro.Fragments.ScanStudentQRFragment;
import com.lanraro.Listners.ScanListener;
import com.lanraro.R;
import com.lanraro.Utils.NotificationUtils;

import org.json.JSONObject;

/**
 * Shows a received push that names a notifications_type; the scan listener field is unused.
 */
public class MyNotificationReceivedHandler {
    private final String TAG="MyNotificationReceivedHandler";
    private ScanListener scanListener;

    public MyNotificationReceivedHandler() {

    }

    /**
     * A push naming a notifications_type (fields title, message, notifications_type,
     * notification_id, sender_id, notification_url, event_id, city_id, need_action): tells an open scan screen
     * (ScanStudentQRFragment's local broadcast) and shows a notification whose tap goes to
     * MyNotificationOpenedHandler with the same fields.
     */
    public void notificationReceived(Context context, JSONObject data) {
        Intent local = new Intent(ScanStudentQRFragment.LOCAL_BROADCAST_ACTION);
        local.putExtra(ScanStudentQRFragment.LOCAL_BROADCAST_SOURCE, data.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(local);

        Intent opened = new Intent(context, MyNotificationOpenedHandler.class);
        for (String key : new String[]{MyNotificationOpenedHandler.EXTRA_NOTIFICATION_ID, MyNotificationOpenedHandler.EXTRA_TYPE,
                MyNotificationOpenedHandler.EXTRA_SENDER_ID, MyNotificationOpenedHandler.EXTRA_URL,
                MyNotificationOpenedHandler.EXTRA_EVENT_ID, MyNotificationOpenedHandler.EXTRA_CITY_ID, "need_action"})
            opened.putExtra(key, data.optString(key));
        String title = data.optString("title");
        new NotificationUtils(context).showBroadcastNotification(title.isEmpty() ? context.getString(R.string.app_name) : title,
                data.optString("message"), data.optString("timestamp"), opened, data.optString(MyNotificationOpenedHandler.EXTRA_TYPE));
    }
}
