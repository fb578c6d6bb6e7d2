/*
 * Maps MemoryBean objects to rows of the MEMORY_BEAN SQLite table for greenDAO, keyed by a Long
 * row id. createTable and dropTable manage the schema, bindValues writes an entity into statement
 * parameters 1 to 5, and readKey and the two readEntity methods read a row back from a cursor
 * starting at a given column offset. One column order is shared by the Properties ordinals, the
 * CREATE TABLE column list, the bind positions (ordinal plus one) and the cursor offsets, so all
 * four must change together. After an insert, greenDAO's AbstractDao calls updateKeyAfterInsert to
 * copy the generated row id into the entity.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "MEMORY_BEAN".
*/
public class MemoryBeanDao extends AbstractDao<MemoryBean, Long> {

    public static final String TABLENAME = "MEMORY_BEAN";

    /**
     * Properties of entity MemoryBean.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key on column _id; it is a boxed Long so that null can mean the
         * entity has no row yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Backed by a NOT NULL column with a unique index, so each package name can appear in at
         * most one row.
         */
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Size = new Property(3, long.class, "size", false, "SIZE");
        /**
         * A primitive boolean kept in an INTEGER column as 1 or 0.
         */
        public final static Property CanDeepClean = new Property(4, boolean.class, "canDeepClean", false, "CAN_DEEP_CLEAN");
    }

    public MemoryBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MemoryBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When the flag is false the prefix is empty, so creating a table that already exists
        // fails instead of being skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEMORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT NOT NULL ," + // 1: packageName
                "\"NAME\" TEXT," + // 2: name
                "\"SIZE\" INTEGER NOT NULL ," + // 3: size
                "\"CAN_DEEP_CLEAN\" INTEGER NOT NULL );"); // 4: canDeepClean
        // The same IF NOT EXISTS prefix guards the index, so a repeat call with the flag set does
        // not fail on it. Because the index is unique, inserting a second row with an existing
        // PACKAGE_NAME fails with a constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MEMORY_BEAN_PACKAGE_NAME_DESC ON \"MEMORY_BEAN\"" +
                " (\"PACKAGE_NAME\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MemoryBean entity) {
        // Statements are reused between entities, so old values are cleared first; a parameter
        // left unbound stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound as NULL, so AUTOINCREMENT picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check here, because the column is NOT NULL; the entity must carry a package name
        // before it is bound.
        stmt.bindString(2, entity.getPackageName());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getSize());
        // true is stored as 1 and false as 0, the same values readEntity turns back into a boolean
        // with != 0.
        stmt.bindLong(5, entity.getCanDeepClean() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MemoryBean entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPackageName());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getSize());
        stmt.bindLong(5, entity.getCanDeepClean() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so queries that return
        // several entities per row still work; with offset 5 the id is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MemoryBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+4 in Properties order; only id and name are
        // null-checked, since the other columns are NOT NULL.
        MemoryBean entity = new MemoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // size
            cursor.getShort(offset + 4) != 0 // canDeepClean
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MemoryBean entity, int offset) {
        // Overwrites the fields of an existing entity in place, reading the same columns as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSize(cursor.getLong(offset + 3));
        entity.setCanDeepClean(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MemoryBean entity, long rowId) {
        // The SQLite row id returned by the insert becomes the entity's id, so later updates and
        // deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MemoryBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MemoryBean entity) {
        // Unlike getKey, this expects a non-null entity; it is true once the entity has been
        // inserted or loaded.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be updated in place.
        return true;
    }
    
}
