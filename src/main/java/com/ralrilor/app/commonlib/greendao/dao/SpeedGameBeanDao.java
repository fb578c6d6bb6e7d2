/*
 * Stores SpeedGameBean objects in a three-column SQLite table through greenDAO's AbstractDao: an
 * auto-incremented id, a package name that must be unique, and a name. createTable and dropTable
 * manage the table, while the base class drives the instance methods. bindValues writes an
 * object's fields into a prepared statement, readEntity builds or refills an object from a cursor
 * row, and updateKeyAfterInsert copies the new row id back. Each column has one position shared by
 * the Properties ordinal, the CREATE TABLE order and the cursor offset, and it binds at that
 * position plus one.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.SpeedGameBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "SPEED_GAME_BEAN".
 */
public class SpeedGameBeanDao extends AbstractDao<SpeedGameBean, Long> {

    public static final String TABLENAME = "SPEED_GAME_BEAN";

    /**
     * Properties of entity SpeedGameBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 ties packageName to bind index 2 and to cursor column offset + 1.
         */
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }


    public SpeedGameBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public SpeedGameBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PACKAGE_NAME is UNIQUE, so a plain insert with a package name already stored fails with
        // a constraint error, while SQLite still allows any number of rows whose package name is
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SPEED_GAME_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT UNIQUE ," + // 1: packageName
                "\"NAME\" TEXT);"); // 2: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPEED_GAME_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpeedGameBean entity) {
        // Clearing first means a null field below leaves its parameter unbound, so it is written
        // as SQL NULL rather than a value left from the last entity bound to this reused
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null package name is not bound and is stored as NULL, which the UNIQUE constraint does
        // not compare against other rows.
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    /**
     * Mirrors the DatabaseStatement version for the platform statement type; both must bind the
     * same fields at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpeedGameBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpeedGameBean readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal: with offset 0 the name comes from column
        // 2, with offset 4 from column 6. NULL columns become null fields.
        SpeedGameBean entity = new SpeedGameBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpeedGameBean entity, int offset) {
        // Refills an existing object in place, using the same column positions as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SpeedGameBean entity, long rowId) {
        // Writes the SQLite row id into the object after an insert, so a later update or delete of
        // this object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SpeedGameBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SpeedGameBean entity) {
        // Dereferences the entity without a check, so it must not be called with null, unlike
        // getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
