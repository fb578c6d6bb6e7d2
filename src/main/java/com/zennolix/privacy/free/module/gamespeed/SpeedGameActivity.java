/*
 * Speed-up screen shown before launching a chosen game. handleIntent reads appName, packageName
 * and permissionFlag from the intent. Without the flag, the screen plays the ring and background
 * animations, runs a memory scan and clean in the background, and counts from 1 to 100 before
 * launching the game. With the flag, it binds SpeedGameService, hands it the target package and
 * the checked processes, and runs a scan that also picks up to five deep-clean candidates. The
 * service's callbacks then lead to force-stopping, a hand-off to SettingHelperActivity, or
 * launching the game, and finish refreshes and unbinds the service before closing.
 */
package com.zennolix.privacy.free.module.gamespeed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.aidl.IMemoryWindow;
import com.zennolix.privacy.free.aidl.MemoryWindowCallBack;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.IMemoryInfo;
import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.module.gamespeed.service.SpeedGameService;
import com.zennolix.privacy.free.module.phoneclean.SettingHelperActivity;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.widget.RotateImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedGameActivity extends BaseTitleActivity implements WeakHandler.MessageListener {
    @BindView(R.id.riv_outer)
    RotateImageView rivOuter;
    @BindView(R.id.riv_inner)
    RotateImageView rivInner;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.riv_clean_icon)
    ImageView rivCleanIcon;
    @BindView(R.id.tv_speed_num)
    TextView tvSpeedNum;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.tv_speed_unit)
    TextView tvSpeedUnit;
    
    /**
     * WeakHandler that delivers messages to onMessage. The only message sent is the one from the
     * onOpen callback.
     */
    protected WeakHandler handler = new WeakHandler(this);
    private Animation scanInAnim;
    private Animation scanOutAnim;
    /**
     * Set in onPause and cleared in onResume. onServiceConnected skips its setup while this is
     * true.
     */
    protected boolean paused = false;
    private AnimatorSet bgAnimator;
    private String packageName;
    /**
     * Read from the intent. It chooses between the animated counter path and the service path, and
     * onDestroy also checks it.
     */
    private boolean permissionGranted;
    /**
     * Set by performClean once the scan returns. The counter will not show more than 86 until this
     * is true.
     */
    private boolean scanCompleted;
    /**
     * Deep-clean candidates chosen in this run; performClean adds at most five.
     */
    private List<MemoryBean> deepCleanList = new ArrayList<>();
    protected IMemoryInfo memoryInfo;
    protected IMemoryWindow service;
    /**
     * True from connection until disconnect or until finish unbinds. finish only unbinds while
     * this is true, so a second finish does not unbind again.
     */
    private boolean serviceBound = false;
    /**
     * Kept so onDestroy can drop the counter's pending steps.
     */
    private Handler counterHandler;

    protected ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder raw) {
            serviceBound = true;
            IMemoryWindow s = IMemoryWindow.Stub.asInterface(raw);
            // While paused, the binder is not stored and no callback is registered, but
            // serviceBound is already true, so finish will still unbind.
            if (paused) {
                return;
            }
            try {
                SpeedGameActivity.this.service = s;
                // The callback is registered before the list is sent. Each entry carries only a
                // package name, taken from the beans marked checked.
                service.registerCallback(serviceCallback);
                List<MemoryBean> selectedList = MemoryCleaner.getInstance().getProcessBeans();
                List<IMemoryInfo> infos = new ArrayList<>();
                for (MemoryBean bean : selectedList) {
                    if (bean.isChecked) {
                        IMemoryInfo info = new IMemoryInfo();
                        info.packageName = bean.packageName;
                        infos.add(info);
                    }
                }
                service.updateInfoList(memoryInfo, infos);
            } catch (RemoteException ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // On disconnect, the connection is cleared and unbound, then the flow goes on to
            // prepareCleaning.
            serviceBound = false;
            service = null;
            try {
                unbindService(serviceConnection);
            } catch (Exception ignored) {
            }
            prepareCleaning();
        }
    };
    private MemoryWindowCallBack serviceCallback = new MemoryWindowCallBack.MemoryWindowCallBackStub() {
        @Override
        public void onOpen() {
            // The background thread only sends message 0 to the handler. onMessage ignores the
            // message content and force-stops all apps.
            if (service != null) {
                AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        }

        @Override
        public void onClose() throws RemoteException {
            if ((service != null)) {
                // The threshold is set to 1 before the hand-off in prepareCleaning.
                service.setThreshold(1);
            }
            prepareCleaning();
        }

        @Override
        public void onRefresh() {
            try {
                if ((service != null)) {
                    service.refresh();
                }
                // launchTargetApp also calls finish, so this callback ends the screen.
                launchTargetApp();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_speed_up);
        setLightTheme();
        setLeftIconRes(0);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra leaves tvAppName with null text.
            String stringExtra = intent.getStringExtra("appName");
            tvAppName.setText(stringExtra);
            packageName = intent.getStringExtra("packageName");
            // getAppIcon returns null when the package cannot be found, so the loader receives
            // null in that case.
            ApkIconLoader.with(rivCleanIcon).load(getAppIcon(packageName)).centerCrop().into((rivCleanIcon));
            // A missing flag defaults to false, which chooses the animated path.
            permissionGranted = intent.getBooleanExtra("permissionFlag", false);
        }
        if (!permissionGranted) {
            scanInAnim = AnimationUtils.loadAnimation(this, R.anim.viewflipper_scan_in);
            scanOutAnim = AnimationUtils.loadAnimation(this, R.anim.viewflipper_out);
            startRings();
            startCounter();
        } else {
            // The counter runs only on the animated path, so the unit beside the number is hidden
            // here.
            tvSpeedUnit.setVisibility(View.INVISIBLE);
            bindCleanService();
            runInBackground();
        }
    }


    private void runInBackground() {
        // Both paths reach performClean through this method; the animated path calls it from
        // startCounter.
        AppExecutors.getInstance().backgroundExecutor().execute(this::performClean);
    }

    private void performClean() {
        try {
            // scanCompleted is set only if the scan returns. If it throws, the catch below ends
            // the method with the flag still false.
            MemoryCleaner.getInstance().scan();
            scanCompleted = true;
            if (permissionGranted) {

                // The shared deep-clean list is emptied first, so it holds only this run's picks.
                MemoryCleaner.getInstance().getDeepCleanBeans().clear();
                List<MemoryBean> memoryBeanList = MemoryCleaner.getInstance().getProcessBeans();
                // The sort is ascending by size. For example, sizes 300, 50 and 120 become 50, 120
                // and 300, so the smallest processes are considered first. The comparator returns
                // only the sign of the difference, so the result is always -1, 0 or 1.
                Collections.sort(memoryBeanList, new Comparator<MemoryBean>() {
                    @Override
                    public int compare(MemoryBean o1, MemoryBean o2) {
                        return compareBySize(o1, o2);
                    }

                    /**
                     * 根据内存占用值的大小进行排序
                     */
                    public int compareBySize(MemoryBean object1, MemoryBean object2) {
                        if (object1.size - object2.size > 0) {
                            return 1;
                        } else if (object1.size - object2.size < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                for (int i = 0; i < memoryBeanList.size(); i++) {
                    MemoryBean aProcess = memoryBeanList.get(i);
                    // The size check comes before each add, so the list stops at five entries.
                    if (deepCleanList.size() >= 5) {
                        break;
                    }
                    // Only processes marked as able to be deep-cleaned, and whose package name
                    // does not contain "nox", are chosen.
                    if (aProcess.canDeepClean && !aProcess.packageName.contains("nox")) {
                        MemoryCleaner.getInstance().getDeepCleanBeans().add(aProcess);
                        deepCleanList.add(aProcess);
                    }
                }
            }
            // The checked processes are cleaned on both paths, after any deep-clean selection.
            MemoryCleaner.getInstance().cleanChecked();
            // The event is logged only when no candidate was chosen and the service is connected.
            if (deepCleanList.size() == 0 && service != null) {
                service.logEvent("", "", -1);
            }
        } catch (Exception ignore) {
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeepCleanFinish(DeepCleanFinishEvent event) {
        if (service != null) {
            try {
                // Passes the event's clean state on to the service as its threshold.
                service.setThreshold(event.getCleanState());
            } catch (RemoteException r) {
                r.printStackTrace();
            }
        }
    }

    private void startCounter() {
        runInBackground();
        Handler mHandler = new Handler();
        counterHandler = mHandler;
        // A one-element array lets the anonymous Runnable change the count. Each tick adds 1 and
        // then reschedules itself after 30 ms, so reaching 100 takes at least about 3 seconds. If
        // the scan has not finished, the count drops back by one at 86, and the next tick shows 86
        // again.
        final int[] nRandNum = {0};
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                nRandNum[0]++;
                tvSpeedNum.setText("" + nRandNum[0]);
                // The next tick is queued before the check below, so when the count reaches 100,
                // removeCallbacks cancels the tick that was just queued.
                mHandler.postDelayed(this, 30);
                if (nRandNum[0] >= 100) {
                    mHandler.removeCallbacks(this);
                    stopAnimationsOnUiThread();
                    // A 200 ms pause after the animations stop comes before the game is launched.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            launchTargetApp();
                        }
                    }, 200);
                } else if (!scanCompleted && nRandNum[0] == 86) {
                    // hold the counter at 86 until the background scan is done
                    nRandNum[0]--;
                }
            }
        });
    }

    private void startRings() {
        if (rivInner != null) {
            // The inner ring turns anticlockwise with a duration of 1000 ms, and the outer ring
            // turns clockwise with a duration of 10000 ms.
            rivInner.setRotateDuration((long) (1000));
            rivInner.setClockwise(false);
            rivInner.startRotate();
        }

        if (rivOuter != null) {
            rivOuter.setClockwise(true);
            rivOuter.setRotateDuration(10000);
            rivOuter.startRotate();
        }
        startBgAnimation();
    }

    private void startBgAnimation() {
        // The null check on bgAnimator means the set is built and started only once.
        if (ivBg != null && bgAnimator == null) {
            bgAnimator = new AnimatorSet();
            // With keyframes 1, 1, 1.15 and alpha 1, 1, 0, the image first holds, then grows by
            // 15% while fading out. Each child repeats forever with a 2000 ms duration under a
            // decelerating curve.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivBg, "scaleX", 1f, 1f, 1.15f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivBg, "scaleY", 1f, 1f, 1.15f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(ivBg, "alpha", 1f, 1f, 0f);
            scaleX.setRepeatCount(-1);
            scaleY.setRepeatCount(-1);
            alpha.setRepeatCount(-1);
            scaleX.setRepeatMode(ValueAnimator.RESTART);
            scaleY.setRepeatMode(ValueAnimator.RESTART);
            alpha.setRepeatMode(ValueAnimator.RESTART);
            bgAnimator.setDuration(2000);
            bgAnimator.setInterpolator(new DecelerateInterpolator());
            bgAnimator.play(scaleX).with(scaleY).with(alpha);
            bgAnimator.start();
        }
    }


    public void stopAnimationsOnUiThread() {
        // The rings and the animator are UI objects, so stopping is posted to the UI thread.
        runOnUiThread(() -> stopAnimations());
    }

    private void stopAnimations() {
        if (rivInner != null) {
            rivInner.stopRotate();
        }

        if (rivOuter != null) {
            rivOuter.stopRotate();
        }
        cancelBgAnimation();
    }

    private void cancelBgAnimation() {
        // A set that was never built or never started is left alone.
        if (bgAnimator != null && bgAnimator.isStarted()) {
            bgAnimator.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.paused = false;
    }

    /**
     * Returns null when the package is not installed or the lookup throws.
     */
    private Drawable getAppIcon(String pkg) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable icon = null;
        if (packageInfo != null) {
            icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
        }
        return icon;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanInAnim != null) {
            scanInAnim.cancel();
        }

        if (scanOutAnim != null) {
            scanOutAnim.cancel();
        }
        // Removing the counter's pending steps stops a queued tick, or the delayed launch, from
        // running after destroy.
        if (counterHandler != null) {
            counterHandler.removeCallbacksAndMessages(null);
        }
        cancelBgAnimation();
        // Cleaning is stopped here only on the service path.
        if (permissionGranted) {
            AppCleanService.stopCleaning();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void finish() {
        // The service is refreshed before unbinding. serviceBound is cleared only if unbinding
        // succeeds.
        if ((this.service != null)) {
            try {
                this.service.refresh();
            } catch (Exception ignored) {
            }
        }
        if (this.serviceBound) {
            try {
                unbindService(this.serviceConnection);
                this.serviceBound = false;
            } catch (Exception ignored) {
            }
        }
        super.finish();
    }

    protected void prepareCleaning() {
        // This stops the clean service and empties the deep-clean list. It then opens
        // SettingHelperActivity with the force-stop clean type and closes this screen after 500
        // ms.
        AppCleanService.stopCleaning();
        MemoryCleaner.getInstance().getDeepCleanBeans().clear();
        Intent deepCleanIntent = new Intent();
        deepCleanIntent.putExtra("cleanType", "nox_app_force_stop");
        deepCleanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SettingHelperActivity.startSettingHelper(this, deepCleanIntent);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    private void launchTargetApp() {
        try {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // The game is launched only if it has a launch intent and this activity is still
            // alive. finish runs afterwards in every case.
            if (intent != null && isActivityAlive()) {
                startActivity(intent);
            }
        } catch (Exception ignored) {
        }
        finish();
    }

    protected void bindCleanService() {
        // memoryInfo must exist before binding, because onServiceConnected sends it to the
        // service.
        memoryInfo = new IMemoryInfo();
        memoryInfo.packageName = packageName;
        if (service == null) {
            // With no service yet, this binds with BIND_AUTO_CREATE, and the setup then runs in
            // onServiceConnected. If a service is already held, the same setup runs right here.
            onServiceAbsent();
        } else {
            try {
                service.registerCallback(serviceCallback);
                List<MemoryBean> selectedList = MemoryCleaner.getInstance().getProcessBeans();
                List<IMemoryInfo> infos = new ArrayList<>();
                for (MemoryBean bean : selectedList) {
                    if (bean.isChecked) {
                        IMemoryInfo info = new IMemoryInfo();
                        info.packageName = bean.packageName;
                        infos.add(info);
                    }
                }
                service.updateInfoList(memoryInfo, infos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    public void onServiceAbsent() {
        bindService(new Intent(this, SpeedGameService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void onMessage(Message msg) {
        // Any message triggers a force-stop of all apps; the content of msg is not read.
        MemoryCleaner.getInstance().forceStopAll(this);
    }
}
