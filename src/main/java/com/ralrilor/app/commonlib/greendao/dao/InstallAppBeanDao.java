/*
 * Stores InstallAppBean objects in an SQLite table through greenDAO's AbstractDao, keyed by an
 * autoincrement id and kept to one row per package name by a unique index. AbstractDao calls
 * bindValues to write a row and readEntity or readKey to read one back. Then updateKeyAfterInsert
 * copies the assigned id into the object. The not-null package name and the boolean flag are read
 * and written without null checks, so callers must supply a package name.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.InstallAppBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "INSTALL_APP_BEAN".
*/
public class InstallAppBeanDao extends AbstractDao<InstallAppBean, Long> {

    public static final String TABLENAME = "INSTALL_APP_BEAN";

    /**
     * Properties of entity InstallAppBean.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * The primitive boolean is stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsForBidNotify = new Property(3, boolean.class, "isForBidNotify", false, "IS_FOR_BID_NOTIFY");
    }


    public InstallAppBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public InstallAppBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PACKAGE_NAME and IS_FOR_BID_NOTIFY are NOT NULL. The unique index is on PACKAGE_NAME,
        // so an app is stored once while two apps may share a name. The index reuses the IF NOT
        // EXISTS prefix, so a repeated call skips both the table and the index.
        db.execSQL("CREATE TABLE " + constraint + "\"INSTALL_APP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT NOT NULL ," + // 1: packageName
                "\"NAME\" TEXT," + // 2: name
                "\"IS_FOR_BID_NOTIFY\" INTEGER NOT NULL );"); // 3: isForBidNotify
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_INSTALL_APP_BEAN_PACKAGE_NAME ON \"INSTALL_APP_BEAN\"" +
                " (\"PACKAGE_NAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes IDX_INSTALL_APP_BEAN_PACKAGE_NAME.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INSTALL_APP_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * packageName is bound without a null check. It must be non-null, because Android's bindString
     * rejects null and the column is NOT NULL. The flag is stored as 1L for true and 0L for false.
     * clearBindings keeps a null name from reusing the previous entity's value.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InstallAppBean entity) {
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
        stmt.bindLong(4, entity.getIsForBidNotify() ? 1L: 0L);
    }

    /**
     * Must stay identical to the SQLiteStatement overload, index for index.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, InstallAppBean entity) {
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
        stmt.bindLong(4, entity.getIsForBidNotify() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * PACKAGE_NAME and IS_FOR_BID_NOTIFY are read without isNull checks because both columns are
     * NOT NULL. The flag is true for any non-zero value, so a stored 1 reads back as true and 0 as
     * false.
     */
    @Override
    public InstallAppBean readEntity(Cursor cursor, int offset) {
        InstallAppBean entity = new InstallAppBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getShort(offset + 3) != 0 // isForBidNotify
        );
        return entity;
    }
     
    /**
     * The same column mapping as the constructor path, applied to an existing object.
     */
    @Override
    public void readEntity(Cursor cursor, InstallAppBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsForBidNotify(cursor.getShort(offset + 3) != 0);
     }
    
    /**
     * Copies the SQLite row id, which equals _id, into the entity so later updates and deletes
     * target the inserted row.
     */
    @Override
    protected final Long updateKeyAfterInsert(InstallAppBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(InstallAppBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(InstallAppBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
