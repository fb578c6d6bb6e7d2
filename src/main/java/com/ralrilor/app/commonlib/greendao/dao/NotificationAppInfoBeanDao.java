/*
 * Maps NotificationAppInfoBean objects to rows of the NOTIFICATION_APP_INFO_BEAN SQLite table for
 * greenDAO, keyed by a Long row id. createTable and dropTable manage the schema, the two
 * bindValues overloads write an entity into parameters 1 to 8, and readKey and the two readEntity
 * methods read a row back from a cursor at a given column offset. Five boolean flags are stored as
 * INTEGER 1 or 0 and read back with != 0. The Properties ordinals, the column list, the bind
 * positions and the cursor offsets share one order, so they must change together, and after an
 * insert AbstractDao calls updateKeyAfterInsert to store the new row id.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.NotificationAppInfoBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "NOTIFICATION_APP_INFO_BEAN".
*/
public class NotificationAppInfoBeanDao extends AbstractDao<NotificationAppInfoBean, Long> {

    public static final String TABLENAME = "NOTIFICATION_APP_INFO_BEAN";

    /**
     * Properties of entity NotificationAppInfoBean.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key on column _id; null means the entity has not been inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Mapped to a UNIQUE but nullable column, so two rows cannot share a package name; SQLite
         * still allows several rows whose PACKAGE_NAME is NULL.
         */
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        /**
         * This and the following boolean properties are primitives in NOT NULL INTEGER columns, so
         * each is always bound.
         */
        public final static Property SwitchOn = new Property(3, boolean.class, "switchOn", false, "SWITCH_ON");
        public final static Property OpenFilterApp = new Property(4, boolean.class, "openFilterApp", false, "OPEN_FILTER_APP");
        public final static Property ImApp = new Property(5, boolean.class, "imApp", false, "IM_APP");
        public final static Property OpenNotDisturbApp = new Property(6, boolean.class, "openNotDisturbApp", false, "OPEN_NOT_DISTURB_APP");
        public final static Property OpenSecurityMsgApp = new Property(7, boolean.class, "openSecurityMsgApp", false, "OPEN_SECURITY_MSG_APP");
    }

    public NotificationAppInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public NotificationAppInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // An empty prefix makes CREATE TABLE fail when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The uniqueness of PACKAGE_NAME comes from the column's UNIQUE constraint, so an insert
        // that repeats a package name fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_APP_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT UNIQUE ," + // 1: packageName
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"SWITCH_ON\" INTEGER NOT NULL ," + // 3: switchOn
                "\"OPEN_FILTER_APP\" INTEGER NOT NULL ," + // 4: openFilterApp
                "\"IM_APP\" INTEGER NOT NULL ," + // 5: imApp
                "\"OPEN_NOT_DISTURB_APP\" INTEGER NOT NULL ," + // 6: openNotDisturbApp
                "\"OPEN_SECURITY_MSG_APP\" INTEGER NOT NULL );"); // 7: openSecurityMsgApp
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_APP_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationAppInfoBean entity) {
        // Statements are reused, so bindings are cleared first; each null field below stays
        // unbound and is written as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so AUTOINCREMENT assigns the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        // A null package name is stored as NULL, which the UNIQUE constraint does not reject.
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        // Each flag is bound as 1 for true and 0 for false, at ordinal plus one: switchOn at 4
        // through openSecurityMsgApp at 8.
        stmt.bindLong(4, entity.getSwitchOn() ? 1L: 0L);
        stmt.bindLong(5, entity.getOpenFilterApp() ? 1L: 0L);
        stmt.bindLong(6, entity.getImApp() ? 1L: 0L);
        stmt.bindLong(7, entity.getOpenNotDisturbApp() ? 1L: 0L);
        stmt.bindLong(8, entity.getOpenSecurityMsgApp() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationAppInfoBean entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        stmt.bindLong(4, entity.getSwitchOn() ? 1L: 0L);
        stmt.bindLong(5, entity.getOpenFilterApp() ? 1L: 0L);
        stmt.bindLong(6, entity.getImApp() ? 1L: 0L);
        stmt.bindLong(7, entity.getOpenNotDisturbApp() ? 1L: 0L);
        stmt.bindLong(8, entity.getOpenSecurityMsgApp() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 2 the key is read
        // from column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotificationAppInfoBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+7; the nullable id and text columns are checked with
        // isNull, and any nonzero flag value becomes true, so a stored 2 also reads as true.
        NotificationAppInfoBean entity = new NotificationAppInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.getShort(offset + 3) != 0, // switchOn
            cursor.getShort(offset + 4) != 0, // openFilterApp
            cursor.getShort(offset + 5) != 0, // imApp
            cursor.getShort(offset + 6) != 0, // openNotDisturbApp
            cursor.getShort(offset + 7) != 0 // openSecurityMsgApp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotificationAppInfoBean entity, int offset) {
        // Refills an existing entity in place from the same columns the constructing readEntity
        // uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSwitchOn(cursor.getShort(offset + 3) != 0);
        entity.setOpenFilterApp(cursor.getShort(offset + 4) != 0);
        entity.setImApp(cursor.getShort(offset + 5) != 0);
        entity.setOpenNotDisturbApp(cursor.getShort(offset + 6) != 0);
        entity.setOpenSecurityMsgApp(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NotificationAppInfoBean entity, long rowId) {
        // The insert's row id becomes the entity id, so later updates and deletes address the new
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotificationAppInfoBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NotificationAppInfoBean entity) {
        // Requires a non-null entity; true once the entity has an id from an insert or a load.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be updated in place.
        return true;
    }
    
}
