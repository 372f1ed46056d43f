/*
 * Turns each connectivity broadcast into a boolean from NetworkInformation and passes it to the
 * listener supplied at construction.
 */
package com.lanraro.quiz.commons.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanraro.quiz.commons.listeners.NetworkConnectionListener;
import com.lanraro.quiz.commons.utils.NetworkInformation;

//Broadcast receiver for the network Connectivity Status
public class NetworkReceiver extends BroadcastReceiver {
    private NetworkConnectionListener networkConnectionListener;

    public NetworkReceiver() {
    }

    public NetworkReceiver(NetworkConnectionListener networkConnectionListener) {
        this.networkConnectionListener = networkConnectionListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored; the status is queried from the context again on every
        // broadcast.
        boolean connectivityStatus = NetworkInformation.getConnectivityStatus(context);
        networkConnectionListener.isNetworkConnected(connectivityStatus);
    }
}
