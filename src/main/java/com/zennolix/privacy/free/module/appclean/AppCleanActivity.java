/*
 * Shows the deep-clean screen for one app, chosen by the intent's MainDeepCleanBean, from the
 * static DeepCleanTask.groups scan result, and keeps the displayed junk total in totalJunkSize.
 * Setup zeroes the cache row, the first item of the first group, then refills it when the
 * asynchronous package-size query answers through onCacheStatsReceived, which also saves a cache
 * record through greenDAO. The clean button sums the checked rows, clears cache and databases, and
 * runs a countdown on the main Handler before opening the success screen. Files removed on the
 * per-type screen come back as AppCleanEvents and are subtracted from the total.
 */
package com.zennolix.privacy.free.module.appclean;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.DeepCleanGroup;
import com.zennolix.privacy.free.bean.DeepCleanInfo;
import com.zennolix.privacy.free.bean.DeepcleanIndexBean;
import com.zennolix.privacy.free.bean.FileInfoBean;
import com.zennolix.privacy.free.bean.MainDeepCleanBean;
import com.zennolix.privacy.free.bean.event.AppCleanEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.permission.PermissionCallback;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.module.appclean.adapter.DeepCleanListAdapter;
import com.zennolix.privacy.free.module.appclean.scan.DeepCleanTask;
import com.zennolix.privacy.free.module.phoneclean.utils.AppCacheUtils;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.DeepCleanItem;
import com.ralrilor.app.commonlib.greendao.dao.DeepCleanItemDao;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.commonlib.widget.RotateImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 深度清理界面
 */
public class AppCleanActivity extends BaseTitleActivity {

    @BindView(R.id.tv_space)
    TextView tvSpace;
    @BindView(R.id.tv_size_unit)
    TextView tvSizeUnit;
    @BindView(R.id.expand_list)
    ExpandableListView expandList;
    @BindView(R.id.tv_clean)
    TextView tvClean;
    @BindView(R.id.riv_inner)
    RotateImageView rivInner;
    @BindView(R.id.tv_clean_total_garbage)
    TextView tvCleanTotalGarbage;
    @BindView(R.id.tv_clean_unit)
    TextView tvCleanUnit;
    /**
     * Overlay that is visible only while the clean countdown runs.
     */
    @BindView(R.id.ll_clean)
    View llClean;
    @BindView(R.id.tv_clean_item_name)
    TextView tvCleanItemName;
    /**
     * Running junk total in bytes shown in tvSpace; changed by the cache refresh, by the end of
     * the countdown and by AppCleanEvents, and the last two floor it at 0.
     */
    long  totalJunkSize=0;

    /**
     * Saved cache row for this app; loaded in queryCacheSize when one exists, otherwise created on
     * the first cache-size result and reused for each later save.
     */
    DeepCleanItem cacheRecord = null;

    private DeepCleanListAdapter cleanAdapter;
    private MainDeepCleanBean mainBean;
    private Runnable cleanRunnable;
    /**
     * Built while the activity is constructed on the main thread, so the countdown runnable runs
     * there and can touch views.
     */
    private Handler handler = new Handler();
    private long lastCleanedSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deepclean_layout);
        ButterKnife.bind(this);
        setLightTheme();

        // The check keeps EventBus from throwing when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        init();
    }

    private void init() {
        //计算垃圾数据
        if (getIntent().getExtras() != null) {
            // The key "MainDeepCLeanBean" must match the key the launching code used, spelling
            // included.
            mainBean = (MainDeepCleanBean) getIntent().getExtras().getSerializable("MainDeepCLeanBean");
        }
        // Without the intent bean or the static scan groups there is nothing to show, so the
        // screen closes before any view is filled.
        if (mainBean == null || DeepCleanTask.groups == null) {
            finish();
            return;
        }
        // An index of "0" picks the first title string; any other index picks the second.
        setTitle(TextUtils.equals(mainBean.index, "0") ? R.string.whatsapp_clean : R.string.line_clean);
        cleanAdapter = new DeepCleanListAdapter(this, DeepCleanTask.groups);
        expandList.setAdapter(cleanAdapter);
        expandList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

            // Storage permission is requested on every child tap; the detail screen opens only
            // from onGranted, and a denial does nothing.
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onGranted(String permission, int requestCode) {
                    final DeepCleanInfo info = (DeepCleanInfo) cleanAdapter.getChild(groupPosition, childPosition);
                    // Cache and DataBases rows, and positions for which the adapter returns null,
                    // never open the detail screen.
                    if (info == null || info.getJunkType().equals("Cache") || info.getJunkType().equals("DataBases")) {
                        return;
                    }
                    Intent intent = new Intent(AppCleanActivity.this, AppCleanTypeActivity.class);
                    // Only the app index and the group and child positions are passed; they point
                    // into the same static DeepCleanTask.groups list this screen reads.
                    DeepcleanIndexBean bean = new DeepcleanIndexBean();
                    bean.deepcleanType = mainBean.index;
                    bean.groupIndex = groupPosition;
                    bean.infoIndex = childPosition;
                    if ("Image".equals(info.getJunkType()) || "Video".equals(info.getJunkType())) {
                        intent.putExtra("useOldFeature", true);
                    }
                    intent.putExtra("DeepcleanIndexBean", bean);
                    startActivity(intent);
                }

                @Override
                public void onDenied(String permission, int requestCode) {

                }
            });
            // Returning false leaves the tap unconsumed; the real handling happens later in the
            // permission callback.
            return false;
        });
        tvClean.setOnClickListener(this);
        // Every group starts expanded, and the group-click listener below returns true to consume
        // the tap, so groups cannot be collapsed.
        for (int i = 0; i < cleanAdapter.getGroupCount(); i++) {
            expandList.expandGroup(i);
        }
        expandList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            return true;
        });
        // 初始化总垃圾大小
        for (DeepCleanGroup group : DeepCleanTask.groups) {
            for (DeepCleanInfo info : group.deepCleanInfoList) {
                totalJunkSize += info.getFileSize();
            }
        }
        updateSpaceText(totalJunkSize);
        // Must run after the adapter is created, because applyCleanedSize notifies it; this zeroes
        // the cache row and starts the asynchronous size query.
        queryCacheSize(getApplicationContext().getPackageManager(),mainBean.packageName);
        updateTotalJunk(0);

    }

    /**
     * Writes the formatted size into the clean button label; a nonzero argument is also kept in
     * lastCleanedSize, so a call with 0 leaves the earlier value there.
     */
    public void updateTotalJunk(long totalJunkSize) {
        if (totalJunkSize != 0) {
            lastCleanedSize = totalJunkSize;
        }
        if (tvClean != null) {
            String total = SizeFormatter.getInstance().format(totalJunkSize);
            String format = String.format(getString(R.string.clean_junk), total);
            tvClean.setText(format);
        }
    }

    /**
     * Returns early on missing or empty groups, since applyCleanedSize reads groups.get(0);
     * otherwise the scanned cache size is replaced by 0 so the total leaves it out until the real
     * figure arrives.
     */
    public void queryCacheSize(PackageManager mPackageManager, String packageNmae) {
        if (DeepCleanTask.groups == null || DeepCleanTask.groups.isEmpty()) {
            return;
        }
        // Sets cache to zero.
        applyCleanedSize(0);

        // Looks up a saved row keyed by app index, package name and the literal type "cache"; only
        // the first match is kept.
        List<DeepCleanItem> list =
                GreenDaoManager.getInstance().getDeepCleanItemDao().queryBuilder().
                        where(DeepCleanItemDao.Properties.Id.eq(mainBean.index),
                                DeepCleanItemDao.Properties.PackageName.eq(mainBean.packageName),
                                DeepCleanItemDao.Properties.Type.eq("cache")).list();
        if (list != null && !list.isEmpty()) {
            cacheRecord = list.get(0);
            if (cacheRecord != null) {
                long now = System.currentTimeMillis();
                long last = cacheRecord.getLastCleanTime();
            }
        }
        // Gets cache size.
        AppCacheUtils.getInstance().queryPackageSize(mPackageManager, packageNmae, new AppCleanStatsObserver(this));
    }

    /**
     * The stats observer may call this off the main thread, so the work is handed to runOnUiThread
     * because it changes views and adapter data.
     */
    public synchronized void onCacheStatsReceived(final PackageStats pStats, final boolean succeeded) {
        runOnUiThread(() -> applyCacheStats(pStats));
    }

    /**
     * The size used is internal plus external cache bytes. Each result stamps lastCleanTime with
     * the current time and upserts the row; a new row needs mainBean.index to parse as a long, or
     * Long.parseLong throws NumberFormatException.
     */
    private void applyCacheStats(PackageStats stats) {
        applyCleanedSize(stats.cacheSize + stats.externalCacheSize);

        if (cacheRecord == null) {
            cacheRecord = new DeepCleanItem();
            cacheRecord.setId(Long.parseLong(mainBean.index));
            cacheRecord.setPackageName(mainBean.packageName);
            cacheRecord.setType("cache");
        }
        cacheRecord.setLastCleanTime(System.currentTimeMillis());
        GreenDaoManager.getInstance().getDeepCleanItemDao().insertOrReplace(cacheRecord);
    }

    /**
     * Replaces the cache row's size and moves the total by the difference: a total of 500 with a
     * cache row of 100 and a new size of 300 gives 500 + (300 − 100) = 700. It needs groups.get(0)
     * to have a first item, forces that row checked and leaves DataBases rows unchecked.
     */
    private void applyCleanedSize(long lCleanedSize) {
        DeepCleanInfo cleanInfo = DeepCleanTask.groups.get(0).deepCleanInfoList.get(0);
        totalJunkSize += lCleanedSize - cleanInfo.getFileSize();
        cleanInfo.setFileSize(lCleanedSize);
        cleanInfo.setChecked(true);
        updateSpaceText(totalJunkSize);
        cleanAdapter.updateTotalSize();
        cleanAdapter.notifyDataSetChanged();
        // Sets databases type default unchecked.
        setJunkTypeChecked("DataBases", false);
    }

    /**
     * Unlike applyCleanedSize, this adds the new size without taking the old cache size off the
     * total; with the 0 that startClean passes, the row drops to 0 while the total is left for the
     * countdown's end to reduce.
     */
    private void applyCleanedSizeUpdate(long lCleanedSize) {
        DeepCleanInfo cleanInfo = DeepCleanTask.groups.get(0).deepCleanInfoList.get(0);
        cleanInfo.setFileSize(lCleanedSize);
        cleanInfo.setChecked(true);
        totalJunkSize += lCleanedSize;
        updateSpaceText(totalJunkSize);
        cleanAdapter.updateTotalSize();
        cleanAdapter.notifyDataSetChanged();
        // Sets databases type default unchecked.
       setJunkTypeChecked("DataBases", false);
    }
    /**
     * Sets a single junk type checked status.
     *
     * @param junkType junk type
     * @param isCheck  true=checked; false=unchecked.
     */
    private void setJunkTypeChecked(String junkType, boolean isCheck) {
        // Matches every row of that type in every group; a null type changes nothing but the
        // adapter is still refreshed.
        for (DeepCleanGroup group : DeepCleanTask.groups) {
            for (DeepCleanInfo info : group.deepCleanInfoList) {
                if (junkType != null && junkType.equals(info.getJunkType())) {
                    info.setChecked(isCheck);
                }
            }
        }
        if (cleanAdapter != null) {
            cleanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The comparison is strictly below LOLLIPOP_MR1 (API 22), so API 22 itself skips the call.
     */
    public void clearAppCache(PackageManager pm) {
        // only below Android 5.1
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            AppCacheUtils.getInstance().clearFreeStorage(pm);
        }
    }


    /**
     * 更新底部空间占用
     */
    public void updateSpaceText(long junk) {
        // Negative values display as 0; the stored total is not changed here.
        if(junk < 0){
            junk = 0;
        }
        // Thresholds are powers of 1024: 1536 bytes shows 1536 / 1024.0 = "1.5" KB and 3,145,728
        // shows "3.0" MB. String.format uses the default locale, so the decimal mark can be a
        // comma.
        if (junk < 1024) {
            tvSpace.setText(String.valueOf(junk));
            tvSizeUnit.setText("B");
        } else if (junk < 1048576) {    //B -> KB：除以1024，KB -> MB:除以1024的平方（即1048576）
            tvSpace.setText(String.format("%.1f", junk / 1024.0));
            tvSizeUnit.setText("KB");
        } else if (junk < 1073741824) {
            tvSpace.setText(String.format("%.1f", junk / 1048576.0));
            tvSizeUnit.setText("MB");
        } else {
            tvSpace.setText(String.format("%.1f", junk / 1073741824.0));
            tvSizeUnit.setText("GB");
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removed before super so a queued countdown tick cannot run against a destroyed activity.
        cancelPendingRunnable();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        // The tv_clean id starts the clean; any other id goes to the base class handling.
        switch (v.getId()) {
            case R.id.tv_clean:
                startClean();
                break;
            default:
                super.onNoDoubleClick(v);
                break;
        }
    }

    /**
     * 收集已选废垃圾的包括类型文件的数据
     */
    private CleanSummary collectChecked() {
        // A missing or empty group list yields hasChecked false and a size of 0.
        CleanSummary summary = new CleanSummary();
        if (DeepCleanTask.groups == null || DeepCleanTask.groups.isEmpty()) {
            return summary;
        }
        for (DeepCleanGroup group : DeepCleanTask.groups) {
            // Null groups or lists are skipped; a checked row of size 0 still sets hasChecked.
            if (group == null || group.deepCleanInfoList == null) continue;
            for (DeepCleanInfo info : group.deepCleanInfoList) {
                if (info.isChecked()) {
                    summary.hasChecked = true;
                    summary.totalSize += info.getFileSize();
                }
            }
        }
        return summary;
    }
    private void startClean() {
        CleanSummary summary = collectChecked();

        // summary is never null here; the two checks give separate toasts, one when nothing is
        // checked and one when the checked rows add up to 0 or less.
        if (summary != null && !summary.hasChecked) {
            ToastUtils.show(R.string.deepclean_toast_no_check);
            return;
        }
        if (summary != null && summary.totalSize <= 0) {
            ToastUtils.show(R.string.deepclean_toast_check_none);
            return;
        }

        if (cleanAdapter != null) {
            // Cache analytics are logged only for the two app names tested; for any other name
            // nothing is logged, but clearAppCache still runs.
            if(cleanAdapter.hasCheckedCache()){
                if(TextUtils.equals(mainBean.name,"WhatsApp")){
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_WHATSAPP_CLEAN_CACHE_CLEAN);
                } else if(TextUtils.equals(mainBean.name,"Line")){
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_LINE_CLEAN_CACHE_CLEAN);
                }
                clearAppCache(getApplicationContext().getPackageManager());
            }

            // Databases are cleared at once, before the countdown, and then unchecked so a later
            // collectChecked no longer counts them.
            cleanAdapter.cleanDatabases(mainBean.packageName);

            setJunkTypeChecked("DataBases", false);
            // The database bytes are in summary.totalSize, which the countdown's end takes off.
            applyCleanedSizeUpdate(0);
        }
        llClean.setVisibility(View.VISIBLE);
        tvCleanItemName.setText(String.format(getString(R.string.clean_file), mainBean.name));

        startCleanAnimation();

        // One-element array so the anonymous Runnable can change the counter between ticks.
        final int[] progress = {0};
        // Ticks 100 times at 20 ms, about two seconds, showing the remaining size: totalSize 1000
        // at progress 25 gives 1000 − 25 × 1000 / 100 = 750. Multiplying before dividing lets
        // totals under 100 bytes still reach 0 at tick 100.
        cleanRunnable = new Runnable() {
            @Override
            public void run() {
                // At 100 the runnable stops reposting, lowers the total, opens the success screen
                // with the cleaned size and hides the overlay.
                if (progress[0] >= 100) {
                    handler.removeCallbacks(this);
                    stopCleanAnimation();
                    // Floored at 0 and kept as the new total.
                    long surplusSize = Math.max(0, totalJunkSize - summary.totalSize);
                    totalJunkSize = surplusSize;
                    updateSpaceText(surplusSize);
                    showCleanResult(FileUtils.getFileSizeString(summary.totalSize));
                    llClean.setVisibility(View.GONE);
                    cleanAdapter.notifyDataSetChanged();
                } else {
                    progress[0] += 1;
                    long result = summary.totalSize - progress[0] * summary.totalSize / 100;
                    String[] resultStringArr = FileUtils.getFileSizeString(result);
                    tvCleanTotalGarbage.setText(resultStringArr[0]);
                    tvCleanUnit.setText(resultStringArr[1]);
                    handler.postDelayed(this, 20);

                }
            }
        };

        handler.post(cleanRunnable);
    }

    /**
     * cleanSizes holds the number at [0] and the unit at [1], as in the countdown text; the
     * description joins them with no space, the button shows only the number, and the title uses
     * the same index test as init.
     */
    private void showCleanResult(String[] cleanSizes) {
        if(TextUtils.equals(mainBean.name,"WhatsApp")){
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_WHATSAPP_CLEAN_SUCCESS);
        } else if(TextUtils.equals(mainBean.name,"Line")){
             AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_LINE_CLEAN_SUCCESS);
        }
        HandleSuccessBuilder.from(this)
                .setTitle(getString(TextUtils.equals(mainBean.index, "0") ? R.string.whatsapp_clean : R.string.line_clean))
                .setType(5)
                .setDescription(cleanSizes[0] + cleanSizes[1])
                .setButtonText(cleanSizes[0])
                .setScore(3.57F)
                .setExtraText(getString(R.string.already_clean_garbage))
                .start();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppCleanEvent(AppCleanEvent event) {
        // Delivered on the main thread. event.data must be a List<FileInfoBean>; the cast is
        // unchecked, so any other element type throws ClassCastException inside the loop. The
        // summed sizes come off the total, floored at 0, and the group rows are only redrawn, not
        // edited.
        if (event != null) {

            long fileSize = 0;
            for (FileInfoBean it : (List<FileInfoBean>) event.data) {
                fileSize += it.getFileSize();
                it.getFileType();
            }

            totalJunkSize -= fileSize;
            if(totalJunkSize < 0){
                totalJunkSize = 0;
            }
            updateSpaceText(totalJunkSize);

            if (cleanAdapter != null) {
                cleanAdapter.notifyDataSetChanged();
            }
        }
    }

    private void startCleanAnimation() {
        // Spins with a 300 ms period in the forward direction, and does nothing if the view is not
        // bound.
        if (rivInner != null) {
            // 开始动画
            rivInner.setRotateDuration(300L);
            rivInner.setReverse(false);
            rivInner.startRotate();
        }
    }

    public void stopCleanAnimation() {
        if (rivInner != null) {
            // 关闭动画
            rivInner.stopRotate();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown so leaving mid-clean does not later open the success screen from a
        // finished activity.
        cancelPendingRunnable();
        super.onBackPressed();
    }

    @Override
    public void onClickLeftIcon(View view) {
        // The toolbar back icon cancels the countdown first, the same as a back press.
        cancelPendingRunnable();
        super.onClickLeftIcon(view);
    }

    private void cancelPendingRunnable() {
        // Removes only the most recent cleanRunnable, and does nothing before the first clean has
        // started.
        if (handler != null && cleanRunnable != null) {
            handler.removeCallbacks(cleanRunnable);
        }
    }

    /**
     * 废垃圾摘要
     */
    class CleanSummary {
        /**
         * Set as soon as any checked row is seen, even one whose size is 0.
         */
        boolean hasChecked = false;
        /**
         * Sum of the checked rows' sizes in bytes.
         */
        long totalSize = 0L;
    }
}
