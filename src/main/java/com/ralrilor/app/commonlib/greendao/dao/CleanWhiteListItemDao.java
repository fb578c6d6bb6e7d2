/*
 * Maps CleanWhiteListItem objects, each holding a nullable package name, to the
 * CLEAN_WHITE_LIST_ITEM table with an AUTOINCREMENT _id. Fields are boxed or reference types, so
 * every bind step skips nulls and every cursor read checks isNull, keeping SQL NULL and Java null
 * in step. The column order in Properties, the CREATE TABLE string, the bind indexes and the
 * cursor offsets must stay aligned.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.CleanWhiteListItem;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CLEAN_WHITE_LIST_ITEM".
 */
public class CleanWhiteListItemDao extends AbstractDao<CleanWhiteListItem, Long> {

    public static final String TABLENAME = "CLEAN_WHITE_LIST_ITEM";

    /**
     * Properties of entity CleanWhiteListItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id is a boxed Long, so an unsaved item can carry null and leave key assignment to
         * SQLite.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PkgName = new Property(1, String.class, "pkgName", false, "PKG_NAME");
    }


    public CleanWhiteListItemDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public CleanWhiteListItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite pick a new _id when none is bound; PKG_NAME has neither
        // UNIQUE nor NOT NULL, so the same package can be stored twice or stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CLEAN_WHITE_LIST_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PKG_NAME\" TEXT);"); // 1: pkgName
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLEAN_WHITE_LIST_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CleanWhiteListItem entity) {
        // Clearing first ensures that a value bound for a previous entity on a reused statement
        // does not survive where this entity has null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // If left unbound, the id goes in as NULL and SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(2, pkgName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CleanWhiteListItem entity) {
        // Mirrors the DatabaseStatement overload above; both must bind the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(2, pkgName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CleanWhiteListItem readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, and SQL NULL becomes Java null.
        CleanWhiteListItem entity = new CleanWhiteListItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // pkgName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CleanWhiteListItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPkgName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CleanWhiteListItem entity, long rowId) {
        // Puts the row id from the insert into the entity, so an item saved with a null id then
        // holds its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CleanWhiteListItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CleanWhiteListItem entity) {
        // False for an unsaved item with a null id; the entity itself must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
