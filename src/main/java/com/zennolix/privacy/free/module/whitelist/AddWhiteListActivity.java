/*
 * Shows installed apps that are not yet on the stored ignore list, split into installed apps and
 * system apps on two tabbed pages. onCreate builds the pager with one AppListFragment per list and
 * then runs AppLoadTask. The task fills the two activity lists off the main thread from the
 * installed packages, minus the stored package names and this app. Back on the main thread, the
 * task asks each fragment with loaded data to load and then pause. Switching tabs stops loading in
 * every fragment but the selected one, and fragments and titles stay index-aligned for the pager
 * adapter.
 */
package com.zennolix.privacy.free.module.whitelist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.common.widget.RtlViewPager;
import com.zennolix.privacy.free.common.widget.adapter.CleanPagerAdapter;
import com.zennolix.privacy.free.module.whitelist.fragment.AppListFragment;
import com.google.android.material.tabs.TabLayout;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddWhiteListActivity extends BaseTitleActivity {
    @BindView(R.id.tab_layout)
    TabLayout tablayout;
    @BindView(R.id.view_pager)
    RtlViewPager viewPager;
    /**
     * Index 0 is the installed-app page and index 1 the system-app page; titles follows the same
     * order.
     */
    List<AppListFragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    /**
     * Handed to the fragments through setAppList while still empty; AppLoadTask later adds to and
     * sorts these same list objects.
     */
    ArrayList<MemoryBean> userApps = new ArrayList<>();
    ArrayList<MemoryBean> systemApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addwhitelist_layout);
        ButterKnife.bind(this);

        setTitle(R.string.add_ignore_list);

        initViewPager();
        // Started after initViewPager so the lists given to the fragments are the ones the task
        // fills; the argument order must match loadApps, user apps first.
        AppLoadTask appLoadTask = new AppLoadTask(this);
        appLoadTask.execute(userApps, systemApps);
    }

    private void initViewPager() {
        AppListFragment userAppsFragment = AppListFragment.newInstance();
        fragments.add(userAppsFragment);
        userAppsFragment.setAppList(userApps);
        titles.add(getString(R.string.install_app));

        AppListFragment systemAppsFragment = AppListFragment.newInstance();
        fragments.add(systemAppsFragment);
        systemAppsFragment.setAppList(systemApps);
        titles.add(getString(R.string.system_app));

        CleanPagerAdapter adapter = new CleanPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // With two pages the limit is 1, which keeps both fragments alive while either one is
        // shown.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        tablayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only pages other than the selected one are stopped, and only when they report
                // loaded data.
                for (int i = 0; i < fragments.size(); i++) {
                    if (position != i) {
                        AppListFragment fragment = fragments.get(i);
                        if (fragment != null && fragment.hasLoadedData()) {
                            fragment.stopLoading();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Skips fragments without loaded data, and skips every fragment once the activity is no longer
     * alive.
     */
    public void loadFragmentData() {
        for (AppListFragment fragment : fragments) {
            if (fragment != null && isActivityAlive() && fragment.hasLoadedData()) {
                fragment.setUserVisible(true);
                fragment.loadData();
            }
        }
    }

    public void pauseFragmentLoading() {
        for (AppListFragment fragment : fragments) {
            if (fragment != null && isActivityAlive() && fragment.hasLoadedData()) {
                fragment.pauseLoading();
            }
        }
    }

    /**
     * Holds the activity weakly so a closed screen can be collected while the scan runs; the
     * package manager is taken once in the constructor so the background thread never needs the
     * activity.
     */
    static class AppLoadTask extends AsyncTask<List<MemoryBean>, Void, List<MemoryBean>> {
        private WeakReference<AddWhiteListActivity> activityRef;
        private PackageManager packageManager;

        public AppLoadTask(AddWhiteListActivity activity) {
            packageManager = activity.getPackageManager();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<MemoryBean> doInBackground(List<MemoryBean>... lists) {
            return loadApps(lists);
        }

        @Override
        protected void onPostExecute(List<MemoryBean> list) {
            onAppsLoaded(list);
        }

        private static Boolean isSystemApp(PackageInfo pkgInfo) {
            return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }

        /**
         * 获取应用信息
         *
         * @param section 0 -> userApps, 1 -> systemApps
         * @return 用户应用列表，列表缺失时返回 null
         */
        protected List<MemoryBean> loadApps(List<MemoryBean>... section) {
            // Package names already stored in the ignore-list table, plus this app's own package
            // name, form the set of packages not to offer.
            List<MemoryBean> memories = GreenDaoManager.getInstance().getMemoryDao().queryBuilder().list();
            Set<String> backUpPackNames = new HashSet<>();
            if (memories != null) {
                for (MemoryBean memory : memories) {
                    backUpPackNames.add(memory.packageName);
                }
            }
            //剔除本应用
            backUpPackNames.add(AppContextHolder.getContext().getPackageName());
            final List<MemoryBean> userApps = section[0];
            final List<MemoryBean> systemApps = section[1];
            // A missing list makes the task return null, which onAppsLoaded treats as nothing to
            // show.
            if (userApps == null || systemApps == null) {
                return null;
            }
            List<PackageInfo> packages = InstalledPackageCache.getInstalledPackages2(true);
            for (PackageInfo pkgInfo : packages) {
                if (backUpPackNames.contains(pkgInfo.packageName)) {
                    continue;
                }
                MemoryBean app = new MemoryBean();
                app.packageName = pkgInfo.packageName;
                // Apps whose label or icon fails to load, or yields an empty label or a null icon,
                // are skipped rather than shown blank.
                try {
                    app.name = pkgInfo.applicationInfo.loadLabel(packageManager).toString();
                    app.icon = pkgInfo.applicationInfo.loadIcon(packageManager);
                } catch (Exception e) {
                    continue;
                }
                if (TextUtils.isEmpty(app.name) || app.icon == null) {
                    continue;
                }
                // An app whose application flags include FLAG_SYSTEM goes to the system list;
                // every other app goes to the user list.
                if (isSystemApp(pkgInfo)) {
                    systemApps.add(app);
                } else {
                    userApps.add(app);
                }
            }
            /**
             * 排序
             */
            Collections.sort(systemApps, new Comparator<MemoryBean>() {
                @Override
                public int compare(MemoryBean lhs, MemoryBean rhs) {
                    return compareByName(lhs, rhs);
                }

                public int compareByName(MemoryBean lhs, MemoryBean rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });

            /**
             * 排序
             */
            Collections.sort(userApps, new Comparator<MemoryBean>() {
                @Override
                public int compare(MemoryBean lhs, MemoryBean rhs) {
                    return compareByName(lhs, rhs);
                }

                public int compareByName(MemoryBean lhs, MemoryBean rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            // Only the user list is returned, and it serves as the non-null success signal; the
            // system list is reached through the activity field.
            return userApps;
        }

        /**
         * Runs on the main thread and returns early when the scan gave null or the activity is
         * gone, finishing or destroyed. Loading is started and then paused in that order, and any
         * exception is sent as an analytics event with its message instead of crashing.
         */
        protected void onAppsLoaded(List<MemoryBean> result) {
            if (result == null) {
                return;
            }
            AddWhiteListActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            try {
                activity.loadFragmentData();
                activity.pauseFragmentLoading();
            } catch (Exception e) {
                Bundle bundle = new Bundle();
                bundle.putString("onpostexecute", e.getLocalizedMessage());
                AnalyticsManager.getInstance().trackEvent("addwhitelistactivity", bundle);
            }
        }
    }
}
