/*
 * Passes the battery level from each battery broadcast it receives to the listener supplied at
 * construction.
 */
package com.lanraro.quiz.commons.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanraro.quiz.commons.listeners.BatteryStatusListener;

//Broadcast receiver for the battery status
public class BatteryStatusReceiver extends BroadcastReceiver {
    private BatteryStatusListener batteryStatusListener;

    public BatteryStatusReceiver(BatteryStatusListener batteryStatusListener) {
        this.batteryStatusListener = batteryStatusListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the integer extra named level; if the intent lacks it, 0 is passed on.
        int level = intent.getIntExtra("level", 0);
        batteryStatusListener.batteryStatus(level);
    }
}
