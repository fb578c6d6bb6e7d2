/*
 * Persists SafeBrowserItemUrlBean objects in the SAFE_BROWSER_ITEM_URL_BEAN table through
 * greenDAO, using five columns: an auto-increment _id, two integer type codes, and nullable name
 * and url text. The schema SQL, the Property ordinals, the 1-based bind indexes and the cursor
 * offsets all address columns by position. Adding or reordering a field therefore means changing
 * each of them together. Inserts leave a null id unbound so SQLite generates it, and
 * updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.SafeBrowserItemUrlBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "SAFE_BROWSER_ITEM_URL_BEAN".
 */
public class SafeBrowserItemUrlBeanDao extends AbstractDao<SafeBrowserItemUrlBean, Long> {

    public static final String TABLENAME = "SAFE_BROWSER_ITEM_URL_BEAN";

    /**
     * Properties of entity SafeBrowserItemUrlBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 equal both the createTable column order and the readEntity offsets.
         * iconUrlType and itemType are ints mapped to NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IconUrlType = new Property(1, int.class, "iconUrlType", false, "ICON_URL_TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property ItemType = new Property(4, int.class, "itemType", false, "ITEM_TYPE");
    }


    public SafeBrowserItemUrlBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public SafeBrowserItemUrlBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The two int fields get NOT NULL because primitives cannot hold null, while name and url
        // stay nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"SAFE_BROWSER_ITEM_URL_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ICON_URL_TYPE\" INTEGER NOT NULL ," + // 1: iconUrlType
                "\"NAME\" TEXT," + // 2: name
                "\"URL\" TEXT," + // 3: url
                "\"ITEM_TYPE\" INTEGER NOT NULL );"); // 4: itemType
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAFE_BROWSER_ITEM_URL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SafeBrowserItemUrlBean entity) {
        // Clearing first matters because a skipped null name or url must end up NULL, not carry a
        // value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter n holds column n-1: id binds at 1, iconUrlType at 2, name at 3, url at 4
            // and itemType at 5.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIconUrlType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getItemType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SafeBrowserItemUrlBean entity) {
        // This is the native SQLiteStatement twin of the overload above, and the two must stay
        // identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIconUrlType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getItemType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SafeBrowserItemUrlBean readEntity(Cursor cursor, int offset) {
        // Field i is read at offset + i, so with offset 0 url comes from column 3. Only the key
        // and text columns are checked with isNull, so only they can come back as null.
        SafeBrowserItemUrlBean entity = new SafeBrowserItemUrlBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // iconUrlType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.getInt(offset + 4) // itemType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SafeBrowserItemUrlBean entity, int offset) {
        // Overwrites every field of the given entity, using the same column layout as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIconUrlType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItemType(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SafeBrowserItemUrlBean entity, long rowId) {
        // Stores the generated row id so that hasKey returns true for this entity afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SafeBrowserItemUrlBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SafeBrowserItemUrlBean entity) {
        // Needs a non-null entity, whereas getKey returns null for a null one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
