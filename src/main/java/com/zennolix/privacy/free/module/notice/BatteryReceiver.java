/*
 * Throttled to one check every 40 minutes, a background task runs when a broadcast arrives. It
 * decides whether a memory load is due, reads battery level and temperature, and refreshes the
 * status bar through NotificationHelper when the values moved enough. When the app is in the
 * background, it then picks at most one push notice through PushNotifier. If a memory load was
 * started, the task leaves the notice choice to onInfoLoaded, which MemoryManager calls later. The
 * flags cleanNotified and accelerateNotified are shared by the task, onInfoLoaded and
 * checkAndNotify, so that a notice already shown in a round holds back the later candidates.
 */
package com.zennolix.privacy.free.module.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.bean.NoxMemoryInfo;
import com.zennolix.privacy.free.common.utils.CpuTemperatureUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.memory.listener.MemoryInfoListener;
import com.zennolix.privacy.free.module.memory.info.MemoryManager;
import com.zennolix.privacy.free.module.phoneclean.helper.CacheScanner;
import com.zennolix.privacy.free.module.phoneclean.helper.StorageStats2;
import com.zennolix.privacy.free.module.setting.notice.PushNotifier;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.CleanPhoneItem;
import com.ralrilor.app.commonlib.greendao.dao.CleanPhoneItemDao;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.List;
import java.util.Objects;

public class BatteryReceiver extends BroadcastReceiver implements MemoryInfoListener {
  //true means the phone is overheated
  public static boolean overheated = false;
  //amount of time between checks
  private final long checkInterval = 40 * 60 * 1000;
  /**
   * True when this round started a memory load; the background task then returns before choosing a
   * notice, and onInfoLoaded does the choosing instead.
   */
  private boolean accelerateNeeded;
  /**
   * Set when the storage notice is shown; onInfoLoaded and checkAndNotify test it so no second
   * notice follows in the same round.
   */
  private boolean cleanNotified;
  private boolean accelerateNotified;
  /**
   * Starts at 0, so the first broadcast always passes the throttle; it is set inside the
   * background task, not when the broadcast arrives.
   */
  private long lastCheckTime = 0;
  private int temperature = 0; // Temperature
  private int batteryLevel = 0; // Battery Level

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // The interval is 2,400,000 ms, so a broadcast arriving, for example, 10 minutes after the
    // last check returns at once.
    if (System.currentTimeMillis() - lastCheckTime < checkInterval) {
      return;
    }

    AppExecutors.getInstance().getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        lastCheckTime = System.currentTimeMillis();
        accelerateNeeded = false;
        try {
          // Reads the CleanPhoneItem stored with Index 4; if its last clean time is under 3
          // minutes old, no memory load is started.
          List<CleanPhoneItem> items = GreenDaoManager.getInstance().getCleanPhoneItemDao().queryBuilder()
              .where(CleanPhoneItemDao.Properties.Index.eq(
                  4))
              .list();
          boolean whiteAppOrNeedn = false;
          if (items != null && !items.isEmpty()) {
            CleanPhoneItem item = items.get(0);
            if (item != null) {
              whiteAppOrNeedn = System.currentTimeMillis() - item.getLastCleanTime() < 3 * 60 * 1000L;
            }
          }
          // Also skips the load when key_memory_accelerate_time, which onInfoLoaded writes, is
          // under 3 minutes old; a missing key reads as 0, so the load runs.
          whiteAppOrNeedn = whiteAppOrNeedn || System.currentTimeMillis() - KeyValueCache.getInstance()
              .getLongOrDefault("key_memory_accelerate_time", 0L) < 3 * 60 * 1000L;
          if (!whiteAppOrNeedn) {
            accelerateNeeded = true;
            // Asynchronous: the result arrives in onInfoLoaded with this receiver as listener.
            MemoryManager.getInstance().loadMemoryInfo(true, BatteryReceiver.this);
          } else {
            accelerateNeeded = false;
          }
        } catch (Exception e) {
        }

        try {
          if (intent != null) {
            // BATTERY_CHANGED carries the level and temperature in its extras; for any other
            // action the level is read from BatteryManager or a sticky intent.
            if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
              // requireNonNull throws when the intent has no extras; the outer catch then ends the
              // round without any notification update.
              batteryLevel = Objects.requireNonNull(intent.getExtras()).getInt(BatteryManager.EXTRA_LEVEL);
              temperature = 0;
              // Below API 26 the CPU reading is tried first; a result of 0 or less falls back to
              // the battery extra, which is in tenths of a degree.
              if (Build.VERSION.SDK_INT < 26) {
                temperature = CpuTemperatureUtils.getInstance().getCpuTemperature();
              }
              if (temperature <= 0) {
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
              }
            } else {
              // On this path, API 26 and above leave temperature at the value from the previous
              // round, because nothing reassigns it.
              if (Build.VERSION.SDK_INT >= 21) {
                BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
              } else {
                ContextWrapper contextWrapper = new ContextWrapper(AppContextHolder.getContext());
                Intent batteryStatus = contextWrapper.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                // Level as a percentage of scale; for example, level 45 with scale 50 gives 90.
                batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100
                    / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
              }
              if (Build.VERSION.SDK_INT < 26) {
                temperature = CpuTemperatureUtils.getInstance().getCpuTemperature();
              }
            }
            if (temperature > 0) {
              // Divides by ten until the value is at most 100, so a battery reading of 365 becomes
              // 36 and 1234 becomes 12.
              while (temperature > 100) {
                temperature = temperature / 10;
              }
            }
            // The static overheated flag uses a threshold of 44 below API 26 and 36 otherwise; it
            // is computed before the cool-down override below.
            if (Build.VERSION.SDK_INT < 26) {
              //temperature is >   44  consider  overheated

              if (temperature > 44) {
                overheated = true;

              } else {
                overheated = false;
              }
            } else {
              if (temperature > 36) {
                overheated = true;

              } else {
                overheated = false;
              }
            }
            // Within 3 minutes of key_cool_cpu_time, the temperature reported to the notification
            // is forced to 33.
            if (System.currentTimeMillis() - KeyValueCache.getInstance()
                .getLong("key_cool_cpu_time") < 3 * 60 * 1000) {
              temperature = 33;
            }
            // Compares against the values NotificationHelper holds, which are random values from
            // 30 to 34 while unset. For example, a stored level of 80 with a new level of 76 gives
            // no refresh, while 75 does.
            boolean batteryChanged = Math.abs(batteryLevel - NotificationHelper.getBatteryLevel()) >= 5;
            boolean temperatureChanged = Math.abs(
                (temperature - NotificationHelper.getCpuTemperature())) >= 2;
            if ((batteryChanged || temperatureChanged) && NotificationHelper.isNoticeEnabled()) {
              NotificationHelper.setCpuTemperature(temperature);
              NotificationHelper.setBatteryLevel(batteryLevel);
              NotificationHelper.refreshNotification();
            }
            // Reset every round before choosing, so suppression only applies within one round.
            cleanNotified = false;
            accelerateNotified = false;
            if (MyApplication.isInForeground()) {
              return;
            }
            // The memory load is still pending, so onInfoLoaded makes the notice choice with real
            // memory data.
            if (accelerateNeeded) {
              return;
            }
            StorageStats2 stats = new StorageStats2(AppContextHolder.getContext());
            stats.measureStorage();
            // Converts the difference between totalBytes and totalFreeBytes to MiB, dividing by
            // 1,048,576.
            long junkSize = (stats.totalBytes - stats.totalFreeBytes) / (1024L * 1024L);
            // Priority order: storage notice first, then memory at 70 percent or more, then
            // checkAndNotify.
            if (junkSize <= 100 && PushNotifier.isStorageNoticeEnabled()) {
              cleanNotified = true;
              PushNotifier.showNotice(context, 1221684, junkSize + "");
            } else {
              // Without a stored value, getMemoryUsage returns a random value from 64 to 70, which
              // is below the 70 percent threshold except at exactly 70.
              long percent = NotificationHelper.getMemoryUsage();
              if (percent >= 70 && PushNotifier.isMemoryNoticeEnabled()) {
                PushNotifier.showNotice(AppContextHolder.getContext(), 1221677, percent + "");
              } else {
                checkAndNotify(context);
              }
            }
          }
        } catch (Exception e) {

        }
      }
    });
  }


  @Override
  public void onInfoLoaded(NoxMemoryInfo memoryInfo) {
    if (NotificationHelper.isNoticeEnabled()) {
      // memoryInfo.percent is a fraction; for example, 0.72 rounds to 72.
      NotificationHelper.setMemoryUsage(Math.round(memoryInfo.percent * 100));
      NotificationHelper.refreshNotification();
      // Recording the time makes the next round within 3 minutes skip the memory load; this only
      // happens while the status notice is enabled.
      AppExecutors.getInstance().getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          KeyValueCache.getInstance()
              .putLong("key_memory_accelerate_time", System.currentTimeMillis());
        }
      });
    }
    if (MyApplication.isInForeground()) {
      return;
    }

    StorageStats2 stats = new StorageStats2(AppContextHolder.getContext());
    stats.measureStorage();
    long junkSize = (stats.totalBytes - stats.totalFreeBytes) / (1024L * 1024L);
    if (junkSize <= 100 && PushNotifier.isStorageNoticeEnabled()) {
      cleanNotified = true;
      PushNotifier.showNotice(AppContextHolder.getContext(), 1221684, junkSize + "");
    } else {
      // The memory notice requires that no storage notice was shown in this round.
      if (PushNotifier.isMemoryNoticeEnabled() && !cleanNotified && Math.round(memoryInfo.percent * 100) >= 70) {
        accelerateNotified = true;
        PushNotifier.showNotice(AppContextHolder.getContext(), 1221677, Math.round(memoryInfo.percent * 100) + "");
      } else {
        checkAndNotify(AppContextHolder.getContext());
      }

    }


  }

  /**
   * Tries the CPU notice at 50 degrees or more, then the battery notice at 50 percent or less,
   * then a cache scan. Each one requires that no earlier notice was shown in the round.
   */
  private void checkAndNotify(Context context) {


    if (temperature >= 50 && PushNotifier.isCpuNoticeEnabled() && !accelerateNotified && !cleanNotified) {
      PushNotifier.showNotice(context, 1221679, temperature + "");
    } else if (batteryLevel <= 50 && PushNotifier.isBatteryNoticeEnabled() && !accelerateNotified && !cleanNotified) {
      PushNotifier.showNotice(context, 1221680, batteryLevel + "");
    } else {
      AppExecutors.getInstance().getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          try {
            // The scan runs in its own executor task; the callback compares the result with
            // 104,857,600 bytes (100 MiB) and calls onNoPush when no notice is sent.
            CacheScanner cacheScanner = new CacheScanner(context);
            cacheScanner.scan(new CacheScanner.ScanCallback() {
              @Override
              public void onScanFinished(long cacheSize) {
                if (cacheSize >= 100 * 1024 * 1024L && PushNotifier.isCacheNoticeEnabled() && !accelerateNotified
                    && !cleanNotified) {
                  PushNotifier.showNotice(context, 1221678, TextFormatUtils.formatFileSize(cacheSize));
                } else {
                  PushNotifier.onNoPush();
                }
              }
            });
          } catch (Exception e) {

          }
        }
      });
    }
  }
}
