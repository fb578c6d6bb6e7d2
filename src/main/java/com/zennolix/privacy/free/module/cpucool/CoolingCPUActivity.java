/*
 * Runs the CPU cooling screen: a background task picks the temperature source, then a chain of
 * handler messages drives the scan, cooling and result animations. A reading from the CPU, or from
 * the first battery broadcast, is compared with a threshold to set coolNeeded. That flag decides
 * whether the cooling branch runs, with the snow animation and a background process clean, or
 * whether the screen goes straight to a no-need result. Both branches end in showResult, which
 * opens the result screen and finishes this activity.
 */
package com.zennolix.privacy.free.module.cpucool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.common.widget.RaiseNumberAnimTextView;
import com.zennolix.privacy.free.common.widget.SingleSnowView;
import com.zennolix.privacy.free.module.battery.callback.ScanCallback;
import com.zennolix.privacy.free.module.cpucool.widget.CpuScanView;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.zennolix.privacy.free.module.setting.notice.PushNotifier;
import com.zennolix.privacy.free.module.setting.navigation.TemperatureFormat;
import com.ralrilor.app.commonlib.executor.AppExecutors;

/**
 * CPU cooling animation screen.
 */
public class CoolingCPUActivity extends BaseTitleActivity implements WeakHandler.MessageListener {
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_progress)
    RaiseNumberAnimTextView tvProgress;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.single_snow_view)
    SingleSnowView singleSnowView;
    @BindView(R.id.cpu_scan_view)
    CpuScanView cpuScanView;
    /**
     * String resource used as the result description in the cooling branch; MSG_FINISH or MSG_SNOW
     * sets it before MSG_SHOW_RESULT reads it.
     */
    private int resultTitleRes;
    /**
     * Copy of useBatteryTemp, written by the background task once the source is chosen; being
     * static, it outlives this instance.
     */
    public static boolean useBatteryTempStatic = false;
    private WeakHandler uiHandler;
    /**
     * Temperature in whole degrees: starts from the cpu_temp extra, then may be replaced by the
     * CPU reading or the scaled battery reading.
     */
    private int cpuTemp;
    private boolean useBatteryTemp;
    /**
     * Set when the percentage animation ends; the scan callback acts only once this is true.
     */
    private boolean animFinished;
    /**
     * Guards unregisterReceiver in onDestroy, which throws if the receiver was never registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Makes the receiver handle only the first battery broadcast, so MSG_GO_SCAN is sent once from
     * that path.
     */
    private boolean batteryReceived = false;
    /**
     * Result of the threshold check; chooses the cooling branch and which variant of the result
     * screen is shown.
     */
    boolean coolNeeded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightTheme();
        setContentView(R.layout.activity_cpu_cooling);
        // Views must be bound before initTemperatureScan runs, because the messages it triggers
        // touch them.
        ButterKnife.bind(this);
        initTemperatureScan();
    }

    private void initTemperatureScan() {
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_cpu", true);
        Intent intent = getIntent();
        cpuTemp = intent.getIntExtra("cpu_temp", 0);
        useBatteryTemp = intent.getBooleanExtra("isBattery", false);
        // The handler must exist before the background task below posts MSG_REAL_SCAN to it.
        uiHandler = new WeakHandler(this);
        setTitle(getString(R.string.commonfun_item_cpu));

        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Below Android O the CPU reading is tried first, and -1 from getCpuTemperature
                // selects battery temperature instead. From O on, the battery is always used and
                // the receiver later overwrites cpuTemp.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    cpuTemp = SizeFormatter.getInstance().getCpuTemperature();
                    useBatteryTemp = cpuTemp == -1;
                } else {
                    useBatteryTemp = true;
                }
                useBatteryTempStatic = useBatteryTemp;
                // The result goes back to the main thread through the handler instead of touching
                // views from the background thread.
                uiHandler.sendEmptyMessage(MSG_REAL_SCAN);
            }
        });
    }

    /**
     * What-codes for the handler messages that step the screen through its phases.
     */
    private static final int MSG_BATTERY_TEMP = 0;
    private static final int MSG_UP_TO_DATE = 1;
    private static final int MSG_FINISH = 2;
    private static final int MSG_SNOW = 3;
    private static final int MSG_REAL_SCAN = 4;
    private static final int MSG_GO_SCAN = 5;
    private static final int MSG_SHOW_RESULT = 6;


    @Override
    public void onMessage(Message msg) {
        // Message chain: REAL_SCAN leads to GO_SCAN. When cooling is needed, GO_SCAN leads to
        // BATTERY_TEMP, UP_TO_DATE, SNOW and then SHOW_RESULT; otherwise it leads to FINISH and
        // then SHOW_RESULT.
        switch (msg.what) {
            case MSG_BATTERY_TEMP:
                tvProgress.setVisibility(View.INVISIBLE);
                tvTemp.setVisibility(View.VISIBLE);
                tvTemp.setText(String.format(getString(R.string.cpu_temperature_s),
                        "CPU",  TemperatureFormat.formatTemperature(
                                cpuTemp)));
                tvDesc.setText(getString(R.string.soon_to_cool_down));
                if (cpuScanView != null) cpuScanView.setCoolState();
                // The temperature stays on screen for 1.5 s before the snow animation starts.
                sendDelayedMessage(MSG_UP_TO_DATE, 1500);
                break;
            case MSG_UP_TO_DATE:
                startScanAnim();
                // Snow runs for 4 s before MSG_SNOW stops it and moves on to the result.
                sendDelayedMessage(MSG_SNOW, 4000);
                break;
            case MSG_FINISH:
                resultTitleRes = R.string.normal;
                sendDelayedMessage(MSG_SHOW_RESULT, 500);
                break;
            case MSG_SNOW:
                singleSnowView.setVisibility(View.GONE);
                stopSnowAnim();
                KeyValueCache.getInstance().putLong("key_cool_cpu_time", System.currentTimeMillis());
                resultTitleRes = R.string.cooling_cpu;
                sendDelayedMessage(MSG_SHOW_RESULT, 0);
                break;
            case MSG_REAL_SCAN:
                // The battery path waits for the sticky ACTION_BATTERY_CHANGED broadcast, which is
                // delivered right after registration; the receiver turns it into MSG_GO_SCAN.
                if (useBatteryTemp) {
                    receiverRegistered = true;
                    registerReceiver(batteryReceiver,
                            new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                } else {
                    // The CPU threshold is 44 degrees: a reading of 44 or 45 sets coolNeeded,
                    // while 43 does not.
                    coolNeeded = cpuTemp >= 44;
                    uiHandler.sendEmptyMessage(MSG_GO_SCAN);
                }
                break;
            case MSG_GO_SCAN:
                tvProgress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 400 ms delay can outlast the activity, so a dead activity skips
                        // starting the scan.
                        if (!isActivityAlive()) return;

                        cpuScanView.startScan(new ScanCallback()
                        {
                            @Override
                            public void onFinished() {
                              // If the scan view reports finish before the 3000 ms count reaches
                              // 100%, this call sends nothing.
                              if (animFinished) {
                                  CoolingCPUActivity.this.stopScanOnUiThread();
                                  // The cooling branch starts the process clean in the background
                                  // while the temperature display begins.
                                  if (coolNeeded) {
                                      sendDelayedMessage(MSG_BATTERY_TEMP, 200);
                                      runBackgroundClean();//如果有扫描到就清理
                                  } else {
                                      sendDelayedMessage(MSG_FINISH, 200);
                                  }
                              }
                            }
                        });
                        tvProgress.setSuffix("%");
                        // Counts the percentage up to 100 over 3 seconds; reaching the end sets
                        // animFinished.
                        tvProgress.setNumberWithAnim(100, 3000);
                        tvProgress.setAnimEndListener(new RaiseNumberAnimTextView.AnimListener() {
                            @Override
                            public void onAnimUpdate(float value) {

                            }

                            @Override
                            public void onAnimEnd() {
                                animFinished = true;
                            }
                        });
                    }
                }, 400);
                break;
            case MSG_SHOW_RESULT:
                showResult();
                break;
            default:
                break;
        }
    }

    private void startScanAnim() {
        if (cpuScanView != null) {
            cpuScanView.startTempAnimation();
        }
        // The snow view is shown only for the cooling branch, between MSG_UP_TO_DATE and MSG_SNOW.
        singleSnowView.setVisibility(View.VISIBLE);
        singleSnowView.start();
    }

    private void stopSnowAnim() {
        singleSnowView.setVisibility(View.GONE);
        singleSnowView.stop();
    }


    /**
     * Both branches open the result screen through HandleSuccessBuilder and then finish this
     * activity. The no-need branch shows the threshold for the active source in its extra text: 36
     * for battery or 44 for CPU.
     */
    private void showResult() {
        if (coolNeeded) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_COOL_CLEAN_SUCCESS);
            String descriptionRes = getString(resultTitleRes);
            HandleSuccessBuilder.from(this)
                    .setTitle(getString(R.string.commonfun_item_cpu))
                    .setType(6)
                    .setDescription(descriptionRes)
                    .setButtonText("")
                    .setScore(2f)
                    .setExtraText(getString(R.string.cool_cpu_method))
                    .start();
        } else {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_COOL_NO_NEED_CLEAN);
            String descriptionRes = getString(R.string.cup_state_normal,
                    TemperatureFormat.formatTemperature(
                            useBatteryTemp ? 36
                                    : 44));
            HandleSuccessBuilder.from(this)
                    .setTitle(getString(R.string.commonfun_item_cpu))
                    .setType(6)
                    .setDescription("Good")
                    .setButtonText("")
                    .setScore(3.57f)
                    .setExtraText(descriptionRes)
                    .start();
        }
        finish();
    }

    /**
     * Wraps a bare what-code in a pooled Message; a delay of 0 still queues it behind messages
     * already pending.
     */
    private void sendDelayedMessage(int what, long delay) {
        Message message = Message.obtain();
        message.what = what;
        uiHandler.sendMessageDelayed(message, delay);
    }

    private void runBackgroundClean() {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MemoryCleaner.getInstance().scan();
                MemoryCleaner.getInstance().killCheckedProcesses();

                // The CPU notice is cancelled only when that notice setting is enabled.
                if (PushNotifier.isCpuNoticeEnabled()) {
                    PushNotifier.cancelNoticeOfType(1221679);
                }
            }
        });
    }
    /**
     * Posts stopScan to the main thread, so it can be called from the scan callback or from finish
     * regardless of the calling thread.
     */
    public void stopScanOnUiThread() {
        runOnUiThread(() -> stopScan());
    }

    private void stopScan() {
        if (cpuScanView != null) cpuScanView.stopScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        singleSnowView.stop();
        // Pending cooling steps are dropped so they do not run against views after destruction.
        uiHandler.removeMessages(MSG_BATTERY_TEMP);
        uiHandler.removeMessages(MSG_UP_TO_DATE);
        uiHandler.removeMessages(MSG_FINISH);
        uiHandler.removeMessages(MSG_SNOW);
        if (receiverRegistered) {
            unregisterReceiver(batteryReceiver);
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                return;
            }
            if (batteryReceived) return;
            batteryReceived = true;

            // EXTRA_TEMPERATURE is in tenths of a degree Celsius. The loop divides by 10 until the
            // value is at most 100, so 312 becomes 31, and 0 or a missing extra stays 0.
            cpuTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // scale the reported value down to whole degrees
            if (cpuTemp > 0) {
                while (cpuTemp > 100) {
                    cpuTemp = cpuTemp / 10;
                }
            }
            // The battery threshold is 36: a reading of 36 sets coolNeeded, while 35 does not.
            coolNeeded = cpuTemp >= 36;
            uiHandler.sendEmptyMessage(MSG_GO_SCAN);
        }
    };

    @Override
    public void finish() {
        // The scan animation is stopped on every exit that calls finish, including the one in
        // showResult.
        CoolingCPUActivity.this.stopScanOnUiThread();
        super.finish();
    }
}
