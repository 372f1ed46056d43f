/*
 * A started service that re-arms a repeating eight-hour alarm broadcasting to AlarmReceiver on
 * every start. On each start it may also open RateUsActivity. All of its state (rating status, the
 * pop-up switch, the prompt count and the last prompt time) is kept in AppPreferences.
 */
package com.lanraro.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanraro.Activities.RateUsActivity;
import com.lanraro.Utils.AppPreferences;

import java.util.Calendar;
import java.util.Locale;

public class RateUsService extends Service {

  public RateUsService() {
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }



  @Override
  public IBinder onBind(Intent intent) {
    // The service only supports being started; binding to it throws.
    throw new UnsupportedOperationException("Not yet implemented");
  }


  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Re-armed on every start. Because the PendingIntent is the same one each time, the new
    // schedule replaces the previous one, and its first trigger is the current time.
    setAlarm(getApplicationContext());
    // A prompt needs all four conditions: not yet rated, pop-ups on, fewer than six prompts shown,
    // and at least eight hours since the last prompt. For example, a count of 5 still prompts and
    // then becomes 6, which stops all further prompts.
    if(!AppPreferences.getRatingStatus(getApplicationContext()) && AppPreferences.isPopUp(getApplicationContext()) && AppPreferences.getCount(getApplicationContext()) < 6 && isAfterEightHours(this) ){

      // The time is stored before the activity opens, so the next eight-hour check is measured
      // from this prompt.
      AppPreferences.setLastrateTime(this, Calendar.getInstance(Locale.getDefault()).getTimeInMillis());

      int count = AppPreferences.getCount(getApplicationContext());
      AppPreferences.setCount(getApplicationContext(),(count+1));
      Intent intent1=new Intent(getApplicationContext(),RateUsActivity.class);
      intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent1);
    }
    // START_STICKY lets the system recreate the service after it is killed.
    return  START_STICKY;
  }

  public void setAlarm(Context context) {
    AlarmManager am=( AlarmManager ) context.getSystemService(Context.ALARM_SERVICE);
    Intent i = new Intent(context, AlarmReceiver.class);
    // Request code 0 with an equal intent, so cancelAlarm builds a matching PendingIntent and
    // cancels this alarm.
    PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
    // Every eight hours (the interval is in milliseconds).
    am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
        8 * AlarmManager.INTERVAL_HOUR, pi);
  }

  public void cancelAlarm(Context context) {
    Intent intent = new Intent(context, AlarmReceiver.class);
    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(sender);
  }

  // True once at least eight hours have passed since the last rating prompt.
  private boolean isAfterEightHours(Context context){
    long currentTime = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
    long diff = currentTime - AppPreferences.getLastrateTime(context);
    // Integer division truncates. A difference of 28,799,999 ms gives 7 hours (false), while
    // 28,800,000 ms gives 8 hours (true).
    int hours = (int) (diff / (1000 * 60 * 60));
    long minutes = (diff / (1000 * 60));
    return hours >= 8;
  }
}
