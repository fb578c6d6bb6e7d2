/*
 * Saves InterceptPhoneRecordBean objects to an SQLite table through greenDAO's AbstractDao. Each
 * row holds a phone number, a creation time, a count, a date string, a flag and a head URI, under
 * an autoincrement id. The bindValues overloads and the readEntity methods share one column order,
 * which matches the Properties ordinals. updateKeyAfterInsert writes the assigned id back after an
 * insert. No uniqueness is declared on the number, so several rows may hold the same phone number.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneRecordBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "INTERCEPT_PHONE_RECORD_BEAN".
*/
public class InterceptPhoneRecordBeanDao extends AbstractDao<InterceptPhoneRecordBean, Long> {

    public static final String TABLENAME = "INTERCEPT_PHONE_RECORD_BEAN";

    /**
     * Properties of entity InterceptPhoneRecordBean.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneNum = new Property(1, String.class, "phoneNum", false, "PHONE_NUM");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        /**
         * Count and createTime are primitive longs, and Date is kept as text rather than as a
         * number.
         */
        public final static Property Count = new Property(3, long.class, "count", false, "COUNT");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property FlagType = new Property(5, int.class, "flagType", false, "FLAG_TYPE");
        public final static Property HeadUri = new Property(6, String.class, "headUri", false, "HEAD_URI");
    }


    public InterceptPhoneRecordBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public InterceptPhoneRecordBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike the list table, PHONE_NUM has no UNIQUE constraint. CREATE_TIME, COUNT and
        // FLAG_TYPE are NOT NULL because they back primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"INTERCEPT_PHONE_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE_NUM\" TEXT," + // 1: phoneNum
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"COUNT\" INTEGER NOT NULL ," + // 3: count
                "\"DATE\" TEXT," + // 4: date
                "\"FLAG_TYPE\" INTEGER NOT NULL ," + // 5: flagType
                "\"HEAD_URI\" TEXT);"); // 6: headUri
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INTERCEPT_PHONE_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds in the order id, phoneNum, createTime, count, date, flagType and headUri, to indexes 1
     * to 7. For example, a record with a null date leaves index 5 unbound, so it is stored as
     * NULL, while count is always bound. clearBindings stops reused statements from carrying
     * values over.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InterceptPhoneRecordBean entity) {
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
        stmt.bindLong(4, entity.getCount());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
        stmt.bindLong(6, entity.getFlagType());
 
        String headUri = entity.getHeadUri();
        if (headUri != null) {
            stmt.bindString(7, headUri);
        }
    }

    /**
     * Must match the SQLiteStatement overload exactly.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, InterceptPhoneRecordBean entity) {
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
        stmt.bindLong(4, entity.getCount());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
        stmt.bindLong(6, entity.getFlagType());
 
        String headUri = entity.getHeadUri();
        if (headUri != null) {
            stmt.bindString(7, headUri);
        }
    }

    /**
     * Reads _id at the entity's offset in the cursor, giving null when the column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * The three NOT NULL numeric columns are read directly. The nullable text columns go through
     * isNull, so a NULL HEAD_URI becomes a null headUri.
     */
    @Override
    public InterceptPhoneRecordBean readEntity(Cursor cursor, int offset) {
        InterceptPhoneRecordBean entity = new InterceptPhoneRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNum
            cursor.getLong(offset + 2), // createTime
            cursor.getLong(offset + 3), // count
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.getInt(offset + 5), // flagType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // headUri
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object, using the same offsets as the constructor
     * path.
     */
    @Override
    public void readEntity(Cursor cursor, InterceptPhoneRecordBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setCount(cursor.getLong(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFlagType(cursor.getInt(offset + 5));
        entity.setHeadUri(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * Storing the row id on the entity lets later updates or deletes of this object find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(InterceptPhoneRecordBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(InterceptPhoneRecordBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The entity must be non-null; a null id means it has not been inserted.
     */
    @Override    
    public boolean hasKey(InterceptPhoneRecordBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao write inserted keys back into entity objects.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
