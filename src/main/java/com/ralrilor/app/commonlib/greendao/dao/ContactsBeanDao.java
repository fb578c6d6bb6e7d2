/*
 * Maps ContactsBean objects to the CONTACTS_BEAN table, which has no primary key of its own, so
 * the DAO's key type is Void. A unique index on PHONE_NUM and NAME, created together with the
 * table, tells rows apart instead. The key methods return only null or false, so the base DAO has
 * no key by which to track a contact or look one up, while bindValues and readEntity still move
 * all four nullable columns by position.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.ContactsBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CONTACTS_BEAN".
*/
public class ContactsBeanDao extends AbstractDao<ContactsBean, Void> {

    public static final String TABLENAME = "CONTACTS_BEAN";

    /**
     * Properties of entity ContactsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to an ordinary nullable ID column, not to _id, and is flagged as not a primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        public final static Property PhoneNum = new Property(1, String.class, "phoneNum", false, "PHONE_NUM");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property HeadUri = new Property(3, String.class, "headUri", false, "HEAD_URI");
    }


    public ContactsBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ContactsBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is a plain INTEGER with no automatic value. The second statement's unique index
        // rejects another row with the same phone number and name, but SQLite treats NULLs as
        // distinct, so rows with a NULL phoneNum or name never collide. The constraint string is
        // reused there so that ifNotExists also skips an existing index.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACTS_BEAN\" (" + //
                "\"ID\" INTEGER," + // 0: id
                "\"PHONE_NUM\" TEXT," + // 1: phoneNum
                "\"NAME\" TEXT," + // 2: name
                "\"HEAD_URI\" TEXT);"); // 3: headUri
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONTACTS_BEAN_PHONE_NUM_DESC_NAME_DESC ON \"CONTACTS_BEAN\"" +
                " (\"PHONE_NUM\" DESC,\"NAME\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACTS_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactsBean entity) {
        // Nulls are skipped after clearBindings, so those parameters go in as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(2, phoneNum);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String headUri = entity.getHeadUri();
        if (headUri != null) {
            stmt.bindString(4, headUri);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactsBean entity) {
        // Same index layout as the DatabaseStatement overload; change both together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(2, phoneNum);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String headUri = entity.getHeadUri();
        if (headUri != null) {
            stmt.bindString(4, headUri);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ContactsBean readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each read checks isNull first; with offset 0, phoneNum is
        // column 1 and headUri is column 3.
        ContactsBean entity = new ContactsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNum
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // headUri
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactsBean entity, int offset) {
        // Overwrites all four fields of an existing instance from the same positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(ContactsBean entity, long rowId) {
        // The SQLite row id is dropped, because a Void key cannot hold it; the id field keeps
        // whatever was bound.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ContactsBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(ContactsBean entity) {
        // Always false, matching a DAO with no key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
