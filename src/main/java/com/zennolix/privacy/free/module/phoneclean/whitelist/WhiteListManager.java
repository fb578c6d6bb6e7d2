/*
 * Keeps the static cleanWhiteList of package names that the cleaner skips, limited to apps that
 * are installed. refreshWhiteList asks a server for the list using the last stored timestamp and
 * mirrors a non-empty answer into the CleanWhiteListItem table through saveWhiteList. On failure
 * it falls back to loadLocalWhiteList, which reads that table or the built-in defaults.
 * saveWhiteList always ends in filterInstalledWhiteList, which assigns a new list instead of
 * changing the old one, and loadLocalWhiteList does too except when the stored table is empty.
 * isWhiteListed and hasWhiteList read the field, and setWhiteListed changes it in memory only.
 */
package com.zennolix.privacy.free.module.phoneclean.whitelist;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zennolix.privacy.free.bean.CleanWhiteListBean;
import com.zennolix.privacy.free.common.http.HttpRequestUtils;
import com.zennolix.privacy.free.common.utils.InstalledPackageCache;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.http.callback.ResponseCallback;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.CleanWhiteListItem;
import com.ralrilor.app.commonlib.greendao.dao.CleanWhiteListItemDao;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * 管理白名单
 */
public class WhiteListManager {

    /**
     * 垃圾扫描白名单
     */
    public static List<String> cleanWhiteList = new ArrayList<>();

    /**
     * 默认白名单
     */
    private static List<String> defaultWhiteList = new ArrayList<>();

    static {
        // Used only while no timestamp has been stored; these names still pass through
        // filterInstalledWhiteList before use.
        defaultWhiteList.add("com.dts.freefireth");
        defaultWhiteList.add("com.tencent.ig");
        defaultWhiteList.add("com.rekoo.pubgm");
        defaultWhiteList.add("com.pubg.krmobile");
        defaultWhiteList.add("com.tencent.iglite");
        defaultWhiteList.add("com.vng.pubgmobile");
    }

    public static void refreshWhiteList() {
        HashMap<String, String> params = new HashMap<>();
        // An empty string means no list has been saved yet; the same value is sent to the server
        // and handed to the fallback so it can pick its source.
        final String timestamp = KeyValueCache.getInstance().getStringOrDefault("key_last_get_clean_white_list", "");
        params.put("timestamp", timestamp);
        HttpRequestUtils.request("https://api.service.example/game/package/v1/iapplock/whitelist", params, new ResponseCallback<CleanWhiteListBean>() {
            // A network failure falls back to the stored table, or to the defaults if no timestamp
            // was saved.
            @Override
            public void onError(Call call, Exception e, long id) {
                //获取失败使用本地缓存的白名单
                loadLocalWhiteList(timestamp);
            }

            @Override
            public void onResponse(final CleanWhiteListBean bean, long id) {
                // The body is handled on the background executor, so the database work in
                // saveWhiteList runs off the calling thread.
                AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A missing body, a nonzero error code or missing data is treated like a
                        // failed request.
                        if (null == bean || bean.getError_code() != 0 || null == bean.getData()) {
                            loadLocalWhiteList(timestamp);
                            return;
                        }
                        final List<String> whiteList = bean.getData().getList();
                        // An empty or missing list changes nothing: the table, the in-memory list
                        // and the stored timestamp stay as they were.
                        if (null != whiteList && whiteList.size() > 0) {
                            try {
                                // Errors while saving are swallowed, and the server timestamp
                                // below is stored anyway.
                                saveWhiteList(whiteList);
                            } catch (Exception ignored) {

                            }
                            // The next refresh sends this timestamp, and it makes
                            // loadLocalWhiteList read the table instead of the defaults.
                            KeyValueCache.getInstance().putString("key_last_get_clean_white_list", String.valueOf(bean.getData().getTimestamp()));
                        }
                    }
                });
            }

        });
    }

    /**
     * 读取本地的白名单
     */
    protected static void loadLocalWhiteList(String timestamp) {
        boolean fromCache = !TextUtils.isEmpty(timestamp);
        try {
            if (!fromCache) {
                filterInstalledWhiteList(defaultWhiteList);
            } else {
                //从存储中读取
                List<CleanWhiteListItem> pkgList = GreenDaoManager.getInstance().getCleanWhiteListDao().loadAll();
                // An empty table leaves cleanWhiteList as it was instead of clearing it.
                if (null != pkgList && pkgList.size() > 0) {
                    List<String> results = new ArrayList<>();
                    for (CleanWhiteListItem item : pkgList) {
                        if (null != item && !TextUtils.isEmpty(item.getPkgName())) {
                            results.add(item.getPkgName());
                        }
                    }
                    filterInstalledWhiteList(results);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 将新的白名单同步到存储中
     */
    private static void saveWhiteList(List<String> list) {
        // Collects the names kept or newly inserted; it replaces list only when the table already
        // had rows.
        List<String> resultList = new ArrayList<>();
        if (null != list && list.size() > 0) {
            CleanWhiteListItemDao dao = GreenDaoManager.getInstance().getCleanWhiteListDao();
            List<CleanWhiteListItem> pkgList = dao.loadAll();
            // With an empty table every name is inserted and list is passed on unchanged.
            if (null == pkgList || pkgList.size() <= 0) {
                //存储中没有数据,全部添加
                for (String s : list) {
                    CleanWhiteListItem item = new CleanWhiteListItem();
                    item.setPkgName(s);
                    dao.insert(item);
                }
            } else {
                //比较集合中的和存储中的数据
                List<CleanWhiteListItem> toDelete = new ArrayList<>();
                List<String> local = new ArrayList<>();
                for (CleanWhiteListItem item : pkgList) {
                    if (null != item && !TextUtils.isEmpty(item.getPkgName())) {
                        local.add(item.getPkgName());
                        // Stored rows missing from the new list are queued for deletion, and rows
                        // still present are carried into the result.
                        if (!list.contains(item.getPkgName())) {
                            toDelete.add(item);
                        } else {
                            resultList.add(item.getPkgName());
                        }
                    }
                }
                // Names not yet stored are inserted; for example, table {a, b} and server list {b,
                // c} delete a, insert c and pass [b, c] on.
                for (String s : list) {
                    if (!local.contains(s)) {
                        CleanWhiteListItem item = new CleanWhiteListItem();
                        item.setPkgName(s);
                        dao.insert(item);
                        resultList.add(s);
                    }
                }
                if (toDelete.size() > 0) {
                    for (CleanWhiteListItem item : toDelete) {
                        dao.delete(item);
                    }

                }
                list = resultList;
            }
        }
        // A null or empty list also reaches the filter, which then sets an empty in-memory list.
        filterInstalledWhiteList(list);
    }

    /**
     * 只保留已安装的应用
     */
    private static void filterInstalledWhiteList(List<String> filterList) {
        // A null or empty input or any exception gives an empty cleanWhiteList, while a null
        // PackageManager leaves it unchanged.
        if (null != filterList && filterList.size() > 0) {
            try {
                List<String> result = new ArrayList<>();
                PackageManager manager = AppContextHolder.getContext().getPackageManager();
                if (null != manager) {
                    List<PackageInfo> packageInfoList = InstalledPackageCache.getInstalledPackages2(true);
                    if (null != packageInfoList) {
                        for (int i = 0; i < packageInfoList.size(); i++) {
                            PackageInfo info = packageInfoList.get(i);
                            String pkg = info.packageName;
                            if (!TextUtils.isEmpty(pkg)) {
                                // Installed names are lowercased with the English locale, but
                                // filter entries are compared as given, so only lowercase entries
                                // can match.
                                pkg = pkg.toLowerCase(Locale.ENGLISH);
                                if (filterList.contains(pkg)) {
                                    result.add(pkg);
                                }
                            }
                        }
                    }
                    // A new list is assigned, so a reference taken earlier keeps the previous
                    // contents.
                    cleanWhiteList = result;
                }
            } catch (Exception e) {
                cleanWhiteList = new ArrayList<>();
            }
        } else {
            cleanWhiteList = new ArrayList<>();
        }
    }

    /**
     * 是否有白名单
     */
    public static boolean hasWhiteList() {
        return null != cleanWhiteList && cleanWhiteList.size() > 0;
    }

    /**
     * 设置白名单
     */
    public static void setWhiteListed(boolean enable, String pkg) {
        try {
            if (!TextUtils.isEmpty(pkg)) {
                if (enable) {
                    //添加到白名单
                    List<CleanWhiteListItem> pkgList = GreenDaoManager.getInstance().getCleanWhiteListDao()
                            .queryBuilder().where(CleanWhiteListItemDao.Properties.PkgName.eq(pkg)).list();
                    // A name is added in memory only if the table already holds a row for it;
                    // nothing is written to the table here.
                    if (null != pkgList && pkgList.size() > 0) {
                        if (null == cleanWhiteList) {
                            cleanWhiteList = new ArrayList<>();
                        }
                        cleanWhiteList.add(pkg);
                    }
                } else {
                    //从白名单移除
                    if (null != cleanWhiteList) {
                        if (cleanWhiteList.contains(pkg)) {
                            cleanWhiteList.remove(pkg);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean isWhiteListed(String pkgName) {
        // Empty names and a null list give false; otherwise the match is exact and case-sensitive.
        if (TextUtils.isEmpty(pkgName) || null == cleanWhiteList) {
            return false;
        }
        return cleanWhiteList.contains(pkgName);
    }
}
