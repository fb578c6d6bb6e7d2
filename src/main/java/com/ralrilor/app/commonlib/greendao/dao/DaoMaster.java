/*
 * Builds and opens the app's schema version 1 database, which holds 25 entity tables. The static
 * create and drop methods call each table DAO's DDL one by one, and the constructor registers the
 * same DAO classes so that daoConfigMap can equip every DaoSession. OpenHelper creates all tables
 * when a database is first made. DevOpenHelper handles a version change by dropping every table
 * and recreating it, so all stored rows are lost. newDevSession chains these steps: helper, then
 * writable database, then DaoMaster, then session.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and AbstractDaoMaster, so raising it makes existing databases
     * go through onUpgrade, which with DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, each CREATE TABLE fails if its table already exists, so this suits
     * only a database with no tables yet.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        AppLockInfoBeanDao.createTable(db, ifNotExists);
        BookmarkBeanDao.createTable(db, ifNotExists);
        CallRecordBeanDao.createTable(db, ifNotExists);
        CleanItemDao.createTable(db, ifNotExists);
        CleanPhoneItemDao.createTable(db, ifNotExists);
        CleanWhiteListItemDao.createTable(db, ifNotExists);
        ContactsBeanDao.createTable(db, ifNotExists);
        CustomSoundNumBeanDao.createTable(db, ifNotExists);
        DBLongCacheDao.createTable(db, ifNotExists);
        DBStringCacheDao.createTable(db, ifNotExists);
        DeepCleanItemDao.createTable(db, ifNotExists);
        EncryptFileBeanDao.createTable(db, ifNotExists);
        InstallAppBeanDao.createTable(db, ifNotExists);
        InterceptPhoneListBeanDao.createTable(db, ifNotExists);
        InterceptPhoneRecordBeanDao.createTable(db, ifNotExists);
        MemoryBeanDao.createTable(db, ifNotExists);
        NotDisturbNotiInfoBeanDao.createTable(db, ifNotExists);
        NotificationAppInfoBeanDao.createTable(db, ifNotExists);
        NotificationInfoBeanDao.createTable(db, ifNotExists);
        SafeBrowserItemUrlBeanDao.createTable(db, ifNotExists);
        SecurityMsgNotiInfoBeanDao.createTable(db, ifNotExists);
        SoundRecordBeanDao.createTable(db, ifNotExists);
        SpeedGameBeanDao.createTable(db, ifNotExists);
        VirusCacheInfoBeanDao.createTable(db, ifNotExists);
        WebViewDownloadInfoDao.createTable(db, ifNotExists);
    }
    
    /**
     * Passing true lets the drop run on a database that lacks some of these tables.
     */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        AppLockInfoBeanDao.dropTable(db, ifExists);
        BookmarkBeanDao.dropTable(db, ifExists);
        CallRecordBeanDao.dropTable(db, ifExists);
        CleanItemDao.dropTable(db, ifExists);
        CleanPhoneItemDao.dropTable(db, ifExists);
        CleanWhiteListItemDao.dropTable(db, ifExists);
        ContactsBeanDao.dropTable(db, ifExists);
        CustomSoundNumBeanDao.dropTable(db, ifExists);
        DBLongCacheDao.dropTable(db, ifExists);
        DBStringCacheDao.dropTable(db, ifExists);
        DeepCleanItemDao.dropTable(db, ifExists);
        EncryptFileBeanDao.dropTable(db, ifExists);
        InstallAppBeanDao.dropTable(db, ifExists);
        InterceptPhoneListBeanDao.dropTable(db, ifExists);
        InterceptPhoneRecordBeanDao.dropTable(db, ifExists);
        MemoryBeanDao.dropTable(db, ifExists);
        NotDisturbNotiInfoBeanDao.dropTable(db, ifExists);
        NotificationAppInfoBeanDao.dropTable(db, ifExists);
        NotificationInfoBeanDao.dropTable(db, ifExists);
        SafeBrowserItemUrlBeanDao.dropTable(db, ifExists);
        SecurityMsgNotiInfoBeanDao.dropTable(db, ifExists);
        SoundRecordBeanDao.dropTable(db, ifExists);
        SpeedGameBeanDao.dropTable(db, ifExists);
        VirusCacheInfoBeanDao.dropTable(db, ifExists);
        WebViewDownloadInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * Fixes the schema version for every helper and creates tables on first creation, leaving
     * upgrade handling to subclasses such as DevOpenHelper.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate runs only for a newly created database, where none
            // of the tables exist yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true because an older schema may lack some tables; onCreate then
            // rebuilds every table at the current version, empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    /**
     * Opens a writable database, creating or upgrading it through DevOpenHelper, and returns a
     * session with the default Session identity scope; the helper itself is not kept.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }
    
    /**
     * Wraps the raw Android database in greenDAO's Database interface and delegates to the other
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a config entry to daoConfigMap, which newSession hands to
        // DaoSession; a DAO missing from this list has no config there.
        registerDaoClass(AppLockInfoBeanDao.class);
        registerDaoClass(BookmarkBeanDao.class);
        registerDaoClass(CallRecordBeanDao.class);
        registerDaoClass(CleanItemDao.class);
        registerDaoClass(CleanPhoneItemDao.class);
        registerDaoClass(CleanWhiteListItemDao.class);
        registerDaoClass(ContactsBeanDao.class);
        registerDaoClass(CustomSoundNumBeanDao.class);
        registerDaoClass(DBLongCacheDao.class);
        registerDaoClass(DBStringCacheDao.class);
        registerDaoClass(DeepCleanItemDao.class);
        registerDaoClass(EncryptFileBeanDao.class);
        registerDaoClass(InstallAppBeanDao.class);
        registerDaoClass(InterceptPhoneListBeanDao.class);
        registerDaoClass(InterceptPhoneRecordBeanDao.class);
        registerDaoClass(MemoryBeanDao.class);
        registerDaoClass(NotDisturbNotiInfoBeanDao.class);
        registerDaoClass(NotificationAppInfoBeanDao.class);
        registerDaoClass(NotificationInfoBeanDao.class);
        registerDaoClass(SafeBrowserItemUrlBeanDao.class);
        registerDaoClass(SecurityMsgNotiInfoBeanDao.class);
        registerDaoClass(SoundRecordBeanDao.class);
        registerDaoClass(SpeedGameBeanDao.class);
        registerDaoClass(VirusCacheInfoBeanDao.class);
        registerDaoClass(WebViewDownloadInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Each call builds a new session over the same database and config map; the Session scope
        // caches loaded entities, so within one session the same row maps to one object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to switch
        // off per-session entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
