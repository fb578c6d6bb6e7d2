/*
 * Extends the generated DaoMaster.OpenHelper only to supply its own onUpgrade; opening and
 * first-time creation are left to the parent class. On a version upgrade it calls
 * DbMigrationHelper.migrate with two callbacks and a list of DAO classes whose tables are handed
 * to the helper. Both callbacks act on every table the generated DaoMaster declares, whichever
 * classes are in the list. The helper decides when each callback runs; this class only supplies
 * them.
 */
package com.ralrilor.app.commonlib.greendao;

import android.content.Context;

import com.ralrilor.app.commonlib.greendao.dao.AppLockInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.BookmarkBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.CallRecordBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.CleanItemDao;
import com.ralrilor.app.commonlib.greendao.dao.CleanPhoneItemDao;
import com.ralrilor.app.commonlib.greendao.dao.CleanWhiteListItemDao;
import com.ralrilor.app.commonlib.greendao.dao.ContactsBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.CustomSoundNumBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.DBLongCacheDao;
import com.ralrilor.app.commonlib.greendao.dao.DBStringCacheDao;
import com.ralrilor.app.commonlib.greendao.dao.DaoMaster;
import com.ralrilor.app.commonlib.greendao.dao.DeepCleanItemDao;
import com.ralrilor.app.commonlib.greendao.dao.InstallAppBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.InterceptPhoneListBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.InterceptPhoneRecordBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.MemoryBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.NotDisturbNotiInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.NotificationAppInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.NotificationInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.SafeBrowserItemUrlBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.SecurityMsgNotiInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.SoundRecordBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.SpeedGameBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.VirusCacheInfoBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.WebViewDownloadInfoDao;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.OpenHelper {
    /**
     * name is the database file name, which GreenDaoManager passes as a fixed string.
     */
    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }


    /**
     * Android's SQLiteOpenHelper calls this only when the schema version DaoMaster declares is
     * above the stored one, from inside getWritableDatabase; oldVersion and newVersion are never
     * read, so every upgrade path runs the same migration.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The trailing varargs name the DAO classes given to migrate; a new entity whose DAO is
        // left out of this list is still reached by the callbacks, which cover all generated
        // tables, but its class is not passed to the helper.
        DbMigrationHelper.migrate(db, new DbMigrationHelper.MigrationCallback() {
            // createTables forwards ifNotExists unchanged to DaoMaster.createAllTables, so it
            // covers every generated entity, not only the listed classes.
            @Override
            public void createTables(Database db, boolean ifNotExists) {
                //创建数据库表
                DaoMaster.createAllTables(db, ifNotExists);
            }

            // dropTables likewise drops every generated table through DaoMaster.dropAllTables,
            // forwarding ifExists unchanged.
            @Override
            public void dropTables(Database db, boolean ifExists) {
                //删除数据库表
                DaoMaster.dropAllTables(db, ifExists);
            }


        }, DBLongCacheDao.class, DBStringCacheDao.class, AppLockInfoBeanDao.class, VirusCacheInfoBeanDao.class,
                NotificationInfoBeanDao.class, NotificationAppInfoBeanDao.class, NotDisturbNotiInfoBeanDao.class,
                CleanPhoneItemDao.class, CleanItemDao.class, ContactsBeanDao.class, DeepCleanItemDao.class, InterceptPhoneListBeanDao.class, InterceptPhoneRecordBeanDao.class, MemoryBeanDao.class, SecurityMsgNotiInfoBeanDao.class, CallRecordBeanDao.class,
                SpeedGameBeanDao.class, InstallAppBeanDao.class, CleanWhiteListItemDao.class,
                SoundRecordBeanDao.class, CustomSoundNumBeanDao.class, SafeBrowserItemUrlBeanDao.class, BookmarkBeanDao.class, WebViewDownloadInfoDao.class);
    }
}
