/*
 * Process-wide holder that opens the app's greenDAO database once and hands out typed DAOs from a
 * single shared DaoSession. The nested holder class builds the one instance on the first
 * getInstance call; its constructor opens the database through DbOpenHelper, wraps it in a
 * DaoMaster and creates the session every getter draws from. Each getter fetches its DAO from that
 * session on first use and keeps it in a field, so later calls return the same object. newSession2
 * instead builds a fresh DaoMaster and session that are not kept. The constructor reads the
 * context from AppContextHolder, so that holder needs to be set before the first getInstance call.
 */
package com.ralrilor.app.commonlib.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.ralrilor.app.commonlib.greendao.dao.AppLockInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.BookmarkBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.CleanItemDao;
import com.ralrilor.app.commonlib.greendao.dao.CleanPhoneItemDao;
import com.ralrilor.app.commonlib.greendao.dao.CleanWhiteListItemDao;
import com.ralrilor.app.commonlib.greendao.dao.ContactsBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.CustomSoundNumBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.DBLongCacheDao;
import com.ralrilor.app.commonlib.greendao.dao.DBStringCacheDao;
import com.ralrilor.app.commonlib.greendao.dao.DaoMaster;
import com.ralrilor.app.commonlib.greendao.dao.DaoSession;
import com.ralrilor.app.commonlib.greendao.dao.DeepCleanItemDao;
import com.ralrilor.app.commonlib.greendao.dao.InstallAppBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.InterceptPhoneListBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.InterceptPhoneRecordBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.MemoryBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.NotDisturbNotiInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.NotificationAppInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.SafeBrowserItemUrlBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.SecurityMsgNotiInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.SpeedGameBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.VirusCacheInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.WebViewDownloadInfoDao;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

public class GreenDaoManager {
    /**
     * Both are assigned once in the constructor and never reassigned; every cached DAO below comes
     * from daoSession.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    /**
     * Each DAO field starts null and is set by its matching getter on the first call, then left
     * unchanged for the life of the process.
     */
    private DBStringCacheDao stringCacheDao;//字符串缓存表
    private DBLongCacheDao longCacheDao;//长整型缓存表
    private AppLockInfoBeanDao appLockDao; //应用加锁信息表
    private VirusCacheInfoBeanDao virusCacheDao; // 病毒库缓存表
    private NotificationAppInfoBeanDao notificationAppDao;//应用通知
    private NotDisturbNotiInfoBeanDao notDisturbDao;//通知栏免打扰
    private SecurityMsgNotiInfoBeanDao securityMsgDao;//短信守护
    private MemoryBeanDao memoryDao;//内存清理
    private CleanPhoneItemDao cleanPhoneItemDao;//手机清理
    private CleanItemDao cleanItemDao;//清理项
    private DeepCleanItemDao deepCleanItemDao;//深度清理项
    private InterceptPhoneListBeanDao interceptPhoneListDao;//拦截名单
    private InterceptPhoneRecordBeanDao interceptPhoneRecordDao;//拦截记录
    private ContactsBeanDao contactsDao;//手机联系人
    private SpeedGameBeanDao speedGameDao;//游戏加速
    private InstallAppBeanDao installAppDao;//已安装应用
    private CleanWhiteListItemDao cleanWhiteListDao; //清理白名单
    private CustomSoundNumBeanDao customSoundNumDao; //响铃配置号码表
    private SafeBrowserItemUrlBeanDao safeBrowserUrlDao; //安全浏览网址表
    private BookmarkBeanDao bookmarkDao; //浏览器书签表
    private WebViewDownloadInfoDao webViewDownloadDao; //浏览器下载表

    /**
     * Kept for the instance's lifetime because openWritableDb uses it both in the constructor and
     * in every newSession2 call.
     */
    private DbOpenHelper dbHelper;

    private GreenDaoManager() {
        // The database file name is fixed; changing it makes SQLiteOpenHelper open a different,
        // new file instead of the existing one.
        dbHelper = new DbOpenHelper(AppContextHolder.getContext(), "iAppLock");
        daoMaster = new DaoMaster(openWritableDb());
        // The session built here is the only one the getters read from.
        daoSession = daoMaster.newSession();
    }

    /**
     * Each call opens a writable database through the same helper and wraps it in a new DaoMaster
     * and DaoSession, returning a session separate from the shared daoSession. Tables migrated in
     * DbOpenHelper that have no getter here, such as call records, notification info and sound
     * records, are reachable from this class only through such a session.
     */
    public DaoSession newSession2() {
        DaoMaster mDaoMaster = new DaoMaster(openWritableDb());
        DaoSession daoSession1 = mDaoMaster.newSession();
        return daoSession1;
    }

    /**
     * The first call loads InstanceHolder, whose static initialiser runs the constructor; Java
     * class initialisation runs it once and makes it visible to all threads without explicit
     * locking.
     */
    public static GreenDaoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //单例
    private static class InstanceHolder {
        /**
         * If the constructor throws here, class initialisation fails and later getInstance calls
         * get NoClassDefFoundError instead of a retry.
         */
        private static final GreenDaoManager INSTANCE = new GreenDaoManager();
    }


    /**
     * 获取可写的db实例，失败时返回null
     */
    private SQLiteDatabase openWritableDb() {
        SQLiteDatabase db = null;
        // DbOpenHelper.onUpgrade runs inside getWritableDatabase, so a failing migration is caught
        // here along with any failure to open the file, and callers see only the null.
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
        return db;
    }

    /**
     * Double-checked lazy caching: the outer test skips the lock once the field is set, and the
     * inner test stops two racing threads from both assigning. Every getter below repeats this
     * shape with its own field, and all of them lock GreenDaoManager.class, so first calls to
     * different getters also wait on each other. daoSession is already set when any getter runs,
     * because the constructor assigns it before getInstance can return the instance.
     */
    public DBStringCacheDao getStringCacheDao() {
        if (stringCacheDao == null) {
            synchronized (GreenDaoManager.class) {
                if (stringCacheDao == null) {
                    stringCacheDao = daoSession.getDBStringCacheDao();
                }
            }
        }
        return stringCacheDao;
    }

    public DBLongCacheDao getLongCacheDao() {
        if (longCacheDao == null) {
            synchronized (GreenDaoManager.class) {
                if (longCacheDao == null) {
                    longCacheDao = daoSession.getDBLongCacheDao();
                }
            }
        }
        return longCacheDao;
    }

    public AppLockInfoBeanDao getAppLockDao() {
        if (appLockDao == null) {
            synchronized (GreenDaoManager.class) {
                if (appLockDao == null) {
                    appLockDao = daoSession.getAppLockInfoBeanDao();
                }
            }
        }
        return appLockDao;
    }

    public VirusCacheInfoBeanDao getVirusCacheDao() {
        if (virusCacheDao == null) {
            synchronized (GreenDaoManager.class) {
                if (virusCacheDao == null) {
                    virusCacheDao = daoSession.getVirusCacheInfoBeanDao();
                }
            }
        }
        return virusCacheDao;
    }

    public NotificationAppInfoBeanDao getNotificationAppDao() {
        if (notificationAppDao == null) {
            synchronized (GreenDaoManager.class) {
                if (notificationAppDao == null) {
                    notificationAppDao = daoSession.getNotificationAppInfoBeanDao();
                }
            }
        }
        return notificationAppDao;
    }

    public NotDisturbNotiInfoBeanDao getNotDisturbDao() {
        if (notDisturbDao == null) {
            synchronized (GreenDaoManager.class) {
                if (notDisturbDao == null) {
                    notDisturbDao = daoSession.getNotDisturbNotiInfoBeanDao();
                }
            }
        }
        return notDisturbDao;
    }


    public SecurityMsgNotiInfoBeanDao getSecurityMsgDao() {
        if (securityMsgDao == null) {
            synchronized (GreenDaoManager.class) {
                if (securityMsgDao == null) {
                    securityMsgDao = daoSession.getSecurityMsgNotiInfoBeanDao();
                }
            }
        }
        return securityMsgDao;
    }

    public MemoryBeanDao getMemoryDao() {
        if (memoryDao == null) {
            synchronized (GreenDaoManager.class) {
                if (memoryDao == null) {
                    memoryDao = daoSession.getMemoryBeanDao();
                }
            }
        }
        return memoryDao;
    }

    public CleanPhoneItemDao getCleanPhoneItemDao() {
        if (cleanPhoneItemDao == null) {
            synchronized (GreenDaoManager.class) {
                if (cleanPhoneItemDao == null) {
                    cleanPhoneItemDao = daoSession.getCleanPhoneItemDao();
                }
            }
        }
        return cleanPhoneItemDao;
    }

    public CleanItemDao getCleanItemDao() {
        if (cleanItemDao == null) {
            synchronized (GreenDaoManager.class) {
                if (cleanItemDao == null) {
                    cleanItemDao = daoSession.getCleanItemDao();
                }
            }
        }
        return cleanItemDao;
    }

    public DeepCleanItemDao getDeepCleanItemDao() {
        if (deepCleanItemDao == null) {
            synchronized (GreenDaoManager.class) {
                if (deepCleanItemDao == null) {
                    deepCleanItemDao = daoSession.getDeepCleanItemDao();
                }
            }
        }
        return deepCleanItemDao;
    }

    public InterceptPhoneListBeanDao getInterceptPhoneListDao() {
        if (interceptPhoneListDao == null) {
            synchronized (GreenDaoManager.class) {
                if (interceptPhoneListDao == null) {
                    interceptPhoneListDao = daoSession.getInterceptPhoneListBeanDao();
                }
            }
        }
        return interceptPhoneListDao;
    }

    public InterceptPhoneRecordBeanDao getInterceptPhoneRecordDao() {
        if (interceptPhoneRecordDao == null) {
            synchronized (GreenDaoManager.class) {
                if (interceptPhoneRecordDao == null) {
                    interceptPhoneRecordDao = daoSession.getInterceptPhoneRecordBeanDao();
                }
            }
        }
        return interceptPhoneRecordDao;
    }

    public ContactsBeanDao getContactsDao() {
        if (contactsDao == null) {
            synchronized (GreenDaoManager.class) {
                if (contactsDao == null) {
                    contactsDao = daoSession.getContactsBeanDao();
                }
            }
        }
        return contactsDao;
    }

    public SpeedGameBeanDao getSpeedGameDao() {
        if (speedGameDao == null) {
            synchronized (GreenDaoManager.class) {
                if (speedGameDao == null) {
                    speedGameDao = daoSession.getSpeedGameBeanDao();
                }
            }
        }
        return speedGameDao;
    }

    public InstallAppBeanDao getInstallAppDao() {
        if (installAppDao == null) {
            synchronized (GreenDaoManager.class) {
                if (installAppDao == null) {
                    installAppDao = daoSession.getInstallAppBeanDao();
                }
            }
        }
        return installAppDao;
    }

    public CleanWhiteListItemDao getCleanWhiteListDao() {
        if (cleanWhiteListDao == null) {
            synchronized (GreenDaoManager.class) {
                if (cleanWhiteListDao == null) {
                    cleanWhiteListDao = daoSession.getCleanWhiteListItemDao();
                }
            }
        }
        return cleanWhiteListDao;
    }

    public CustomSoundNumBeanDao getCustomSoundNumDao() {
        if (customSoundNumDao == null) {
            synchronized (GreenDaoManager.class) {
                if (customSoundNumDao == null) {
                    customSoundNumDao = daoSession.getCustomSoundNumBeanDao();
                }
            }
        }
        return customSoundNumDao;
    }

    public SafeBrowserItemUrlBeanDao getSafeBrowserUrlDao() {
        if (safeBrowserUrlDao == null) {
            synchronized (GreenDaoManager.class) {
                if (safeBrowserUrlDao == null) {
                    safeBrowserUrlDao = daoSession.getSafeBrowserItemUrlBeanDao();
                }
            }
        }
        return safeBrowserUrlDao;
    }

    public BookmarkBeanDao getBookmarkDao() {
        if (bookmarkDao == null) {
            synchronized (GreenDaoManager.class) {
                if (bookmarkDao == null) {
                    bookmarkDao = daoSession.getBookmarkBeanDao();
                }
            }
        }
        return bookmarkDao;
    }

    /**
     * Adding an entity means adding a field, a getter in this same shape and an entry in the class
     * list passed to migrate in DbOpenHelper.onUpgrade.
     */
    public WebViewDownloadInfoDao getWebViewDownloadDao() {
        if (webViewDownloadDao == null) {
            synchronized (GreenDaoManager.class) {
                if (webViewDownloadDao == null) {
                    webViewDownloadDao = daoSession.getWebViewDownloadInfoDao();
                }
            }
        }
        return webViewDownloadDao;
    }
}
