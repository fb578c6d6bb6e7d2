/*
 * Saves and loads WebViewDownloadInfo records in SQLite through greenDAO's AbstractDao: an
 * auto-incremented id, five optional text fields and four required numbers for file size,
 * downloaded size, download time and state. createTable and dropTable handle the schema. The base
 * class calls bindValues to write an object into an insert or update statement, readKey and
 * readEntity to rebuild objects from cursor rows, and updateKeyAfterInsert to hand the generated
 * id back to the object. Every column keeps one position n across the Properties ordinal, the
 * CREATE TABLE order and cursor offset + n, and binds at n + 1, so adding or moving a column means
 * changing all of these and both bindValues copies.
 */
package com.ralrilor.app.commonlib.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "WEB_VIEW_DOWNLOAD_INFO".
 */
public class WebViewDownloadInfoDao extends AbstractDao<WebViewDownloadInfo, Long> {

    public static final String TABLENAME = "WEB_VIEW_DOWNLOAD_INFO";

    /**
     * Properties of entity WebViewDownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Text properties with ordinals 1 to 5 are nullable object types; the long and int ones
         * from ordinal 6 on are primitives and map to NOT NULL columns.
         */
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property DownLoadUrl = new Property(2, String.class, "downLoadUrl", false, "DOWN_LOAD_URL");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(4, String.class, "filePath", false, "FILE_PATH");
        public final static Property MimeType = new Property(5, String.class, "mimeType", false, "MIME_TYPE");
        /**
         * Ordinal 6 means fileSize binds at parameter 7 and is read from cursor column offset + 6.
         */
        public final static Property FileSize = new Property(6, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property DownLoadSize = new Property(7, long.class, "downLoadSize", false, "DOWN_LOAD_SIZE");
        public final static Property DownloadTime = new Property(8, long.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property State = new Property(9, int.class, "state", false, "STATE");
    }


    public WebViewDownloadInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public WebViewDownloadInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four INTEGER NOT NULL columns always receive a value, because bindValues binds their
        // primitive fields unconditionally; the TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WEB_VIEW_DOWNLOAD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ID\" TEXT," + // 1: taskId
                "\"DOWN_LOAD_URL\" TEXT," + // 2: downLoadUrl
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"FILE_PATH\" TEXT," + // 4: filePath
                "\"MIME_TYPE\" TEXT," + // 5: mimeType
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 6: fileSize
                "\"DOWN_LOAD_SIZE\" INTEGER NOT NULL ," + // 7: downLoadSize
                "\"DOWNLOAD_TIME\" INTEGER NOT NULL ," + // 8: downloadTime
                "\"STATE\" INTEGER NOT NULL );"); // 9: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEB_VIEW_DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WebViewDownloadInfo entity) {
        // Statements are reused, so bindings are cleared before each entity to keep old values out
        // of the parameters skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null text field is simply not bound, which after clearBindings stores NULL, and the
        // isNull check on read turns it back into null, so null survives a round trip.
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        String downLoadUrl = entity.getDownLoadUrl();
        if (downLoadUrl != null) {
            stmt.bindString(3, downLoadUrl);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(6, mimeType);
        }
        // Primitive fields need no null check and are bound every time, at indexes 7 to 10 after
        // the six nullable ones.
        stmt.bindLong(7, entity.getFileSize());
        stmt.bindLong(8, entity.getDownLoadSize());
        stmt.bindLong(9, entity.getDownloadTime());
        stmt.bindLong(10, entity.getState());
    }

    /**
     * Repeats the DatabaseStatement version for the platform statement type; any change to the
     * bindings must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WebViewDownloadInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        String downLoadUrl = entity.getDownLoadUrl();
        if (downLoadUrl != null) {
            stmt.bindString(3, downLoadUrl);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(6, mimeType);
        }
        stmt.bindLong(7, entity.getFileSize());
        stmt.bindLong(8, entity.getDownLoadSize());
        stmt.bindLong(9, entity.getDownloadTime());
        stmt.bindLong(10, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset + 0, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WebViewDownloadInfo readEntity(Cursor cursor, int offset) {
        // Positions go by offset: with offset 0 the state is read from column 9, and if this
        // entity's columns start at offset 2 it comes from column 11. The numeric columns are read
        // directly since they are NOT NULL.
        WebViewDownloadInfo entity = new WebViewDownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // downLoadUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // filePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mimeType
            cursor.getLong(offset + 6), // fileSize
            cursor.getLong(offset + 7), // downLoadSize
            cursor.getLong(offset + 8), // downloadTime
            cursor.getInt(offset + 9) // state
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WebViewDownloadInfo entity, int offset) {
        // Overwrites every field of an existing object from the row, with the same positions as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownLoadUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMimeType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileSize(cursor.getLong(offset + 6));
        entity.setDownLoadSize(cursor.getLong(offset + 7));
        entity.setDownloadTime(cursor.getLong(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WebViewDownloadInfo entity, long rowId) {
        // After an insert the row id is stored on the object, so it now counts as having a key for
        // hasKey and getKey.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WebViewDownloadInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WebViewDownloadInfo entity) {
        // Dereferences the entity, so a null argument is not allowed here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class modify existing entity instances, as readEntity with an entity
        // argument and updateKeyAfterInsert do.
        return true;
    }
    
}
