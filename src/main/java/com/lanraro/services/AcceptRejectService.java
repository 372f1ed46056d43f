/*
 * Reports a user's accept or reject choice on a notification to the server. The choice arrives as
 * intent extras, and the request is sent off IntentService's worker thread.
 */
package com.lanraro.services;

import android.app.IntentService;
import android.content.Intent;

import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AcceptRejectService extends IntentService {

    public AcceptRejectService() {
        super(AcceptRejectService.class.getName());
    }

    /**
     * Both extras must be present and non-empty; otherwise nothing is sent. A missing extra leaves
     * its value as "", and a null extra is rejected by the null check.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String notificationId = "";
        String actionStatus = "";

        if (intent.hasExtra("notification_id"))
            notificationId = intent.getStringExtra("notification_id");

        if (intent.hasExtra("action_status"))
            actionStatus = intent.getStringExtra("action_status");

        if (notificationId != null && !notificationId.isEmpty() && actionStatus != null && !actionStatus.isEmpty())
            acceptRejectNotification(notificationId, actionStatus);
    }

    private void acceptRejectNotification(final String notifiactionId, final String actionStatus) {
        String urlParameters = "";

        try {
            // The right side is fully built before += applies. If any encode throws, urlParameters
            // stays "", yet the request below is still made.
            urlParameters += "userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                    "notification_id=" + URLEncoder.encode(notifiactionId, "UTF-8") + "&" +
                    "action_status=" + URLEncoder.encode(actionStatus, "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ServerConnector task = new ServerConnector(urlParameters);
        // The reply is read for Message and Code inside a try, so a body that is not JSON only
        // prints a stack trace, and nothing is stored in either case.
        task.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String Message = jsonObject.getString("Message");
                    int Code = jsonObject.getInt("Code");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(AppUtils.UpdateNotificationWithId);
    }
}
