/*
 * Base for background scans that build DeepCleanGroup lists. run() only calls scan() and discards
 * its return value, so a caller gets results only through what the subclass does with callback.
 */
package com.zennolix.privacy.free.module.appclean.scan;

import com.zennolix.privacy.free.bean.DeepCleanGroup;
import com.zennolix.privacy.free.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class DeepCleanTask implements Runnable {
    public static List<ImageInfo> cachedImages = new ArrayList<>();
    public static List<ImageInfo> cachedMedia = new ArrayList<>();
    public static List<DeepCleanGroup> groups;
    protected DeepCleanCallback callback = null;

    /**
     * Subclasses read this flag to stop scanning early.
     */
    protected boolean cancelled = false;

    @Override
    public void run() {
        scan();
    }

    public abstract List<DeepCleanGroup> scan();

    public interface DeepCleanCallback {
        void onResult(List<DeepCleanGroup> groups);
    }
}
