/*
 * Reacts to app uninstall and install events on the AppExecutors executor by posting a tap-to-open
 * notice (id 17093 for uninstall, 17094 for install). For installs, at most once per calendar day,
 * it launches InstallJunkTipActivity instead of the notice. Both paths stop while their
 * KeyValueCache switch is off or a clean was stored under "lastCleanTime" less than three minutes
 * ago. The install path first scans external-storage folders named in the rules text from
 * NativeUtils.getAppDir for .apk files whose package equals the installed one, and publishes them
 * in junkItems. cancelJunkNotices removes both notices.
 */
package com.zennolix.privacy.free.module.setting.navigation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.NativeUtils;
import com.zennolix.privacy.free.common.utils.NotificationUtils;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.phoneclean.helper.CleanFileHelper;
import com.zennolix.privacy.free.module.setting.InstallJunkTipActivity;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.CleanItem;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class JunkApkNotifier {

    /**
     * Replaced by each successful scan. If the scan throws, it is replaced by an empty list.
     */
    public static ArrayList<CleanItem> junkItems = new ArrayList<>();

    /**
     * Debounce state for showInstallJunkNotice: the package and time of the last install event
     * that got past the switch and clean-time checks, shared by all executor tasks.
     */
    private static long lastDeleteTime = 0;
    private static String lastDeletePath = "";
    /**
     * 卸载的时候，显示垃圾提示
     */
    public static void showUninstallJunkNotice(final Context context, final String packageName, final String appName) {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A missing "key_uninstall_apk" value counts as on; only a stored false turns the
                // uninstall notice off.
                if (!KeyValueCache.getInstance().getBoolean("key_uninstall_apk", true)) {
                    return;
                }
                long lastCleanTime = KeyValueCache.getInstance().getLong("lastCleanTime");
                // 3 * 60 * 1000 = 180000 ms, so a clean stored 100 s ago (100000 ms) still blocks
                // the notice while one stored 200 s ago does not.
                if (System.currentTimeMillis() - lastCleanTime < 3 * 60 * 1000) {
                    return;
                }

                if (context == null || TextUtils.isEmpty(packageName)) {
                    return;
                }

                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.noti_uninstall_junk_layout);

                try {
                    // If lookup or formatting throws, the layout keeps its own default text and
                    // the notice is still posted.
                    remoteView.setTextViewText(R.id.tv_desc, context.getResources().getString(R.string.noti_uninstall_junk_tip1, appName));
                } catch (Exception e) {
                }


                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "isecurity_tip");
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

                // Uses a request code apart from the install notice, so posting one does not
                // rewrite the type extra of the other.
                builder.setContentIntent(buildJunkPendingIntent(context, true));
                try {
                    builder.setPriority(0);
                } catch (Exception e) {
                }

                try {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The channel is built on every post, but Android keeps an existing
                        // channel's light, sound and vibration settings, so these apply only the
                        // first time.
                        NotificationChannel channel = new NotificationChannel(
                                "isecurity_tip",
                                context.getResources().getString(R.string.friendly_tip_clean),
                                NotificationManager.IMPORTANCE_DEFAULT);
                        channel.enableLights(true);
                        channel.setLightColor(Color.RED);
                        channel.setShowBadge(false);
                        channel.enableVibration(false);
                        channel.setSound(null, null);
                        notificationManager.createNotificationChannel(channel);
                    }

                    // A fixed id means a later uninstall notice replaces the earlier one instead
                    // of stacking, and cancelJunkNotices removes it by that id.
                    notificationManager.notify(17093, builder.build());
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_UNINSTALL_NOTI_SHOW);
                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * 安装apk的时候显示系统清理通知栏
     */
    public static void showInstallJunkNotice(final Context context, final String packageName) {

        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                if (!KeyValueCache.getInstance().getBoolean("key_delete_apk", true)) {
                    return;
                }

                // Drops a repeat for the same package within 3000 ms of the last accepted one:
                // events at t and t + 2500 ms give one scan, t + 3500 ms scans again.
                if(TextUtils.equals(lastDeletePath,packageName) && (System.currentTimeMillis() - lastDeleteTime) <= 3000){
                    return;
                }

                long lastCleanTime = KeyValueCache.getInstance().getLong("lastCleanTime");
                if (System.currentTimeMillis() - lastCleanTime < 3 * 60 * 1000) {
                    return;
                }

               // Stamped before the scan, so a duplicate that arrives while this task is still
               // scanning is already dropped by the check above.
               lastDeleteTime = System.currentTimeMillis();
               lastDeletePath = packageName;

                try {
                    // Any exception from the scan, such as a non-numeric size from
                    // NativeUtils.getFileSize, leaves junkItems empty, which ends the task below.
                    junkItems = scanApkJunk(context,packageName);

                }catch (Exception e){ junkItems = new ArrayList<>(); }

                // With no matching apk on storage, neither the tip activity nor the notification
                // is shown.
                if(junkItems == null || junkItems.isEmpty()){
                    return;
                }

                // Unset means 0, the epoch, so the first tip is shown unless today has that date's
                // month and day of month.
                long installTipTime = KeyValueCache.getInstance().getLongOrDefault("key_install_tip_time", 0);

                Date today = new Date(System.currentTimeMillis());
                Date lastTipDate = new Date(installTipTime);

                // The second clause alone is true whenever the month or day of month differs from
                // the last tip, whatever the launcher; the first adds only the same month and day
                // in a later year, when AppUtils.isDefaultLauncher() is true. Date getters use the
                // local time zone, and this branch posts no notification.
                if ((AppUtils.isDefaultLauncher() && today.getYear() != lastTipDate.getYear())
                        ||
                        (today.getMonth() != lastTipDate.getMonth() || today.getDate() != lastTipDate.getDate())
                ) {//每天一次
                    try {
                        Intent intent = new Intent(context, InstallJunkTipActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                        // context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_INSTALL_TIP_SHOW);
                    } catch (Exception e) {
                    }

                    // Stored even if startActivity threw, so a failed launch still uses up that
                    // day's tip.
                    KeyValueCache.getInstance().putLong("key_install_tip_time", System.currentTimeMillis());

                    return;
                }


                if (context == null || TextUtils.isEmpty(packageName)) {
                    return;
                }

                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.noti_install_junk_layout);
                try {
                    PackageManager packageManager = context.getPackageManager();
                    // GET_UNINSTALLED_PACKAGES also lets the lookup find packages removed with
                    // their data kept; a NameNotFoundException or an empty label leaves the
                    // layout's default text.
                    ApplicationInfo packageInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (packageInfo != null) {
                        String label = packageManager.getApplicationLabel(packageInfo).toString();
                        if (!TextUtils.isEmpty(label)) {
                            // Only the first match's size is shown, not a sum: with apks of 10 MB
                            // and 5 MB in that list order, the text reports 10 MB.
                            remoteView.setTextViewText(R.id.tv_desc,
                                    context.getResources().getString(R.string.noti_install_junk_tip2, label,
                                            TextFormatUtils.formatFileSize(junkItems.get(0).totalSize)));
                        }
                    }
                } catch (Exception e) {
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "isecurity_tip");
                builder.setSmallIcon(R.drawable.icon_small)
                        .setOngoing(false)
                        .setContent(remoteView)
                        .setSound((Uri) null)
                        .setAutoCancel(true)
                        .setColor(-1)
                        .setWhen(0L);
                if (Build.VERSION.SDK_INT >= 24) {
                    builder.setGroupSummary(false).setGroup("group");
                }

                builder.setContentIntent(buildJunkPendingIntent(context, false));
                try {
                    builder.setPriority(0);
                } catch (Exception e) {
                }

                try {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(
                                "isecurity_tip",
                                context.getResources().getString(R.string.friendly_tip_clean),
                                NotificationManager.IMPORTANCE_DEFAULT);
                        channel.enableLights(true);
                        channel.setLightColor(Color.RED);
                        channel.setShowBadge(false);
                        channel.enableVibration(false);
                        channel.setSound(null, null);
                        notificationManager.createNotificationChannel(channel);
                    }

                    notificationManager.notify(17094, builder.build());
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_INSTALL_NOTI_SHOW);
                } catch (Exception e) {
                }
            }
        });


    }

    private static CleanFileHelper.ExtensionFilter apkFilter = new CleanFileHelper.ExtensionFilter(".apk");

    /**
     * Tracks the current section in items (0 cache, 1 app, 2 ad, 3 other) from "brule" marker
     * lines. Each other-section line names a folder under the external storage root whose .apk
     * files become CleanItems, and only those whose parsed package equals packageName are
     * returned. An IOException returns what was found so far; other exceptions reach the caller.
     */
    private static ArrayList<CleanItem> scanApkJunk(Context context, String packageName) {
        ArrayList<CleanItem> apkItems = new ArrayList<>();

        String extRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        StringBuffer sb = new StringBuffer();
        HashMap<String, String> nameMap = new HashMap<String, String>();

        // scan rules come from the native library, one tab-separated rule per line
        String jsonConfig = NativeUtils.getAppDir(context.getAssets());
        InputStream config = new ByteArrayInputStream(jsonConfig.getBytes());
        InputStreamReader sr = null;
        BufferedReader reader = null;
        String line = null;
        try {
            sr = new InputStreamReader(config, "utf-8");
            reader = new BufferedReader(sr);
            int items = 0;
            String[] splits;

            while ((line = reader.readLine()) != null) {
                // A line with fewer than two tab-separated fields, such as a blank line, ends the
                // whole scan rather than being skipped, so no rule after it is read.
                if ((splits = line.split("\t")).length < 2) {
                    break;
                }
                // A "brule" line with an unknown section name leaves the section unchanged and,
                // inside the "other" section, falls through to be used as a folder path.
                if (splits[0].equals("brule")) {
                    if (splits[1].equals("cache")) {
                        items = 0;
                        continue;
                    }
                    if (splits[1].equals("app")) {
                        items = 1;
                        continue;
                    }
                    if (splits[1].equals("ad")) {
                        nameMap.clear();
                        items = 2;
                        continue;
                    }
                    //杂项垃圾
                    if (splits[1].equals("other")) {
                        items = 3;
                        continue;
                    }
                }
                // only the "other" section is searched for apk files
                if (items != 3) {
                    continue;
                }
                sb.setLength(0);
                // The rule path is appended with no separator added, so a rule value of
                // "/Download" yields extRoot + "/Download".
                sb.append(extRoot).append(splits[1]);
                String path = sb.toString();
                File fenv = new File(path);
                if (fenv.exists()) {
                    if (items == 3) {
                        File[] files = fenv.listFiles(apkFilter);
                        if(files == null || files.length == 0){
                            continue;
                        }
                        for (File f : files) {
                            CleanItem item = new CleanItem();
                            item.name = f.getName();
                            item.setCleanType(0);
                            item.setPIndex(3);
                            item.cleanAction = f.getAbsolutePath();
                            item.selectedCount = 1;
                            // The native size string is parsed as a decimal long; a non-numeric
                            // value throws NumberFormatException, which the IOException catch does
                            // not take, so it aborts the scan.
                            item.totalSize = Long.parseLong(NativeUtils.getFileSize(f.getAbsolutePath()));
                            fillApkInfo(context, item, f.getAbsolutePath());
                            if(TextUtils.equals(packageName,item.getPackageName())){
                                apkItems.add(item);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {

        } finally {
            try {
                if (sr != null) {
                    sr.close();
                }
                config.close();
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {

            }
        }
        return apkItems;
    }

    /**
     * Fills item from the apk file at apkPath when PackageManager can parse it: apkPath, package
     * name, and, where available, a label replacing the file name and an icon other than the
     * system default. An unparsable archive leaves item unchanged.
     */
    public static void fillApkInfo(Context context, CleanItem item, String apkPath) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, 0);
        if (pkgInfo == null) {
            return;
        }

        item.apkPath = apkPath;
        // Pointing both source paths at the file lets loadIcon and loadLabel read resources from
        // the uninstalled archive.
        pkgInfo.applicationInfo.sourceDir = apkPath;
        pkgInfo.applicationInfo.publicSourceDir = apkPath;

        Drawable icon = null;
        String label = null;

        try{
            icon = pkgInfo.applicationInfo.loadIcon(pm);
            // loadLabel returns a CharSequence; a non-String result makes this cast throw, and the
            // catch keeps any icon already loaded while the name stays the file name.
            label = (String) pkgInfo.applicationInfo.loadLabel(pm);
        }catch (Exception e){}

        if (!TextUtils.isEmpty(label)) {
            item.name = label;
        }

        item.setPackageName(pkgInfo.packageName);

        if (icon == null) {
            return;
        }

        // skip the system's default icon
        if (icon instanceof BitmapDrawable) {
            Drawable defDrawable = pm.getDefaultActivityIcon();
            if (defDrawable instanceof BitmapDrawable
                    && ((BitmapDrawable) icon).getBitmap() == ((BitmapDrawable) defDrawable).getBitmap()) {
                return;
            }
        }

        item.icon = icon;
    }

    /**
     * Builds the tap action for a junk notice, opening MainActivity with fromPage "notice"; the
     * uninstall flag picks the type extra and the request code.
     */
    private static PendingIntent buildJunkPendingIntent(Context context, boolean fromUninstall) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fromPage", "notice");
        if (fromUninstall) {
            // Uninstall and install notices differ by this type extra and by request code.
            intent.putExtra("type", 1221681);
        } else {
            intent.putExtra("type", 1221682);
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, and FLAG_IMMUTABLE stops the receiver from changing them.
        PendingIntent junkPendingIntent = PendingIntent.getActivity(context, fromUninstall ? 17093 : 17094, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return junkPendingIntent;
    }


    /**
     * Removes both the uninstall (17093) and install (17094) notices from a task on the shared
     * executor, so it returns before they are cancelled.
     */
    public static void cancelJunkNotices() {

        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NotificationUtils.cancelNotification(17093);
                NotificationUtils.cancelNotification(17094);
            }
        });

    }

}
