/*
 * Runs the memory scan screen: onCreate marks the feature as used, spins the pointer, runs
 * MemoryCleaner.scan on a background executor and animates a percentage counter in the meantime.
 * When the scan returns, the counter is sent to 100 and the end of that run calls
 * openFollowUpScreen. That method picks the next screen from the scan result and the cached memory
 * size, then finishes this activity.
 */
package com.zennolix.privacy.free.module.memory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.RaiseNumberAnimTextView;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.ralrilor.app.commonlib.widget.RotateImageView;

import java.util.Random;

public class ScanningMemoryActivity extends BaseTitleActivity {

    @BindView(R.id.tv_memory)
    RaiseNumberAnimTextView tvMemory;
    @BindView(R.id.iv_pointer)
    RotateImageView ivPointer;

    /**
     * scanFinished is set on the UI thread when the scan returns; while stopped is false, that
     * return starts the final run to 100.
     */
    volatile boolean scanFinished = false;
    volatile boolean stopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning_memory_layout);
        ButterKnife.bind(this);
        setLightTheme();
        setTitle(R.string.acce_memory);

        startScan();
    }

    private void startScan() {
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_memory", true);
        startPointerRotation();
        // The scan runs on the executor, and its result is posted back with runOnUiThread because
        // tvMemory may only be touched on the UI thread.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MemoryCleaner.getInstance().scan();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanFinished = true;
                        if (!stopped) {
                            // Counts to 100 over 1200 ms; the listener set next opens the
                            // follow-up screen when this run ends.
                            tvMemory.setNumberWithAnim(100, 1200);
                            tvMemory.setAnimEndListener(new RaiseNumberAnimTextView.AnimListener() {
                                @Override
                                public void onAnimUpdate(float fraction) {

                                }

                                @Override
                                public void onAnimEnd() {
                                    openFollowUpScreen();
                                }
                            });
                        }
                    }
                });
            }
        });

        // This setup runs synchronously inside onCreate, while the scan's completion is posted to
        // the UI thread's queue, so the completion block always runs after these first animations
        // are configured.
        tvMemory.setTypeface(TextFormatUtils.loadNumBlackTypeface(this));
        tvMemory.setSuffix("%");
        // nextInt(18) returns 0 to 17, so the first target is 46 to 63 percent, reached over 2500
        // ms.
        int randomStart = new Random().nextInt(18) + 46;
        tvMemory.setNumberWithAnim(randomStart, 2500);
        tvMemory.setAnimEndListener(new RaiseNumberAnimTextView.AnimListener() {
            @Override
            public void onAnimUpdate(float fraction) {

            }

            @Override
            public void onAnimEnd() {
                // A second leg runs to 82 to 93 percent over 5000 ms; for example, nextInt
                // returning 5 gives 87.
                int randomEnd2 = new Random().nextInt(12) + 82;
                tvMemory.setNumberWithAnim(randomEnd2, 5000);
            }
        });

        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_SCAN);
    }

    private void startPointerRotation() {
        if (ivPointer != null) {
            ivPointer.setReverse(false);
            ivPointer.setRotateDuration(2000L);
            ivPointer.startRotate();
        }
    }

    public void stopPointerRotation() {
        if (ivPointer != null) {
            ivPointer.stopRotate();
        }
    }

    public void openFollowUpScreen() {
        // The counter's end listener can fire after the user has left; returning here keeps a
        // finishing or destroyed activity from starting another screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        stopPointerRotation();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked in order: a non-empty process list opens ManageMemoryActivity; otherwise
                // a cached memory_size above zero plus overlay permission opens
                // MemoryDeepCleanActivity with fromPage 0; otherwise the result screen is shown.
                // An empty list with memory_size 0 therefore lands on the result screen.
                if (MemoryCleaner.getInstance().getProcessBeans() != null && !MemoryCleaner.getInstance().getProcessBeans().isEmpty()) {
                    Intent intent = new Intent(ScanningMemoryActivity.this, ManageMemoryActivity.class);
                    startActivity(intent);
                } else if (KeyValueCache.getInstance().getLong("memory_size") > 0 && OverlayPermission.getInstance().checkOverlayPermission()) {
                    Intent intent = new Intent(ScanningMemoryActivity.this, MemoryDeepCleanActivity.class);
                    intent.putExtra("fromPage", 0);
                    startActivity(intent);
                } else {
                    HandleSuccessBuilder.from(ScanningMemoryActivity.this)
                            .setTitle(getString(R.string.acce_memory))
                            .setType(7)
                            .setDescription("Good")
                            .setButtonText("")
                            .setScore(3.57f)
                            .setExtraText(getString(R.string.just_optimized))
                            .start();
                }
                // Every branch reaches this line, so this activity is removed once the next screen
                // has been started.
                finish();
            }
        }, 200);
    }
}
