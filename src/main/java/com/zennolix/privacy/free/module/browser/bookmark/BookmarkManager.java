/*
 * Stores and reads browser bookmarks through the shared GreenDao BookmarkBeanDao, behind a lazily
 * built singleton. Its public methods are all synchronized on that one instance, so calls through
 * it never overlap. BookmarkSaver calls isBookmarked before addBookmark. getGroupedBookmarks
 * builds a flat list for display in which each date's bookmarks follow a header entry.
 */
package com.zennolix.privacy.free.module.browser.bookmark;

import android.text.TextUtils;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.BookmarkBean;
import com.ralrilor.app.commonlib.greendao.dao.BookmarkBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 书签管理器，对书签的读取，删除和添加操作
 */

public class BookmarkManager {

    /**
     * The instance is created on the first call, through the holder class, which the JVM
     * initialises only once.
     */
    public static BookmarkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final BookmarkManager INSTANCE = new BookmarkManager();
    }

    public synchronized List<BookmarkBean> getAllBookmarks() {
        return GreenDaoManager.getInstance().getBookmarkDao().queryBuilder().list();
    }

    /**
     * Returns a flat list that mixes header entries and bookmarks. One query finds the distinct
     * date values, then one more query per date fetches that date's bookmarks newest first. For
     * two dates with bookmarks A and B on the first and C on the second, the result is header, A,
     * B, header, C.
     */
    public synchronized List<BookmarkBean> getGroupedBookmarks() {
        List<BookmarkBean> groupData = new ArrayList<>();
        // The raw condition makes the WHERE clause read 1 GROUP BY followed by the date column, so
        // one row comes back per distinct date. The groups are then ordered by those rows' create
        // time, descending.
        List<BookmarkBean> dateList = GreenDaoManager.getInstance().getBookmarkDao()
                .queryBuilder()
                .where(new WhereCondition.StringCondition(new StringBuilder().append("1 GROUP BY ").append(BookmarkBeanDao.Properties.Date.columnName).toString()))
                .orderDesc(BookmarkBeanDao.Properties.CreateTime)
                .list();
        for (int i = 0; i < dateList.size(); i++) {
            BookmarkBean ac = dateList.get(i);
            // 每个日期前插入一条分组标题
            BookmarkBean gh = new BookmarkBean();
            gh.date = ac.date;
            // A flagType of 1 marks a header entry, which carries only the date and create time
            // and has no URL or title.
            gh.flagType = 1;
            gh.createTime = ac.createTime;
            groupData.add(gh);
            groupData.addAll(GreenDaoManager.getInstance().getBookmarkDao()
                    .queryBuilder()
                    .where(BookmarkBeanDao.Properties.Date.eq(ac.date))
                    .orderDesc(BookmarkBeanDao.Properties.CreateTime)
                    .list());
        }
        return groupData;
    }

    public synchronized void deleteBookmarks(List<BookmarkBean> bookmarks) {
        GreenDaoManager.getInstance().getBookmarkDao().deleteInTx(bookmarks);
    }

    /**
     * Any exception from the insert is caught and dropped, so this never throws and the caller is
     * not told whether the row was stored.
     */
    public synchronized void addBookmark(BookmarkBean bookmark) {
        try {
            GreenDaoManager.getInstance().getBookmarkDao().insert(bookmark);
        } catch (Exception e) {

        }
    }

    public synchronized boolean isBookmarked(String url) {
        // An empty or null URL is reported as bookmarked without touching the database.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        List<BookmarkBean> mm = GreenDaoManager.getInstance().getBookmarkDao()
                .queryBuilder()
                .where(BookmarkBeanDao.Properties.Url.eq(url))
                .list();
        return !(mm == null || mm.isEmpty());
    }
}
