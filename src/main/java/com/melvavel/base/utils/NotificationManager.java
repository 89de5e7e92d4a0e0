package com.melvavel.base.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The app's notifications; a chat's notification is tagged with its chat id.
 */
public class NotificationManager {

    private static final NotificationManager INSTANCE = new NotificationManager();

    public static NotificationManager getInstance() {
        return INSTANCE;
    }

    public void cancelChatNotification(String chatId) {
        android.app.NotificationManager manager = (android.app.NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(chatId, 0);
    }
}
