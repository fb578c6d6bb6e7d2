/*
 * Walks the user through a list of permissions one bean at a time. start launches a helper
 * activity, and the helper's creation drives requestNextPermission, which opens a missing
 * permission's settings page from that helper and shows a guide window over it. A main-thread
 * handler then polls the permission every 500 ms and, once it is granted, brings the helper back
 * to the front; its next resume checks the result and either moves on or ends the run. Fields such
 * as currentIndex, currentBean, permissionAction, currentStep and finished carry the state between
 * these callbacks, and releaseResources tears down the window, queued messages, lifecycle watcher
 * and home-key receiver.
 */
package com.ralrilor.app.permissionlib.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ralrilor.app.permissionlib.guide.activity.PermissionHelperActivity;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;
import com.ralrilor.app.permissionlib.guide.config.PermissionGuideConfig;
import com.ralrilor.app.permissionlib.guide.manager.PermissionActionManager;
import com.ralrilor.app.permissionlib.guide.util.PermissionUtils;
import com.ralrilor.app.permissionlib.guide.util.permission.RomUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import permission.guide.AccessibilityPermission;
import permission.guide.ActivityLifecycleWatcher;
import permission.guide.ActivityWatcherCallback;
import permission.guide.DialogGuide;
import permission.guide.GuideWindow;
import permission.guide.PermissionUtils2;
import permission.guide.PermissionChecker;

public class PermissionGuideHelper implements ActivityWatcherCallback {

  public PermissionGuideConfig config;
  /**
   * 需要申请的权限列表
   */
  public List<PermissionGuideBean> permissionBeans;
  /**
   * 当前询问到的权限下标
   */
  public int currentIndex;
  /**
   * Guide window shown over the settings page. Handler messages build it lazily and refresh or
   * rebuild it per bean; only resetConfig sets it back to null.
   */
  public GuideWindow currentStep;
  /**
   * Checker for the current bean's type, looked up in requestNextPermission and read by the resume
   * and polling steps.
   */
  public PermissionChecker permissionAction;
  /**
   * The helper activity passed to onHelperCreated. Settings intents and helper relaunches start
   * from it, while activityRef holds the activity given to the constructor.
   */
  public Activity attachedActivity;
  /**
   * 当前的权限请求过程的结果通知
   */
  public IPSChangedListener changeListener;
  /**
   * Watcher built with this helper as its callback; it is registered on the Application.
   */
  public ActivityLifecycleWatcher lifecycleTracker;
  public HomeKeyReceiver homeKeyReceiver;
  /**
   * Bound to the main looper, so polling and window changes run on the UI thread.
   */
  public Handler handler = new GuideHandler(Looper.getMainLooper());
  /**
   * Set by start and cleared by releaseResources; while it is true, start does nothing.
   */
  public boolean guideStarted = false;
  public final WeakReference<Activity> activityRef;
  /**
   * Bean at currentIndex as last read by requestNextPermission; the resume and message handlers
   * act on it.
   */
  public PermissionGuideBean currentBean;
  /**
   * 请权限请求过程是否结束
   */
  public boolean finished = false;
  /**
   * Android P 及以上需要定时隐藏引导弹窗
   */
  public boolean needsSettingsDelay = false;

  /**
   * Field initializers, including configValid = true and pendingResume = true, run before this
   * body, so loadConfig sees configValid as true here. An invalid config skips registration and
   * leaves lifecycleTracker null.
   */
  @Keep
  public PermissionGuideHelper(WeakReference<Activity> activityRef, PermissionGuideConfig config) {
    this.config = config;
    this.activityRef = activityRef;
    currentIndex = 0;
    needsSettingsDelay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    configValid = loadConfig(config);
    if (configValid) {
      registerCallbacks(activityRef);
    }
  }

  /**
   * Result of the last loadConfig, or false after resetConfig received no beans. start does
   * nothing while it is false.
   */
  public boolean configValid = true;

  /**
   * The watcher is created once and then reused. Each call registers it again, once, and a new
   * HomeKeyReceiver in place of the last. Failures are swallowed, and the guide runs on without
   * these hooks.
   */
  public final void registerCallbacks(WeakReference<Activity> activityRef) {
    if (null == lifecycleTracker) {
      lifecycleTracker = new ActivityLifecycleWatcher(activityRef, this);
    }
    try {
      // This local shadows the attachedActivity field, so the hooks attach to the constructor's
      // activity, not to the helper.
      Activity attachedActivity = getActivity();
      if (null != attachedActivity) {
        attachedActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleTracker);
        attachedActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleTracker);
        //监听Home键
        try {
          // unregisterReceiver throws when the receiver is no longer registered, for example after
          // releaseResources removed it, hence the separate catch.
          if (null != homeKeyReceiver) attachedActivity.unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
        }
        homeKeyReceiver = new HomeKeyReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        attachedActivity.registerReceiver(homeKeyReceiver, homeFilter);
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void onHelperResumed() {
    // Only later resumes evaluate the current bean: those where the user comes back from settings
    // or the handler reopens the helper.
    if (!pendingResume) {//not open helpActivity state
      if (!finished) {
        //异常情况处理
        if (null != currentBean && 2 == currentBean.getPermissionType()
            && (RomUtils.isSony() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O)) {
          // For a type 2 bean on Sony at API 26, the result is not checked here. Polling stops,
          // and TYPE_AUTO_PASS decides 500 ms later.
          if (currentStep != null) {
            currentStep.dismiss();
          }
          //如果是索尼手机，针对8.0.x走失败转引导，避免sony手机点击免费后，暂时没有办法回传信息
          handler.removeMessages(TYPE_REFLUSH);
          handler.sendEmptyMessageDelayed(TYPE_AUTO_PASS, 500);
        } else {
          // On the last bean the run ends without checking it, and the listener gets
          // hasAllPermission instead. For example, with three beans and currentIndex 2, 2 == 3 -
          // 1, so the run ends.
          if (null != permissionBeans && currentIndex == permissionBeans.size() - 1) {
            releaseResources();
            // The !finished guard lets onRequestFinished fire at most once per run, however many
            // paths reach it.
            if (null != changeListener && !finished) {
              finished = true;
              changeListener.onRequestFinished(PermissionActionManager.hasAllPermission());
            }
            this.finished = true;
          } else {
            Activity a = getActivity();
            if (null != a) {
              boolean result = false;
              if (null != permissionAction) {
                result = permissionAction.isGranted(a);
                permissionAction.reset();
              }
              // A granted bean advances the run. A refused one ends it at once with false, and
              // later beans are never requested.
              if (result) {
                currentIndex++;
                requestNextPermission();
              } else {
                releaseResources();
                if (null != changeListener && !finished) {
                  finished = true;
                  changeListener.onRequestFinished(false);
                }
                this.finished = true;
              }
            }
          }
        }
      } else {
        // A resume after the run has finished just closes the helper.
        finishActivity();
      }
    }
    // Cleared on every resume, so only the first resume after each onHelperCreated is skipped.
    pendingResume = false;
  }

  /**
   * 获取当前的Activity
   */
  public Activity getHostActivity() {
    return lifecycleTracker.currentActivity;
  }

  /**
   * 释放所有资源
   */
  public final void releaseResources() {
    // currentIndex, currentBean and finished are left as they are; only start and resetConfig
    // reset them.
    guideStarted = false;
    PermissionUtils.requesting = false;
    finishActivity();
    if (currentStep != null) {
      currentStep.dismiss();
      currentStep.show();
    }
    // Dropping every message stops the 500 ms polling loop and any pending guide, hide or
    // auto-pass step.
    if (null != handler) {
      handler.removeCallbacksAndMessages(null);
    }
    // Each unregister has its own catch, because either hook may already be gone and one failure
    // must not skip the other.
    try {
      Activity attachedActivity = activityRef.get();
      if (null != lifecycleTracker && null != attachedActivity) {
        attachedActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleTracker);
      }
    } catch (Exception e) {
    }
    //取消Home监听
    try {
      Activity attachedActivity = activityRef.get();
      if (null != attachedActivity && null != homeKeyReceiver) {
        attachedActivity.unregisterReceiver(homeKeyReceiver);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Handler message codes. The polling and hide paths remove a code before resending it, so at
   * most one copy stays queued.
   */
  private static final int TYPE_GUIDE = 100;
  private static final int TYPE_REFLUSH = 101;
  private static final int TYPE_GONE = 102;
  private static final int TYPE_AUTO_PASS = 103;
  private static final int TYPE_HIDE_SYSTEM_DIALOG = 104;
  private static final int TYPE_INSTALL_NOTIFY = 105;

  /**
   * Returns false without starting anything when there is no intent or no helper yet. A true
   * result tells requestNextPermission to wait for the user.
   */
  public final boolean startIntent(Intent intent) {
    if (null != intent && null != attachedActivity) {
      attachedActivity.startActivity(intent);
    } else {
      return false;
    }
    // Schedules the window after the settings page opens. A first window is built after 600 ms, a
    // DialogGuide is updated after 1000 ms, and any other window at once; each path then starts
    // polling.
    if (currentStep == null) {
      handler.sendEmptyMessageDelayed(TYPE_GUIDE, 600);
    } else if (currentStep instanceof DialogGuide) {
      handler.sendEmptyMessageDelayed(TYPE_GONE, 1000);
    } else {
      handler.sendEmptyMessage(TYPE_GONE);
    }
    // On API 28 and above the window is dismissed 5000 ms after each launch. Removing the old
    // message restarts that count instead of stacking timers.
    if (needsSettingsDelay) {
      //5秒后隐藏引导弹窗
      handler.removeMessages(TYPE_HIDE_SYSTEM_DIALOG);
      handler.sendEmptyMessageDelayed(TYPE_HIDE_SYSTEM_DIALOG, 5000);
    }
    return true;
  }

  @Override
  public void onTargetResumed() {
  }

  @Override
  public void onHelperCreated(Activity helperActivity) {
    attachedActivity = helperActivity;
    // requestNextPermission is about to send the user to settings, so the resume that follows must
    // not judge the bean.
    pendingResume = true;
    if (null != attachedActivity) {
      requestNextPermission();
    }
  }

  //辅助页面创建后的首次 onResume 不做处理
  public boolean pendingResume = true;

  public class GuideHandler extends Handler {
    public GuideHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case TYPE_GUIDE:
          // Built at most once; a later TYPE_GUIDE finds the window set and does nothing.
          if (currentStep == null) {
            Activity a = getActivity();
            if (null != a) {
              currentStep = PermissionUtils2.createGuideWindow(a, PermissionGuideHelper.this);
              // A DialogGuide is bound 1000 ms later through TYPE_INSTALL_NOTIFY, while other
              // windows are bound now. Polling starts even if no window could be built.
              if (currentStep instanceof DialogGuide) {
                handler.sendEmptyMessageDelayed(TYPE_INSTALL_NOTIFY, 1000);
              } else {
                if (currentStep != null) {
                  currentStep.bind(currentBean);
                  removeMessages(TYPE_REFLUSH);
                  sendEmptyMessageDelayed(TYPE_REFLUSH, 500);
                } else {
                  removeMessages(TYPE_REFLUSH);
                  sendEmptyMessageDelayed(TYPE_REFLUSH, 500);
                }
              }
            }
          }
          break;
        case TYPE_REFLUSH:
          // Polls the checker every 500 ms until it reports granted. On success the type is
          // reported and recorded, and the helper is brought to front so its resume can move the
          // run on. The loop stops if the checker or activity is gone.
          if (null != permissionAction) {
            Activity a = getActivity();
            if (null != a) {
              boolean result = permissionAction.isGranted(a);
              if (result) {
                if (null != currentBean) {
                  if (null != changeListener) {
                    changeListener.onStateChanged(currentBean.getPermissionType(), true);
                  }
                  PermissionActionManager.chagePermissionState(currentBean.getPermissionType(), true);
                }
                // Started without the KEY_FINISH_SELF extra, unlike the launch at the end of the
                // run.
                openHelperActivity(false);
              } else {
                removeMessages(TYPE_REFLUSH);
                sendEmptyMessageDelayed(TYPE_REFLUSH, 500);
              }
            }
          }
          break;
        case TYPE_GONE:
          if (currentStep == null) {
            Activity a = getActivity();
            if (null != a) {
              currentStep = PermissionUtils2.createGuideWindow(a, PermissionGuideHelper.this);
              currentStep.bind(currentBean);
              removeMessages(TYPE_REFLUSH);
              sendEmptyMessageDelayed(TYPE_REFLUSH, 500);
            } else {
              removeMessages(TYPE_REFLUSH);
              sendEmptyMessageDelayed(TYPE_REFLUSH, 500);
            }
          } else {
            // If PermissionActionManager already records type 2 as granted and the bean is type 3,
            // the window is replaced by a newly built and bound one. Otherwise the existing window
            // is refreshed.
            if (null != currentBean && PermissionActionManager.hasPermission(2) && 3 == currentBean.getPermissionType()) {
              currentStep.dismiss();
              currentStep.show();
              Activity a = getActivity();
              if (null != a) {
                currentStep = PermissionUtils2.createGuideWindow(a, PermissionGuideHelper.this);
                currentStep.bind(currentBean);
              }
            } else {
              currentStep.refresh(currentBean);
            }
            removeMessages(TYPE_REFLUSH);
            sendEmptyMessageDelayed(TYPE_REFLUSH, 500);
          }
          break;
        case TYPE_AUTO_PASS: {
          // Decides the bean whose check onHelperResumed skipped. A refusal ends the run with
          // false. A grant is reported and recorded, and the loop moves to the next bean.
          Activity a = getActivity();
          if (null != a) {
            boolean result = false;
            if (null != permissionAction) {
              result = permissionAction.isGranted(a);
              permissionAction.reset();
            }
            if (!result) {
              releaseResources();
              if (null != changeListener && !finished) {
                finished = true;
                changeListener.onRequestFinished(false);
              }
              finished = true;
              return;
            } else {
              if (null != currentBean) {
                if (null != changeListener) {
                  changeListener.onStateChanged(currentBean.getPermissionType(), true);
                }
                PermissionActionManager.chagePermissionState(currentBean.getPermissionType(), true);
              }
            }
            currentIndex++;
            requestNextPermission();
          }
          break;
        }
        case TYPE_HIDE_SYSTEM_DIALOG:
          if (needsSettingsDelay) {
            if (null != currentStep) {
              // currentStep is kept, so a later TYPE_GONE refreshes this window instead of
              // building a new one.
              currentStep.dismiss();
            }
          }
          break;
        case TYPE_INSTALL_NOTIFY:
          // Delayed bind for a DialogGuide built in TYPE_GUIDE, which then joins the same polling
          // loop.
          if (null != currentStep) {
            currentStep.bind(currentBean);
            removeMessages(TYPE_REFLUSH);
            sendEmptyMessageDelayed(TYPE_REFLUSH, 500);
          } else {
            removeMessages(TYPE_REFLUSH);
            sendEmptyMessageDelayed(TYPE_REFLUSH, 500);
          }
          break;
      }
    }

  }

  public int getPermissionCount() {
    // Returns 0 for both a null and an empty list.
    if (null != permissionBeans && permissionBeans.size() > 0) {
      return permissionBeans.size();
    }
    return 0;
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  public PermissionGuideBean getCurrentPermission() {
    return currentBean;
  }

  public PermissionGuideConfig getConfig() {
    return config;
  }

  public Activity getActivity() {
    // Once the activity has been collected, any caller tears the whole guide down through
    // releaseResources and gets null.
    if (null != activityRef && null != activityRef.get()) {
      return activityRef.get();
    } else {
      releaseResources();
      return null;
    }
  }


  public final void requestNextPermission() {
    // Recursive: each skipped or granted bean calls back with currentIndex one higher, one stack
    // frame per bean, until an intent starts or the list ends. permissionBeans must be non-null,
    // which a valid config guarantees.
    if (currentIndex < permissionBeans.size()) {
      currentBean = permissionBeans.get(currentIndex);
      // No state change is reported for beans already marked as holding the permission.
      if (null != currentBean && !currentBean.isHasPermission()) {
        //有权限默认忽略掉
        permissionAction = PermissionActionManager.getPermissionAction(currentBean.getPermissionType());
        Activity activity = getActivity();
        // A settings page is opened only when a checker exists and reports the permission missing
        // right now.
        if (null != activity && null != permissionAction && !permissionAction.isGranted(activity)) {
          try {
            if (startIntent(this.permissionAction.getSettingsIntent(activity))) {
              return;
            }
          } catch (Exception e) {
            //尝试去引导去掉
            if (2 == currentBean.getPermissionType()) {
              try {
                if (startIntent(this.permissionAction.getGuideIntent(activity))) {
                  return;
                }
              } catch (Exception e1) {
                //ignore
              }
            }
          }
        }
        //如果权限已经获取，直接回调对应的权限。
        if (null != changeListener) {
          changeListener.onStateChanged(currentBean.getPermissionType(), true);
        }
        PermissionActionManager.chagePermissionState(currentBean.getPermissionType(), true);
      }
      currentIndex++;
      requestNextPermission();
    } else {
      // End of list: the helper is reopened with KEY_FINISH_SELF, everything is released, and the
      // listener is told whether every permission is now held.
      this.openHelperActivity(true);
      releaseResources();
      if (null != changeListener && !finished) {
        finished = true;
        changeListener.onRequestFinished(PermissionActionManager.hasAllPermission());
      }
      PermissionUtils.requesting = false;
      finished = true;
    }
  }

  public final void openHelperActivity(boolean killSelf) {
    try {
      // Launches only through a live helper, and failures are ignored, so the caller cannot tell
      // whether it opened.
      if (null != attachedActivity && !attachedActivity.isFinishing() && !attachedActivity.isDestroyed()) {
        Intent intent = new Intent(attachedActivity, PermissionHelperActivity.class);
        if (killSelf) {
          intent.putExtra("KEY_FINISH_SELF", true);
        }
        attachedActivity.startActivity(intent);
      }
    } catch (Exception e) {

    }
  }

  @Keep
  public void resetConfig(List<PermissionGuideBean> beans) {
    // A null config, or a null or empty list, only marks the config invalid and leaves the running
    // guide untouched.
    if (null != config && null != beans && beans.size() > 0) {
      config.setPermissionList(beans);
      permissionBeans = beans;
      currentIndex = 0;
      finished = false;
      // The window is dropped so the next bean gets one built fresh. guideStarted is not cleared
      // here.
      if (currentStep != null) {
        currentStep.dismiss();
        currentStep.show();
        currentStep = null;
      }
      configValid = loadConfig(config);
      if (configValid) {
        registerCallbacks(activityRef);
      }
    } else {
      configValid = false;
    }
  }

  public final boolean loadConfig(PermissionGuideConfig config) {
    // permissionBeans is replaced even when the list turns out invalid.
    permissionBeans = config.getPermissionList();
    if (null == permissionBeans || permissionBeans.size() <= 0) {
      return false;
    }
    // Clears earlier recorded states, then records each bean's hasPermission. A null bean returns
    // false after the earlier beans were already recorded.
    PermissionActionManager.releaseSource();
    for (PermissionGuideBean bean : permissionBeans) {
      if (null == bean) {
        return false;
      }
      // The last type 3 bean with non-empty extra data sets the shared static component.
      if (3 == bean.getPermissionType()) {
        if (!TextUtils.isEmpty(bean.getExtraData())) {
          AccessibilityPermission.ACCESSIBILITY_SERVICE_COMPONENT = bean.getExtraData();
        }
      }
      PermissionActionManager.chagePermissionState(bean.getPermissionType(), bean.isHasPermission());
    }
    // An icon id of -1 invalidates the config.
    if (config.getIconResId() == -1) {
      return false;
    }
    // A missing app name keeps the previous configValid: true from the constructor, or the last
    // load's result from resetConfig.
    if (TextUtils.isEmpty(config.getAppName())) {
      return configValid;
    }
    return true;
  }


  @Keep
  public void start() {
    this.start(null);
  }

  @Keep
  public void start(IPSChangedListener listener) {
    // A null listener keeps the one set earlier.
    if (null != listener) {
      changeListener = listener;
    }
    if (!guideStarted && configValid) {
      currentIndex = 0;
      finished = false;
      // Closes any helper left from an earlier run before launching a new one.
      finishActivity();
      try {
        Activity a = getActivity();
        if (null != a) {
          // A finished run released the hooks; a screen that reuses this helper needs them back.
          registerCallbacks(activityRef);
          Intent intent = new Intent(a, PermissionHelperActivity.class);
          a.startActivity(intent);
          guideStarted = true;
        }
        // Global flag that releaseResources and onHelperDestroyed clear again.
        PermissionUtils.requesting = true;
      } catch (Exception e) {
      }
    }
  }

  public void finishActivity() {
    // Acts on the helper only; the activity in activityRef is never finished here.
    if (null != attachedActivity && !attachedActivity.isFinishing()) {
      attachedActivity.finish();
    }
  }

  @Override
  public void onTargetDestroyed() {
    // The guide ends and PermissionActionManager's actions are cleared; the listener is not
    // notified.
    releaseResources();
    PermissionActionManager.clearActionSource();
  }

  @Override
  public void onHelperDestroyed() {
    PermissionUtils.requesting = false;
    // Releases only once every bean is handled, so a helper destroyed mid-run leaves the hooks and
    // queued messages in place.
    if (null == permissionBeans || currentIndex >= permissionBeans.size()) {
      releaseResources();
    }
  }

  public class HomeKeyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Receives the close-system-dialogs broadcast registered in registerCallbacks. Only the
      // homekey reason ends the guide, and the listener is not told.
      if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
        String reason = intent.getStringExtra("reason");
        if (reason != null) {
          if ("homekey".equals(reason)) {
            releaseResources();
            openHelperActivity(true);
          } else if ("recentapps".equals(reason)) {
            // 长按Home键
          }
        }
      }
    }
  }
}
