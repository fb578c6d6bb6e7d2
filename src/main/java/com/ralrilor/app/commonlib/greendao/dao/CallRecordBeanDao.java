/*
 * Maps CallRecordBean objects to the CALL_RECORD_BEAN table, whose only column is the
 * autoincrement id. Writing an entity binds at most that one value. Inserting an entity with a
 * null id therefore creates a row that holds nothing but a new id, which updateKeyAfterInsert
 * copies back to the entity.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.CallRecordBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CALL_RECORD_BEAN".
 */
public class CallRecordBeanDao extends AbstractDao<CallRecordBean, Long> {

    /**
     * createTable and dropTable use the quoted literal, not this constant.
     */
    public static final String TABLENAME = "CALL_RECORD_BEAN";

    /**
     * Properties of entity CallRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property, so it is both ordinal 0 for cursor reads and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    /**
     * Builds the DAO from its config alone, without a session.
     */
    public CallRecordBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Also links the DAO to the DaoSession that owns it.
     */
    public CallRecordBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the create a no-op when the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS lets the drop pass when there is no table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecordBean entity) {
        // Clearing guarantees that an entity with a null id binds NULL, instead of the id left
        // from the last entity on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Skipping the bind for a null id makes SQLite assign a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecordBean entity) {
        // The SQLiteStatement form of the same single binding; keep it matching the overload
        // above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at this offset, giving null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CallRecordBean readEntity(Cursor cursor, int offset) {
        // The row holds nothing but its id, so the entity is built from that one value.
        CallRecordBean entity = new CallRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CallRecordBean entity, int offset) {
        // Refreshes only the id of an existing entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CallRecordBean entity, long rowId) {
        // Stores the new row id on the entity, which is the only data this table adds.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CallRecordBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CallRecordBean entity) {
        // Needs a non-null entity. A null id marks a record that was never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits update operations, though id is the only column there is to write.
        return true;
    }
    
}
