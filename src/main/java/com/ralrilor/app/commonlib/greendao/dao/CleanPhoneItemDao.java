/*
 * Maps CleanPhoneItem objects to the CLEAN_PHONE_ITEM table, whose five columns are all NOT NULL
 * integers keyed by a primitive long id. createTable and dropTable manage the schema, the
 * bindValues overloads write an entity into statement parameters 1 to 5, and the readEntity
 * methods read the same columns back from a cursor. The Properties ordinals, the CREATE TABLE
 * column order, the bind indexes and the cursor offsets all follow one layout, so changing one
 * means changing all of them.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.CleanPhoneItem;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CLEAN_PHONE_ITEM".
 */
public class CleanPhoneItemDao extends AbstractDao<CleanPhoneItem, Long> {

    public static final String TABLENAME = "CLEAN_PHONE_ITEM";

    /**
     * Properties of entity CleanPhoneItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the cursor offset used in readEntity and one less than the bind index.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Index = new Property(1, int.class, "index", false, "INDEX");
        public final static Property CleanType = new Property(2, int.class, "cleanType", false, "CLEAN_TYPE");
        public final static Property LastCleanTime = new Property(3, long.class, "lastCleanTime", false, "LAST_CLEAN_TIME");
        public final static Property CleanSize = new Property(4, long.class, "cleanSize", false, "CLEAN_SIZE");
    }


    public CleanPhoneItemDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public CleanPhoneItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Empty unless ifNotExists is set, so with false an existing table makes execSQL fail
        // instead of being skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column named INDEX can be used only because every identifier is double-quoted.
        db.execSQL("CREATE TABLE " + constraint + "\"CLEAN_PHONE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"INDEX\" INTEGER NOT NULL ," + // 1: index
                "\"CLEAN_TYPE\" INTEGER NOT NULL ," + // 2: cleanType
                "\"LAST_CLEAN_TIME\" INTEGER NOT NULL ," + // 3: lastCleanTime
                "\"CLEAN_SIZE\" INTEGER NOT NULL );"); // 4: cleanSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLEAN_PHONE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CleanPhoneItem entity) {
        stmt.clearBindings();
        // The primitive id is always bound and never left NULL, so a new item with id 0 is stored
        // as row 0, and a second insert with that id collides on the primary key.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getIndex());
        stmt.bindLong(3, entity.getCleanType());
        stmt.bindLong(4, entity.getLastCleanTime());
        stmt.bindLong(5, entity.getCleanSize());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CleanPhoneItem entity) {
        // Same bindings as the DatabaseStatement overload; keep both identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getIndex());
        stmt.bindLong(3, entity.getCleanType());
        stmt.bindLong(4, entity.getLastCleanTime());
        stmt.bindLong(5, entity.getCleanSize());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed, since _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CleanPhoneItem readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset: with offset 3, id comes from cursor column 3 and
        // cleanSize from column 7.
        CleanPhoneItem entity = new CleanPhoneItem( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // index
            cursor.getInt(offset + 2), // cleanType
            cursor.getLong(offset + 3), // lastCleanTime
            cursor.getLong(offset + 4) // cleanSize
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CleanPhoneItem entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setCleanType(cursor.getInt(offset + 2));
        entity.setLastCleanTime(cursor.getLong(offset + 3));
        entity.setCleanSize(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CleanPhoneItem entity, long rowId) {
        // Stores the row id that SQLite assigned back in the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CleanPhoneItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CleanPhoneItem entity) {
        // Always throws, so callers cannot ask this DAO whether an item has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base DAO that it may modify entity instances, such as setting the key
        // after an insert.
        return true;
    }
    
}
