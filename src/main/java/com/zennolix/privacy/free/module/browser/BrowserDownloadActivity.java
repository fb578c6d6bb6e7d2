/*
 * Shows browser downloads in two pager tabs, with in-progress downloads first and finished ones
 * second. On create, all download records are read on the disk I/O executor and counted by state.
 * setupTabs then moves to the UI thread to build the fragments, the tab titles with their counts,
 * the adapter and a page listener. The page listener records the selected index in currentPage,
 * which getCurrentFragment uses for the right title button and for leaving edit mode. Back press
 * and the left icon both call checkCanExit, so an open edit mode is closed before the page can be
 * left.
 */
package com.zennolix.privacy.free.module.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.widget.RtlViewPager;
import com.zennolix.privacy.free.common.widget.adapter.CleanPagerAdapter;
import com.zennolix.privacy.free.module.browser.download.DownloadDbHelper;
import com.zennolix.privacy.free.module.browser.download2.BaseDownloadFragment;
import com.zennolix.privacy.free.module.browser.download2.DownloadedFragment;
import com.zennolix.privacy.free.module.browser.download2.DownloadingFragment;
import com.google.android.material.tabs.TabLayout;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class BrowserDownloadActivity extends BaseTitleActivity {

    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.view_pager)
    RtlViewPager viewPager;

    /**
     * These two lists run in parallel: index 0 is the in-progress fragment and title, and index 1
     * is the finished one. Both the adapter and setTabTitle depend on the positions matching. Both
     * lists stay empty until setupTabs runs on the UI thread.
     */
    List<BaseDownloadFragment> fragments = new ArrayList<>();
    List<String> tabTitles = new ArrayList<>();

    /**
     * Selected page index. It stays 0 until the first page-change event, so the first tab counts
     * as current from the start.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_download_layout);
        ButterKnife.bind(this);
        setTitle(R.string.download_manager);

        // The database query runs off the main thread, and setupTabs posts its results back to the
        // UI thread.
        AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                int dowmloadingCount = 0;
                int downloadedCount = 0;
                List<WebViewDownloadInfo> infos = DownloadDbHelper.queryAll();
                if (infos != null && infos.size() > 0) {
                    for (WebViewDownloadInfo info : infos) {
                        // state 4 counts as a finished download
                        if (info.getState() == 4) {
                            downloadedCount++;
                        }
                    }
                    // Example: 5 records with 2 finished give downloadedCount 2 and
                    // dowmloadingCount 3. A null or empty result leaves both counts at 0.
                    dowmloadingCount = infos.size() - downloadedCount;
                }
                setupTabs(dowmloadingCount, downloadedCount);
            }
        });

        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BD_SHOW);
    }

    private void setupTabs(final int dowmloadingCount, final int downloadedCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The query can finish after the activity is already going away; in that case no
                // views are touched.
                if (!isActivityAlive())
                    return;
                fragments.add(DownloadingFragment.newInstance());
                // A positive count uses the title format that takes a count argument; a count of
                // zero uses the plain title.
                if (dowmloadingCount > 0) {
                    tabTitles.add(getString(R.string.downloading_title, dowmloadingCount));
                } else {
                    tabTitles.add(getString(R.string.downloading_title2));
                }
                fragments.add(DownloadedFragment.newInstance());
                if (downloadedCount > 0) {
                    tabTitles.add(getString(R.string.downloaded_title, downloadedCount));
                } else {
                    tabTitles.add(getString(R.string.downloaded_title2));
                }
                CleanPagerAdapter pagerAdapter = new CleanPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
                viewPager.setAdapter(pagerAdapter);
                // With two fragments the limit is 1, so both pages are kept alive while the user
                // swipes between them.
                viewPager.setOffscreenPageLimit(fragments.size() - 1);
                tablayout.setupWithViewPager(viewPager);

                // The right text state is updated only when a page is selected, not for the page
                // shown first.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        currentPage = i;
                        BaseDownloadFragment curFragment = getCurrentFragment();
                        if (curFragment != null) {
                            boolean isListEmpty = curFragment.isListEmpty();
                            // An empty list disables and hides the right text. Otherwise the text
                            // reads edit or done, depending on the fragment's edit mode.
                            setRightViewClickable(!isListEmpty);
                            if (!isListEmpty) {
                                setRightTextRes(!curFragment.getEditMode() ? R.string.edit : R.string.done);
                                setRightTextVisible(true);
                            } else {
                                setRightTextVisible(false);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        });
    }

    @Override
    public void onClickRightTxt(View v) {
        BaseDownloadFragment baseDownloadFragment = getCurrentFragment();
        if (baseDownloadFragment == null)
            return;
        // In edit mode this clears all selections and calls setEditMode(true, true). Otherwise it
        // selects all items and calls setEditMode(true, false).
        if (baseDownloadFragment.getEditMode()) {
            baseDownloadFragment.setAllSelected(false);
            baseDownloadFragment.setEditMode(true, true);
        } else {
            baseDownloadFragment.setAllSelected(true);
            baseDownloadFragment.setEditMode(true, false);
        }
    }

    private BaseDownloadFragment getCurrentFragment() {
        // Returns null while the background query has not yet filled the list, or when the index
        // is out of range. Every caller returns early on null.
        if (fragments != null && currentPage >= 0 && currentPage < fragments.size()) {
            return fragments.get(currentPage);
        } else {
            return null;
        }
    }

    public void setRightViewClickable(boolean clickable) {
        View rightTextView = getRightTextView();
        if (rightTextView != null) {
            rightTextView.setClickable(clickable);
        }
    }

    /**
     * Silently ignores a position outside the title list, an empty title and a missing tab layout.
     * Any exception from the tab lookup is also swallowed.
     */
    public void setTabTitle(int position, String title) {
        if (tabTitles == null || position < 0 || position >= tabTitles.size()
                || TextUtils.isEmpty(title) || tablayout == null) {
            return;
        }
        try {
            TabLayout.Tab tab = tablayout.getTabAt(position);
            if (tab != null) {
                tab.setText(title);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        if (checkCanExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickLeftIcon(View v) {
        if (checkCanExit()) {
            finish();
        }
    }

    // Leaves edit mode first instead of closing the page
    private boolean checkCanExit() {
        BaseDownloadFragment curFragment = getCurrentFragment();
        if (curFragment != null && curFragment.getEditMode()) {
            // Performs a click on the right title text, the control that toggles edit mode.
            // Returning false keeps the page open for this press.
            View rightView = getRightTextView();
            if (rightView != null) {
                rightView.performClick();
            }
            return false;
        }
        return true;
    }
}
