/*
 * Robolectric tests of the app database through the GreenDaoManager singleton. They cover a DAO
 * round trip with a filtered query and the table count, KeyValueCache overwrites, missing and
 * empty keys, and a unique key column plus a version 1-to-2 upgrade that keeps existing rows.
 */
package com.ralrilor.app.commonlib.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.DBLongCache;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;
import com.ralrilor.app.commonlib.greendao.dao.AppLockInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.DBLongCacheDao;
import com.zennolix.privacy.free.common.utils.KeyValueCache;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoManagerTest {

    @Test
    public void opensAppDatabaseAndRoundTripsRowsWithQuery() {
        AppLockInfoBeanDao dao = GreenDaoManager.getInstance().getAppLockDao();
        // One locked row with last unlock 5 and one unlocked row, so the IsLocked filter must
        // return only the chat app.
        dao.insert(new AppLockInfoBean(null, "com.example.chat", "Chat", true, false, false, 5L));
        dao.insert(new AppLockInfoBean(null, "com.example.mail", "Mail", false, true, false, 0L));

        List<AppLockInfoBean> locked = dao.queryBuilder()
                .where(AppLockInfoBeanDao.Properties.IsLocked.eq(true)).list();
        assertEquals(1, locked.size());
        assertEquals("com.example.chat", locked.get(0).getPackageName());
        assertEquals(5L, locked.get(0).getLastUnLockTime());
        Database db = GreenDaoManager.getInstance().newSession2().getDatabase();
        // The session's database file is named iAppLock.
        assertTrue(((SQLiteDatabase) db.getRawDatabase()).getPath().endsWith("/iAppLock"));
        // Counts user tables, leaving out SQLite's own tables and android_metadata; any table
        // added or dropped from the schema changes the 25.
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", null);
        c.moveToFirst();
        assertEquals(25, c.getInt(0));
        c.close();
    }

    @Test
    public void keyValueCacheUpdatesInPlaceAndFallsBackToDefaults() {
        KeyValueCache cache = KeyValueCache.getInstance();
        cache.putLong("k_long", 7);
        // Writing the same key again replaces the value; the count below shows there is still one
        // row.
        cache.putLong("k_long", 9);
        assertEquals(9, cache.getLong("k_long"));
        assertEquals(1, GreenDaoManager.getInstance().getLongCacheDao().queryBuilder()
                .where(DBLongCacheDao.Properties.Key.eq("k_long")).count());
        // A long that was never stored reads as -1.
        assertEquals(-1, cache.getLong("missing"));

        cache.putBoolean("k_bool", false);
        assertFalse(cache.getBoolean("k_bool", true));
        assertTrue(cache.getBoolean("other", true));

        cache.putString("k_str", "a");
        cache.putString("k_str", "b");
        assertEquals("b", cache.getString("k_str"));
        // An empty key stores nothing readable, so the default comes back.
        cache.putString("", "ignored");
        assertEquals("dflt", cache.getStringOrDefault("", "dflt"));
    }

    @Test
    public void uniqueKeyRefusesDuplicateAndUpgradeKeepsRows() {
        GreenDaoManager.getInstance().getLongCacheDao().insert(new DBLongCache(null, "dup", 1));
        try {
            GreenDaoManager.getInstance().getLongCacheDao().insert(new DBLongCache(null, "dup", 2));
            // fail throws AssertionError, which is an Error and not an Exception, so the catch
            // below cannot swallow it.
            fail("KEY is unique");
        } catch (Exception expected) {
        }
        GreenDaoManager.getInstance().getWebViewDownloadDao().insert(new WebViewDownloadInfo(null, "t1",
                "https://example.com/a.apk", "a.apk", "/sdcard/Download/a.apk", "application/vnd.android.package-archive", 10, 10, 5, 3));
        Database db = GreenDaoManager.getInstance().newSession2().getDatabase();
        // Runs the upgrade on the open database with old version 1 and new version 2; rows written
        // before it must survive.
        new DbOpenHelper(RuntimeEnvironment.getApplication(), "iAppLock").onUpgrade(db, 1, 2);
        Cursor c = db.rawQuery("SELECT VALUE FROM DBLONG_CACHE WHERE KEY = ?", new String[]{"dup"});
        assertTrue(c.moveToFirst());
        // Value 1 shows that the first insert is kept and the duplicate was refused.
        assertEquals(1, c.getLong(0));
        c.close();
        // The browser's finished downloads are kept too.
        c = db.rawQuery("SELECT FILE_NAME FROM WEB_VIEW_DOWNLOAD_INFO", null);
        assertTrue(c.moveToFirst());
        assertEquals("a.apk", c.getString(0));
        c.close();
    }
}
