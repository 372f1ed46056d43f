package com.lanraro.qb.notification;

import android.content.Context;

/**
 * Chat notification helper created by the chat screens. No chat SDK is part of the app, so it
 * only keeps the application context.
 */
public class ChatNotificationHelper {

    private final Context context;

    public ChatNotificationHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
