/*
 * Persists VirusCacheInfoBean records in SQLite through greenDAO's AbstractDao: an integer type
 * plus four optional text fields, keyed by an auto-incremented id. The static createTable and
 * dropTable methods handle the schema. The base class calls the instance methods around each write
 * or query: bindValues on insert and update, readKey and readEntity when rows come back, and
 * updateKeyAfterInsert after an insert. The int virusType is treated apart from the other fields:
 * it is declared NOT NULL, always bound and read without a null check. The nullable columns are
 * skipped when null on write and turned back into null on read.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.VirusCacheInfoBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "VIRUS_CACHE_INFO_BEAN".
 */
public class VirusCacheInfoBeanDao extends AbstractDao<VirusCacheInfoBean, Long> {

    public static final String TABLENAME = "VIRUS_CACHE_INFO_BEAN";

    /**
     * Properties of entity VirusCacheInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * int.class makes this a primitive field with no null value, matching the NOT NULL
         * declaration of VIRUS_TYPE.
         */
        public final static Property VirusType = new Property(1, int.class, "virusType", false, "VIRUS_TYPE");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property VirusName = new Property(3, String.class, "virusName", false, "VIRUS_NAME");
        public final static Property VirusDesc = new Property(4, String.class, "virusDesc", false, "VIRUS_DESC");
        public final static Property AppName = new Property(5, String.class, "appName", false, "APP_NAME");
    }


    public VirusCacheInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public VirusCacheInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because binding and reading go by
        // position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"VIRUS_CACHE_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIRUS_TYPE\" INTEGER NOT NULL ," + // 1: virusType
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"VIRUS_NAME\" TEXT," + // 3: virusName
                "\"VIRUS_DESC\" TEXT," + // 4: virusDesc
                "\"APP_NAME\" TEXT);"); // 5: appName
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIRUS_CACHE_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VirusCacheInfoBean entity) {
        // Clearing first makes each skipped null field below go out as SQL NULL on this reused
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The primitive virusType is bound on every call, so the NOT NULL constraint on VIRUS_TYPE
        // is never broken by this method.
        stmt.bindLong(2, entity.getVirusType());
 
        // Text fields bind at their ordinal plus one; packageName, ordinal 2, goes to parameter 3.
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
 
        String virusName = entity.getVirusName();
        if (virusName != null) {
            stmt.bindString(4, virusName);
        }
 
        String virusDesc = entity.getVirusDesc();
        if (virusDesc != null) {
            stmt.bindString(5, virusDesc);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(6, appName);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version for the platform statement type; the two must
     * stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VirusCacheInfoBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVirusType());
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
 
        String virusName = entity.getVirusName();
        if (virusName != null) {
            stmt.bindString(4, virusName);
        }
 
        String virusDesc = entity.getVirusDesc();
        if (virusDesc != null) {
            stmt.bindString(5, virusDesc);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(6, appName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, so it is read at offset + 0; NULL
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VirusCacheInfoBean readEntity(Cursor cursor, int offset) {
        // No isNull test for virusType: the column is NOT NULL and the primitive constructor
        // parameter could not take null anyway.
        VirusCacheInfoBean entity = new VirusCacheInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // virusType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // virusName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // virusDesc
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // appName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VirusCacheInfoBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Same positions as the constructor path: virusType at offset + 1 and the four text fields
        // at offset + 2 through offset + 5.
        entity.setVirusType(cursor.getInt(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVirusName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVirusDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VirusCacheInfoBean entity, long rowId) {
        // Copies the generated row id into the object so later updates and deletes of this
        // instance address its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VirusCacheInfoBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VirusCacheInfoBean entity) {
        // Expects a non-null entity; getKey is the variant that tolerates null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type can be changed in place, as the
        // three-argument readEntity and updateKeyAfterInsert do.
        return true;
    }
    
}
