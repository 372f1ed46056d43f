package com.lanraro.notificationhandler;

import com.lanraro.Listners.ScanListener;

/**
 * Holds only a tag and an unassigned listener; the constructor does nothing.
 */
public class MyNotificationReceivedHandler {
    private final String TAG="MyNotificationReceivedHandler";
    private ScanListener scanListener;

    public MyNotificationReceivedHandler() {

    }
}
