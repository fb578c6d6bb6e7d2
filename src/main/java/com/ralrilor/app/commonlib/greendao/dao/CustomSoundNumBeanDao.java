/*
 * Maps CustomSoundNumBean objects, each a phone number with a creation time, to the
 * CUSTOM_SOUND_NUM_BEAN table. The id and phoneNum are nullable and handled with null checks,
 * while createTime is a primitive long stored as NOT NULL and always bound. The Properties
 * ordinals, the CREATE TABLE order, the bind indexes 1 to 3 and the cursor offsets must stay in
 * the same order.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.CustomSoundNumBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CUSTOM_SOUND_NUM_BEAN".
 */
public class CustomSoundNumBeanDao extends AbstractDao<CustomSoundNumBean, Long> {

    public static final String TABLENAME = "CUSTOM_SOUND_NUM_BEAN";

    /**
     * Properties of entity CustomSoundNumBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneNum = new Property(1, String.class, "phoneNum", false, "PHONE_NUM");
        /**
         * createTime is a primitive long, unlike the boxed id, so it is never read or bound as
         * null.
         */
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
    }


    public CustomSoundNumBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public CustomSoundNumBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PHONE_NUM is UNIQUE, so a plain insert of a number already stored fails on the
        // constraint, though several NULL numbers may exist together; AUTOINCREMENT assigns _id
        // when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_SOUND_NUM_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE_NUM\" TEXT UNIQUE ," + // 1: phoneNum
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 2: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_SOUND_NUM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomSoundNumBean entity) {
        stmt.clearBindings();
 
        // A null id stays unbound, so the row gets a new id from SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(2, phoneNum);
        }
        // Bound unconditionally, matching the NOT NULL column.
        stmt.bindLong(3, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomSoundNumBean entity) {
        // Must bind the same indexes as the DatabaseStatement version.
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
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first, so a NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomSoundNumBean readEntity(Cursor cursor, int offset) {
        // With offset 2, id comes from cursor column 2, phoneNum from column 3 and createTime from
        // column 4; only createTime skips the isNull check.
        CustomSoundNumBean entity = new CustomSoundNumBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNum
            cursor.getLong(offset + 2) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomSoundNumBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CustomSoundNumBean entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so the entity carries its stored
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CustomSoundNumBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustomSoundNumBean entity) {
        // True once the entity holds an id; the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO set fields on entity instances, as updateKeyAfterInsert does.
        return true;
    }
    
}
