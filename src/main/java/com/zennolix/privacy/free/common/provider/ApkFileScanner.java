package com.zennolix.privacy.free.common.provider;

import android.content.Context;
import android.os.Environment;
import android.os.RemoteCallbackList;

import com.zennolix.privacy.free.aidl.virus.StorageScanListener;
import com.zennolix.privacy.free.common.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds the APK files on the device's storage volumes for the full storage scan.
 */
public class ApkFileScanner {

    private ApkFileScanner() {
    }

    public static ApkFileScanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Tells every listener in the list about each APK file found, as onStorageFileFound(path, "",
     * ""). A null list does nothing.
     */
    public void broadcastApkFiles(Context context, RemoteCallbackList<StorageScanListener> listeners) {
        if (listeners == null) {
            return;
        }
        ArrayList<String> files = findApkFiles(context);
        int count = listeners.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                StorageScanListener listener = listeners.getBroadcastItem(i);
                for (String path : files) {
                    listener.onStorageFileFound(path, "", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        listeners.finishBroadcast();
    }

    /**
     * Absolute paths of the .apk files under the primary external storage and the other mounted
     * volumes, sub-folders included.
     */
    public ArrayList<String> findApkFiles(Context context) {
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (String root : StorageUtils.getExternalStoragePaths(context)) {
            if (!roots.contains(root) && new File(root).isDirectory()) {
                roots.add(root);
            }
        }
        for (String root : roots) {
            collectApkFiles(new File(root), result);
        }
        return result;
    }

    private void collectApkFiles(File file, ArrayList<String> out) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collectApkFiles(child, out);
                }
            }
        } else if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
            out.add(file.getAbsolutePath());
        }
    }

    private static class InstanceHolder {
        private static final ApkFileScanner INSTANCE = new ApkFileScanner();
    }
}
