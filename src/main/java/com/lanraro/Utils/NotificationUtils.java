/*
 * Posts the app's push notifications (one channel, tap opens the given Intent), plays the
 * notification sound, and tells whether the app is in the background.
 */
package com.lanraro.Utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lanraro.services.AcceptRejectService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificationUtils {

    public static final String CHANNEL_ID = "lanraro_notifications";
    private static final String CHANNEL_NAME = "Notifications";

    private final Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Posts a notification with title and message; tapping it starts intent. timeStamp
     * ("yyyy-MM-dd hh:mm:ss" from the push) becomes the notification time when it parses.
     * notificationTypeID is kept as the notification's group, and reminderId (a number) is the
     * notification id, so each push shows separately; a non-numeric id falls back to the time.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent,
                                        String notificationTypeID, String reminderId) {
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(title)) return;

        int notificationId;
        try {
            notificationId = Integer.parseInt(reminderId);
        } catch (Exception e) {
            notificationId = (int) System.currentTimeMillis();
        }

        PendingIntent pendingIntent = intent == null ? null
                : PendingIntent.getActivity(mContext, notificationId, intent, pendingFlags());
        post(title, message, timeStamp, pendingIntent, notificationTypeID, notificationId, null);
    }

    /**
     * Like showNotificationMessage, but tapping it sends the given broadcast (to a receiver of the
     * app, such as MyNotificationOpenedHandler) instead of starting an activity.
     */
    public void showBroadcastNotification(String title, String message, String timeStamp, Intent broadcast,
                                          String notificationTypeID) {
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(title)) return;
        int notificationId = (int) System.currentTimeMillis();
        post(title, message, timeStamp, PendingIntent.getBroadcast(mContext, notificationId, broadcast, pendingFlags()),
                notificationTypeID, notificationId, "1".equals(broadcast.getStringExtra("need_action"))
                        ? broadcast.getStringExtra("notification_id") : null);
    }

    /** Accept/Decline button: AcceptRejectService sends the answer for this notification in the background. */
    private NotificationCompat.Action answer(String label, String status, String notificationId, int requestCode) {
        Intent service = new Intent(mContext, AcceptRejectService.class)
                .putExtra("notification_id", notificationId).putExtra("action_status", status);
        return new NotificationCompat.Action(0, label, PendingIntent.getService(mContext, requestCode, service, pendingFlags()));
    }

    private static int pendingFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        return flags;
    }

    private void post(String title, String message, String timeStamp, PendingIntent pendingIntent,
                      String notificationTypeID, int notificationId, String answerId) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int icon = mContext.getApplicationInfo().icon != 0 ? mContext.getApplicationInfo().icon
                : android.R.drawable.ic_dialog_info;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(sound)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(getTimeMilliSec(timeStamp))
                .setShowWhen(true);
        if (pendingIntent != null) builder.setContentIntent(pendingIntent);
        if (!TextUtils.isEmpty(notificationTypeID)) builder.setGroup("type_" + notificationTypeID);
        // A notification that waits for an answer (need_action "1") gets Accept and Decline buttons.
        if (!TextUtils.isEmpty(answerId))
            builder.addAction(answer("Accept", "accept", answerId, notificationId + 1))
                    .addAction(answer("Decline", "reject", answerId, notificationId + 2));

        manager.notify(notificationId, builder.build());
    }

    /** Plays the default notification sound once. */
    public void playNotificationSound() {
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            if (r != null) r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when none of this app's activities is in the foreground. */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && processInfo.pkgList != null) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            }
        } else {
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && !taskInfo.isEmpty()) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo != null && componentInfo.getPackageName().equals(context.getPackageName())) {
                    isInBackground = false;
                }
            }
        }
        return isInBackground;
    }

    /** Removes every notification this app has posted. */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancelAll();
    }

    public static long getTimeMilliSec(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) return System.currentTimeMillis();
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US).parse(timeStamp);
            return date == null ? System.currentTimeMillis() : date.getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
