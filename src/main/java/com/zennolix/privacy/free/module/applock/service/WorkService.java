/*
 * Runs the app lock's background check loop. startWork registers one periodic worker with
 * KeepWorkHelper and then starts it. On each tick, if locking is enabled, the worker reads the
 * foreground package and hands it to AppLockHelper, which decides whether to show the unlock
 * screen. A screen-off callback is registered in onCreate and removed in onDestroy. When the
 * screen goes off, it queues a background reset of the last-unlocked package, the current package
 * and the unlock counts.
 */
package com.zennolix.privacy.free.module.applock.service;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.applock.logic.KeepAliveManager;
import com.zennolix.privacy.free.module.applock.manager.AppLockManager;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.utils.ForegroundAppUtils;
import com.ralrilor.mobile.keepalive.KeepWorkHelper;
import com.ralrilor.mobile.keepalive.callback.BroadcastReceiverCallback;
import com.ralrilor.mobile.keepalive.callback.KeepWorker;
import com.ralrilor.mobile.keepalive.service.AbsWorkService;

public class WorkService extends AbsWorkService {

  @Override
  public void startWork() {

    // Each tick either checks the foreground app for locking or, when locking is disabled, pauses
    // keep-alive (ticks every 60 s until locking is enabled again).
    KeepWorkHelper.getInstance()
        .addPeriodWork(1, new KeepWorker() {
          @Override
          public void onWork() {
            // Any exception from a tick is swallowed here, so a failed foreground lookup or unlock
            // launch ends only that tick.
            try {
              if (!MyApplication.isLockDisabled()) {
                // Back to the short period after a pause.
                KeepAliveManager.getInstance().resumeKeepAlive();
                String packageName = ForegroundAppUtils.getForegroundPackage(WorkService.this);
                // With an empty current package after screen-off, the next foreground app is
                // checked again.
                AppLockHelper.launchUnlockIfNeeded(WorkService.this, packageName);
              } else {
                KeepAliveManager.getInstance().pauseKeepAlive();
              }
            } catch (Exception e) {
              // ignored
            }

          }
        });
    // Started only after the worker above has been added.
    KeepWorkHelper.getInstance().startPeriodWork();
  }

  @Override
  public void stopWork() {

  }


  @Override
  public void onServiceKilled() {

  }

  private BroadcastReceiverCallback receiverCallback = new BroadcastReceiverCallback() {

    @Override
    public void onReceiveScreenON() {

    }

    @Override
    public void onReceiveScreenOFF() {
      // Runs on the background executor, not on the thread that delivered the broadcast.
      AppExecutors.getInstance().getBackgroundExecutor().execute(() -> {
        clearSensitiveData();
      });

    }
  };

  // Resets the temporary unlock state when the screen turns off
  private static void clearSensitiveData() {
    AppLockHelper.setLastUnlockedPackage("");
    AppLockHelper.setCurrentPackage("");

    // Unlock counts are reset along with the package names.
    AppLockManager.getInstance().resetUnlockTimes();
  }


  @Override
  public void onCreate() {
    super.onCreate();
    // Paired with the unregister in onDestroy, which runs before super so the callback is removed
    // while the service is still intact.
    KeepWorkHelper.getInstance().registerReceiverCallback(receiverCallback);
  }

  @Override
  public void onDestroy() {
    KeepWorkHelper.getInstance().unRegisterReceiverCallback(receiverCallback);
    super.onDestroy();
  }
}
