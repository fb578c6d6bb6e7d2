/*
 * Keeps one ongoing notification, posted under id 17091, in step with the stored do-not-disturb
 * and security messages. refresh moves work off the main thread. rebuildNotification then reads
 * both message lists and four cached flags, picks one of three layouts, and either posts the
 * result or cancels the notification when nothing is left. A layout comes from
 * buildCountRemoteViews (count text plus up to five icons) or buildAppListRemoteViews (count plus
 * up to three per-app rows), is wrapped by one of two builder methods, and is posted through
 * postNotification with a channel from createChannel. App icons come from getAppIcon, which caches
 * one drawable per package name in a shared map guarded by cacheLock.
 */
package com.zennolix.privacy.free.module.notification.alert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.NotiSecurityMsgBean;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.greendao.bean.NotDisturbNotiInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.SecurityMsgNotiInfoBean;
import com.ralrilor.app.commonlib.utils.AppContextHolder;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通知管理工具类
 */
public class NotificationHelper {
    /**
     * Guards the reads and writes of iconCache in getAppIcon, which can run on the background
     * executor as well as on any caller's thread.
     */
    private static final Object cacheLock = new Object();
    //app 图标缓存
    private static Map<String, Drawable> iconCache = new HashMap<>();
    /**
     * Used by both builder methods and by createChannel. On Android O and later, postNotification
     * registers the channel under this id before each post.
     */
    public static String channelId = "notification_channel";
    /**
     * Five icon slots in the count layout. When more than five icons exist, the last slot shows a
     * "more" image instead of an app icon.
     */
    private static final int[] appIconViewIds = new int[]{
            R.id.iv_app_icon1,
            R.id.iv_app_icon2,
            R.id.iv_app_icon3,
            R.id.iv_app_icon4,
            R.id.iv_app_icon5};
    /**
     * Icon views for the three per-app rows in the app-list layout. Index i lines up with
     * countViewIds[i] and rowViewIds[i], so the three arrays must keep the same length and order.
     */
    private static final int[] smallIconViewIds = new int[]{
            R.id.iv_app_icon1,
            R.id.iv_app_icon2,
            R.id.iv_app_icon3};
    private static final int[] countViewIds = new int[]{
            R.id.tv_app_num1,
            R.id.tv_app_num2,
            R.id.tv_app_num3};
    /**
     * Row containers. All are hidden first, then shown one per app that gets an icon.
     */
    private static final int[] rowViewIds = new int[]{
            R.id.rl_app_icon1,
            R.id.rl_app_icon2,
            R.id.rl_app_icon3};

    /**
     * Wraps the count layout in an ongoing, silent builder whose time is set to 0. fromPage 1
     * opens the security message intent and any other value opens the clean intent. Returns null
     * when remoteViews is null, and postNotification then skips the post.
     */
    private static NotificationCompat.Builder buildSummaryNotification(int fromPage, RemoteViews remoteViews) {
        if(remoteViews == null) return null;
        Context context = AppContextHolder.getApplication();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);
        builder.setSmallIcon(R.drawable.icon_small)
                .setOngoing(true)
                .setContent(remoteViews)
                .setSound((Uri) null)
                .setColor(Color.WHITE)
                .setWhen(0L);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setGroupSummary(false).setGroup("group");
            }
        } catch (Exception e) {

        }
        if(fromPage == 1) {
            // Extras are not part of PendingIntent matching. With request code 0 and
            // FLAG_UPDATE_CURRENT, both branches and the row tap in buildAppListRemoteViews
            // resolve to one PendingIntent, carrying the extras of whichever call came last.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, createSecurityMsgIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, createCleanIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        try {
            // 2 is NotificationCompat.PRIORITY_MAX. Systems before O use it for ranking; on O and
            // later the channel importance applies instead.
            builder.setPriority(2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return builder;
    }

    /**
     * Both intents open MainActivity with fromPage "message" and differ only in the type extra:
     * 1221696 here, 1221697 in createSecurityMsgIntent.
     */
    public static Intent createCleanIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fromPage", "message");
        intent.putExtra("type", 1221696);
        return intent;
    }

    public static Intent createSecurityMsgIntent(Context context){
        Intent intent = new Intent(context,MainActivity.class);
        intent.putExtra("fromPage", "message");
        intent.putExtra("type", 1221697);
        return intent;
    }

    /**
     * Same setup as buildSummaryNotification but with no content intent. Taps go to the click
     * targets that buildAppListRemoteViews sets on its own views.
     */
    private static NotificationCompat.Builder buildNotificationBuilder(RemoteViews remoteViews) {
        if(remoteViews == null) return null;
        Context context = AppContextHolder.getApplication();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);
        builder.setSmallIcon(R.drawable.icon_small)
                .setOngoing(true)
                .setContent(remoteViews)
                .setSound((Uri) null)
                .setColor(Color.WHITE)
                .setWhen(0L);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setGroupSummary(false).setGroup("group");
            }
        } catch (Exception e) {

        }
        try {
            builder.setPriority(2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return builder;
    }

    /**
     * Fills the count layout with a message whose count is red and bold, a button label, and up to
     * five icons. fromPage 0 uses the do-not-disturb text and the clean label; any other value
     * uses the security text and the look label. Returns null only when there is no application
     * context.
     */
    private static RemoteViews buildCountRemoteViews(int fromPage,int count, List<Drawable> bitmaps) {
        Context context = AppContextHolder.getApplication();
        if (context == null) {
            return null;
        }

        String content = String.valueOf(count);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.clean_noti_remoteview);

        if(fromPage == 0) {
            SpannableString string = new SpannableString(context.getString(R.string.hiddlen_notdisturb_noti_count, content));
            try {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FD4B46));
                // Holds the start offset of the count digits in the formatted text, so the spans
                // cover only those digits: for count 12 they cover the two characters "12". If
                // indexOf returns -1, setSpan throws, the catch swallows it, and the text stays
                // plain.
                int color = context.getString(R.string.hiddlen_notdisturb_noti_count, content).indexOf(content);
                string.setSpan(foregroundColorSpan, color, color + content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                string.setSpan(styleSpan, color, color + content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {

            }
            remoteViews.setTextViewText(R.id.tv_noti_count_desc, string);
            remoteViews.setTextViewText(R.id.tv_clean, context.getString(R.string.clean));
        } else {
            SpannableString string = new SpannableString(context.getString(R.string.hiddlen_securitymsg_noti_count, content));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FD4B46));
            try {
                int color = context.getString(R.string.hiddlen_securitymsg_noti_count, content).indexOf(content);
                string.setSpan(foregroundColorSpan, color, color + content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                string.setSpan(styleSpan, color, color + content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {

            }
            remoteViews.setTextViewText(R.id.tv_noti_count_desc, string);
            remoteViews.setTextViewText(R.id.tv_clean, context.getString(R.string.look));
        }

        // Hides all five slots first, so only the slots filled below are visible whatever the
        // layout's default.
        for (int id : appIconViewIds) {
            remoteViews.setViewVisibility(id, View.GONE);
        }

        // Null drawables and failed conversions are dropped, so list may be shorter than bitmaps
        // and the slots fill without gaps.
        List<Bitmap> list = new ArrayList<>();
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = null;
            Drawable drawable = bitmaps.get(i);
            if (drawable != null) {
                bitmap = DensityUtils.drawableToBitmap(drawable);
            }
            if (bitmap != null) {
                list.add(bitmap);
            }
        }
        // With more than five icons, the first four slots get icons and the fifth shows
        // icon_noti_more. Seven icons give icons 1 to 4 plus the "more" image; exactly five icons
        // all show, through the else branch.
        if (list.size() > appIconViewIds.length) {
            for (int i = 0; i < appIconViewIds.length - 1; i++) {
                Bitmap bitmap = list.get(i);
                remoteViews.setViewVisibility(appIconViewIds[i], View.VISIBLE);
                remoteViews.setImageViewBitmap(appIconViewIds[i], bitmap);
            }
            remoteViews.setViewVisibility(appIconViewIds[appIconViewIds.length - 1], View.VISIBLE);

            Bitmap bitmap = DensityUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_noti_more));
            remoteViews.setImageViewBitmap(appIconViewIds[appIconViewIds.length - 1], bitmap);
        } else {
            // Here list.size() is at most five, so every index fits appIconViewIds.
            for (int i = 0; i < list.size(); i++) {
                Bitmap bitmap = list.get(i);
                remoteViews.setViewVisibility(appIconViewIds[i], View.VISIBLE);
                remoteViews.setImageViewBitmap(appIconViewIds[i], bitmap);
            }
        }

        return remoteViews;
    }

    /**
     * Fills the app-list layout with the count text, two tap targets, and up to three rows, each
     * holding an icon and that app's message number, in map insertion order.
     */
    private static RemoteViews buildAppListRemoteViews(int count, LinkedHashMap<String, NotiSecurityMsgBean> map) {
        Context context = AppContextHolder.getApplication();
        if (context == null) {
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.noti_remoteview);

        //消息数量
        remoteViews.setTextViewText(R.id.tv_clean_num, String.valueOf(count));

        //清理进入通知栏页面
        Intent cleanIntent = new Intent(context, MainActivity.class);
        cleanIntent.putExtra("fromPage", "message");
        cleanIntent.putExtra("type", 1221696);
        PendingIntent cleanPendingIntent = PendingIntent.getActivity(context, 0, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.rl_clean,cleanPendingIntent);


        //消息记录入口
        Intent msgIntent = new Intent(context, MainActivity.class);
        msgIntent.putExtra("fromPage", "message");
        msgIntent.putExtra("type", 1221697);
        // Request code 1 keeps this PendingIntent apart from the code-0 clean intent. With the
        // same code, extras would not tell them apart and both taps would share one intent.
        PendingIntent msgPendingIntent = PendingIntent.getActivity(context, 1, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.ll_security_msg,msgPendingIntent);

        for (int id : rowViewIds){
            remoteViews.setViewVisibility(id, View.GONE);
        }

        // Walks packages in insertion order. position advances only when a row is filled, so a
        // package whose icon fails to convert leaves no empty row. Packages after the third filled
        // row are skipped.
        Iterator<String> it = map.keySet().iterator();
        int position = 0;
        while (it.hasNext()){
            String packageName = it.next();
            if(!TextUtils.isEmpty(packageName)) {
                NotiSecurityMsgBean notiSecurityMsgBean = map.get(packageName);
                if(notiSecurityMsgBean != null){
                    Drawable drawable = notiSecurityMsgBean.drawable;
                    Bitmap bitmap = DensityUtils.drawableToBitmap(drawable);
                    if(bitmap != null && position < smallIconViewIds.length) {
                        remoteViews.setViewVisibility(rowViewIds[position],View.VISIBLE);
                        remoteViews.setImageViewBitmap(smallIconViewIds[position],bitmap);
                        remoteViews.setTextViewText(countViewIds[position],String.valueOf(notiSecurityMsgBean.num));
                        position ++;
                    }
                }
            }
        }
        return remoteViews;
    }

    /**
     * On the main thread the rebuild is handed to the background executor, keeping icon lookups
     * and bitmap conversion off that thread. On other threads it runs in place while the class
     * lock is held.
     */
    public static synchronized void refresh() {
        if (ThreadUtils.isMainThread()) {
            AppExecutors.getInstance().backgroundExecutor().execute(() -> refreshAsync());
        } else {
            rebuildNotification();
        }
    }

    private static void refreshAsync() {
        rebuildNotification();
    }

    /**
     * Both kinds present gives the per-app security list with the do-not-disturb count in the
     * header. Only security messages gives the security count layout. Only do-not-disturb messages
     * gives the do-not-disturb count layout. Neither cancels id 17091. "Security present" includes
     * the app's own tip entry.
     */
    private static void rebuildNotification() {
        List<NotDisturbNotiInfoBean> disturbNotiInfoBeans = NotificationStore.getDisturbMessages();
        List<SecurityMsgNotiInfoBean> securityMsgNotiInfoBeans = NotificationStore.getSecurityMessages();
        boolean isTombstone_securityMsg_add = KeyValueCache.getInstance().getBoolean("key_securitymsg_item_tip_add",false);
        boolean isTombstone_disturbMsg_add = KeyValueCache.getInstance().getBoolean("key_notdisturb_item_tip_add",false);
        boolean isAddDisturbMsg_notice = KeyValueCache.getInstance().getBoolean("key_notdisturb_item_tip",true);
        boolean isAddSecurityMsg_notice = KeyValueCache.getInstance().getBoolean("key_securitymsg_item_tip",true);
        int disturbMsgSize = disturbNotiInfoBeans == null?0:disturbNotiInfoBeans.size();
        // The app's own do-not-disturb tip counts only when both flags are true; the add flag
        // defaults to false and the tip flag to true. Three stored messages with both flags true
        // give disturbMsgSize 4.
        if(isTombstone_disturbMsg_add && isAddDisturbMsg_notice){
            disturbMsgSize = disturbMsgSize +1;
        }

        // Maps package name to icon and message number. Insertion order is first-seen order, which
        // decides which three apps get rows.
        LinkedHashMap<String, NotiSecurityMsgBean> map = new LinkedHashMap<>();

        if((disturbMsgSize > 0) || (securityMsgNotiInfoBeans != null && securityMsgNotiInfoBeans.size() > 0) || (isTombstone_securityMsg_add && isAddSecurityMsg_notice)){
            Context context = AppContextHolder.getApplication();

            if(disturbMsgSize > 0 && (securityMsgNotiInfoBeans != null && securityMsgNotiInfoBeans.size() > 0 || isTombstone_securityMsg_add && isAddSecurityMsg_notice)){
                if(securityMsgNotiInfoBeans != null) {
                    for (int index = 0; index < securityMsgNotiInfoBeans.size(); index++) {
                        SecurityMsgNotiInfoBean sms = securityMsgNotiInfoBeans.get(index);
                        if (sms != null && !TextUtils.isEmpty(sms.getPackageName())) {
                            String packageName = sms.getPackageName();
                            // A repeat package increments its num, and a new one gets an entry
                            // only when an icon is found. Messages from packages A, B, A give A
                            // num 2 and B num 1.
                            if (map.containsKey(packageName)) {
                                NotiSecurityMsgBean msgBean = map.get(packageName);
                                if (msgBean != null) msgBean.num++;
                                    else continue;
                            } else {
                                Drawable drawable = getAppIcon(packageName);
                                if (drawable != null) {
                                    NotiSecurityMsgBean msgBean = new NotiSecurityMsgBean();
                                    msgBean.num = 1;
                                    msgBean.drawable = drawable;
                                    map.put(packageName, msgBean);
                                }
                            }
                        }
                    }
                }

                // The app's own tip counts as one more message under the app's own package, merged
                // into an existing entry if the app already appears.
                if(isTombstone_securityMsg_add && isAddSecurityMsg_notice){
                    String packageName = context.getPackageName();
                    if(map.containsKey(packageName)){
                        NotiSecurityMsgBean notiSecurityMsgBean = map.get(packageName);
                        if(notiSecurityMsgBean != null){
                            notiSecurityMsgBean.num ++;
                        }
                    } else {
                        Drawable drawable = getAppIcon(packageName);
                        if(drawable != null) {
                            NotiSecurityMsgBean msgBean = new NotiSecurityMsgBean();
                            msgBean.num = 1;
                            msgBean.drawable = drawable;
                            map.put(packageName, msgBean);
                        }
                    }
                }

                if(map.size() > 0) {
                    // The header shows disturbMsgSize, not the security total; the per-app
                    // security numbers appear in the rows.
                    RemoteViews remoteViews = buildAppListRemoteViews(disturbMsgSize, map);
                    if(remoteViews != null) {
                        NotificationCompat.Builder builder = buildNotificationBuilder(remoteViews);
                        // All three branches post under id 17091, so each rebuild replaces the
                        // earlier notification instead of adding a second one.
                        postNotification(17091, builder, createChannel(channelId, context.getResources().getString(R.string.manage_notification), context.getResources().getString(R.string.app_name)));
                    }
                }

            } else if(disturbMsgSize == 0){
                // The LinkedHashSet keeps one icon per package in list order, while content still
                // counts every message. Five messages from two apps give count 5 with two icons.
                Set<String> file_arr_set = new LinkedHashSet<>();
                if(securityMsgNotiInfoBeans != null) {
                    for (int index = 0; index < securityMsgNotiInfoBeans.size(); index++) {
                        SecurityMsgNotiInfoBean sms = securityMsgNotiInfoBeans.get(index);
                        if (sms == null || TextUtils.isEmpty(sms.getPackageName())) {
                            continue;
                        }
                        file_arr_set.add(sms.getPackageName());
                    }
                }
                List<Drawable> bitmapList = new ArrayList<>();
                int content = securityMsgNotiInfoBeans.size();
                for(String packName : file_arr_set){
                    Drawable drawable = getAppIcon(packName);
                    if(drawable != null) {
                        bitmapList.add(drawable);
                    }
                }
                // The tip adds one to the count and appends the app's own icon. In this branch the
                // condition is notification-listener access plus the tip flag, not the stored add
                // flag.
                if(PermissionUtils2.isNotificationListenerEnabled(AppContextHolder.getApplication()) && isAddSecurityMsg_notice){
                    content = content +1;
                    Drawable drawable = getAppIcon(context.getPackageName());
                    bitmapList.add(drawable);
                }
                if(bitmapList.size() > 0) {
                    RemoteViews remoteViews = buildCountRemoteViews(1,content,bitmapList);
                    if(remoteViews != null) {
                        NotificationCompat.Builder builder = buildSummaryNotification(1,remoteViews);
                        postNotification(17091, builder, createChannel(channelId, context.getResources().getString(R.string.manage_notification), context.getResources().getString(R.string.app_name)));
                    }
                }
            } else {
                Set<String> file_arr_set = new LinkedHashSet<>();
                if(disturbNotiInfoBeans != null) {
                    // Walks the list from its end, so packages near the end take the earlier icon
                    // slots.
                    for (int index = disturbNotiInfoBeans.size() - 1; index >= 0; index--) {
                        NotDisturbNotiInfoBean sms = disturbNotiInfoBeans.get(index);
                        if (sms == null || TextUtils.isEmpty(sms.getPackageName())) {
                            continue;
                        }
                        file_arr_set.add(sms.getPackageName());
                    }
                }
                List<Drawable> bitmapList = new ArrayList<>();
                int content = disturbNotiInfoBeans.size();
                for(String packName : file_arr_set){
                    Drawable drawable = getAppIcon(packName);
                    if(drawable != null) {
                        bitmapList.add(drawable);
                    }
                }
                if(PermissionUtils2.isNotificationListenerEnabled(AppContextHolder.getApplication()) && isAddDisturbMsg_notice){
                    content = content +1;
                    Drawable drawable = getAppIcon(context.getPackageName());
                    bitmapList.add(drawable);
                }
                if(bitmapList.size() > 0) {
                    RemoteViews remoteViews = buildCountRemoteViews(0,content,bitmapList);
                    if(remoteViews != null) {
                        NotificationCompat.Builder builder = buildSummaryNotification(0,remoteViews);
                        postNotification(17091, builder, createChannel(channelId, context.getResources().getString(R.string.manage_notification), context.getResources().getString(R.string.app_name)));
                    }
                }
            }
        } else {
            // Nothing to show, so the ongoing notification is removed.
            cancelNotification();
        }
    }

    /**
     * Exceptions from getting the service or from cancelling are dropped.
     */
    private static void cancelNotification() {
        try {
            NotificationManager n = (NotificationManager) AppContextHolder.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            n.cancel(17091);
        } catch (Exception ignore) {
        }

    }

    /**
     * For an empty name, returns icon_apk without caching it. Otherwise it checks iconCache, then
     * PackageManager, and falls back to icon_apk if that lookup fails. The result, fallback
     * included, is cached and this class never clears it, so a package that fails once keeps the
     * fallback for the life of the process.
     */
    public static Drawable getAppIcon(String packName) {
        Drawable d = null;
        Context context = AppContextHolder.getApplication();
        if(TextUtils.isEmpty(packName)) {
            d = context.getResources().getDrawable(R.drawable.icon_apk);
            return d;
        }
        // The lock is released during the PackageManager call, so two threads may both load the
        // same icon; the later put simply overwrites the earlier one.
        synchronized (cacheLock) {
            d = iconCache.get(packName);
        }
        if(d != null) {
            return d;
        }
        try {
            PackageManager pm = context.getPackageManager();
            d = pm.getApplicationIcon(packName);
        } catch (Exception ignore) {

        }
        if(d == null) {
            d = context.getResources().getDrawable(R.drawable.icon_apk);
        }
        synchronized (cacheLock) {
            iconCache.put(packName,d);
        }
        return d;
    }

    /**
     * Returns quietly when builder is null, and every exception from the service, channel or
     * notify call is dropped. Recreating an existing channel changes only its name and
     * description; settings already stored for that channel stay.
     */
    private static void postNotification(int id, NotificationCompat.Builder builder, NotificationChannel channel) {
        if (builder == null) {
            return;
        }
        try {
            NotificationManager n = (NotificationManager) AppContextHolder.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel != null) {
                n.createNotificationChannel(channel);
            }
            n.notify(id, builder.build());
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns null below O, which postNotification accepts. The channel uses default importance,
     * red lights, no badge, and no vibration or sound; these settings take effect only when the
     * channel is first created.
     */
    private static NotificationChannel createChannel(String channelId, String name, String description) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(false);
        channel.enableVibration(false);
        channel.setSound(null, null);
        return channel;
    }
}
