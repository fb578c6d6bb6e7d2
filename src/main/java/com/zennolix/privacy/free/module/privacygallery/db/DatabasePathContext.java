/*
 * Wraps a Context so that databases opened through it live in a chosen directory rather than the
 * default database folder. getDatabasePath creates the directory and an empty file when they are
 * missing, then returns that file. Both openOrCreateDatabase overrides go through it and open the
 * file directly. The directory sits in a static field, so all instances share the last non-empty
 * dir given to any constructor.
 */
package com.zennolix.privacy.free.module.privacygallery.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Context that places databases in a custom directory.
 */
public class DatabasePathContext extends ContextWrapper {
    /**
     * Shared by every instance; a null or empty dir argument keeps the previous value.
     */
    public static String dbDirPath = "";
    public DatabasePathContext(Context base, String dir) {
        super(base);
        if (!TextUtils.isEmpty(dir)) {
            dbDirPath = dir;
        }
    }

        @Override
        public File getDatabasePath(String name) {
        Log.d("111111", "getDatabasePath:"+new File(dbDirPath).exists());
            //判断是否存在目录，不存在则创建
            File dirFile = new File(dbDirPath);
            if (!dirFile.exists()) {
                // mkdir creates only the last path segment, so the parent directory must already
                // exist.
                dirFile.mkdir();
            }

        File dbFile = new File(dbDirPath, name);
        if (!dbFile.exists()) {
                try {
                    // Creates a zero-length file ahead of opening, which SQLite treats as a new,
                    // empty database. On IOException the trace is printed and the path is still
                    // returned.
                    dbFile.createNewFile();//创建文件
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //返回数据库文件对象
            return dbFile;
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                                   SQLiteDatabase.CursorFactory factory) {
            // mode, factory and errorHandler are not passed on; the file is opened at the custom
            // path with no cursor factory.
            File dbFile = getDatabasePath(name);
            return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
            File dbFile = getDatabasePath(name);
            return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        }
}
