/*
 * Receives Firebase push-token refreshes, always saving the new token in preferences and sending
 * it to the server when a user is logged in. The request carries the user id, user type, the
 * token, a fixed device type "A" and the agent id. The server reply is only logged, so a failed
 * registration is not retried here.
 */
package com.lanraro.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseIIDService";


    @Override
    public void onNewToken(String token) {
        L.e("Firebase token refreshed");
        // The token is stored before any login check, so it is kept even when nobody is logged in.
        AppPreferences.setToken(this, token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(final String token) {

        if (AppPreferences.isUserLoggedIn(this)) {
            try {

                String urlParameters = "";
                try {
                    // If any encode throws, urlParameters stays "" because += applies only after
                    // the whole expression is built, and the request is still made.
                    urlParameters +=
                            "user_id=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8") + "&" +
                                    "user_type=" + URLEncoder.encode(AppPreferences.getUserType(this), "UTF-8") + "&" +
                                    "deviceToken=" + URLEncoder.encode(token, "UTF-8") + "&" +
                                    "deviceType=" + URLEncoder.encode("A", "UTF-8") + "&" +
                                    AppUtils.Key.KEY_AGENT_ID + "="+ URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppLogger.logD(TAG, "Update token request sent");
                ServerConnector connector = new ServerConnector(urlParameters);
                // The response is only written to the debug log, and no preference changes based
                // on it.
                connector.setDataDowmloadListner(response -> {

                    try {
                        AppLogger.logD(TAG, "Update token response : " + response);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                connector.execute(AppUtils.UpdateTokenAPI);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
