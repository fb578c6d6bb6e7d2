/*
 * Shows one scanned group's chat files as tabs and deletes the items of the current tab. It reads
 * a DeepcleanIndexBean from the intent, takes the group at groupIndex from the static
 * DeepCleanTask.groups, and builds one fragment page for each Image, Files, Audio or Video entry,
 * opening at infoIndex. The clean button passes the current page's getItems list to JunkCleaner
 * and plays a 50-step countdown of its size before opening the success screen. EventBus events
 * keep the size shown on the button, the select-all label and the cached file lists in step with
 * the pages. Registration happens in onCreate and ends in onDestroy.
 */
package com.zennolix.privacy.free.module.appclean;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseLazyFragment;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.DeepCleanInfo;
import com.zennolix.privacy.free.bean.DeepcleanIndexBean;
import com.zennolix.privacy.free.bean.FileInfoBean;
import com.zennolix.privacy.free.bean.event.AppCleanEvent;
import com.zennolix.privacy.free.bean.event.GlobalEvent;
import com.zennolix.privacy.free.bean.event.SelectChangedEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.common.widget.RtlViewPager;
import com.zennolix.privacy.free.common.widget.adapter.CleanPagerAdapter;
import com.zennolix.privacy.free.module.appclean.c.JunkCleaner;
import com.zennolix.privacy.free.module.appclean.junk.DatePhotoFragment;
import com.zennolix.privacy.free.module.appclean.junk.JunkFileFragment;
import com.zennolix.privacy.free.module.appclean.scan.DeepCleanTask;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.google.android.material.tabs.TabLayout;
import com.ralrilor.app.commonlib.utils.GlideUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.commonlib.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppCleanTypeActivity extends BaseTitleActivity implements WeakHandler.MessageListener {
    @BindView(R.id.tab_layout)
    TabLayout tablayout;
    @BindView(R.id.view_pager)
    RtlViewPager viewPager;
    @BindView(R.id.tv_clean)
    TextView tvClean;
    @BindView(R.id.ll_root)
    View viewRoot;
    @BindView(R.id.ll_clean)
    View llClean;
    @BindView(R.id.riv_inner)
    RotateImageView rivCleanInner;
    @BindView(R.id.tv_clean_total_garbage)
    TextView tvCleanTotalGarbage;
    @BindView(R.id.tv_clean_unit)
    TextView tvCleanUnit;
    @BindView(R.id.tv_clean_item_name)
    TextView tvCleanItemName;

    /**
     * pages and pageTitles are parallel: index i of each belongs to tab position i.
     */
    List<BaseLazyFragment> pages = new ArrayList<>();
    List<String> pageTitles = new ArrayList<>();
    /**
     * Tab position, updated by onPageSelected and read by getCurrentPage.
     */
    private int currentIndex = 0;

    private DeepcleanIndexBean indexBean;
    Handler handler = new Handler();

    private Runnable progressRunnable;
    /**
     * The same list object held in DeepCleanTask.groups, so the removals in onAppCleanEvent change
     * the shared scan data.
     */
    private List<DeepCleanInfo> cleanInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_clean_layout);
        ButterKnife.bind(this);
        setWhiteTheme();
        setTitle(R.string.chat_files);
        setRightTextRes(R.string.select_all);
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initPages();
        bindClickListeners();
    }

    private void initPages() {
        Intent intent = getIntent();
        if (intent != null) {
            indexBean = (DeepcleanIndexBean) intent.getSerializableExtra("DeepcleanIndexBean");
        }
        // A missing bean, missing groups or an out-of-range group closes the screen. For example,
        // groupIndex 2 with two groups exits.
        if (indexBean == null || DeepCleanTask.groups == null || indexBean.groupIndex >= DeepCleanTask.groups.size()) {
            exitPage();
            return;
        }
        cleanInfos = DeepCleanTask.groups.get(indexBean.groupIndex).deepCleanInfoList;

        for (int i = 0; i < cleanInfos.size(); i++) {
            DeepCleanInfo info = cleanInfos.get(i);
            // Other junk types get no tab, so a page position can differ from its cleanInfos
            // position. Each page shows only the info's first DeepCleanType.
            switch (info.getJunkType()) {
                case "Image":
                    pages.add(DatePhotoFragment.newInstance(info.getDeepCleanTypes().get(0)));
                    pageTitles.add(info.getName());
                    break;
                case "Files":
                case "Audio":
                case "Video":
                    pages.add(JunkFileFragment.newInstance(info.getDeepCleanTypes().get(0)));
                    pageTitles.add(info.getName());
                    break;
            }
        }

        CleanPagerAdapter adapter = new CleanPagerAdapter(getSupportFragmentManager(), pages, pageTitles);
        viewPager.setAdapter(adapter);
        // With n pages, a limit of n-1 keeps every page alive. With one page the limit would be 0,
        // which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(pages.size() - 1);
        tablayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppCleanTypeActivity.this.currentIndex = position;
                BaseLazyFragment page = getCurrentPage();
                if (page != null) {
                    // An enabled lazy-load state maps to the select-all label; a disabled one maps
                    // to the cancel label.
                    setRightTextRes(page.isLazyLoadEnabled() ? R.string.select_all : R.string.cancle_select_all);
                    calculateSelectedSize(page.getItems());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // infoIndex is used as a tab position, so it points at the intended entry only when every
        // info before it produced a page.
        viewPager.setCurrentItem(indexBean.infoIndex);
        // getFileSizeString returns the number in [0] and the unit in [1]. The button starts at a
        // zero size.
        String[] sizes = FileUtils.getFileSizeString(0L);
        tvClean.setText(String.format(getString(R.string.clean_select), sizes[0] + sizes[1]));
    }

    private void bindClickListeners() {
        tvClean.setOnClickListener(this);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        // Only the clean button is handled here; every other view goes to the base class.
        switch (v.getId()) {
            case R.id.tv_clean:
                BaseLazyFragment page = getCurrentPage();
                if (page != null) {
                    List<FileInfoBean> results = page.getItems();
                    if (results != null && results.size() > 0) {
                        startCleanAnimation(results);
                    } else {
                        ToastUtils.show(R.string.deepclean_toast_check_none);
                    }
                }
                break;
            default:
                super.onNoDoubleClick(v);
        }
    }

    private void startCleanAnimation(List<FileInfoBean> results) {
        if (results.size() == 0) {
            ToastUtils.show(R.string.deepclean_toast_check_none);
            return;
        }
        setLightTheme();
        llClean.setVisibility(View.VISIBLE);
        setRightTextVisible(false);
        // Besides filling the overlay, this stores totalSize, which the countdown and
        // showCleanResult both read.
        String[] sizes = calculateSelectedSize(results);
        tvCleanTotalGarbage.setText(sizes[0]);
        tvCleanUnit.setText(sizes[1]);
        tvCleanItemName.setText(getString(R.string.clean_file, getString(R.string.chat_files)));
        startRotateAnimation();
        // A one-element array lets the runnable update its step count.
        final int[] progress = {0};
        // counts the displayed size down to zero in 50 steps
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (progress[0] >= 50) {
                    handler.removeCallbacks(this);
                    stopRotateAnimation();
                    setWhiteTheme();
                    llClean.setVisibility(View.GONE);
                    showCleanResult();
                } else {
                    progress[0]++;
                    // Shows 2% less per step, multiplying before dividing. For example, with
                    // totalSize 1000 step 10 shows 1000 - 10*2*1000/100 = 800, and step 50 shows
                    // 0.
                    String[] sizes = FileUtils.getFileSizeString(totalSize - progress[0] * 2 * totalSize / 100);
                    tvCleanTotalGarbage.setText(sizes[0]);
                    tvCleanUnit.setText(sizes[1]);
                    // 50 ticks at 40 ms take about 2 s. One further run hits the 50 branch, which
                    // hides the overlay and opens the result.
                    handler.postDelayed(this, 40L);
                }
            }
        };
        handler.post(progressRunnable);
        // The countdown always runs its 50 steps, whatever the deletion does.
        JunkCleaner.cleanJunkFiles(indexBean.deepcleanType, results);
    }

    private void showCleanResult() {
        // deepcleanType uses the same "0"/"1" codes as the scan screen's index.
        if (TextUtils.equals(indexBean.deepcleanType, "0")) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_WHATSAPP_CLEAN_SUCCESS);
        } else if (TextUtils.equals(indexBean.deepcleanType, "1")) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_LINE_CLEAN_SUCCESS);
        }
        // totalSize still holds the size of the list that was cleaned.
        String[] sizes = FileUtils.getFileSizeString(totalSize);
        HandleSuccessBuilder.from(this)
                .setTitle(getString(R.string.chat_files))
                .setType(5)
                .setDescription(sizes[0] + sizes[1])
                .setButtonText(sizes[0])
                .setScore(3.57f)
                .setExtraText(getString(R.string.already_clean_garbage))
                .start();
        finish();
    }


    @Override
    public void onClickRightTxt(View view) {
        // Toggles the current page. Disabling lazy load switches the label to cancel and
        // recomputes the size from the page's items; enabling it restores the select-all label and
        // resets the button to "0B".
        BaseLazyFragment page = getCurrentPage();
        if (page != null) {
            if (page.isLazyLoadEnabled()) {
                page.disableLazyLoad();
                setRightTextRes(R.string.cancle_select_all);
                calculateSelectedSize(page.getItems());
            } else {
                page.enableLazyLoad();
                setRightTextRes(R.string.select_all);
                tvClean.setText(getString(R.string.clean_select, "0B"));
            }
        }
    }

    /**
     * Written by calculateSelectedSize and read by the countdown and showCleanResult.
     */
    public long totalSize;
    public String totalSizeText;

    /**
     * Sums getFileSize over the list, stores the total and the formatted text, and updates the
     * button. For example, items of 300 and 700 bytes store 1000. It returns the [number, unit]
     * pair.
     */
    private String[] calculateSelectedSize(List<FileInfoBean> list) {
        long totalSize = 0;
        for (FileInfoBean junkfile : list) {
            totalSize += junkfile.getFileSize();
        }
        this.totalSize = totalSize;
        String[] sizes = FileUtils.getFileSizeString(totalSize);
        totalSizeText = sizes[0] + sizes[1];
        tvClean.setText(getString(R.string.clean_select, totalSizeText));
        return sizes;
    }

    private BaseLazyFragment getCurrentPage() {
        // The range check returns null when no page was built, as when no info had a supported
        // type; callers then do nothing.
        if (currentIndex >= 0 && currentIndex < pages.size()) {
            return pages.get(currentIndex);
        } else {
            return null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppCleanEvent(AppCleanEvent event) {
        if (event != null) {
            // drop the deleted files from the cached junk lists
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If data is not a list of FileInfoBean, the cast or a later access
                        // throws. The catch below prints the error and swallows it.
                        List<FileInfoBean> results = (List<FileInfoBean>) event.data;
                        if (results.size() == 0) return;
                        String fileType = results.get(0).getFileType();
                        for (int i = 0; i < cleanInfos.size(); i++) {
                            DeepCleanInfo deepCleanInfo = cleanInfos.get(i);
                            if (TextUtils.equals(deepCleanInfo.getJunkType(), fileType)) {
                                List<FileInfoBean> beans = deepCleanInfo.getDeepCleanTypes().get(0).getJunkFiles();
                                for (int j = 0; j < results.size(); j++) {
                                    for (int k = 0; k < beans.size(); k++) {
                                        if (TextUtils.equals(beans.get(k).getPath(), results.get(j).getPath())) {
                                            // After a removal the next element shifts into slot k.
                                            // The k-- makes the loop check that slot again, so
                                            // adjacent matching paths are all removed.
                                            beans.remove(beans.get(k));
                                            k--;
                                        }
                                    }
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalEvent(GlobalEvent event) {
        if (event != null) {
            BaseLazyFragment page = getCurrentPage();
            // Only events with what 0 recompute the size for the current page.
            if (event.what == 0 && page != null) {
                calculateSelectedSize(page.getItems());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectChanged(SelectChangedEvent event) {
        if (event != null) {
            // isSelectAll true maps to the select-all label and false to the cancel label.
            setRightTextRes(event.isSelectAll() ? R.string.select_all : R.string.cancle_select_all);
        }
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache and stops a running countdown so its runnable does not touch
        // views after destroy.
        GlideUtils.clearGlideMemory(this);
        if (handler != null && progressRunnable != null)
            handler.removeCallbacks(progressRunnable);
        stopRotateAnimation();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void startRotateAnimation() {
        if (rivCleanInner != null) {
            rivCleanInner.setRotateDuration(300L);
            rivCleanInner.setReverse(false);
            rivCleanInner.startRotate();
        }
    }

    public void stopRotateAnimation() {
        if (rivCleanInner != null) {
            rivCleanInner.stopRotate();
        }
    }

    /**
     * Empty and without a super call, so no view or fragment state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onClickLeftIcon(View view) {
        exitPage();
    }

    /**
     * Back and the left icon both stop the countdown before finishing, so showCleanResult is not
     * reached after an early exit.
     */
    private void exitPage() {
        if (handler != null && progressRunnable != null)
            handler.removeCallbacks(progressRunnable);
        finish();
    }
}
