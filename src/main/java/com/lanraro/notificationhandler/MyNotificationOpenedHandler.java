/*
 * Turns a tap on a push notification into navigation. onReceive copies the six string extras into
 * instance fields, and notificationOpened then reads them, so those fields must be filled before
 * it runs. It picks a screen from the stored login state, the login type and notifications_type,
 * and starts it through MySingleton's context. It then posts a mark-read request through
 * ServerConnector to the endpoint for that login type. A user who is not logged in always lands on
 * SplashActivity, and a login type other than "student" or "other" opens nothing and sends
 * nothing.
 */
package com.lanraro.notificationhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanraro.Activities.LoginActivity;
import com.lanraro.Activities.SplashActivity;
import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.Activities.instituteConsultant.LoginInstOrConsActivity;
import com.lanraro.HomeActivity;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.application.MySingleton;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.lanraro.route.RouteConfig;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The tap on a notification shown by MyNotificationReceivedHandler: the notification's broadcast
 * carries the push fields as extras (EXTRA_* keys, the same names as in the push).
 */
public class MyNotificationOpenedHandler extends BroadcastReceiver {

    /**
     * MyNotificationReceivedHandler uses these same keys to copy the push JSON values into the tap
     * intent, so renaming one here changes both sides.
     */
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_TYPE = "notifications_type";
    public static final String EXTRA_SENDER_ID = "sender_id";
    public static final String EXTRA_URL = "notification_url";
    public static final String EXTRA_EVENT_ID = "event_id";
    public static final String EXTRA_CITY_ID = "city_id";

    private final String TAG="MyNotificationOpenedHandler";
    /**
     * These codes are matched against notifications_type with equalsIgnoreCase, so "a" also
     * selects TYPE_AGENT. A, I, C and U are handled for students, and RQ, EX, U and SSQ for the
     * "other" login type.
     */
    private final String TYPE_AGENT = "A";
    private final String TYPE_INSTITUTE = "I";
    private final String TYPE_UNICA = "U";
    private final String TYPE_COURSE = "C";
    private final String TYPE_SCANNED_USER = "SSQ";
    private final String TYPE_REQUEST_ACCEPT_RECEIVED_CANCEL_REJECT = "RQ";
    private final String EXPRESSION_RECORD_REQUEST = "EX";

    /**
     * These hold the values of the latest tap; onReceive overwrites all six on each broadcast, so
     * nothing carries over from an earlier tap.
     */
    private String notification_id = "";
    private String notifications_type = "";
    private String sender_id = "";
    private String redirection_url = "";  //notification_url
    private String eventId = "";
    private String city_id="";

    public MyNotificationOpenedHandler() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notification_id = extra(intent, EXTRA_NOTIFICATION_ID);
        notifications_type = extra(intent, EXTRA_TYPE);
        sender_id = extra(intent, EXTRA_SENDER_ID);
        redirection_url = extra(intent, EXTRA_URL);
        eventId = extra(intent, EXTRA_EVENT_ID);
        city_id = extra(intent, EXTRA_CITY_ID);
        notificationOpened();
    }

    /**
     * An absent extra becomes "", so the later equalsIgnoreCase, isEmpty and URLEncoder calls
     * never receive null from these fields.
     */
    private static String extra(Intent intent, String key) {
        String v = intent.getStringExtra(key);
        return v == null ? "" : v;
    }

    public void notificationOpened(){

        try{
            L.e("Additional Data"+"");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // onReceive fills the fields from the tap's extras; a missing one stays "" and matches no
        // type.
        if (AppPreferences.isUserLoggedIn(MySingleton.getContext())){
            // The login type is compared case-sensitively, unlike notifications_type, and any
            // value other than "student" or "other" falls through both branches.
            if (AppPreferences.getLoginType(MySingleton.getContext()).equals("student")) {
                try {
                    if (notifications_type.equalsIgnoreCase(TYPE_AGENT)) {
                        Intent intent = new Intent(MySingleton.getContext(), HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK makes HomeActivity the new root of its task,
                        // removing the screens that were open before, so Back does not return to
                        // them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("activityToBeOpened", RouteConfig.Student.ROUTE_NOTIFICATION);
                        MySingleton.getContext().startActivity(intent);
                    } else if (notifications_type.equalsIgnoreCase(TYPE_INSTITUTE)) {
                        Intent intent = new Intent(MySingleton.getContext(), HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("activityToBeOpened", RouteConfig.Student.ROUTE_NOTIFICATION);
                        MySingleton.getContext().startActivity(intent);
                    } else if (notifications_type.equalsIgnoreCase(TYPE_COURSE)) {
                        Intent intent = new Intent(MySingleton.getContext(), HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("activityToBeOpened", RouteConfig.Student.ROUTE_YOUR_APPLICATION);
                        MySingleton.getContext().startActivity(intent);
                    } else if (notifications_type.equalsIgnoreCase(TYPE_UNICA)) {
                        // Open the external link if present, otherwise the event details
                        if (redirection_url != null && !redirection_url.trim().isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirection_url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // When no installed app can handle the URI, nothing is started and no
                            // fallback screen is shown, but the notification is still marked read.
                            if (intent.resolveActivity(MySingleton.getContext().getPackageManager()) != null) {
                                MySingleton.getContext().startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(MySingleton.getContext(), HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // eventId and cityId are "" when the push carried no event_id or
                            // city_id.
                            intent.putExtra("activityToBeOpened", RouteConfig.Student.ROUTE_EVENT);
                            intent.putExtra("eventId", eventId);
                            intent.putExtra("cityId", city_id);
                            MySingleton.getContext().startActivity(intent);
                        }
                    } else {
                        // An unknown or empty type restarts the app at SplashActivity.
                        startSplashActivity();
                    }
                    // Marking read happens after navigation and inside the same try, so the
                    // request is skipped if startActivity throws; an empty notification_id also
                    // skips it.
                    if (!notification_id.isEmpty())
                        readNotification(notification_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AppPreferences.getLoginType(MySingleton.getContext()).equals("other")) {
                // This branch has no surrounding try, so an exception thrown while starting an
                // activity leaves onReceive before the read request is sent.
                if (notifications_type.equalsIgnoreCase(TYPE_REQUEST_ACCEPT_RECEIVED_CANCEL_REJECT)) {
                    Intent intent = new Intent(MySingleton.getContext(), HomeInstAgentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("activityToBeOpened", "ParticipantDetail");
                    intent.putExtra("eventId", eventId);
                    intent.putExtra("participantId", sender_id);
                    MySingleton.getContext().startActivity(intent);
                } else if (notifications_type.equalsIgnoreCase(EXPRESSION_RECORD_REQUEST)) {
                    Intent intent = new Intent(MySingleton.getContext(), HomeInstAgentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("activityToBeOpened", "EXPRESSION_RECORD_REQUEST");
                    intent.putExtra("mandatory_event_id", eventId);
                    try {
                        // A sender_id of "42" becomes int 42. An empty or non-numeric sender_id
                        // throws NumberFormatException, which is caught, so the activity still
                        // opens without participant_id.
                        intent.putExtra("participant_id", Integer.parseInt(sender_id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MySingleton.getContext().startActivity(intent);
                } else if (notifications_type.equalsIgnoreCase(TYPE_UNICA)) {
                    if (redirection_url != null && !redirection_url.trim().isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirection_url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent.resolveActivity(MySingleton.getContext().getPackageManager()) != null) {
                            MySingleton.getContext().startActivity(intent);
                        }
                    }
                } else if (!notifications_type.equalsIgnoreCase(TYPE_SCANNED_USER)) {
                    startSplashActivity();
                }
                // The read request is sent for every tap in this branch, even when notification_id
                // or eventId is "" or no screen was opened.
                readAgentOrgNotification(notification_id, eventId);
            }
        }else {
            //User hasn't logged in
            startSplashActivity();
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK makes SplashActivity the only activity in its task, so the app
     * restarts from its entry screen.
     */
    private void startSplashActivity(){
        Intent myIntent = new Intent(MySingleton.getContext(), SplashActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MySingleton.getContext().startActivity(myIntent);
    }

    private void startLoginActivityForInstituteAgent(){
        MySingleton.getContext().startActivity(new Intent(MySingleton.getContext(),LoginInstOrConsActivity.class));
    }

    private void startStudentLoginActivity(){
        MySingleton.getContext().startActivity(new Intent(MySingleton.getContext(),LoginActivity.class));
    }

    /**
     * Marks a student's notification read on the student endpoint, with "userid"/"notificationId"
     * keys (readAgentOrgNotification uses the institute/agent endpoint).
     */
    private void readNotification(String id)
    {
        // If encoding throws, content stays "" and the request is still sent with an empty body.
        String content = "";
        try {
            // Builds a form-encoded body; for example, user id 12 and id 7 give
            // userid=12&notificationId=7. URLEncoder.encode throws on a null stored id, and the
            // catch below absorbs it.
            content =  URLEncoder.encode("userid", "UTF-8") + "=" + URLEncoder.encode(AppPreferences.getID(MySingleton.getContext()), "UTF-8")
                    + "&" +
                    URLEncoder.encode("notificationId", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        ServerConnector sc = new ServerConnector(content);
        sc.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                try
                {
                    // The reply is parsed and its Code is read, but the value is discarded. A
                    // non-JSON reply or a missing Code throws JSONException, which is printed and
                    // ignored.
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.getInt("Code");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        sc.execute(AppUtils.ReadNotification);
    }


    /**
     * Follows the same pattern as readNotification, but with four snake_case keys. The eventId
     * parameter shadows the field of the same name, and an empty value still sends its key, for
     * example notification_id= with nothing after it.
     */
    private void readAgentOrgNotification(final String notificationId, final String eventId)
    {
        String content = "";
        try {
            // With user id 12, type T, event 3 and notification 7, the body is
            // user_id=12&user_type=T&event_id=3&notification_id=7.
            content =  URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(AppPreferences.getID(MySingleton.getContext()), "UTF-8")
                    + "&" +
                    URLEncoder.encode("user_type", "UTF-8") + "=" + URLEncoder.encode(AppPreferences.getUserType(MySingleton.getContext()), "UTF-8")
                    + "&" +
                    URLEncoder.encode("event_id", "UTF-8") + "=" + URLEncoder.encode(eventId, "UTF-8")
                    + "&" +
                    URLEncoder.encode("notification_id", "UTF-8") + "=" + URLEncoder.encode(notificationId, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        ServerConnector sc = new ServerConnector(content);
        sc.setDataDowmloadListner(result -> {
            try
            {
                JSONObject jsonObject = new JSONObject(result);
                // As in readNotification, Code is read and discarded, and parse failures are only
                // printed.
                jsonObject.getInt("Code");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });

        sc.execute(AppUtils.ReadAgentInstituteNotification);
    }

}
