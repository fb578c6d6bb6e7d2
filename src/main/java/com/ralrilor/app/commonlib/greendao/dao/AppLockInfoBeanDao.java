/*
 * Maps AppLockInfoBean objects to rows of the APP_LOCK_INFO_BEAN table and back for greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the bind indices in both
 * bindValues overloads and the cursor offsets in both readEntity overloads all describe the same
 * seven columns in the same order. On insert, the base class calls bindValues and then
 * updateKeyAfterInsert. On reads, it calls readKey or readEntity at a row offset. Changing one of
 * these places without the others would shift every column after the change.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.AppLockInfoBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "APP_LOCK_INFO_BEAN".
 */
public class AppLockInfoBeanDao extends AbstractDao<AppLockInfoBean, Long> {

    /**
     * createTable and dropTable spell this name out literally instead of using the constant, so a
     * rename has to touch all three places.
     */
    public static final String TABLENAME = "APP_LOCK_INFO_BEAN";

    /**
     * Properties of entity AppLockInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: readEntity reads it at offset plus the ordinal,
         * and bindValues binds it at the ordinal plus one, because SQLite bind indices start at 1.
         * For example, IsLocked is ordinal 3, so it is read at offset+3 and bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        /**
         * The three boolean properties are stored as INTEGER 1 or 0, not as a text or boolean
         * column type.
         */
        public final static Property IsLocked = new Property(3, boolean.class, "isLocked", false, "IS_LOCKED");
        public final static Property IsSuggest = new Property(4, boolean.class, "isSuggest", false, "IS_SUGGEST");
        public final static Property IsSystemApp = new Property(5, boolean.class, "isSystemApp", false, "IS_SYSTEM_APP");
        public final static Property LastUnLockTime = new Property(6, long.class, "lastUnLockTime", false, "LAST_UN_LOCK_TIME");
    }


    /**
     * Builds the DAO from its table config alone, without an owning session.
     */
    public AppLockInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Also passes the owning DaoSession to the base class, so the DAO is tied to that session.
     */
    public AppLockInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_LOCK_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"IS_LOCKED\" INTEGER NOT NULL ," + // 3: isLocked
                "\"IS_SUGGEST\" INTEGER NOT NULL ," + // 4: isSuggest
                "\"IS_SYSTEM_APP\" INTEGER NOT NULL ," + // 5: isSystemApp
                "\"LAST_UN_LOCK_TIME\" INTEGER NOT NULL );"); // 6: lastUnLockTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_LOCK_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppLockInfoBean entity) {
        // The statement is reused from one entity to the next, and a null field skips its bind.
        // Clearing first makes a skipped column bind as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves column 1 as NULL, so SQLite assigns the next row id on insert;
        // AUTOINCREMENT keeps ids of deleted rows from being handed out again.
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
        // The NOT NULL columns are always bound, with each boolean written as 1L or 0L, unlike the
        // nullable text columns above.
        stmt.bindLong(4, entity.getIsLocked() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsSuggest() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsSystemApp() ? 1L: 0L);
        stmt.bindLong(7, entity.getLastUnLockTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppLockInfoBean entity) {
        // Same bindings as the DatabaseStatement overload, but for the Android statement type; the
        // two overloads must stay identical.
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
        stmt.bindLong(4, entity.getIsLocked() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsSuggest() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsSystemApp() ? 1L: 0L);
        stmt.bindLong(7, entity.getLastUnLockTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns only the primary key of the row at this offset, giving null when the column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppLockInfoBean readEntity(Cursor cursor, int offset) {
        // Text and id columns are checked for NULL so that they come back as null. Each boolean is
        // true for any nonzero value, so a stored 1 reads back as true.
        AppLockInfoBean entity = new AppLockInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.getShort(offset + 3) != 0, // isLocked
            cursor.getShort(offset + 4) != 0, // isSuggest
            cursor.getShort(offset + 5) != 0, // isSystemApp
            cursor.getLong(offset + 6) // lastUnLockTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppLockInfoBean entity, int offset) {
        // Overwrites every field of an existing entity from the row, in the same column order as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsLocked(cursor.getShort(offset + 3) != 0);
        entity.setIsSuggest(cursor.getShort(offset + 4) != 0);
        entity.setIsSystemApp(cursor.getShort(offset + 5) != 0);
        entity.setLastUnLockTime(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AppLockInfoBean entity, long rowId) {
        // Copies SQLite's row id into the entity, so later update or delete calls on the same
        // object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppLockInfoBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppLockInfoBean entity) {
        // Unlike getKey, this needs a non-null entity. A null id marks an entity that has not been
        // inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations for this entity type.
        return true;
    }
    
}
