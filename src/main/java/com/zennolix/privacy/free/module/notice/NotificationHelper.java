/*
 * Builds and posts the ongoing status notification with id 17092, which uses a RemoteViews layout
 * showing memory, clean, CPU and battery state. Static fields cache the last values, which
 * BatteryReceiver sets; both getters and setters substitute random values in fixed ranges when a
 * value is 0 or less. Each click target opens MainActivity with its own type extra and request
 * code. refreshNotification rebuilds the layout including a freshly rendered memory gauge bitmap.
 */
package com.zennolix.privacy.free.module.notice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.config.RemoteConfigUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.Random;

public class NotificationHelper {

  private static String channelId = "notice_channel";
  /**
   * Volatile, with synchronized accessors; the other three values are plain static fields.
   */
  public static volatile long memoryUsage;
  private static long cleanScore;
  private static long cpuTemperature;
  private static long batteryLevel;

  /**
   * A stored key_notice_state of 2 turns the notice off; a missing key reads as 0, so the remote
   * flag alone decides.
   */
  public static boolean isNoticeEnabled() {
    return
        KeyValueCache.getInstance().getLongOrDefault("key_notice_state", 0L) != 2L
            && RemoteConfigUtils.getShowNoti();
  }

  public static synchronized void setMemoryUsage(int value) {

    // A value of 0 or less is replaced by a random value from 64 to 70.
    memoryUsage = value <= 0 ? new Random().nextInt(7) + 64 : value;

  }

  public static synchronized long getMemoryUsage() {
    return memoryUsage > 0 ? memoryUsage : new Random().nextInt(7) + 64;
  }

  public static void setCleanScore(int cleanScore) {
    NotificationHelper.cleanScore =
        cleanScore <= 0 ? new Random().nextInt(7) + 64 : cleanScore;
  }

  public static long getCleanScore() {
    return cleanScore > 0 ? cleanScore : new Random().nextInt(7) + 64;
  }

  public static void setCpuTemperature(int cpuTemperature) {
    // A value of 0 or less is replaced by a random value from 30 to 34, the same range the getter
    // uses.
    NotificationHelper.cpuTemperature =
        cpuTemperature <= 0 ? new Random().nextInt(5) + 30 : cpuTemperature;
  }

  public static long getCpuTemperature() {
    return cpuTemperature > 0 ? cpuTemperature : new Random().nextInt(5) + 30;
  }

  public static void setBatteryLevel(int batteryLevel) {
    if (batteryLevel <= 0) {
      NotificationHelper.batteryLevel = new Random().nextInt(5) + 30;
    } else {
      NotificationHelper.batteryLevel = batteryLevel;
    }
  }

  public static long getBatteryLevel() {
    return batteryLevel > 0 ? batteryLevel : new Random().nextInt(5) + 30;
  }

  public static void refreshNotification() {
    showNotification(true);
  }

  public static void showNotification(boolean forceRefresh) {
    NotificationCompat.Builder notification = buildNotification(forceRefresh);

    // On O and above the channel must exist before notify; creating it again with the same id does
    // not reset the user's channel settings.
    NotificationChannel channel = createChannel();
    if (notification != null) {
      try {
        NotificationManager notificationManager = (NotificationManager) AppContextHolder.getContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel != null) {
          notificationManager.createNotificationChannel(channel);
        }
        // The fixed id makes each call replace the same notification, and cancelNotification
        // removes it by that id.
        notificationManager.notify(17092, notification.build());
      } catch (Exception e) {

      }
    }
  }

  public static void cancelNotification() {
    try {
      NotificationManager notificationManager = (NotificationManager) AppContextHolder.getContext()
          .getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(17092);
    } catch (Exception e) {

    }
  }

  //remoteviews
  private static NotificationCompat.Builder buildNotification(boolean forceRefresh) {
    Context context = AppContextHolder.getContext();
    RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notice_remoteview);
    // One Intent is reused with changing extras; the distinct request codes 1 to 5 keep the
    // PendingIntents separate, because Intent equality ignores extras.
    Intent i = new Intent(context, MainActivity.class);
    i.putExtra("fromPage", "notice");
    int noticeId = 1221676;
    i.putExtra("type", noticeId);
    rv.setOnClickPendingIntent(R.id.tv_home,
        PendingIntent.getActivity(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

    noticeId = 1221677;
    i.putExtra("type", noticeId);
    rv.setOnClickPendingIntent(R.id.ll_accelerate,
        PendingIntent.getActivity(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    if (forceRefresh) {
      // Render the memory gauge off-screen and use it as a bitmap
      NumberProgressBar anglePv = new NumberProgressBar(context);
      anglePv.setDrawingCacheEnabled(true);
      anglePv.measure(View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(30),
          View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(30),
              View.MeasureSpec.EXACTLY));
      anglePv.layout(0, 0, DensityUtils.dpToPx(30), DensityUtils.dpToPx(30));
      anglePv.setProgress((int) getMemoryUsage());
      rv.setImageViewBitmap(R.id.iv_accelerate, anglePv.getDrawingCache());
    }

    noticeId = 1221678;
    i.putExtra("type", noticeId);
    rv.setOnClickPendingIntent(R.id.tv_clean,
        PendingIntent.getActivity(context, 3, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    // The clean icon turns red at a score of 75 or more; the unset fallback of 64 to 70 keeps the
    // normal icon.
    rv.setTextViewCompoundDrawables(R.id.tv_clean, 0,
        getCleanScore() < 75 ? com.zennolix.privacy.free.R.drawable.ic_notice_clean
            : R.drawable.ic_notice_clean_red, 0, 0);

    noticeId = 1221679;
    i.putExtra("type", noticeId);
    rv.setOnClickPendingIntent(R.id.fl_cpu,
        PendingIntent.getActivity(context, 4, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

    // The CPU icon turns red at 44 degrees or more.
    rv.setTextViewCompoundDrawables(R.id.tv_cpu, 0,
        getCpuTemperature() < 44 ? com.zennolix.privacy.free.R.drawable.ic_notice_cpu :
            R.drawable.ic_notice_cpu_red, 0, 0);

    noticeId = 1221680;
    i.putExtra("type", noticeId);
    rv.setOnClickPendingIntent(R.id.ll_battery,
        PendingIntent.getActivity(context, 5, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    // The battery fill uses the danger color below 20 percent.
    rv.setImageViewResource(R.id.iv_battery,
        getBatteryLevel() < 20 ? R.color.dangerColor : R.color.color_C8C8C8);
    // Top padding shrinks the battery fill as the level drops
    int offset =
        (int) ((100 - getBatteryLevel()) * DensityUtils.dpToPx(19) / 100);
    // The offset adds the missing percentage of 19dp as top padding; for example, a level of 60
    // with 19dp equal to 57px gives 40 × 57 / 100 = 22px.
    rv.setViewPadding(R.id.fl_battery, 0, DensityUtils.dpToPx(7) + offset,
        0,
        DensityUtils.dpToPx(4));

    // Uses the same channelId that createChannel registers.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
    // Small icon
    builder.setSmallIcon(R.drawable.icon_small)
        // Ongoing: the bar stays until switched off
        .setOngoing(true)
        // Set RemoteViews with generated widgets
        .setContent(rv)
        // No notification sound
        .setSound((Uri) null)
        .setColor(Color.WHITE)
        .setWhen(0L);

    try {
      if (Build.VERSION.SDK_INT >= 24) {

        builder.setGroupSummary(false).setGroup("group");
      }
    } catch (Exception e) {

    }

    try {
      if (Build.VERSION.SDK_INT >= 24) {

        builder.setGroupSummary(false).setGroup("group");
      }
    } catch (Exception e) {

    }

    try {
      // Priority 2 is the maximum priority value in NotificationCompat.
      builder.setPriority(2);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return builder;
  }

  /**
   * Returns null below O; showNotification then skips channel creation.
   */
  private static NotificationChannel createChannel() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return null;
    }

    // Default importance, with sound and vibration turned off below.
    NotificationChannel channel = new NotificationChannel(channelId,
        AppContextHolder.getContext().getString(R.string.notice_bar),
        NotificationManager.IMPORTANCE_DEFAULT);

    // Configure the notification channel
    channel.enableLights(true);
    channel.setLightColor(Color.RED);
    channel.setShowBadge(false);
    channel.enableVibration(false);
    channel.setSound(null, null);

    return channel;
  }
}
