/*
 * Maps DeepCleanItem objects to rows of one SQLite table with four columns: a long id used as the
 * primary key, two nullable text fields and a non-null long time. Static helpers create and drop
 * the table. The overridden hooks bind entity fields to statement parameters 1 to 4 on write, read
 * them back from cursor columns at a given offset on load, and copy the SQLite row id into the
 * entity after an insert.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.DeepCleanItem;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "DEEP_CLEAN_ITEM".
*/
public class DeepCleanItemDao extends AbstractDao<DeepCleanItem, Long> {

    public static final String TABLENAME = "DEEP_CLEAN_ITEM";

    /**
     * Properties of entity DeepCleanItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Marked as primary key and mapped to column _id with a primitive long type, which is why
         * the getters and the cursor reads below never treat the id as null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property LastCleanTime = new Property(3, long.class, "lastCleanTime", false, "LAST_CLEAN_TIME");
    }


    public DeepCleanItemDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public DeepCleanItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on a database
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEEP_CLEAN_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"TYPE\" TEXT," + // 2: type
                "\"LAST_CLEAN_TIME\" INTEGER NOT NULL );"); // 3: lastCleanTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEEP_CLEAN_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeepCleanItem entity) {
        // The statement is reused across entities, so clearing first makes a null packageName or
        // type stay unbound, which SQLite stores as NULL, instead of keeping the value from the
        // previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        stmt.bindLong(4, entity.getLastCleanTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeepCleanItem entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        stmt.bindLong(4, entity.getLastCleanTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it is read at offset plus 0, matching
        // parameter 1 on write.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeepCleanItem readEntity(Cursor cursor, int offset) {
        // Offset shifts all four reads together: with offset 2, id comes from column 2,
        // packageName from 3, type from 4 and lastCleanTime from 5.
        DeepCleanItem entity = new DeepCleanItem( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.getLong(offset + 3) // lastCleanTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeepCleanItem entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastCleanTime(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeepCleanItem entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so a freshly inserted object can
        // be updated or deleted by key; for example, rowId 7 sets id 7 and returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeepCleanItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DeepCleanItem entity) {
        // Calling this always throws UnsupportedOperationException, so code handling DeepCleanItem
        // cannot use it to test whether an entity already has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
