/*
 * Locates removable storage and tests or performs writes and deletes on it, falling back from
 * java.io.File to the Storage Access Framework. getExternalStoragePaths derives volume roots, and
 * getStorageRootFor matches a file against them. getDocumentFile then walks the rest of the path
 * under the tree URI saved in KeyValueCache as key_sdcard_tree_uri. canWriteDirectory, deleteFile
 * and deleteRecursively try plain file operations first and use getDocumentFile when those fail,
 * so SAF access depends on that saved URI.
 */
package com.zennolix.privacy.free.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    // Returns the path of the first removable storage volume, or "" if there is none.
    public static String getExternalSdCardPath() {
        StorageManager sm = (StorageManager) AppContextHolder.getContext().getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            // StorageManager.getVolumeList and the StorageVolume methods are reached by
            // reflection; any failure is printed and the method falls through to return the empty
            // string.
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(sm);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (removable) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 2 when, on Lollipop or later, the removable volume is not writable, otherwise 1.
     * With no removable volume the path is empty, that File does not exist, and the result is 2.
     */
    public static int getSdCardState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            File externalsdcard = new File(getExternalSdCardPath());
            if (!canWriteDirectory(externalsdcard))
                return 2;
        }
        return 1;
    }

    public static boolean canWriteDirectory(File path) {
        Context context = AppContextHolder.getContext();
        if (path == null)
            return false;

        if (path.exists() && path.isDirectory()) {
            int num = 0;
            File dummyParent = null;
            // Picks the first unused number, so if AugendiagnoseDummyFile1 exists the probe uses
            // AugendiagnoseDummyFile2 and never touches an existing file.
            do {
                String dummyName = "AugendiagnoseDummyFile" + (++num);
                dummyParent = new File(path, dummyName);
            } while (dummyParent.exists());

            if (canWriteFile(dummyParent)) {
                return true;
            }
            boolean result = false;
            // With isDirectory false this creates the dummy file through SAF when the tree allows
            // it, so the exists check below shows whether SAF writing works.
            DocumentFile parent = getDocumentFile(dummyParent, false, context);
            if (parent == null)
                return false;
            if (parent.canWrite()) {
                if (dummyParent.exists())
                    result = true;
            }

            // Removes the probe whether or not the SAF write succeeded.
            deleteFile(dummyParent, context);
            return result;
        }
        return false;
    }

    public static boolean deleteFile(File file, Context context) {
        if (file == null)
            return true;

        // deleteRecursively already deletes the file, so the delete that follows normally returns
        // false; success from either one counts.
        boolean fileDeleted = deleteRecursively(file, context);

        if (file.delete()) {
            return true;
        }
        if (fileDeleted) {
            return true;
        }
        // As a last resort on Lollipop or later, a file under an external root is deleted through
        // its SAF document; otherwise success means the file no longer exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isOnExternalStorage(file)) {
                DocumentFile document = getDocumentFile(file, false, context);
                return document != null && document.delete();
            }
        }
        return !file.exists();
    }

    /**
     * Children are removed depth first and their results are ignored; the outcome reflects only
     * this entry. A path that does not exist counts as deleted.
     */
    public static boolean deleteRecursively(File fileOrDirectory, Context context) {
        if (!fileOrDirectory.exists())
            return true;
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null && children.length > 0) {
                for (File child : children) {
                    deleteRecursively(child, context);
                }
            }
        }

        if (fileOrDirectory.delete()) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Passing true means any missing path segment is created as a directory before the
                // delete.
                DocumentFile document = getDocumentFile(fileOrDirectory, true, context);
                if (document != null && document.delete()) {
                    return true;
                }
            }

            return !fileOrDirectory.exists();
        }
    }

    // Resolves the file through the stored SAF tree URI, creating missing path parts on the way.
    public static DocumentFile getDocumentFile(final File file, final boolean isDirectory, Context context) {
        // Up to KitKat the plain file is wrapped directly, without any tree URI.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            return DocumentFile.fromFile(file);

        String baseFolder = StorageUtils.getStorageRootFor(file);
        if (baseFolder == null)
            return null;

        String relativePath = null;
        boolean originalDirectory = false;
        try {
            String fullPath = file.getCanonicalPath();
            // Strips the root and its separator: root /storage/sd and file /storage/sd/DCIM/a.jpg
            // give relativePath DCIM/a.jpg. A file equal to the root gives the tree itself.
            if (!baseFolder.equals(fullPath))
                relativePath = fullPath.substring(baseFolder.length() + 1);
            else
                originalDirectory = true;
        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            originalDirectory = true;
        }
        String treeUriString = KeyValueCache.getInstance().getStringOrDefault("key_sdcard_tree_uri", null);
        Uri treeUri = null;
        // Both an empty value and the literal text null mean no tree is saved, giving null. The
        // top of the tree is taken to match baseFolder.
        if (!TextUtils.equals(treeUriString, "null") && !TextUtils.isEmpty(treeUriString)) {
            treeUri = Uri.parse(treeUriString);
        }
        if (treeUri == null) {
            return null;
        }
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri);
        if (documentFile == null) {
            return null;
        }
        if (originalDirectory)
            return documentFile;
        // Walks one segment at a time. A missing last segment of a file is created with MIME type
        // "image". If a step cannot be found or created, the result is null.
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = documentFile.findFile(parts[i]);

            if (nextDocument == null) {
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = documentFile.createDirectory(parts[i]);
                } else {
                    nextDocument = documentFile.createFile("image", parts[i]);
                }
            }
            if (nextDocument == null)
                return null;
            documentFile = nextDocument;
        }
        return documentFile;
    }

    public static boolean canWriteFile(File file) {
        if (file == null)
            return false;

        boolean hasFile = file.exists();

        try {
            // Opening in append mode creates a missing file without truncating an existing one, so
            // the probe leaves existing content intact.
            FileOutputStream output = new FileOutputStream(file, true);
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        boolean result = file.canWrite();
        // Only a file that this call created is deleted again.
        if (!hasFile)
            file.delete();
        return result;
    }

    public static boolean isOnExternalStorage(File file) {
        return getStorageRootFor(file) != null;
    }

    /**
     * Returns the first root that is a string prefix of the canonical path. Returns null for a
     * null file, for no match, or when canonicalization fails.
     */
    public static String getStorageRootFor(File file) {
        if (file != null) {
            String[] roots = getExternalStoragePaths(AppContextHolder.getContext());
            try {
                for (int i = 0; i < roots.length; i++) {
                    if (file.getCanonicalPath().startsWith(roots[i])) {
                        return roots[i];
                    }
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    public static String[] getExternalStoragePaths(Context context) {
        List<String> storagePathList = new ArrayList<>();
        final File[] files = context.getExternalFilesDirs("external");
        for (File file : files) {
            // Skips null entries for unavailable volumes and skips the primary app directory,
            // keeping only secondary volumes.
            if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
                // Cuts at /Android/data to get the volume root, so
                // /storage/sd/Android/data/pkg/files/external becomes /storage/sd; entries without
                // that segment are skipped.
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    continue;
                }
                String path = file.getAbsolutePath().substring(0, index);
                try {
                    // If canonicalization fails, the uncanonicalized path is kept.
                    path = new File(path).getCanonicalPath();
                } catch (IOException e) {
                }
                storagePathList.add(path);
            }
        }

        // When no secondary volume is found, a fixed default root is returned so callers still get
        // one entry.
        if (storagePathList.isEmpty()) {
            storagePathList.add("/storage/sdcard1");
        }
        return storagePathList.toArray(new String[0]);
    }
}
