/*
 * Turns a postal address into coordinates on a worker thread and hands the result to a Handler:
 * what == 1 with data {address, lat, longi} when found, what == 0 otherwise.
 */
package com.lanraro.Utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Locale;

public class GeocodingLocation {

    public void getAddressFromLocation(final String locationAddress, final Context context, final Handler handler) {
        final Context appContext = context == null ? null : context.getApplicationContext();
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.setTarget(handler);
                message.what = 0;
                try {
                    if (appContext != null && locationAddress != null && !locationAddress.trim().isEmpty()
                            && Geocoder.isPresent()) {
                        Geocoder geocoder = new Geocoder(appContext, Locale.getDefault());
                        List<Address> addressList = geocoder.getFromLocationName(locationAddress, 1);
                        if (addressList != null && !addressList.isEmpty()) {
                            Address address = addressList.get(0);
                            Bundle bundle = new Bundle();
                            bundle.putString("address", locationAddress);
                            bundle.putDouble("lat", address.getLatitude());
                            bundle.putDouble("longi", address.getLongitude());
                            message.what = 1;
                            message.setData(bundle);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (handler != null) message.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
