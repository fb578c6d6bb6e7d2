/*
 * Maps CleanItem objects to rows of the CLEAN_ITEM table with five columns: id, packageName,
 * cleanType, pIndex and lastCleanTime. The base class binds an entity through bindValues on insert
 * and copies the new row id back through updateKeyAfterInsert. It reads rows through readKey or
 * readEntity at a given cursor offset. The Properties ordinals, the createTable order, the bind
 * indices and the cursor offsets have to stay aligned.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.CleanItem;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CLEAN_ITEM".
 */
public class CleanItemDao extends AbstractDao<CleanItem, Long> {

    /**
     * createTable and dropTable repeat this table name literally, so a rename needs all three
     * changed.
     */
    public static final String TABLENAME = "CLEAN_ITEM";

    /**
     * Properties of entity CleanItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset of its column, and the ordinal plus one is its bind
         * index. LastCleanTime is ordinal 4, so it is read at offset+4 and bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * cleanType and pIndex are int in Java and are stored in INTEGER NOT NULL columns.
         */
        public final static Property CleanType = new Property(2, int.class, "cleanType", false, "CLEAN_TYPE");
        public final static Property PIndex = new Property(3, int.class, "pIndex", false, "P_INDEX");
        public final static Property LastCleanTime = new Property(4, long.class, "lastCleanTime", false, "LAST_CLEAN_TIME");
    }


    /**
     * Builds the DAO from its config alone, without a session.
     */
    public CleanItemDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Also passes the owning DaoSession to the base class.
     */
    public CleanItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS keeps a second create call from raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLEAN_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"CLEAN_TYPE\" INTEGER NOT NULL ," + // 2: cleanType
                "\"P_INDEX\" INTEGER NOT NULL ," + // 3: pIndex
                "\"LAST_CLEAN_TIME\" INTEGER NOT NULL );"); // 4: lastCleanTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLEAN_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CleanItem entity) {
        // Clearing is needed because a null packageName skips its bind and must end up NULL, not
        // the previous entity's package on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the key NULL, so SQLite assigns a new, never-reused row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        // The int columns are widened to long for bindLong. All three numeric columns are always
        // bound, because they are primitives in NOT NULL columns.
        stmt.bindLong(3, entity.getCleanType());
        stmt.bindLong(4, entity.getPIndex());
        stmt.bindLong(5, entity.getLastCleanTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CleanItem entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both
        // must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        stmt.bindLong(3, entity.getCleanType());
        stmt.bindLong(4, entity.getPIndex());
        stmt.bindLong(5, entity.getLastCleanTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at this offset, giving null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CleanItem readEntity(Cursor cursor, int offset) {
        // Only id and packageName can be NULL, so only they get an isNull check. The ints and the
        // long are read directly.
        CleanItem entity = new CleanItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.getInt(offset + 2), // cleanType
            cursor.getInt(offset + 3), // pIndex
            cursor.getLong(offset + 4) // lastCleanTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CleanItem entity, int offset) {
        // Refills an existing CleanItem from the row in place, with the same offsets the
        // constructor path uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCleanType(cursor.getInt(offset + 2));
        entity.setPIndex(cursor.getInt(offset + 3));
        entity.setLastCleanTime(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CleanItem entity, long rowId) {
        // Copies the SQLite row id into the entity so that later updates and deletes reach its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CleanItem entity) {
        // A null entity gives null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CleanItem entity) {
        // Needs a non-null entity. A null id marks an item not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class run update operations on CleanItem rows.
        return true;
    }
    
}
