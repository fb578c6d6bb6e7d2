/*
 * Runs the chat-app junk scan screen for the MainDeepCleanBean passed in the intent. It first
 * looks for the target package in the installed list, then starts a DeepCleanTask subclass on a
 * new thread while a main-thread runnable counts from 0 to 100. Two flags gate finishScanIfReady:
 * dataReady is set by onResult and scanFinished is set when the count reaches 100, so the screen
 * moves on only once both are set, whichever comes second. Results are kept in the static
 * DeepCleanTask.groups, which startScan empties first. A zero total opens a success screen;
 * otherwise storage write permission is requested, and on grant AppCleanActivity opens with the
 * same bean.
 */
package com.zennolix.privacy.free.module.appclean;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.DeepCleanGroup;
import com.zennolix.privacy.free.bean.DeepCleanInfo;
import com.zennolix.privacy.free.bean.MainDeepCleanBean;
import com.zennolix.privacy.free.common.ads.activity.BaseAdsTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.permission.PermissionCallback;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.module.appclean.scan.DeepCleanTask;
import com.zennolix.privacy.free.module.appclean.scan.JunkScanner;
import com.zennolix.privacy.free.module.appclean.scan.WhatsAppScanner;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.commonlib.widget.RotateImageView;

import java.util.Iterator;
import java.util.List;

public class AppCleanScanActivity extends BaseAdsTitleActivity implements PermissionCallback, WeakHandler.MessageListener, DeepCleanTask.DeepCleanCallback {
    /**
     * Becomes true when the progress count reaches 100. Together with dataReady it lets
     * finishScanIfReady proceed.
     */
    private volatile boolean scanFinished = false;
    /**
     * Becomes true once onResult has stored the scanner's groups.
     */
    private volatile boolean dataReady = false;
    /**
     * Set in message 0 only when the bean's packageName is in the installed list. While it stays
     * false, message 1 is sent instead of starting a scanner.
     */
    private boolean hasPackage = false;
    private WeakHandler scanHandler;
    private DeepCleanTask scanner;

    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.iv_scan)
    RotateImageView ivScan;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    private MainDeepCleanBean scanBean;
    private Handler handler = new Handler();
    private Runnable progressRunnable;
    /**
     * Milliseconds between progress ticks, read again on every tick. 100 ticks at 40 ms take about
     * 4 s. Message 1 lowers it to 15 ms so the remaining ticks run faster.
     */
    private int progressDelay = 40;

    /**
     * Opens the scan for index "0" (WhatsApp) or "1" (LINE), the two apps PackageChecker looks for;
     * the scan icon is the drawable named in drawable_scanning_id.
     */
    public static void start(Context context, String index) {
        // Any index other than "0" gets the LINE name, package and icon.
        MainDeepCleanBean bean = new MainDeepCleanBean();
        bean.index = index;
        bean.name = TextUtils.equals(index, "0") ? "WhatsApp" : "Line";
        bean.packageName = TextUtils.equals(index, "0") ? "com.whatsapp" : "jp.naver.line.android";
        bean.drawable_scanning_id = TextUtils.equals(index, "0") ? "icon_whatsapp_scanning" : "icon_line_scanning";
        context.startActivity(new Intent(context, AppCleanScanActivity.class).putExtra("mainDeepCleanBean", bean));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appclean_scan);
        ButterKnife.bind(this);
        setLightTheme();

        startScan();
    }


    private void startScan() {
        scanHandler = new WeakHandler(this);
        // The groups and caches are static, so they are emptied here to keep an earlier scan's
        // results from showing in this one.
        if (DeepCleanTask.groups != null) {
            DeepCleanTask.groups.clear();
        }
        DeepCleanTask.cachedImages.clear();
        DeepCleanTask.cachedMedia.clear();
        // Without the extra nothing is started: there is no scan and no timer, and scanBean stays
        // null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("mainDeepCleanBean")) {
            scanBean = (MainDeepCleanBean) getIntent().getExtras().getSerializable("mainDeepCleanBean");
            setTitle(TextUtils.equals(scanBean.index, "0") ? R.string.whatsapp_clean : R.string.line_clean);
            tvDes.setText(getString(R.string.deepclean_scanning_des, scanBean.name));
            ivIcon.setImageResource(AppUtils.getResourceId(this, scanBean.drawable_scanning_id, "drawable"));
            // Queues message 0 for onMessage, so the package check runs after the animation and
            // timer have started.
            scanHandler.sendEmptyMessage(0);
            startScanAnimation();
            startProgressTimer();
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0: {// check whether the target app is installed
                // Linear search of the installed packages for an exact packageName match.
                List<PackageInfo> packages = InstalledPackageCache.getInstalledPackages2(false);
                if (packages != null && !packages.isEmpty()) {
                    Iterator<PackageInfo> it = packages.iterator();
                    PackageInfo next;
                    while (it.hasNext()) {
                        next = it.next();
                        if (scanBean.packageName.equals(next.packageName)) {
                            hasPackage = true;
                            progressDelay = 40;
                            break;
                        }
                    }
                }
                if (!hasPackage) {
                    scanHandler.sendEmptyMessage(1);
                    return;
                }
                // Index "0" runs WhatsAppScanner and "1" runs JunkScanner. Any other index leaves
                // scanner null, so dataReady never becomes true.
                switch (scanBean.index) {
                    case "0":
                        scanner = new WhatsAppScanner(this);
                        break;
                    case "1":
                        scanner = new JunkScanner(this);
                        break;
                }
                if (scanner != null) {
                    // Runs the scan on its own thread; results come back through onResult.
                    new Thread(scanner).start();
                }
                break;
            }
            case 1: {// target app is not installed
                // Target app is missing: the timer speeds up, and after 1800 ms showUninstallHint
                // stops it, shows the uninstall text and hides the scan image.
                progressDelay = 15;
                handler.postDelayed(this::showUninstallHint, 1800L);
                break;
            }
        }
    }

    private void showUninstallHint() {
        stopScanAnimation();
        tvDes.setText(getString(R.string.deep_clean_app_uninstall, scanBean.name));
        handler.removeCallbacks(progressRunnable);
        ivScan.setVisibility(View.GONE);
    }

    @Override
    public void onResult(List<DeepCleanGroup> groups) {
        // Results that arrive after the screen has started closing are dropped.
        if (isDestroyed() || isFinishing())
            return;
        dataReady = true;
        // Stored in the shared static, where AppCleanTypeActivity later reads the groups by index.
        DeepCleanTask.groups = groups;
        // A scan that ends after the progress timer finishes the screen here, on the main thread.
        handler.post(this::finishScanIfReady);
    }

    private void startProgressTimer() {
        // A one-element array lets the anonymous runnable update the count.
        final int[] progress = {0};
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                progress[0]++;
                // The next tick is posted before the check. At 100, removeCallbacks cancels that
                // just-posted tick, so the runnable stops after its hundredth run.
                handler.postDelayed(this, progressDelay);
                if (progress[0] >= 100) {
                    handler.removeCallbacks(this);
                    stopScanAnimation();
                    scanFinished = true;
                    finishScanIfReady();
                }
            }
        };
        handler.post(progressRunnable);
    }

    private void finishScanIfReady() {
        // Tracking happens before the readiness check, so every call records the position,
        // including calls that then return early.
        if (TextUtils.equals(scanBean.name, "WhatsApp")) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_WHATSAPP_CLEAN_SCAN_RESULT);
        } else if (TextUtils.equals(scanBean.name, "Line")) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_LINE_CLEAN_SCAN_RESULT);
        }
        // continue only once both the scan result and the progress timer are done
        if (!dataReady || !scanFinished || DeepCleanTask.groups == null) {
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Sums getFileSize over every info of every group. For example, two groups holding infos
        // of 3 MB and 0 B give 3 MB, which is non-zero and leads to the permission request.
        long totalSize = 0;
        for (int i = 0; i < DeepCleanTask.groups.size(); i++) {
            List<DeepCleanInfo> cleanInfos = DeepCleanTask.groups.get(i).deepCleanInfoList;
            for (int j = 0; j < cleanInfos.size(); j++) {
                totalSize += cleanInfos.get(j).getFileSize();
            }
        }
        // Nothing to clean: a type-5 success screen with score 2 is shown, and this screen
        // finishes without opening AppCleanActivity.
        if (totalSize == 0) {
            HandleSuccessBuilder.from(this)
                    .setTitle(getString(TextUtils.equals(scanBean.index, "0") ? R.string.whatsapp_clean : R.string.line_clean))
                    .setType(5)
                    .setDescription(getString(R.string.app_already_clean, scanBean.name))
                    .setButtonText("")
                    .setScore(2f)
                    .setExtraText(getString(R.string.no_need_clean))
                    .start();
            finish();
        } else {
            // Both callers already run on the main thread, and there runOnUiThread runs the
            // request at once.
            runOnUiThread(this::requestStoragePermission);
        }

    }


    /**
     * Request code 7 is the code onGranted checks for.
     */
    private void requestStoragePermission() {
        requestPermissionWithRequestCode(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                this, 7);
    }


    @Override
    public void onGranted(String permission, int requestCode) {
        // Only the code-7 storage request opens the cleaning screen. This screen then finishes, so
        // Back does not return to the scan.
        if (requestCode == 7) {
            Intent intent = new Intent(this, AppCleanActivity.class);
            intent.putExtra("MainDeepCLeanBean", scanBean);

            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDenied(String permission, int requestCode) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Null check covers the case where the views are not bound. One rotation takes 2000 ms.
     */
    private void startScanAnimation() {
        if (ivScan != null) {
            ivScan.setRotateDuration(2000L);
            ivScan.setReverse(false);
            ivScan.startRotate();
        }
    }

    /**
     * Public and routed through runOnUiThread, so a caller on any thread stops the rotation on the
     * main thread.
     */
    public void stopScanAnimation() {
        runOnUiThread(this::stopScanAnimationNow);
    }

    private void stopScanAnimationNow() {
        if (ivScan != null) {
            ivScan.stopRotate();
        }
    }

    @Override
    public void onClickLeftIcon(View view) {
        cancelScan();
        super.onClickLeftIcon(view);
    }

    @Override
    public void onBackPressed() {
        cancelScan();
        super.onBackPressed();
    }

    /**
     * Stops the animation and the timer so the timer can no longer reach finishScanIfReady, then
     * records the cancel position for the app. The scan thread keeps running; onResult drops its
     * result once the activity is finishing.
     */
    private void cancelScan() {
        stopScanAnimation();
        if (progressRunnable!=null)
        handler.removeCallbacks(progressRunnable);

        if (TextUtils.equals(scanBean.name, "WhatsApp")) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_WHATSAPP_CLEAN_SCAN_CANCEL);
        } else if (TextUtils.equals(scanBean.name, "Line")) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_LINE_CLEAN_SCAN_CANCEL);
        }
    }

    @Override
    public void finish() {
        // Every exit path goes through here, so the animation and timer stop however the screen
        // closes.
        stopScanAnimation();
        if (progressRunnable!=null)
        handler.removeCallbacks(progressRunnable);
        super.finish();
    }
}
