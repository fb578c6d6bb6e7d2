/*
 * Persists InterceptPhoneListBean objects through greenDAO's AbstractDao. Each row holds an
 * optional phone number, a creation time and a flag value, under an autoincrement id. The
 * bindValues overloads write fields in column order, readEntity reads them back from a cursor
 * offset, and updateKeyAfterInsert stores the new id on the object. The UNIQUE phone number column
 * allows at most one row per non-null number.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneListBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "INTERCEPT_PHONE_LIST_BEAN".
*/
public class InterceptPhoneListBeanDao extends AbstractDao<InterceptPhoneListBean, Long> {

    public static final String TABLENAME = "INTERCEPT_PHONE_LIST_BEAN";

    /**
     * Properties of entity InterceptPhoneListBean.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneNum = new Property(1, String.class, "phoneNum", false, "PHONE_NUM");
        /**
         * createTime and flagType are Java primitives, so they are never null and map to NOT NULL
         * INTEGER columns.
         */
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property FlagType = new Property(3, int.class, "flagType", false, "FLAG_TYPE");
    }


    public InterceptPhoneListBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public InterceptPhoneListBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because PHONE_NUM is UNIQUE, inserting a second row with the same non-null number fails,
        // while several rows may have a NULL number.
        db.execSQL("CREATE TABLE " + constraint + "\"INTERCEPT_PHONE_LIST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE_NUM\" TEXT UNIQUE ," + // 1: phoneNum
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"FLAG_TYPE\" INTEGER NOT NULL );"); // 3: flagType
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INTERCEPT_PHONE_LIST_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Only the id and phoneNum can be null and left unbound. createTime and flagType are always
     * bound, with the int flag widened to long, so a flag of 3 is stored as 3.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InterceptPhoneListBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(2, phoneNum);
        }
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getFlagType());
    }

    /**
     * Mirrors the SQLiteStatement overload; both must bind the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, InterceptPhoneListBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(2, phoneNum);
        }
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getFlagType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * CREATE_TIME and FLAG_TYPE are read without isNull checks because they are NOT NULL and feed
     * primitive fields. The id and number keep the NULL-to-null mapping.
     */
    @Override
    public InterceptPhoneListBean readEntity(Cursor cursor, int offset) {
        InterceptPhoneListBean entity = new InterceptPhoneListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNum
            cursor.getLong(offset + 2), // createTime
            cursor.getInt(offset + 3) // flagType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InterceptPhoneListBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setFlagType(cursor.getInt(offset + 3));
     }
    
    /**
     * _id is the SQLite row id, so the value returned by the insert becomes the entity's key.
     */
    @Override
    protected final Long updateKeyAfterInsert(InterceptPhoneListBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(InterceptPhoneListBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity; it is true once an id is set.
     */
    @Override    
    public boolean hasKey(InterceptPhoneListBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
