/*
 * Lazily opens a greenDAO database named encrypt.db in a cache subdirectory through
 * DatabasePathContext, and hands out one shared session and one EncryptFileBean DAO. getInstance
 * builds the single manager. The first getFileDao call builds the master and session, which opens
 * the writable database through the helper.
 */
package com.zennolix.privacy.free.module.privacygallery.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.dao.DaoMaster;
import com.ralrilor.app.commonlib.greendao.dao.DaoSession;
import com.ralrilor.app.commonlib.greendao.dao.EncryptFileBeanDao;

public class EncryptDbManager {

    private static EncryptDbManager instance;
    private final DaoMaster.DevOpenHelper helper;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private EncryptFileBeanDao fileDao;

    /**
     * The directory comes from FileUtils.getCacheFileDirPath with "cryptdb". DatabasePathContext
     * keeps it in its static field, so it applies to any later instance of that class as well.
     */
    private EncryptDbManager() {
        String path=FileUtils.getCacheFileDirPath("cryptdb");
        helper = new DaoMaster.DevOpenHelper(new DatabasePathContext(MyApplication.getContext(),path),
                "encrypt.db", null);
    }

    /**
     * Double-checked locking on the class object, so at most one manager is built when callers
     * race through the inner check.
     */
    public static EncryptDbManager getInstance() {
        if (instance == null) {
            synchronized (EncryptDbManager.class) {
                if (instance == null) {
                    instance = new EncryptDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds master and session once and reuses them. The method takes no lock itself, but
     * getFileDao calls it while holding the manager's lock.
     */
    public DaoSession getSession() {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(getWritableDb());
        }
        if (daoSession == null) {
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * When the first open throws, waits 10 ms and tries once more; a second failure propagates to
     * the caller.
     */
    private synchronized SQLiteDatabase getWritableDb() {
        SQLiteDatabase wb = null;
        try {
            wb = helper.getWritableDatabase();
        } catch (Exception e) {
            // Retry once after a short pause
            SystemClock.sleep(10);
            wb = helper.getWritableDatabase();
        }
        return wb;
    }

    /**
     * Locks the manager, then GreenDaoManager.class, and builds the DAO once from the session.
     */
    public synchronized EncryptFileBeanDao getFileDao() {
        if (fileDao == null) {
            synchronized (GreenDaoManager.class) {
                if (fileDao == null) {
                    fileDao = getSession().getEncryptFileBeanDao();
                }
            }
        }
        return fileDao;
    }
}
