/*
 * Decides whether device-status notices may be shown and posts them as one notification, id 17095
 * on channel "iSecurity_noti". isNotifyEnabled is the master switch, combining a stored state with
 * a remote config flag, and each category check also needs its own stored boolean, true when
 * unset. showNotice builds the notice on the AppExecutors executor, skips it while the app is in
 * the foreground, and records its type in currentType. cancelNoticeOfType cancels only when the
 * last type handled by showNotice matches, while cancelNotice cancels unconditionally. Taps open
 * MainActivity with fromPage "message" and the type.
 */
package com.zennolix.privacy.free.module.setting.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.config.RemoteConfigUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.NotificationUtils;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;

public class PushNotifier {
    /**
     * Set by showNotice on its executor thread before the notice is built, so it records a type
     * even when posting later fails; 0 until the first notice.
     */
    public static int currentType;

    /**
     * 基础消息开关
     */
    public static boolean isNotifyEnabled() {
        // A stored state of 2 turns every notice off whatever the remote config says; any other
        // value, including the unset default 0, defers to RemoteConfigUtils.getShowMessageNoti().
        if (KeyValueCache.getInstance().getLongOrDefault("key_msg_setting_state", 0l) == 2l) {
            return false;
        }

        return RemoteConfigUtils.getShowMessageNoti();
    }

    /**
     * 内存分项开关
     */
    public static boolean isMemoryNoticeEnabled() {
        // The master switch wins: with it off this returns false even when
        // "key_msg_setting_memory" is true; the other category checks follow the same pattern.
        if (isNotifyEnabled()) {
            return KeyValueCache
                    .getInstance()
                    .getBoolean(
                            "key_msg_setting_memory",
                            true
                    );
        }
        return false;
    }

    /**
     * CPU分项开关
     */
    public static boolean isCpuNoticeEnabled() {
        if (isNotifyEnabled()) {
            return KeyValueCache.getInstance().getBoolean("key_msg_setting_cpu", true);
        }
        return false;
    }

    /**
     * 电池分项开关
     */
    public static boolean isBatteryNoticeEnabled() {
        if (isNotifyEnabled()) {
            return KeyValueCache.getInstance().getBoolean("key_msg_setting_battery", true);
        }
        return false;
    }

    /**
     * 磁盘空间分项开关
     */
    public static boolean isStorageNoticeEnabled() {
        if (isNotifyEnabled()) {
            return KeyValueCache.getInstance().getBoolean("key_msg_setting_storage", true);
        }
        return false;
    }

    /**
     * 缓存分项开关
     */
    public static boolean isCacheNoticeEnabled() {
        if (isNotifyEnabled()) {
            return KeyValueCache.getInstance().getBoolean("key_msg_setting_cache", true);
        }
        return false;
    }

    public static void showNotice(Context context, final int type, final String info) {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when showNotice is called, so an app that comes
                // to the foreground in between gets no notice.
                if (MyApplication.isAppForeground()) {
                    return;
                }

                // Counted before the notice is built, so failed posts are included.
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_PUSH_SHOW_COUNT);

                currentType = type;
                int iconRes = 0;
                String title = "";
                String desc = "";
                // Type codes map to categories: 1221679 CPU, 1221680 battery, 1221677 memory,
                // 1221684 storage, 1221678 trash. Any other code leaves icon 0 and empty texts,
                // and the notice is still posted.
                switch (type) {
                    case 1221679:
                        iconRes = R.drawable.icon_noti_cpu;
                        title = context.getResources().getString(R.string.notice_desc_cpu);
                        desc = context.getResources().getString(R.string.notice_desc_cpu_tip, info);
                        break;
                    case 1221680:
                        iconRes = R.drawable.icon_noti_battery;
                        title = context.getResources().getString(R.string.notice_desc_battery);
                        desc = context.getResources().getString(R.string.notice_desc_battery_tip, info);
                        break;
                    case 1221677:
                        iconRes = R.drawable.icon_noti_memory;
                        title = context.getResources().getString(R.string.notice_desc_memory);
                        desc = context.getResources().getString(R.string.notice_desc_memory_tip, info);
                        break;
                    case 1221684:
                        iconRes = R.drawable.icon_noti_space;
                        title = context.getResources().getString(R.string.notice_desc_space);
                        desc = context.getResources().getString(R.string.notice_desc_space_tip, info);
                        break;
                    case 1221678:
                        iconRes = R.drawable.icon_noti_trash;
                        title = context.getResources().getString(R.string.notice_desc_trash);
                        desc = context.getResources().getString(R.string.notice_desc_trash_tip, info);
                        break;
                    default:
                        break;
                }

                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.noti_message_layout);
                try {
                    remoteView.setImageViewResource(R.id.iv_notice_icon, iconRes);
                    remoteView.setTextViewText(R.id.tv_desc, title);
                    // info both fills the description's placeholder and is passed to
                    // highlightRedText with it; any failure here leaves the layout's default
                    // views.
                    remoteView.setTextViewText(R.id.tv_desc_tip, TextFormatUtils.highlightRedText(desc, info));
                } catch (Exception e) {
                }


                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("fromPage", "message");
                intent.putExtra("type", type);
                // Every notice shares request code 10, so FLAG_UPDATE_CURRENT rewrites the
                // existing PendingIntent's extras and a tap always carries the newest type.
                PendingIntent junkPendingIntent = PendingIntent.getActivity(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "iSecurity_noti");
                builder.setSmallIcon(R.drawable.icon_small)
                        .setOngoing(false)
                        .setContent(remoteView)
                        .setAutoCancel(true)
                        .setSound((Uri) null)
                        .setColor(-1)
                        .setWhen(0L);
                if (Build.VERSION.SDK_INT >= 24) {
                    builder.setGroupSummary(false).setGroup("group");
                }

                builder.setContentIntent(junkPendingIntent);
                try {
                    // Priority 2 is NotificationCompat.PRIORITY_MAX, used only before Android 8.0;
                    // from then on the channel's default importance applies.
                    builder.setPriority(2);
                } catch (Exception e) {
                }

                Notification notification = null;
                try {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Channel ids are case-sensitive, so "iSecurity_noti" is a separate
                        // channel from "isecurity_tip".
                        NotificationChannel channel = new NotificationChannel(
                                "iSecurity_noti",
                                context.getResources().getString(R.string.device_status),
                                NotificationManager.IMPORTANCE_DEFAULT);
                        channel.enableLights(true);
                        channel.setLightColor(Color.RED);
                        channel.setShowBadge(false);
                        channel.enableVibration(false);
                        channel.setSound(null, null);
                        notificationManager.createNotificationChannel(channel);
                    }

                    notification = builder.build();

                    // All categories share id 17095, so a new notice replaces whichever one is
                    // showing.
                    notificationManager.notify(17095, notification);
                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * 如果通知栏里面是该通知 则取消
     */
    public static void cancelNoticeOfType(final int typeToCancel) {
        // Compared on the caller's thread, so a showNotice task that is queued but not yet run has
        // not updated currentType and is not matched.
        if (currentType == typeToCancel) {

            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    NotificationUtils.cancelNotification(17095);
                }
            });
        }
    }

    /**
     * Called when a check found nothing worth a notice; nothing is posted.
     */
    public static void onNoPush() {
    }

    /**
     * Leaves currentType as it was, so a later cancelNoticeOfType for that type still queues a
     * cancel.
     */
    public static void cancelNotice() {

        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                NotificationUtils.cancelNotification(17095);
            }
        });

    }
}
