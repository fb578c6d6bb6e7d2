/*
 * Saves a WebView's current page as a bookmark through BookmarkManager and skips pages that are
 * already bookmarked.
 */
package com.zennolix.privacy.free.module.browser.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.zennolix.privacy.free.module.browser.bookmark.BookmarkManager;
import com.ralrilor.app.commonlib.greendao.bean.BookmarkBean;
import com.ralrilor.app.commonlib.utils.DateUtils;

public class BookmarkSaver {

    /**
     * 收藏当前页面，如果已经收藏，返回 true,如果当前页面链接为空，返回false.
     */
    public static boolean saveBookmark(WebView webView) {
        if (webView == null) {
            return false;
        }
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        boolean marked = BookmarkManager.getInstance().isBookmarked(url);
        if (marked) {
            return true;
        }

        BookmarkBean bm = new BookmarkBean();
        bm.setUrl(url);
        String title = webView.getTitle();
        if (TextUtils.isEmpty(title)) {
            if (url.contains("http://")) {
                title = url.substring(7);
            } else if (url.contains("https://")) {
                title = url.substring(8);
            }
        }
        bm.setTitle(title);
        long currentTime = System.currentTimeMillis();
        bm.setCreateTime(currentTime);
        // This date string is what BookmarkManager.getGroupedBookmarks groups by, and createTime
        // orders the entries within each date.
        bm.setDate(DateUtils.formatDateDot(currentTime));
        BookmarkManager.getInstance().addBookmark(bm);
        // A new bookmark also returns false, so true means only that the URL was already saved.
        return false;
    }
}
