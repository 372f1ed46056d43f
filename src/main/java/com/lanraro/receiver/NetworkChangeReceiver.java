/*
 * Starts GlobalProfileFutureUpdateService on any received broadcast, but only while the device has
 * internet and a global profile save is still marked pending; that service clears the flag after a
 * successful upload.
 */
package com.lanraro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.services.GlobalProfileFutureUpdateService;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (AppUtils.isConnectingToInternet(context) && AppPreferences.getNeedGlobalProfileToSaveInFuture(context))
            context.startService(new Intent(context, GlobalProfileFutureUpdateService.class));
    }
}
