/*
 * Maps NotificationInfoBean objects to rows of the NOTIFICATION_INFO_BEAN SQLite table for
 * greenDAO. createTable and dropTable manage the schema, bindValues writes an entity's fields into
 * a statement, and readKey and readEntity rebuild entities from a Cursor. The column order in the
 * CREATE statement, the Property ordinals, the 1-based bind indexes and the cursor offsets must
 * all agree, because every method addresses columns by position, not by name. After an insert,
 * updateKeyAfterInsert writes the generated row id back into the entity, so later getKey and
 * hasKey calls see it.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.NotificationInfoBean;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "NOTIFICATION_INFO_BEAN".
 */
public class NotificationInfoBeanDao extends AbstractDao<NotificationInfoBean, Long> {

    /**
     * Both SQL strings below repeat this name literally, so renaming the table means changing all
     * three places.
     */
    public static final String TABLENAME = "NOTIFICATION_INFO_BEAN";

    /**
     * Properties of entity NotificationInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's ordinal is its column's position in createTable and its cursor offset in
         * readEntity. Id is the only primary key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NotiId = new Property(1, int.class, "notiId", false, "NOTI_ID");
        public final static Property NotiTag = new Property(2, String.class, "notiTag", false, "NOTI_TAG");
        public final static Property PackageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(4, String.class, "appName", false, "APP_NAME");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property NotiKey = new Property(7, String.class, "notiKey", false, "NOTI_KEY");
        public final static Property PostTime = new Property(8, long.class, "postTime", false, "POST_TIME");
        /**
         * postTime and the three flags are primitives, matching their NOT NULL columns; the flags
         * are kept as INTEGER 0 or 1.
         */
        public final static Property PrivateMsg = new Property(9, boolean.class, "privateMsg", false, "PRIVATE_MSG");
        public final static Property NotdisturbMsg = new Property(10, boolean.class, "notdisturbMsg", false, "NOTDISTURB_MSG");
        public final static Property SecurityMsg = new Property(11, boolean.class, "securityMsg", false, "SECURITY_MSG");
    }


    public NotificationInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public NotificationInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Inserting a null id into the AUTOINCREMENT _id column makes SQLite assign a new row id.
        // NOT NULL appears only on columns backed by primitive fields, while every TEXT column
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_INFO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOTI_ID\" INTEGER NOT NULL ," + // 1: notiId
                "\"NOTI_TAG\" TEXT," + // 2: notiTag
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"APP_NAME\" TEXT," + // 4: appName
                "\"TITLE\" TEXT," + // 5: title
                "\"CONTENT\" TEXT," + // 6: content
                "\"NOTI_KEY\" TEXT," + // 7: notiKey
                "\"POST_TIME\" INTEGER NOT NULL ," + // 8: postTime
                "\"PRIVATE_MSG\" INTEGER NOT NULL ," + // 9: privateMsg
                "\"NOTDISTURB_MSG\" INTEGER NOT NULL ," + // 10: notdisturbMsg
                "\"SECURITY_MSG\" INTEGER NOT NULL );"); // 11: securityMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationInfoBean entity) {
        // Bindings are cleared first so that a null field leaves its parameter NULL instead of
        // keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQL parameters are 1-based while Property ordinals are 0-based, so each field binds
            // at its ordinal + 1, for example notiKey (ordinal 7) at 8. A null id is left unbound
            // so SQLite generates the key.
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
        // Booleans become 1L or 0L. For example, privateMsg true binds 1, and readEntity turns
        // that back into true through getShort != 0.
        stmt.bindLong(10, entity.getPrivateMsg() ? 1L: 0L);
        stmt.bindLong(11, entity.getNotdisturbMsg() ? 1L: 0L);
        stmt.bindLong(12, entity.getSecurityMsg() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationInfoBean entity) {
        // Makes the same bindings as the DatabaseStatement overload, but on the native Android
        // statement; the two must be edited together.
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
        stmt.bindLong(10, entity.getPrivateMsg() ? 1L: 0L);
        stmt.bindLong(11, entity.getNotdisturbMsg() ? 1L: 0L);
        stmt.bindLong(12, entity.getSecurityMsg() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, and a NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotificationInfoBean readEntity(Cursor cursor, int offset) {
        // Field i is read at cursor column offset + i, so with offset 3 notiId comes from column
        // 4. Text columns go through isNull so that NULL becomes null, while the NOT NULL columns
        // are read straight into primitives.
        NotificationInfoBean entity = new NotificationInfoBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // notiId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // notiTag
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // notiKey
            cursor.getLong(offset + 8), // postTime
            cursor.getShort(offset + 9) != 0, // privateMsg
            cursor.getShort(offset + 10) != 0, // notdisturbMsg
            cursor.getShort(offset + 11) != 0 // securityMsg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotificationInfoBean entity, int offset) {
        // Refills an existing entity in place, using the same offset layout as the readEntity that
        // constructs a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotiId(cursor.getInt(offset + 1));
        entity.setNotiTag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNotiKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPostTime(cursor.getLong(offset + 8));
        entity.setPrivateMsg(cursor.getShort(offset + 9) != 0);
        entity.setNotdisturbMsg(cursor.getShort(offset + 10) != 0);
        entity.setSecurityMsg(cursor.getShort(offset + 11) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NotificationInfoBean entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it makes hasKey true afterwards, so
        // later key-based calls such as update or delete can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotificationInfoBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NotificationInfoBean entity) {
        // Unlike getKey, this needs a non-null entity. It returns false when no id has been set or
        // assigned yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the DAO run updates on these entities.
        return true;
    }
    
}
