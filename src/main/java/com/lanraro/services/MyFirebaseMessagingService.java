/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed token is saved in AppPreferences and,
 * for a logged-in user, posted to the server. An incoming message can carry a notification
 * payload, a data payload or both. The notification body is rebroadcast in-process and a sound is
 * played, but only while the app is in the foreground. The data payload is parsed as JSON and
 * either passed to MyNotificationReceivedHandler or, chosen by its notification_category, turned
 * into a system notification through NotificationPayload and NotificationUtils. handleDataMessage
 * must set the shared notification_category field before it calls a send method, because those
 * methods read the field rather than take it as a parameter.
 */
package com.lanraro.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanraro.Models.NotificationPayload;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.NotificationUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.lanraro.notificationhandler.MyNotificationReceivedHandler;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  private static final String TAG = MyFirebaseMessagingService.class
      .getSimpleName();

  /**
   * Replaced by a new instance on each show call; handleNotification uses a local instance
   * instead.
   */
  private NotificationUtils notificationUtils;

  /**
   * Set per data message and read afterwards by the send methods; a message without the key
   * leaves it empty.
   */
  String notification_category = "";



  @Override
  public void onNewToken(String token) {
    // The token is stored before the login check in sendRegistrationToServer, so preferences hold
    // it even when nothing is sent.
    super.onNewToken(token);
    Log.e("Firebase", "Firebase Token refreshed");
    AppPreferences.setToken(this, token);
    sendRegistrationToServer(token);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Log.e(TAG, "onMessageReceived Value: " + remoteMessage.getFrom());
    if (remoteMessage == null)
      return;
    // Check if message contains a notification payload.
    if (remoteMessage.getNotification() != null) {
      Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
      handleNotification(remoteMessage.getNotification().getBody());
    }
    // Check if message contains a data payload.
    if (remoteMessage.getData().size() > 0) {
      Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
      // Any failure to parse or handle the data payload is logged and the message is otherwise
      // dropped.
      try {
        JSONObject json = new JSONObject(remoteMessage.getData().toString());
        handleDataMessage(json);
      } catch (Exception e) {
        Log.e(TAG, "Exception: " + e.getMessage());
      }
    }
  }

  private void handleNotification(String message) {
    // In the background this method does nothing.
    if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
      // app is in foreground, broadcast the push message
      Intent pushNotification = new Intent("pushNotification");
      pushNotification.putExtra("message", message);
      LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
      // play notification sound
      NotificationUtils notificationUtils = new NotificationUtils(
          getApplicationContext());
      notificationUtils.playNotificationSound();
    }
  }

  /**
   * Expects {"data": {"payload": {...}, "notification_category": ..., "timestamp": ...}}, or
   * {"data": {"notifications_type": ..., ...}} for MyNotificationReceivedHandler; a missing "data"
   * or "payload" throws and the message is dropped with only a log entry.
   */
  private void handleDataMessage(JSONObject json) {
    Log.e(TAG, "push json: " + json.toString());
    try {
      JSONObject data=json.getJSONObject("data");
      // A message naming a notifications_type (and no payload) is shown by the received handler;
      // its tap goes to MyNotificationOpenedHandler.
      if (!data.has("payload") && data.has("notifications_type")) {
        new MyNotificationReceivedHandler().notificationReceived(getApplicationContext(), data);
        return;
      }
      JSONObject payload=data.getJSONObject("payload");
      String timestamp="";
      // The field outlives a single message, so it is cleared here and a category from an earlier
      // message cannot carry over.
      notification_category="";
      if(data.has("notification_category"))
        notification_category=data.getString("notification_category");
      if(data.has("timestamp")) timestamp=data.getString("timestamp");
      L.e(TAG+"payload: "+payload.toString());
      L.e(TAG+"timestamp: "+timestamp);
      NotificationPayload notificationPayload= NotificationPayload.getObject(payload.toString());
      // Only "1", "2" and "3" produce a notification, and the three send methods run the same
      // steps. "5", "6" and any other value show nothing. For example, category "2" goes to
      // sendBroserRedirectionNotification, which sets the extra notification_type_id to "2".
      if("1".equalsIgnoreCase(notification_category))
      {
        sendOtherRedirectionNotification(notificationPayload,timestamp);
      }
      else if("2".equalsIgnoreCase(notification_category))
      {
        sendBroserRedirectionNotification(notificationPayload,timestamp);
      }
      else if("3".equalsIgnoreCase(notification_category))
      {

        sendHomeRedirectionNotification(notificationPayload,timestamp);
      }
      else if("5".equalsIgnoreCase(notification_category))
      {

      }
      else if("6".equalsIgnoreCase(notification_category))
      {

      }

    } catch (JSONException e) {
      e.printStackTrace();
      L.e(e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      L.e(e.getMessage());
    }
  }


  /**
   * Showing notification with text only
   */
  private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent,String notificationTypeID,String reminderId) {
    notificationUtils = new NotificationUtils(context);
    // NEW_TASK together with CLEAR_TASK starts the tapped target in a fresh task and replaces any
    // existing task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        Intent.FLAG_ACTIVITY_CLEAR_TASK);
    L.e("In Notifi.. "+notificationTypeID);
    // reminderId is passed through to NotificationUtils unchanged.
    notificationUtils.showNotificationMessage(title, message, timeStamp, intent,notificationTypeID,reminderId);
  }

  /**
   * Showing notification with text and image
   */
  private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl,String notificationTypeID) {
    L.e("Title 1"+title);
    notificationUtils = new NotificationUtils(context);
    // Same flags as the text-only variant; the image URL is passed to the NotificationUtils
    // overload that takes one.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        Intent.FLAG_ACTIVITY_CLEAR_TASK);
    notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl,notificationTypeID);
  }

  /**
   * Each key is read only if present and otherwise defaults to "", so every extra put on the
   * intent is a non-null string. Any exception is printed and the method returns null instead of
   * an intent.
   */
  public Intent parseJSONToIntent(JSONObject jsonObject) {

    try {
        jsonObject.has("no");
        jsonObject.has("yes");
        String event_id  = "";
        if(jsonObject.has("event_id"))
         event_id  = jsonObject.getString("event_id");
        String receiver_id  = "";
        if(jsonObject.has("receiver_id"))
         receiver_id   = jsonObject.getString("receiver_id");
        String sender_type  = "";
        if(jsonObject.has("sender_type"))
          sender_type  = jsonObject.getString("sender_type");
        String event_name  = "";
        if(jsonObject.has("event_name"))
          event_name  = jsonObject.getString("event_name");
        String message  = "";
        if(jsonObject.has("message"))
        message  = jsonObject.getString("message");
        String type  = "";
        if(jsonObject.has("type"))
        type  = jsonObject.getString("type");
        String add_date  = "";
        if(jsonObject.has("add_date"))
          add_date  = jsonObject.getString("add_date");
        String modified_date  = "";

        if(jsonObject.has("modified_date"))
          modified_date  = jsonObject.getString("modified_date");

        String url_to_redirect  = "";

        if(jsonObject.has("url_to_redirect"))
          url_to_redirect  = jsonObject.getString("url_to_redirect");

        String sender_id  = "";
        if(jsonObject.has("sender_id"))
          sender_id  = jsonObject.getString("sender_id");
        String receiver_type  = "";

        if(jsonObject.has("receiver_type"))
          receiver_type  = jsonObject.getString("receiver_type");
        String aap_redirect_page_id  = "";

        if(jsonObject.has("aap_redirect_page_id"))
         aap_redirect_page_id  = jsonObject.getString("aap_redirect_page_id");

        String imageUrl = "";
        if(jsonObject.has("imageUrl"))
          imageUrl  = jsonObject.getString("imageUrl");

        String notification_id = "";
        if(jsonObject.has("notification_id")) {
          notification_id  = jsonObject.getString("notification_id");
        }
        // The intent has no target here; only the extras below are set on it.
        Intent intent = new Intent();

        intent.putExtra("event_id", event_id);
        intent.putExtra("receiver_id", receiver_id);
        intent.putExtra("sender_type", sender_type);
        intent.putExtra("event_name", event_name);
        intent.putExtra("message", message);
        intent.putExtra("type", type);
        intent.putExtra("add_date",add_date);
        intent.putExtra("modified_date",modified_date);
        intent.putExtra("sender_id",sender_id);
        intent.putExtra("receiver_type",receiver_type);
        return intent;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Builds the tap intent from the payload and the current notification_category, marks it with
   * action "CAMPUS" and the category extra, and shows a text-only notification.
   */
  public void sendBroserRedirectionNotification(NotificationPayload notificationPayload,String timestamp)
  {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    Calendar cal = Calendar.getInstance();
    try {
      Intent notificationIntent =NotificationPayload.parseToIntentAndRedirection(getApplicationContext(),notificationPayload,notification_category);
      notificationIntent.putExtra("notification_type_id",notification_category);
      notificationIntent.setAction("CAMPUS");
      // A timestamp that is empty or not in this format is ignored; the parsed calendar is
      // otherwise unused.
      try {
        cal.setTime(sdf.parse(timestamp));
      } catch (ParseException ignored) {
      }
      // reminderId comes from the clock truncated to an int, so the value wraps. For example,
      // 5000000000 ms becomes 705032704. Calls made in different milliseconds therefore get
      // different ids.
      int alarmId= (int) System.currentTimeMillis();
      showNotificationMessage(getApplicationContext(),notificationPayload.getTitle(), notificationPayload.getMessage(),timestamp, notificationIntent,notification_category,String.valueOf(alarmId));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs the same steps as the browser variant; only category "1" routes here.
   */
  public void sendOtherRedirectionNotification(NotificationPayload notificationPayload,String timestamp)
  {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    Calendar cal = Calendar.getInstance();
    try {
      Intent notificationIntent =NotificationPayload.parseToIntentAndRedirection(getApplicationContext(),notificationPayload,notification_category);
      notificationIntent.putExtra("notification_type_id",notification_category);
      notificationIntent.setAction("CAMPUS");
      try {
        cal.setTime(sdf.parse(timestamp));
      } catch (ParseException ignored) {
      }
      int alarmId= (int) System.currentTimeMillis();
      showNotificationMessage(getApplicationContext(),notificationPayload.getTitle(), notificationPayload.getMessage(),timestamp, notificationIntent,notification_category,String.valueOf(alarmId));
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
  /**
   * Runs the same steps as the browser variant; only category "3" routes here.
   */
  public void sendHomeRedirectionNotification(NotificationPayload notificationPayload,String timestamp)
  {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    Calendar cal = Calendar.getInstance();
    try {
      Intent notificationIntent =NotificationPayload.parseToIntentAndRedirection(getApplicationContext(),notificationPayload,notification_category);
      notificationIntent.putExtra("notification_type_id",notification_category);
      notificationIntent.setAction("CAMPUS");
      try {
        cal.setTime(sdf.parse(timestamp));
      } catch (ParseException ignored) {
      }
      int alarmId= (int) System.currentTimeMillis();
      showNotificationMessage(getApplicationContext(),notificationPayload.getTitle(), notificationPayload.getMessage(),timestamp, notificationIntent,notification_category,String.valueOf(alarmId));
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Does nothing unless a user is logged in.
   */
  private void sendRegistrationToServer(String token) {
    if(AppPreferences.isUserLoggedIn(this))
    {
      try
      {
        String url="";
        try {
          String user_id= AppPreferences.getID(getApplicationContext());
          // Builds a URL-encoded form query from user_id, user_type, deviceToken, deviceType "A"
          // and the agent-id key. If building it throws, url stays empty.
          url="user_id="+ URLEncoder.encode(user_id,"UTF-8")+"&user_type="+
              URLEncoder.encode(AppPreferences.getUserType(getApplicationContext()),"UTF-8")+"&deviceToken="+
              URLEncoder.encode(token,"UTF-8")+
              "&deviceType="+URLEncoder.encode("A","UTF-8")+
              "&"+ AppUtils.Key.KEY_AGENT_ID +"="+ URLEncoder.encode(AppPreferences.getAgentID(MyFirebaseMessagingService.this),"UTF-8");

        } catch (Exception e) {
          e.printStackTrace();
        }
        AppLogger.logD(TAG, "Update token request sent");
        // The query string goes to ServerConnector, which is executed against UpdateTokenAPI. The
        // response is only logged.
        ServerConnector updateToken = new ServerConnector(url);
        updateToken.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
          @Override
          public void OnResponse(String serverData) {
            try {
              L.e("Update device Token"+serverData);
              AppLogger.logD(TAG, "Update token response : " + serverData);
            }
            catch (Exception ex)
            {
              ex.printStackTrace();
            }
          }
        });
        updateToken.execute(AppUtils.UpdateTokenAPI);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

  }

}
