/*
 * Maps DBLongCache objects, each a string key paired with a long value, to the DBLONG_CACHE table.
 * The KEY column is UNIQUE, so the table holds at most one value per non-null key, while _id is
 * the primary key the DAO uses. bindValues writes id, key and value to parameters 1 to 3, and
 * readEntity reads them back from the matching cursor offsets, so these positions and the
 * Properties ordinals must change together.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.DBLongCache;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "DBLONG_CACHE".
 */
public class DBLongCacheDao extends AbstractDao<DBLongCache, Long> {

    public static final String TABLENAME = "DBLONG_CACHE";

    /**
     * Properties of entity DBLongCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * This Key property is a data column; the DAO's own key is Id.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, long.class, "value", false, "VALUE");
    }


    public DBLongCacheDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public DBLongCacheDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UNIQUE on KEY makes a second plain insert of the same key fail, though NULL keys are
        // exempt; VALUE is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBLONG_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT UNIQUE ," + // 1: key
                "\"VALUE\" INTEGER NOT NULL );"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBLONG_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBLongCache entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null key is left unbound and stored as NULL, which the UNIQUE constraint does not
        // reject.
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        // Always bound, because the column is NOT NULL.
        stmt.bindLong(3, entity.getValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBLongCache entity) {
        // Same three bindings as the DatabaseStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindLong(3, entity.getValue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBLongCache readEntity(Cursor cursor, int offset) {
        // With offset 0, id is column 0, key is column 1 and value is column 2.
        DBLongCache entity = new DBLongCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.getLong(offset + 2) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBLongCache entity, int offset) {
        // Refreshes an existing instance from the same positions without allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DBLongCache entity, long rowId) {
        // Gives the entity the row id that SQLite chose on insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DBLongCache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBLongCache entity) {
        // False for an entity not yet saved with an id; a null entity throws.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base DAO to write into entity instances, such as setting the key after an
        // insert.
        return true;
    }
    
}
