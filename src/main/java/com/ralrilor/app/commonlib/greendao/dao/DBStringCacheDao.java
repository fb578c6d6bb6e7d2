/*
 * Maps DBStringCache objects to rows of the DBSTRING_CACHE table, which has three columns: an
 * autoincrement id, a unique text key and a text value. The column ordinals in Properties must
 * line up in three places: the CREATE TABLE column order, the statement bind positions (ordinal +
 * 1) and the cursor positions (offset + ordinal). Insert and update statements are filled by
 * bindValues. Rows come back through readKey and readEntity, and updateKeyAfterInsert writes the
 * database-assigned rowid back into the entity.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.DBStringCache;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class DBStringCacheDao extends AbstractDao<DBStringCache, Long> {

    /**
     * Must stay equal to the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DBSTRING_CACHE";

    /**
     * Ordinals 0, 1, 2 fix the column order, so bindValues uses positions 1, 2, 3 and readEntity
     * uses offset + 0, 1, 2.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    }


    public DBStringCacheDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public DBStringCacheDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // For example, ifNotExists true yields CREATE TABLE IF NOT EXISTS "DBSTRING_CACHE" (...),
        // which is a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Under SQLite's UNIQUE rule, two rows may not share a non-null KEY, but several rows may
        // hold NULL keys.
        db.execSQL("CREATE TABLE " + constraint + "\"DBSTRING_CACHE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT UNIQUE ," + // 1: key
                "\"VALUE\" TEXT);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBSTRING_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBStringCache entity) {
        // A reused statement keeps its old bindings, so clearing them first makes every field
        // skipped below bind as NULL instead of a previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, parameter 1 stays NULL, and the AUTOINCREMENT primary key assigns a new
        // rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBStringCache entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement, so any column change
        // must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's first column sits in the cursor, and the id is that
        // first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBStringCache readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field, so a row stored without a key reads back with
        // getKey() == null.
        DBStringCache entity = new DBStringCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBStringCache entity, int offset) {
        // Refreshes an existing instance in place, using the same column positions as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DBStringCache entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so it is SQLite's rowid: inserting an entity with a null
        // id that receives rowId 7 sets its id to 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBStringCache entity) {
        // A null entity gives a null key here, whereas hasKey reads entity.getId() directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DBStringCache entity) {
        // True only once an id has been set, either by the caller, by updateKeyAfterInsert or by
        // reading the row.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update operations on these entities.
        return true;
    }
    
}
