/*
 * Maps EncryptFileBean objects to rows of an SQLite table through greenDAO's AbstractDao, which
 * calls these methods when it needs SQL values or objects. createTable and dropTable manage the
 * table. The bindValues overloads copy an entity's fields into the numbered parameters of a
 * statement. The readKey and readEntity methods turn cursor columns back into keys and objects.
 * After an insert, updateKeyAfterInsert writes the new row id into the entity. Properties, the
 * CREATE TABLE column list, the bind indexes and the cursor offsets all follow one column order,
 * so any change must be made in all four places.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.EncryptFileBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "ENCRYPT_FILE_BEAN".
*/
public class EncryptFileBeanDao extends AbstractDao<EncryptFileBean, Long> {

    public static final String TABLENAME = "ENCRYPT_FILE_BEAN";

    /**
     * Properties of entity EncryptFileBean.
    */
    public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the column's position after the cursor offset, and it is one
         * less than the bind index, so FILE_PATH is ordinal 2 and bind index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property File_store_path = new Property(1, String.class, "file_store_path", false, "FILE_STORE_PATH");
        public final static Property File_path = new Property(2, String.class, "file_path", false, "FILE_PATH");
        public final static Property File_root_path = new Property(3, String.class, "file_root_path", false, "FILE_ROOT_PATH");
        public final static Property File_subffix = new Property(4, String.class, "file_subffix", false, "FILE_SUBFFIX");
        public final static Property File_type = new Property(5, String.class, "file_type", false, "FILE_TYPE");
        public final static Property Ext1 = new Property(6, String.class, "ext1", false, "EXT1");
        public final static Property Ext2 = new Property(7, String.class, "ext2", false, "EXT2");
    }


    /**
     * The second constructor also passes the DaoSession, which AbstractDao keeps for session-wide
     * features.
     */
    public EncryptFileBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public EncryptFileBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With IF NOT EXISTS the call can run against a database that already has the table
        // without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means SQLite picks the key when none is bound. Because
        // FILE_STORE_PATH is UNIQUE, inserting a second row with the same non-null path fails with
        // a constraint error, while SQLite accepts any number of rows whose path is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ENCRYPT_FILE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_STORE_PATH\" TEXT UNIQUE ," + // 1: file_store_path
                "\"FILE_PATH\" TEXT," + // 2: file_path
                "\"FILE_ROOT_PATH\" TEXT," + // 3: file_root_path
                "\"FILE_SUBFFIX\" TEXT," + // 4: file_subffix
                "\"FILE_TYPE\" TEXT," + // 5: file_type
                "\"EXT1\" TEXT," + // 6: ext1
                "\"EXT2\" TEXT);"); // 7: ext2
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENCRYPT_FILE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings comes first because statements are reused, and a field that is null in this
     * entity would otherwise keep the value bound for the previous one. A parameter left unbound
     * is written as NULL. For example, an entity with a null id and file_store_path "a" leaves
     * index 1 unbound, so SQLite assigns the id, and binds "a" to index 2.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EncryptFileBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String file_store_path = entity.getFile_store_path();
        if (file_store_path != null) {
            stmt.bindString(2, file_store_path);
        }
 
        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(3, file_path);
        }
 
        String file_root_path = entity.getFile_root_path();
        if (file_root_path != null) {
            stmt.bindString(4, file_root_path);
        }
 
        String file_subffix = entity.getFile_subffix();
        if (file_subffix != null) {
            stmt.bindString(5, file_subffix);
        }
 
        String file_type = entity.getFile_type();
        if (file_type != null) {
            stmt.bindString(6, file_type);
        }
 
        String ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindString(7, ext1);
        }
 
        String ext2 = entity.getExt2();
        if (ext2 != null) {
            stmt.bindString(8, ext2);
        }
    }

    /**
     * This overload takes greenDAO's statement abstraction instead of Android's SQLiteStatement.
     * Its body must match the overload above index for index, since either one may be used.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EncryptFileBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String file_store_path = entity.getFile_store_path();
        if (file_store_path != null) {
            stmt.bindString(2, file_store_path);
        }
 
        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(3, file_path);
        }
 
        String file_root_path = entity.getFile_root_path();
        if (file_root_path != null) {
            stmt.bindString(4, file_root_path);
        }
 
        String file_subffix = entity.getFile_subffix();
        if (file_subffix != null) {
            stmt.bindString(5, file_subffix);
        }
 
        String file_type = entity.getFile_type();
        if (file_type != null) {
            stmt.bindString(6, file_type);
        }
 
        String ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindString(7, ext1);
        }
 
        String ext2 = entity.getExt2();
        if (ext2 != null) {
            stmt.bindString(8, ext2);
        }
    }

    /**
     * The offset is where this entity's first column sits in the cursor row. A NULL _id gives a
     * null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * isNull is checked before each read so that SQL NULL becomes a Java null. The constructor
     * arguments follow the column order from id to ext2.
     */
    @Override
    public EncryptFileBean readEntity(Cursor cursor, int offset) {
        EncryptFileBean entity = new EncryptFileBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // file_store_path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // file_path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // file_root_path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // file_subffix
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // file_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ext1
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // ext2
        );
        return entity;
    }
     
    /**
     * Fills an existing object from the row instead of creating a new one, with the same null
     * handling and offsets as the constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, EncryptFileBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFile_store_path(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFile_path(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFile_root_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFile_subffix(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFile_type(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExt1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExt2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /**
     * SQLite's row id for an INTEGER PRIMARY KEY table is the _id value, so storing it lets later
     * updates and deletes of this object find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(EncryptFileBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(EncryptFileBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The entity must not be null; hasKey is true once an id has been set or assigned.
     */
    @Override    
    public boolean hasKey(EncryptFileBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao call updateKeyAfterInsert and change entity objects in
     * place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
