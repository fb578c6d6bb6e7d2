/*
 * Listens for posted status-bar notifications and moves the work off the callback thread.
 * onNotificationPosted keeps clearable notifications from launchable packages and hands each one
 * to a MessageHandler on a lazily created HandlerThread. The handler may cancel the notification
 * when the foreground package equals AcceGameActivity.currentPackageName, then parses it and saves
 * it as a security or not-disturb record, cancelling it and posting a refresh if either store took
 * it. It then consults KeepAliveManager. ensureRunning and rebindListener toggle the component and
 * request a rebind when the service is not found running in this process.
 */
package com.zennolix.privacy.free.module.notification.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.zennolix.privacy.free.bean.event.RefreshDataEvent;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.logic.KeepAliveManager;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.zennolix.privacy.free.module.gamespeed.AcceGameActivity;
import com.zennolix.privacy.free.module.notification.alert.HeadsUpNotifier;
import com.zennolix.privacy.free.module.notification.alert.NotificationHelper;
import com.zennolix.privacy.free.module.notification.alert.NotificationParser;
import com.zennolix.privacy.free.module.notification.alert.NotificationStore;
import com.zennolix.privacy.free.module.notification.data.NotificationAppManager;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.NotDisturbNotiInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.NotificationInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.SecurityMsgNotiInfoBean;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.utils.AppContextHolder;
import com.ralrilor.app.commonlib.utils.ForegroundAppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class NoxNotificationListenerService extends NotificationListenerService {
    /**
     * Created once by initHandler and quit in onDestroy; its single looper serialises message
     * handling, and only that thread writes currentPackage and lastCheckTime.
     */
    private HandlerThread handlerThread;
    private MessageHandler handler;
    private boolean isListenerConnected;

    /**
     * Last known foreground package; kept when ForegroundAppUtils returns empty, so a failed
     * lookup does not lose the match. The empty start value never equals a non-empty game package.
     */
    private volatile String currentPackage = "";
    /**
     * Set after every message handled while the not-disturb switch is on, so the hour-window
     * lookup runs only when more than 60 s passed since the previous such message; the start value
     * of zero makes the first message run it.
     */
    private volatile long lastCheckTime = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        // The running-service scan happens on a background executor, so creation is not held up by
        // it.
        ensureRunning(this);
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            if (isLaunchable(packageName)) {    // 只处理可启动应用的通知。
                if (sbn.isClearable()) {   // 如果是粘性通知就不管。
                    try {
                        // Built on demand, since a post can arrive before the handler exists; any
                        // exception is swallowed so one notification cannot break the listener.
                        initHandler();
                        if (handler != null) {
                            // Only obj carries the notification; what stays 0 and handleMessage
                            // casts obj back.
                            Message message = handler.obtainMessage();
                            message.obj = sbn;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * True when the package manager has a launcher intent for pkg; any exception counts as not
     * launchable, so that notification is dropped.
     */
    public static boolean isLaunchable(String pkg) {
        try {
            PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
            return packageManager.getLaunchIntentForPackage(pkg) != null;
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Runs on handlerThread's looper, so notifications are processed one at a time in the order
     * they were posted.
     */
    private final class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message != null) {
                StatusBarNotification statusBarNotification = (StatusBarNotification) message.obj;
                if (statusBarNotification != null) {
                    boolean hasCancel = false;
                    // This switch only governs the foreground-package cancellation; the storage
                    // steps below run whether or not it is on.
                    boolean notDisturbSwitch = KeyValueCache.getInstance().getBoolean("key_open_notdisturb", false);
                    if (notDisturbSwitch) {
                        String res = ForegroundAppUtils.getForegroundPackage(AppContextHolder.getContext());
                        if (TextUtils.isEmpty(res)) {
                            res = currentPackage;
                        }
                        currentPackage = res;
                        // Example: if AcceGameActivity.currentPackageName is "com.game" and the
                        // resolved foreground package is also "com.game", the notification is
                        // cancelled here and hasCancel keeps the later step from cancelling it
                        // again.
                        if (!TextUtils.isEmpty(statusBarNotification.getPackageName()) && statusBarNotification.isClearable() && !TextUtils.isEmpty(AcceGameActivity.currentPackageName) && AcceGameActivity.currentPackageName.equals(currentPackage)) {
                            hasCancel = true;
                            // Key-based cancel on API 21+ when a key exists; otherwise the
                            // package, tag and id overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(statusBarNotification.getKey())) {
                                try {
                                    cancelNotification(statusBarNotification.getKey());
                                } catch (Exception e) {

                                }
                            } else {
                                try {
                                    cancelNotification(statusBarNotification.getPackageName(), statusBarNotification.getTag(), statusBarNotification.getId());
                                } catch (Exception e) {

                                }
                            }
                        }
                        // 每分钟最多刷新一次前台包名
                        if (System.currentTimeMillis() - lastCheckTime > 60 * 1000) {
                            // Replaces currentPackage with the latest foreground package seen in
                            // the last hour; the value only affects the next notification.
                            String lastRes = ForegroundAppUtils.getForegroundPackageWithin(AppContextHolder.getContext(), 3600 * 1000L);
                            currentPackage = lastRes;
                        }
                        lastCheckTime = System.currentTimeMillis();
                    }
                    boolean isDisturb = NotificationStore.isDisturbEnabled();
                    boolean isSecurity = NotificationStore.isSecurityEnabled();
                    if (isDisturb || isSecurity) {
                        NotificationInfoBean bean = NotificationParser.parse(statusBarNotification);
                        // Notifications that parse to nothing, or have neither title nor content,
                        // are not stored or removed, and this return also skips the keep-alive
                        // check at the end.
                        if (bean == null || TextUtils.isEmpty(bean.title) && TextUtils.isEmpty(bean.content)) {
                            return;
                        }
                        String pkg = bean.packageName;
                        boolean canRemove = false;
                        // A package that is both a security app and a not-disturb app is saved to
                        // both stores.
                        if (isSecurity && NotificationAppManager.getInstance().isSecurityMsgApp(pkg)) {
                            //收集私密信息
                            NotificationStore.saveSecurityMessage(new SecurityMsgNotiInfoBean(bean));
                            HeadsUpNotifier.getInstance().show(bean.packageName);
                            canRemove = true;
                        }
                        // Not-disturb capture is skipped entirely while key_encrypt_im_switch_on
                        // is true.
                        if (isDisturb && NotificationAppManager.getInstance().isNotDisturbApp(pkg) && !KeyValueCache.getInstance().getBoolean("key_encrypt_im_switch_on", false)) {
                            //收集免打扰信息
                            NotificationStore.saveDisturbMessage(new NotDisturbNotiInfoBean(bean));
                            canRemove = true;
                        }
                        // When hasCancel is set, the stored message is kept but neither the
                        // refresh nor RefreshDataEvent is posted.
                        if (canRemove && !hasCancel) {
                            // 清除信息。
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(bean.notiKey)) {
                                try {
                                    cancelNotification(bean.notiKey);
                                } catch (SecurityException ignored) {

                                }
                            } else {
                                try {
                                    cancelNotification(bean.packageName,
                                            bean.notiTag, bean.notiId);
                                } catch (Exception e) {

                                }
                            }
                            NotificationHelper.refresh();
                            // Posted on the default EventBus so subscribers learn the stores
                            // changed.
                            EventBus.getDefault().post(new RefreshDataEvent(0));
                        }
                    }

                }

            }
            // Runs for every message, even a null one, unless the early return above fired;
            // keep-alive starts when work is stopped and either workRunning is null with
            // usage-stats permission and locked apps, or workRunning is true. Any exception here
            // is ignored so message handling continues.
            try {
                if (KeepAliveManager.isWorkStopped()) {
                    if (null == KeepAliveManager.workRunning) {
                        if (PermissionUtils2.hasUsageStatsPermission() && AppLockManager.getInstance().hasLockedApps()) {
                            KeepAliveManager.getInstance().startKeepAlive(NoxNotificationListenerService.this);
                        } else {
                            KeepAliveManager.workRunning.set(false);
                        }
                    } else if (KeepAliveManager.workRunning.get()) {
                        KeepAliveManager.getInstance().startKeepAlive(NoxNotificationListenerService.this);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Preparing the thread before the base context is attached gives early posts a looper to
        // go to.
        initHandler();
        super.attachBaseContext(base);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed while
        // started.
        return START_STICKY;
    }

    /**
     * Creates the thread and handler only once; getLooper blocks until the started thread has
     * prepared its looper, so the handler gets a live one.
     */
    private void initHandler() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("NoxNotificationListenerService");
            handlerThread.start();
        }
        Looper looper = handlerThread.getLooper();
        if (handler == null) {
            handler = new MessageHandler(looper);
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        isListenerConnected = true;
        try {
            // Notifications already showing at connect time are replayed through
            // onNotificationPosted so they get the same filtering and storage as new ones.
            StatusBarNotification[] activeNotifications = getActiveNotifications();
            if (activeNotifications != null && isListenerConnected) {
                for (StatusBarNotification sbn : activeNotifications) {
                    try {
                        onNotificationPosted(sbn);
                    } catch (SecurityException ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        isListenerConnected = false;
    }

    /**
     * Looks for this component among running services in the current process and rebinds if it is
     * absent; a null list returns without rebinding and any exception is swallowed.
     */
    public static void ensureRunning(final Context context) {
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ComponentName component = new ComponentName(context, NoxNotificationListenerService.class);
                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    boolean running = false;
                    // Integer.MAX_VALUE asks for every running-service entry the system will
                    // return.
                    List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(Integer.MAX_VALUE);
                    if (infos == null) {
                        return;
                    }
                    for (ActivityManager.RunningServiceInfo info : infos) {
                        if (info.service.equals(component)) {
                            // A match in another pid does not count, so the rebind still happens.
                            if (info.pid == android.os.Process.myPid()) {
                                running = true;
                            }
                        }
                    }
                    if (running) {
                        return;
                    }
                    rebindListener(context);
                } catch (Exception exception) {

                }
            }
        });
    }

    /**
     * Disabling then re-enabling the component makes the system drop and register the listener
     * again; DONT_KILL_APP keeps this process alive during the toggle, and on API 24+
     * requestRebind also asks for a new binding.
     */
    public static void rebindListener(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(context, NoxNotificationListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(
                new ComponentName(context, NoxNotificationListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NoxNotificationListenerService.requestRebind(
                    new ComponentName(context, NoxNotificationListenerService.class)
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerThread != null) {
            // Quitting stops the looper; messages still queued are dropped.
            handlerThread.quit();
        }
    }
}
