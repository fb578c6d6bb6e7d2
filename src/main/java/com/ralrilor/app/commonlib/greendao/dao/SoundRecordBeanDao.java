/*
 * Maps SoundRecordBean objects to rows of a SQLite table whose only column is an auto-incremented
 * integer key, on top of greenDAO's AbstractDao. The static createTable and dropTable calls set up
 * or remove the table. The base class then calls bindValues to fill insert and update statements,
 * readKey and readEntity to turn cursor rows back into objects, and updateKeyAfterInsert to store
 * the row id SQLite assigned. The Properties ordinal, the CREATE TABLE column order, the bind
 * index minus one and the cursor offset all refer to this one column, so they must change
 * together.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.SoundRecordBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "SOUND_RECORD_BEAN".
 */
public class SoundRecordBeanDao extends AbstractDao<SoundRecordBean, Long> {

    public static final String TABLENAME = "SOUND_RECORD_BEAN";

    /**
     * Properties of entity SoundRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches bind index 1 and cursor column offset + 0, and true marks it as the
         * primary key stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public SoundRecordBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public SoundRecordBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SOUND_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOUND_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SoundRecordBean entity) {
        // Statements are reused across entities, so clearing first makes a null id go out as SQL
        // NULL rather than the previous entity's value; a NULL key lets SQLite choose the next row
        // id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SoundRecordBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor row, and the isNull test keeps
        // a NULL _id from being read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SoundRecordBean readEntity(Cursor cursor, int offset) {
        SoundRecordBean entity = new SoundRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SoundRecordBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SoundRecordBean entity, long rowId) {
        // Runs after an insert so the object carries the id SQLite generated; in a table that has
        // never held a row, the first insert gets 1 here.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SoundRecordBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SoundRecordBean entity) {
        // Unlike getKey this dereferences the entity, so callers must not pass null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
