/*
 * Stores small long and string values by key in two greenDAO tables, reached through one lazily
 * created instance. Each put looks up the first row with that key and either updates it or inserts
 * a new row; each get reads that row or falls back to a default. Booleans are kept in the long
 * table. An empty or null key is ignored on write and returns the default on read. Database
 * exceptions are swallowed, so a failed write is silent.
 */
package com.zennolix.privacy.free.common.utils;

import android.text.TextUtils;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.DBLongCache;
import com.ralrilor.app.commonlib.greendao.bean.DBStringCache;
import com.ralrilor.app.commonlib.greendao.dao.DBLongCacheDao;
import com.ralrilor.app.commonlib.greendao.dao.DBStringCacheDao;

import java.util.List;

public class KeyValueCache {

    public static KeyValueCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A new row is inserted with a null id; if several rows share the key, only the first one
     * returned is updated.
     */
    public void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            List<DBLongCache> list = GreenDaoManager.getInstance().getLongCacheDao().queryBuilder()
                    .where(DBLongCacheDao.Properties.Key.eq(key)).list();
            if (list != null && list.size() > 0) {
                DBLongCache bean = list.get(0);
                bean.setValue(value);
                GreenDaoManager.getInstance().getLongCacheDao().update(bean);
            } else {
                GreenDaoManager.getInstance().getLongCacheDao().insert(new DBLongCache(null, key, value));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * A missing key or a failed read gives -1, which looks the same as a stored -1.
     */
    public long getLong(String key) {
        return getLongOrDefault(key, -1);
    }

    public long getLongOrDefault(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            List<DBLongCache> list = GreenDaoManager.getInstance().getLongCacheDao().queryBuilder()
                    .where(DBLongCacheDao.Properties.Key.eq(key)).list();
            if (list != null && list.size() > 0) {
                return list.get(0).getValue();
            } else {
                return defaultValue;
            }
        } catch (Exception ignore) {
            return defaultValue;
        }
    }

    /**
     * Same update-or-insert as putLong, against the string table; value may be null.
     */
    public void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            List<DBStringCache> list = GreenDaoManager.getInstance().getStringCacheDao().queryBuilder()
                    .where(DBStringCacheDao.Properties.Key.eq(key)).list();
            if (list != null && list.size() > 0) {
                DBStringCache bean = list.get(0);
                bean.setValue(value);
                GreenDaoManager.getInstance().getStringCacheDao().update(bean);
            } else {
                GreenDaoManager.getInstance().getStringCacheDao().insert(new DBStringCache(null, key, value));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns null when the key is absent or empty, or when the read fails.
     */
    public String getString(String key) {
        return getStringOrDefault(key, null);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            List<DBStringCache> list = GreenDaoManager.getInstance().getStringCacheDao().queryBuilder()
                    .where(DBStringCacheDao.Properties.Key.eq(key)).list();
            if (list != null && list.size() > 0) {
                return list.get(0).getValue();
            } else {
                return defaultValue;
            }
        } catch (Exception ignore) {
            return defaultValue;
        }
    }

    // Booleans are stored as longs: 0 means true, 1 means false.
    public void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        long val = value ? 0 : 1;
        try {
            putLong(key, val);
        } catch (Exception ignore) {
        }
    }

    /**
     * The default is encoded the same way, so a missing key returns defaultValue unchanged. Any
     * stored value other than 0, such as a number written with putLong, reads as false.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        long defaultLong = defaultValue ? 0 : 1;
        try {
            long l = getLongOrDefault(key, defaultLong);
            return l == 0;
        } catch (Exception ignore) {
            return defaultValue;
        }
    }

    /**
     * INSTANCE is created when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        private static final KeyValueCache INSTANCE = new KeyValueCache();
    }
}
