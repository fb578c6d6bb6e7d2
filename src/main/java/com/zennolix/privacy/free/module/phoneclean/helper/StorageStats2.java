/*
 * Measures device storage by adding total and used bytes into the public fields, starting with the
 * data partition and then each volume reported through StorageVolumeHelper. Emulated volumes that
 * mirror the data partition are skipped so it is not counted twice. For one manufacturer, /system
 * is added and a unit conversion is applied. Despite their names, dataFreeBytes and totalFreeBytes
 * hold used bytes, because they are filled from getUsedSize.
 */
package com.zennolix.privacy.free.module.phoneclean.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Method;

public class StorageStats2 {
    public long totalBytes = 0L;
    public long dataTotalBytes = 0;
    public long dataFreeBytes = 0;
    public long totalFreeBytes = 0L;
    private Context context;

    public StorageStats2(Context context) {
        this.context = context;
    }

    public long getTotalSize(String path) {
        long totalSize = 0L;
        try {
            StatFs fs = new StatFs(path);
            // Any failure, such as an empty or missing path, yields 0. Example: 4096-byte blocks ×
            // 1,000,000 blocks gives 4,096,000,000.
            totalSize = fs.getBlockSizeLong() * fs.getBlockCountLong();
        } catch (Exception e) {
        }

        return totalSize;
    }

    public long getUsedSize(String path) {
        long usedSize = 0L;
        try {
            StatFs fs = new StatFs(path);
            long blockSize = fs.getBlockSizeLong();
            long availableBlocks = fs.getFreeBlocksLong();
            long totalBlocks = fs.getBlockCountLong();
            // Used is total blocks minus free blocks. Free blocks include those reserved for root,
            // so reserved space does not count as used.
            usedSize = (totalBlocks - availableBlocks) * blockSize;
        } catch (Exception e) {
        }

        return usedSize;
    }

    /**
     * Calls the volume's getPath by reflection. On failure it returns "", which makes the size
     * methods return 0 for that volume.
     */
    public String getVolumePath(Object volume) {
        String path = "";

        try {
            Method method = volume.getClass().getMethod("getPath");
            path = (String)method.invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Returns false on failure, so such a volume is counted as non-emulated.
     */
    public boolean isVolumeEmulated(Object volume) {
        boolean isEmulated = false;
        try {
            Method method = volume.getClass().getMethod("isEmulated");
            Boolean result = (Boolean)method.invoke(volume);
            isEmulated = result.booleanValue();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return isEmulated;
    }

    public void measureStorage() {
        totalFreeBytes = 0L;
        totalBytes = 0L;
        dataTotalBytes = 0;
        dataFreeBytes = 0;

        long totalVolumeBytes = 0L;
        long usedVolumeBytes = 0L;

        // 先统计data分区
        File dataRoot = Environment.getDataDirectory();
        dataTotalBytes = getTotalSize(dataRoot.getPath());
        dataFreeBytes = getUsedSize(dataRoot.getPath());
        totalBytes += dataTotalBytes;
        totalFreeBytes += dataFreeBytes;

        StorageVolumeHelper helper = new StorageVolumeHelper(context);
        Object[] volumeList = helper.getVolumes();
        if (volumeList != null && volumeList.length > 0) {
            for (int n = 0; n < volumeList.length; n++) {
                String path = getVolumePath(volumeList[n]);
                totalVolumeBytes = getTotalSize(path);
                usedVolumeBytes = getUsedSize(path);
                if (isVolumeEmulated(volumeList[n])) {
                    if (usedVolumeBytes == dataFreeBytes) { // 模拟存储与data分区已用大小相同时不重复计算
                        continue;
                    } else {
                        // Example: with a 64 GB data partition, an emulated 64.1 GB volume whose
                        // used value differs is under 500 MiB (524,288,000 bytes) away, so it is
                        // not added either.
                        if (Math.abs(totalVolumeBytes-dataTotalBytes) > 500*1024*1024) {
                            totalBytes += totalVolumeBytes;
                            totalFreeBytes += usedVolumeBytes;
                        }
                    }
                } else {
                    totalBytes += totalVolumeBytes;
                    totalFreeBytes += usedVolumeBytes;
                }
            }
        }

        // 小米机型加上/system已用空间，并按1.024*1.024*1.024换算
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            totalFreeBytes += getUsedSize("/system");
            // Example: 64,000,000,000 bytes become 68,719,476,736.
            totalFreeBytes = (long)(totalFreeBytes * 1.073741824);
            totalBytes = (long)(totalBytes * 1.073741824);
        }
    }

}
