package com.lanraro.quiz.commons.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanraro.quiz.commons.listeners.HeadsetListener;

//Broadcast receiver for the headset plug state
public class HeadsetReceiver extends BroadcastReceiver {
    private HeadsetListener headsetListener;

    public HeadsetReceiver(HeadsetListener headsetListener) {
        this.headsetListener = headsetListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && headsetListener != null) {
            // "state" is 1 while a headset is plugged in and 0 when it is unplugged.
            int state = intent.getIntExtra("state", 0);
            headsetListener.isHeadsetActive(state == 1);
        }
    }
}
