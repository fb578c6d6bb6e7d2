/*
 * Plays a cleaning animation for one app or for the checked apps in MemoryCleaner, cleans on a
 * background thread, then shows a result page. The intent supplies either a single MemoryBean or a
 * count and size, which choose the icons and figures CleanAnimationView shows. When the view
 * reports its pause, onAnimationPaused cleans, pushes each cleaned item to the view on the UI
 * thread and sends message 0 after 800 ms. ActivityHandler turns that into message 2, which tells
 * the view to finish. The view's end callback opens the result page only in batch mode, and every
 * finish cancels the view.
 */
package com.zennolix.privacy.free.module.memory;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.IMemoryInfo;
import com.zennolix.privacy.free.common.ads.activity.BaseAdsTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.memory.view.CleanAnimationView;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 手动点击清理界面
 */
public class MemorySpeedActivity extends BaseAdsTitleActivity implements CleanAnimationView.CleanAnimationListener {


    /**
     * Source of the content view and target of per-item updates; its callbacks decide when the
     * activity closes.
     */
    private CleanAnimationView cleanPresenter;
    private int fromPage;

    @BindView(R.id.tv_desc)
    TextView tvDesc;
    private boolean isLast;
    /**
     * Non-null means single-app mode; null means the checked apps in MemoryCleaner are cleaned as
     * a batch.
     */
    MemoryBean memoryBean = null;
    /**
     * On Android O and above this holds a count, not bytes: cleanNum in batch mode or 1 for one
     * app. Below O it holds bytes from the "cleanSize" extra or the bean's size.
     */
    long cleanSize;
    int cleanNum;
    private final int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            memoryBean = intent.getParcelableExtra("memoryBean");
            isLast = intent.getBooleanExtra("isLast", false);
            // Defaults to 1, which together with a bean selects the single-icon path.
            cleanNum = intent.getIntExtra("cleanNum", 1);
            fromPage = intent.getIntExtra("fromPage", 0);
        }

        if (memoryBean == null) {
            if (AppUtils.isOreoOrAbove()) {
                // For example, on Android O with no bean and cleanNum 3, cleanSize becomes 3.
                cleanSize = cleanNum;

            } else {
                if (null != intent) {
                    cleanSize = intent.getLongExtra("cleanSize", 0);
                }
            }
        } else {
            if (AppUtils.isOreoOrAbove()) {
                cleanSize = 1;
            } else {
                cleanSize = memoryBean.size;
            }

        }
        List<ImageView> mCleavPath1;
        // One app: its icon is shown, and if the package is not found the stack trace is printed
        // and a blank ImageView is still added.
        if (cleanNum == 1 && memoryBean != null) {
            mCleavPath1 = new ArrayList<>();
            PackageManager pm = this.getPackageManager();
            ImageView img = new ImageView(this);
            try {
                Drawable icon = pm.getApplicationIcon(memoryBean.packageName);
                if (icon != null) {
                    img.setImageDrawable(icon);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            mCleavPath1.add(img);
        } else {
            // Batch: only checked process beans contribute icons, each wrapped in an IMemoryInfo
            // that carries just the package name.
            List<MemoryBean> processBeans = MemoryCleaner.getInstance().getProcessBeans();
            List<IMemoryInfo> iMemoryInfos = new ArrayList<>();
            for (MemoryBean processBean : processBeans) {
                if (processBean.isChecked) {
                    IMemoryInfo iMemoryInfo = new IMemoryInfo();
                    iMemoryInfo.packageName = processBean.packageName;
                    iMemoryInfos.add(iMemoryInfo);
                }
            }
            mCleavPath1 = CleanAnimationView.createIcons(this, iMemoryInfos, false);
        }
        cleanPresenter = new CleanAnimationView(this, cleanSize, cleanNum, mCleavPath1);
        View view = cleanPresenter.createView();
        setContentView(view);
        if (fromPage == 1) {
            setTitle(R.string.save_power);
            cleanPresenter.setDesc(getString(R.string.closing_lagrgepower_app), getString(R.string.closing_lagrgepower_app_nopermission));
        } else {
            setTitle(R.string.acce_memory);
        }
        // The listener is attached before pause so the view's callbacks, including
        // onAnimationPaused, reach this activity.
        cleanPresenter.setListener(this);
        cleanPresenter.pause();
    }

    /**
     * Cleaning and the 500 ms sleeps run on the background executor so they do not block the UI,
     * and view updates go back through runOnUiThread. Batch mode cleans all checked apps first,
     * then animates them one by one; 3 checked apps take about 1.5 s of sleeps before the 800 ms
     * delay to message 0.
     */
    @Override
    public void onAnimationPaused() {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (memoryBean != null) {
                    //有单个内存需要清理的时候
                    MemoryCleaner.getInstance().cleanSingle(memoryBean);
                    MemorySpeedActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cleanPresenter.onItemCleaned(memoryBean, 0, false);
                        }
                    });
                } else {
                    MemoryCleaner.getInstance().cleanChecked();
                    for (int i = 0; i < MemoryCleaner.getInstance().getProcessBeans().size(); i++) {
                        // Hides the field, which stays null in batch mode; the posted Runnable
                        // captures this local.
                        MemoryBean memoryBean = MemoryCleaner.getInstance().getProcessBeans().get(i);
                        if (memoryBean.isChecked) {
                            MemorySpeedActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cleanPresenter.onItemCleaned(memoryBean, cleanedCount, false);
                                }
                            });
                            SystemClock.sleep(500);
                            cleanedCount ++;
                        }
                    }
                }

                // Sent from the background thread but handled on the main thread, where the
                // activity and this handler were created.
                handler.sendEmptyMessageDelayed(0, 800);
            }
        });

    }

    MemorySpeedActivity.ActivityHandler handler = new MemorySpeedActivity.ActivityHandler(this);

    /**
     * Static with a weak reference so queued messages do not keep a finished activity alive.
     */
    public static class ActivityHandler extends Handler {

        private WeakReference<MemorySpeedActivity> activityRef;
        boolean cleanDone = false ;

        public ActivityHandler(MemorySpeedActivity activity) {
            activityRef = new WeakReference<MemorySpeedActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 marks cleaning done and sends 2. Message 2 finishes the view only when
            // cleaning is done, the activity is still reachable and the view exists.
            switch (msg.what) {
                case 0: {
                    cleanDone = true ;
                    sendEmptyMessage(2);
                } break;
                case 2: {
                    MemorySpeedActivity activity = activityRef.get();
                    if (null != activity && null != activity.cleanPresenter && cleanDone) {
                        activity.cleanPresenter.finish();
                    }
                } break;
            }

        }
    }

    /**
     * Index passed to the view for each batch item, incremented after each checked app.
     */
    public int  cleanedCount = 0 ;

    /**
     * Closes the screen when the view reports a stop, unless it is already finishing or destroyed.
     */
    @Override
    public void onAnimationStopped() {

        if (isFinishing() || isDestroyed()) {
            return;
        }
        finish();
    }

    /**
     * Single-app mode finishes without a result page; batch mode opens the page before finishing.
     */
    @Override
    public void onEnded() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (memoryBean == null) {
            showResultPage();
        }

        finish();
    }

    /**
     * On Android O and above the figure is an app count: batch mode uses cleanNum, stores it under
     * "memory_size", and cleanNum > 1 picks the plural string. Below O cleanSize is formatted as a
     * size, and only the memory path stores it. The memory result gets time -1 when overlay is
     * restricted and 1 otherwise; the power path sets no time.
     */
    private void showResultPage() {
        boolean noPermission = OverlayPermission.getInstance().isOverlayRestricted();
        if (AppUtils.isOreoOrAbove()) {
            int totalCount = 1;
            if (memoryBean == null) {
                totalCount = cleanNum ;
                KeyValueCache.getInstance().putLong("memory_size", cleanNum);
            }
            if (fromPage == 1) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_BATTERY_CLEAN_SUCCESS);
                HandleSuccessBuilder.from(this)
                        .setTitle(getString(R.string.save_power))
                        .setType(8)
                        .setDescription(getString(cleanNum > 1 ? R.string.released_app_counts : R.string.released_app_count, totalCount + ""))
                        .setButtonText(totalCount + "")
                        .setScore(3.57f)
                        .setExtraText(getString(R.string.suc_released))
                        .start();
            } else {
                HandleSuccessBuilder.from(this)
                        .setTitle(getString(R.string.acce_memory))
                        .setType(7)
                        .setDescription(getString(cleanNum > 1 ? R.string.released_app_counts: R.string.released_app_count, totalCount + ""))
                        .setButtonText(totalCount + "")
                        .setScore(3.57f)
                        .setExtraText(getString(R.string.suc_released))
                        .setTime(noPermission ? -1L : 1L)
                        .start();
            }
        } else {
            String[] sizeSec = FileUtils.getFileSizeString(cleanSize);
            if (fromPage == 1) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_BATTERY_CLEAN_SUCCESS);
                HandleSuccessBuilder.from(this)
                        .setTitle(getString(R.string.save_power))
                        .setType(8)
                        .setDescription(sizeSec[0] + sizeSec[1])
                        .setButtonText(sizeSec[0])
                        .setScore(3.57f)
                        .setExtraText(getString(R.string.suc_released))
                        .start();
            } else {
                KeyValueCache.getInstance().putLong("memory_size", cleanSize);
                HandleSuccessBuilder.from(this)
                        .setTitle(getString(R.string.acce_memory))
                        .setType(7)
                        .setDescription(sizeSec[0] + sizeSec[1])
                        .setButtonText(sizeSec[0])
                        .setScore(3.57f)
                        .setExtraText(getString(R.string.suc_released))
                        .setTime(noPermission ? -1L : 1L)
                        .start();
            }
        }
    }

    /**
     * The base handler is not called: the back icon only stops the view, so the activity closes
     * through the view's callbacks.
     */
    @Override
    public void onClickLeftIcon(View view) {
        if (cleanPresenter != null) {
            cleanPresenter.stop();
        }
    }

    /**
     * Every finish, including those from onEnded and onAnimationStopped, also cancels the
     * animation view.
     */
    @Override
    public void finish() {
        super.finish();
        if (cleanPresenter != null) {
            cleanPresenter.cancel();
        }
    }
}
