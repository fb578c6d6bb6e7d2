/*
 * Shares one or more files through the system share chooser and turns file paths into MediaStore
 * content URIs for that purpose. shareFiles builds a send intent, asks commonMimeType for one MIME
 * type that covers every file, and on API 24 and above gets each URI from getFileUri. getFileUri
 * first rewrites the path with mapEmulatedPath, then looks it up in the external and internal
 * MediaStore volumes, and inserts a new row only when both lookups fail. matchesAnyMimeType and
 * mimeTypeMatches do wildcard MIME matching, which is used here to hide the APK type from the
 * chooser.
 */
package com.zennolix.privacy.free.common.utils.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.utils.MimeUtils;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileShareHelper {

    /**
     * The three environment values are read once, when the class loads; mapEmulatedPath rewrites
     * paths only when all three are non-empty.
     */
    private final static String emulatedSource = System.getenv("EMULATED_STORAGE_SOURCE");
    private final static String emulatedTarget = System.getenv("EMULATED_STORAGE_TARGET");
    private final static String externalStorage = System.getenv("EXTERNAL_STORAGE");

    public final static String[] apkMimeTypes = new String[]{
            "application/vnd.android.package-archive",
    };


    /**
     * An empty list returns before any intent is built; null entries are skipped, so they add
     * neither a URI nor a MIME type.
     */
    public static void shareFiles(Activity activity, List<File> files) {
        if (files.size() == 0) {
            return;
        }
        // The action is picked from the list size, not from the number of non-null files, so two
        // entries with one null still send as multiple.
        boolean shareMulti = files.size() > 1;
        Intent intent = new Intent(shareMulti ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ArrayList<Uri> fileUris = new ArrayList<>();
        ArrayList<String> mimeTypes = new ArrayList<>();
        for (File file : files) {
            if (file != null) {
                mimeTypes.add(MimeUtils.getFileMimeType(file));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUris.add(FileShareHelper.getFileUri(activity, file));
                } else {
                    fileUris.add(Uri.fromFile(file));
                }
            }
        }
        String type = commonMimeType(mimeTypes);
        if (!FileShareHelper.matchesAnyMimeType(FileShareHelper.apkMimeTypes, type)) {
            intent.setType(type);
        } else {
            intent.setType("*/*");
        }

        if (shareMulti) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        } else if (!fileUris.isEmpty()) {
            intent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
        }
        Intent chooser = Intent.createChooser(intent, activity.getText(R.string.share_to));
        // The chooser starts only when AppContextHolder.isIntentAvailable returns true; otherwise
        // the call does nothing.
        if (AppContextHolder.isIntentAvailable(activity, chooser)) {
            activity.startActivity(chooser);
        }
    }

    public static String commonMimeType(ArrayList<String> mimeTypes) {
        if (mimeTypes == null || mimeTypes.isEmpty()) {
            return "*/*";
        }

        String[] firstType = mimeTypes.get(0).split("/");

        if (firstType.length != 2) {
            return "*/*";
        }

        // Later entries without exactly two parts are skipped; once the main types differ the
        // result is fully wild, so the loop stops early.
        for (int i = 1; i < mimeTypes.size(); i++) {
            String[] nextType = mimeTypes.get(i).split("/");
            if (nextType.length != 2) {
                continue;
            }
            if (!firstType[1].equals(nextType[1])) {
                firstType[1] = "*";
            }

            if (!firstType[0].equals(nextType[0])) {
                firstType[0] = "*";
                firstType[1] = "*";
                break;
            }
        }
        return firstType[0] + "/" + firstType[1];
    }

    /**
     * Tries the external volume, then the internal one, and inserts a row only if neither query
     * finds the path; the result can be null.
     */
    public static Uri getFileUri(Context context, File file) {
        String path = mapEmulatedPath(file.getAbsolutePath());
        Uri uri = queryFileUri(context, path, MediaStore.VOLUME_EXTERNAL);
        if (uri != null) {
            return uri;
        }
        uri = queryFileUri(context, path, MediaStore.VOLUME_INTERNAL);
        if (uri != null) {
            return uri;
        }
        return insertFileUri(context, path);
    }

    /**
     * Returns null when the file does not exist or the insert throws; new rows always go into the
     * external volume, with the MIME type taken from the path.
     */
    private static Uri insertFileUri(Context context, String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Files.FileColumns.DATA, path);
            contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, MimeUtils.getMimeType(path));
            return context.getContentResolver().insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), contentValues);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Matches the DATA column exactly and builds the URI from the first row's _ID, for example id
     * 42 gives the volume URI with "/42" appended. Errors are printed and give null, and the
     * finally block closes the cursor on every path.
     */
    private static Uri queryFileUri(Context context, String path, String volume) {
        Uri uri = MediaStore.Files.getContentUri(volume);

        String id = MediaStore.Files.FileColumns._ID;
        String[] projection = new String[] {
                id
        };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, MediaStore.MediaColumns.DATA + " = ?",
                    new String[]{ path }, null);
            if (cursor != null && cursor.moveToNext()) {
                long fileId = cursor.getLong(cursor.getColumnIndexOrThrow(id));
                Uri fileUri = Uri.withAppendedPath(uri, String.valueOf(fileId));
                return fileUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * With source "/src" and target "/dst", "/src/0/a.jpg" becomes "/dst/0/a.jpg"; String.replace
     * swaps every occurrence of the source, not just the leading one.
     */
    public static String mapEmulatedPath(String path) {
        if (TextUtils.isEmpty(emulatedSource) || TextUtils.isEmpty(emulatedTarget) || TextUtils.isEmpty(externalStorage)) {
            return path;
        }
        if (path.startsWith(emulatedSource)) {
            path = path.replace(emulatedSource, emulatedTarget);
        }
        return path;
    }

    /**
     * A null filter array matches any type, while an empty array matches none.
     */
    public static boolean matchesAnyMimeType(String[] types, String type) {
        // no filter specified
        if (types == null) {
            return true;
        }
        for (String t : types) {
            if (mimeTypeMatches(t, type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean mimeTypeMatches(String filter, String test) {
        if (test == null) {
            return false;
        } else if (filter == null || "*/*".equals(filter)) {
            return true;
        } else if (filter.equals(test)) {
            return true;
        } else if (filter.endsWith("/*")) {
            int slashpos = filter.indexOf('/');
            return filter.regionMatches(0, test, 0, slashpos);
        } else {
            return false;
        }
    }

}
