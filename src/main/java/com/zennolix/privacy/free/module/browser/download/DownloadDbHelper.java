/*
 * Static access to the browser's download records in the GreenDao table. Every query except
 * existsTask passes its rows through removeMissing, so a read also deletes rows that have an empty
 * task id, URL or path, or whose file no longer exists on disk. State 4 splits the rows:
 * queryFinished returns state-4 rows newest first, and queryUnfinished returns all others oldest
 * first. Database write errors are swallowed, so callers never see them.
 */
package com.zennolix.privacy.free.module.browser.download;

import android.text.TextUtils;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;
import com.ralrilor.app.commonlib.greendao.dao.WebViewDownloadInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器下载管理
 */

public class DownloadDbHelper {

    public static void insert(WebViewDownloadInfo info) {
        try {
            // insertOrReplace overwrites any row with the same key instead of failing.
            GreenDaoManager.getInstance().getWebViewDownloadDao().insertOrReplace(info);
        } catch (Exception e) {

        }
    }

    public static List<WebViewDownloadInfo> queryAll() {
        List<WebViewDownloadInfo> list = GreenDaoManager.getInstance().getWebViewDownloadDao().queryBuilder().list();
        list = removeMissing(list);
        return list;
    }

    public static List<WebViewDownloadInfo> queryFinished(boolean isClean) {
        List<WebViewDownloadInfo> result = new ArrayList<>();
        List<WebViewDownloadInfo> list = GreenDaoManager.getInstance().getWebViewDownloadDao().queryBuilder()
                .orderDesc(WebViewDownloadInfoDao.Properties.DownloadTime).list();
        list = removeMissing(list);
        if (list != null && list.size() > 0) {
            for (WebViewDownloadInfo dl : list) {
                if (dl.getState() == 4) {
                    //清理列表时，需要将选中状态取消
                    if (isClean) {
                        // Clearing the checked flag only changes the returned objects; nothing
                        // here writes it back to the table.
                        dl.setChecked(false);
                    }
                    result.add(dl);
                }
            }
        }
        return result;
    }

    public static List<WebViewDownloadInfo> queryUnfinished() {
        List<WebViewDownloadInfo> result = new ArrayList<>();
        List<WebViewDownloadInfo> list = GreenDaoManager.getInstance().getWebViewDownloadDao().queryBuilder()
                .orderAsc(new org.greenrobot.greendao.Property[]{WebViewDownloadInfoDao.Properties.DownloadTime})
                .list();
        list = removeMissing(list);
        if (list != null && list.size() > 0) {
            for (WebViewDownloadInfo dl : list) {
                if (dl.getState() != 4) {
                    result.add(dl);
                }
            }
        }
        return result;
    }

    public static void deleteAll(List<WebViewDownloadInfo> list) {
        if (list != null && list.size() > 0) {
            try {
                GreenDaoManager.getInstance().getWebViewDownloadDao().deleteInTx(list);
            } catch (Exception e) {
            }
        }
    }

    public static boolean existsTask(String taskId) {
        // An empty id counts as existing, so callers never treat it as a new task.
        if (TextUtils.isEmpty(taskId)) {
            return true;
        }
        List<WebViewDownloadInfo> list = GreenDaoManager.getInstance().getWebViewDownloadDao().queryBuilder()
                .where(WebViewDownloadInfoDao.Properties.TaskId.eq(taskId))
                .list();
        return list != null && list.size() > 0;
    }

    private static List<WebViewDownloadInfo> removeMissing(List<WebViewDownloadInfo> taskInfos) {
        try {
            if (taskInfos != null && taskInfos.size() > 0) {
                List<WebViewDownloadInfo> missing = new ArrayList<WebViewDownloadInfo>();
                for (WebViewDownloadInfo taskInfo : taskInfos) {
                    // A record counts as missing if it is null, lacks a task id, URL or path, or
                    // its file no longer exists.
                    if (taskInfo == null ||
                            TextUtils.isEmpty(taskInfo.getTaskId()) ||
                            TextUtils.isEmpty(taskInfo.getDownLoadUrl()) ||
                            TextUtils.isEmpty(taskInfo.getFilePath()) ||
                            !(new File(taskInfo.getFilePath()).exists())) {
                        missing.add(taskInfo);
                    }
                }
                if (missing != null && missing.size() > 0) {
                    // The caller's list is changed in place, and the same records are then deleted
                    // from the table.
                    taskInfos.removeAll(missing);
                    deleteAll(missing);
                }
            }
        } catch (Exception e) {
        }
        // The same list instance is returned; if an exception occurs partway through, it comes
        // back only partly pruned.
        return taskInfos;
    }
}
