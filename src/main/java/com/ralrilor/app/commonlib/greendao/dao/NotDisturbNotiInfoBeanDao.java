/*
 * Maps NotDisturbNotiInfoBean objects to rows of the NOT_DISTURB_NOTI_INFO_BEAN SQLite table for
 * greenDAO, keyed by a Long row id. createTable and dropTable manage the schema, the two
 * bindValues overloads fill parameters 1 to 9 from an entity, and readKey and the two readEntity
 * methods read the columns back from a cursor starting at a given offset. The Properties ordinals,
 * the column list, the bind positions (ordinal plus one) and the cursor offsets all follow one
 * order, so they must change together. Once an insert succeeds, greenDAO's AbstractDao calls
 * updateKeyAfterInsert to store the new row id in the entity.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.NotDisturbNotiInfoBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "NOT_DISTURB_NOTI_INFO_BEAN".
*/
public class NotDisturbNotiInfoBeanDao extends AbstractDao<NotDisturbNotiInfoBean, Long> {

    public static final String TABLENAME = "NOT_DISTURB_NOTI_INFO_BEAN";

    /**
     * Properties of entity NotDisturbNotiInfoBean.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key on column _id; a null value means the entity has not been
         * stored yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive int, so the column is NOT NULL and is always bound.
         */
        public final static Property NotiId = new Property(1, int.class, "notiId", false, "NOTI_ID");
        /**
         * Every String property here maps to a nullable TEXT column and is bound only when it is
         * non-null.
         */
        public final static Property NotiTag = new Property(2, String.class, "notiTag", false, "NOTI_TAG");
        public final static Property PackageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(4, String.class, "appName", false, "APP_NAME");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property NotiKey = new Property(7, String.class, "notiKey", false, "NOTI_KEY");
        /**
         * A primitive long in a NOT NULL INTEGER column, always bound last at parameter 9.
         */
        public final static Property PostTime = new Property(8, long.class, "postTime", false, "POST_TIME");
    }

    public NotDisturbNotiInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public NotDisturbNotiInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // An empty prefix makes CREATE TABLE fail if the table already exists; with the prefix an
        // existing table is left unchanged.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No unique index is created for this table, so rows repeating the same notiId, notiKey or
        // package name can all be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"NOT_DISTURB_NOTI_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOTI_ID\" INTEGER NOT NULL ," + // 1: notiId
                "\"NOTI_TAG\" TEXT," + // 2: notiTag
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"APP_NAME\" TEXT," + // 4: appName
                "\"TITLE\" TEXT," + // 5: title
                "\"CONTENT\" TEXT," + // 6: content
                "\"NOTI_KEY\" TEXT," + // 7: notiKey
                "\"POST_TIME\" INTEGER NOT NULL );"); // 8: postTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOT_DISTURB_NOTI_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotDisturbNotiInfoBean entity) {
        // Statements are reused, so bindings are cleared first; each null field below is skipped
        // and is therefore written as SQL NULL rather than as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so AUTOINCREMENT assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // notiId is primitive and always bound, so it never reaches the table as NULL.
        stmt.bindLong(2, entity.getNotiId());
 
        String notiTag = entity.getNotiTag();
        if (notiTag != null) {
            stmt.bindString(3, notiTag);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(5, appName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String notiKey = entity.getNotiKey();
        if (notiKey != null) {
            stmt.bindString(8, notiKey);
        }
        // Parameter 9 matches ordinal 8 of PostTime; bind positions are ordinals plus one.
        stmt.bindLong(9, entity.getPostTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotDisturbNotiInfoBean entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement; any change must
        // be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNotiId());
 
        String notiTag = entity.getNotiTag();
        if (notiTag != null) {
            stmt.bindString(3, notiTag);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(5, appName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String notiKey = entity.getNotiKey();
        if (notiKey != null) {
            stmt.bindString(8, notiKey);
        }
        stmt.bindLong(9, entity.getPostTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first cursor column of this entity, so one row can hold several entities;
        // with offset 3 the key comes from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotDisturbNotiInfoBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+8 in Properties order; every nullable column is checked
        // with isNull first, so a NULL becomes a Java null.
        NotDisturbNotiInfoBean entity = new NotDisturbNotiInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // notiId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // notiTag
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // notiKey
            cursor.getLong(offset + 8) // postTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotDisturbNotiInfoBean entity, int offset) {
        // Refills an existing entity in place from the same columns the constructing readEntity
        // uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The NOT NULL int and long columns are read without a null check; the nullable TEXT
        // columns keep the isNull guard.
        entity.setNotiId(cursor.getInt(offset + 1));
        entity.setNotiTag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNotiKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPostTime(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NotDisturbNotiInfoBean entity, long rowId) {
        // The row id returned by the insert is written back, so hasKey becomes true and later
        // updates target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotDisturbNotiInfoBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NotDisturbNotiInfoBean entity) {
        // Needs a non-null entity; true once it has been inserted or loaded from the table.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be updated in place.
        return true;
    }
    
}
