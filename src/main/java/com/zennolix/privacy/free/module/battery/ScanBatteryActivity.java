/*
 * Runs the battery scan screen: a blocking MemoryCleaner scan on a background thread, alongside a
 * progress animation that moves to a random midpoint and then to a random high value. When the
 * scan returns, the progress is animated to 100% and animFinished is set. The scan view's
 * completion callback opens the result only once that flag is true. showScanResult then chooses
 * between the app list, the deep-clean screen and a success page, and finishes this activity.
 */
package com.zennolix.privacy.free.module.battery;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.RaiseNumberAnimTextView;
import com.zennolix.privacy.free.module.battery.callback.ScanCallback;
import com.zennolix.privacy.free.module.battery.widget.BatteryScanView;
import com.zennolix.privacy.free.module.memory.MemoryDeepCleanActivity;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

import java.util.List;
import java.util.Random;

public class ScanBatteryActivity extends BaseTitleActivity {
    @BindView(R.id.tv_progress)
    RaiseNumberAnimTextView tvProgress;
    @BindView(R.id.battery_scan_view)
    BatteryScanView batteryScanView;
    /**
     * Set on the UI thread when the 100% animation ends, and read by the scan view's callback to
     * decide whether to show the result.
     */
    volatile boolean animFinished = false;
    volatile boolean scanCancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_battery);
        ButterKnife.bind(this);
        setTitle(R.string.save_power);
        beginScan();
    }

    private void beginScan() {
        // Records that the battery feature has been used before the scan starts.
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_battery", true);
        // The whole scan starts 400 ms after onCreate and is abandoned if the activity is no
        // longer alive by then.
        batteryScanView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()) return;
                // 提前借助后台线程执行扫描
                AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        MemoryCleaner.getInstance().scan(); // 阻塞式扫描

                        // Results are applied on the UI thread. Setting a new end listener here
                        // replaces the one below, so the random tail step is no longer chained
                        // once the 100% animation starts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (scanCancelled)
                                    return;

                                tvProgress.setSuffix("%");
                                tvProgress.setNumberWithAnim(100, 1200);
                                tvProgress.setAnimEndListener(new RaiseNumberAnimTextView.AnimListener() {
                                    @Override
                                    public void onAnimEnd() {
                                        animFinished = true;
                                    }

                                    @Override
                                    public void onAnimUpdate(float fraction) {

                                    }
                                });
                            }
                        });
                    }
                });

                // 主线程扫描UI伪装
                tvProgress.setSuffix("%");
                // showScanResult runs from here only if the 100% animation has already ended when
                // the scan view finishes.
                batteryScanView.startScan(new ScanCallback() {
                    @Override
                    public void onFinished() {
                        if (animFinished)
                            showScanResult(); // 动画结束了就继续下一步
                    }
                });
                Random rand = new Random();
                // nextInt(18) gives 0 to 17, so the first step reaches 46 to 63 percent in 2.5 s.
                // When it ends, a second step goes to 82 to 93 percent over 5 s, unless the real
                // scan result has already replaced the end listener.
                int initProgress = 46 + rand.nextInt(18);
                tvProgress.setNumberWithAnim(initProgress, 2500);
                tvProgress.setAnimEndListener(new RaiseNumberAnimTextView.AnimListener() {
                    @Override
                    public void onAnimEnd() {
                        int tailProgress = 82 + rand.nextInt(12);
                        tvProgress.setNumberWithAnim(tailProgress, 5000);
                    }

                    @Override
                    public void onAnimUpdate(float fraction) {

                    }
                });
            }
        }, 400);
    }

    public void showScanResult() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        List<MemoryBean> leaveApps = MemoryCleaner.getInstance().getProcessBeans();
        if (leaveApps != null && !leaveApps.isEmpty()) {
            Intent intent = new Intent(ScanBatteryActivity.this, SavingBatteryActivity.class);
            startActivity(intent);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_BATTERY_SCAN_LIST);
        } else {
            // With no process left, the deep-clean screen opens only when the cached memory_size
            // is above zero and overlay permission is granted; otherwise a success page is shown.
            if (KeyValueCache.getInstance().getLong("memory_size") > 0 && OverlayPermission.getInstance().checkOverlayPermission()) {
                Intent memoryIntent = new Intent(ScanBatteryActivity.this, MemoryDeepCleanActivity.class);
                memoryIntent.putExtra("fromPage", 1);
                startActivity(memoryIntent);
            } else {
                HandleSuccessBuilder.from(this)
                        .setTitle(getString(R.string.save_power))
                        .setType(8)
                        .setDescription("Good")
                        .setButtonText("")
                        .setScore(3.57f)
                        .setExtraText(getString(R.string.just_optimized))
                        .start();
            }
        }
        // Every path past the guard finishes this screen, removing the scan from the back stack.
        finish();
    }

    @Override
    public void finish() {
        // Stops the scan view's animation whenever the activity finishes, including from
        // showScanResult.
        if (batteryScanView != null) {
            batteryScanView.stopScan();
        }
        super.finish();
    }

}
