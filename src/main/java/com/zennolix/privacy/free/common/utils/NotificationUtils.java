/*
 * Cancels a shown notification by its id through the system NotificationManager, using the
 * app-wide context; any exception is swallowed, so the caller never sees a failure.
 */
package com.zennolix.privacy.free.common.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.ralrilor.app.commonlib.utils.AppContextHolder;

public class NotificationUtils {

    public static void cancelNotification(int notifyId) {
        try {
            NotificationManager notificationManager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
        } catch (Exception ignore) {
        }
    }

}
