/*
 * migrate needs its steps in this order: rows are copied out before dropTables, and restored only
 * after createTables. Copies live in SQLite's temp schema, so tableExists looks them up in
 * sqlite_temp_master while the real tables are looked up in sqlite_master. Columns are matched by
 * name, so columns that only the new table has get their default or NULL, and columns that only
 * the old table had are lost.
 */
package com.ralrilor.app.commonlib.greendao;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema upgrade that keeps stored rows: every listed table is copied into a temporary table, all
 * tables are dropped and created anew through the callback, then the columns the old and the new
 * table have in common are copied back and the temporary tables dropped.
 */
public final class DbMigrationHelper {

    /**
     * The copy of a table is its name plus this suffix, e.g. BOOKMARK_BEAN becomes
     * BOOKMARK_BEAN_TEMP; restoreData rebuilds the same name from the DAO to find it.
     */
    private static final String TEMP_SUFFIX = "_TEMP";

    public interface MigrationCallback {
        /**
         * Called with ifNotExists false, so every listed table must already be gone, which the
         * preceding dropTables with ifExists true ensures.
         */
        void createTables(Database db, boolean ifNotExists);

        void dropTables(Database db, boolean ifExists);
    }

    private DbMigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, MigrationCallback callback,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        generateTempTables(db, daoClasses);
        callback.dropTables(db, true);
        callback.createTables(db, false);
        restoreData(db, daoClasses);
    }

    private static void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig resolves the table name from the DAO class, so the temp name matches the
            // one restoreData computes.
            String tableName = new DaoConfig(db, daoClass).tablename;
            if (!tableExists(db, false, tableName)) {
                // a table the old schema did not have: nothing to keep
                continue;
            }
            String tempTableName = tableName + TEMP_SUFFIX;
            // Dropping first lets the CREATE below succeed even when a temp table of this name is
            // still present on the connection.
            db.execSQL("DROP TABLE IF EXISTS " + quote(tempTableName) + ";");
            // CREATE TABLE AS copies column names and rows but not constraints or indexes, which
            // is enough for a staging copy.
            db.execSQL("CREATE TEMPORARY TABLE " + quote(tempTableName)
                    + " AS SELECT * FROM " + quote(tableName) + ";");
        }
    }

    private static void restoreData(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            String tempTableName = tableName + TEMP_SUFFIX;
            // No temp copy means generateTempTables skipped this table as new, so it stays empty.
            if (!tableExists(db, true, tempTableName)) {
                continue;
            }
            List<String> newColumns = getColumns(db, tableName);
            List<String> oldColumns = getColumns(db, tempTableName);
            List<String> common = new ArrayList<>();
            // Walking the new columns keeps the new table's order. Example: old ID, URL, TITLE and
            // new ID, URL, TITLE, DATE give common ID, URL, TITLE, and DATE takes its default.
            for (String column : newColumns) {
                if (oldColumns.contains(column)) {
                    common.add(quote(column));
                }
            }
            // With no shared columns no rows are copied, but the temp table is still dropped
            // below.
            if (!common.isEmpty()) {
                String columns = TextUtils.join(",", common);
                db.execSQL("INSERT INTO " + quote(tableName) + " (" + columns + ") SELECT "
                        + columns + " FROM " + quote(tempTableName) + ";");
            }
            db.execSQL("DROP TABLE " + quote(tempTableName) + ";");
        }
    }

    private static boolean tableExists(Database db, boolean isTemp, String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        String master = isTemp ? "sqlite_temp_master" : "sqlite_master";
        Cursor cursor = null;
        try {
            // type and name are bound as values; only the schema table name is spliced in, and it
            // is one of two fixed strings.
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = ? AND name = ?",
                    new String[]{"table", tableName});
            // COUNT(*) always yields one row, so a count above zero means the table was found.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            // table_info yields one row per column with its name in the "name" column; an absent
            // table yields no rows and an empty list.
            cursor = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(nameIndex));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    /**
     * Table and column names come from the generated DAOs and from SQLite itself; they are
     * quoted as identifiers, never as values.
     */
    private static String quote(String identifier) {
        // Embedded double quotes are doubled, e.g. a"b becomes "a""b".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
