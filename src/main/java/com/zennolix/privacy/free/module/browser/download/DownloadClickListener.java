/*
 * Handles a WebView's download requests by first asking the hosting activity for storage write
 * permission and queuing the file with DownloadManager only once that permission is granted. A
 * request whose URL hashes to a stored task is not queued again, and the user sees a toast in both
 * cases. Nothing happens when the activity is null, the URL is empty or permission is denied, and
 * any exception during the check or enqueue is swallowed.
 */
package com.zennolix.privacy.free.module.browser.download;

import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.permission.PermissionCallback;
import com.zennolix.privacy.free.common.permission.PermissionRequester;
import com.zennolix.privacy.free.module.browser.SafeBrowserActivity;
import com.ralrilor.app.commonlib.utils.AppContextHolder;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

public class DownloadClickListener implements DownloadListener {

    private final SafeBrowserActivity activity;

    public DownloadClickListener(SafeBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        if (activity != null) {
            activity.requestPermissionForCode(PermissionRequester.SCENE_BROWSER, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
                @Override
                public void onGranted(String permission, int code) {
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            // Tasks are keyed by the digest of the URL, so this lookup is what
                            // stops a repeated click on the same URL from creating a second task.
                            if (DownloadDbHelper.existsTask(DownloadUtil.hashName(url))) {
                                ToastUtils.show(R.string.exist_download_task);
                            } else {
                                // URLUtil takes the name from the Content-Disposition header when
                                // it has one, and otherwise derives it from the URL path and MIME
                                // type.
                                final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                                DownloadManager.getInstance().enqueue(url, fileName, mimetype, contentLength);
                                ToastUtils.show(AppContextHolder.getContext().getString(R.string.downloading_desc, fileName));
                            }
                            // Counted for both a duplicate and a new download.
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BD_DOWNLOAD);
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onDenied(String permission, int code) {
                }
            });
        }
    }
}
