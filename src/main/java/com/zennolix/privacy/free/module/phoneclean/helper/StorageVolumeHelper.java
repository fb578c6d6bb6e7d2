/*
 * Looks up StorageManager's getVolumeList method by reflection once, in the constructor.
 * getVolumes invokes it and returns the volume objects, or null when the context, service or
 * method is missing or the call throws.
 */
package com.zennolix.privacy.free.module.phoneclean.helper;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

public class StorageVolumeHelper {
    private StorageManager storageManager;
    private Method volumeListMethod;
    private Context context;

    public StorageVolumeHelper(Context context) {
        this.context = context;
        if (this.context != null) {
            storageManager = (StorageManager)this.context.getSystemService(Context.STORAGE_SERVICE);
        }
        if (storageManager != null) {
            try {
                volumeListMethod = storageManager.getClass().getMethod("getVolumeList");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    public Object[] getVolumes() {
        if (volumeListMethod != null) {
            try {
                // Volumes come back as plain Objects; StorageStats2 also reads them through
                // reflection.
                Object[] list = (Object[])volumeListMethod.invoke(storageManager);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
