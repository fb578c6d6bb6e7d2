/*
 * Builds a standalone ongoing notification around a custom security-message view, and checks
 * whether the permissions it depends on are granted. The two methods are independent:
 * buildSecurityNotification returns the Notification without posting it, leaving notify to the
 * caller.
 */
package com.zennolix.privacy.free.module.notification.alert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.lang.reflect.Field;

public class SecurityNotificationBuilder {

    /**
     * Notification-listener access is always required. Below O the overlay check is also required,
     * and either isOverlayRestricted or checkOverlayCapability returning true satisfies it.
     */
    public static boolean isNotificationEnabled(){
        boolean hasNotificationPermission = PermissionUtils2.isNotificationListenerEnabled(AppContextHolder.getApplication());
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            boolean canDrawOverlays = OverlayPermission.getInstance().isOverlayRestricted() || OverlayPermission.getInstance().checkOverlayCapability();
            return canDrawOverlays && hasNotificationPermission;
        } else {
            return hasNotificationPermission;
        }
    }

    public static Notification buildSecurityNotification(Context context, RemoteViews remoteView) {
        Notification notification;
        Context mContext = context;
        NotificationManager n = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses request code 1 with the security intent, the same pair as the message row tap in
        // NotificationHelper, so both resolve to one PendingIntent carrying the same extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,1,NotificationHelper.createSecurityMsgIntent(context),PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context,"nox_security_msg")
                    .setContentIntent(pendingIntent)
                    .setCustomContentView(remoteView)
                    .setSmallIcon(R.drawable.icon_small)
                    .build();
            // Registers the channel here, before the caller posts, at high importance with sound
            // and vibration turned off.
            NotificationChannel channel = new NotificationChannel("nox_security_msg", mContext.getResources().getString(R.string.security_msg), NotificationManager.IMPORTANCE_HIGH);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null,null);
            channel.enableVibration(false);
            try {
                n.createNotificationChannel(channel);
            } catch (Exception ignore) {
            }
        } else {
            // Below O the notification is filled field by field and uses the launcher mipmap as
            // its icon instead of icon_small.
            notification = new Notification();
            notification.contentIntent = pendingIntent;
            notification.contentView = remoteView;
            notification.icon = R.mipmap.ic_launcher;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationChannel defaultChannel = n.getNotificationChannel("hello");
                defaultChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            }catch (Exception ignore){

            }
        } else {
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Sets the priority field to 2 by reflection. If this fails, the exception is
                    // swallowed and the default priority stays.
                    Field field = Notification.class.getField("priority");
                    field.setInt(notification, 2);//PRIORITY_MAX
                }else {
                    Field field = Notification.class.getDeclaredField("FLAG_HIGH_PRIORITY");
                    notification.flags |= field.getInt(null);
                }
            } catch (Exception ex) {
            }
        }
        // The no-clear and ongoing flags are set on every version, so the user cannot swipe the
        // notification away.
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        return notification;
    }
}
