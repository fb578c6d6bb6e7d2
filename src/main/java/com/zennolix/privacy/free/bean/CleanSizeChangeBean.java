/*
 * Holds a total junk size and the step by which a displayed size changes, split evenly across scan
 * types.
 */
package com.zennolix.privacy.free.bean;

public class CleanSizeChangeBean {
    /**
     * 每次需要变化的大小
     */
    public long needChangedSize;

    /**
     * 总的垃圾大小
     */
    public long size;

    /**
     * 扫描的类型
     */
    public int type;

    /**
     * 是否包含系统垃圾
     */
    public boolean containSystemCache = false;

    public CleanSizeChangeBean(long currentScanSize, int typeCount) {
        this.size = currentScanSize;
        // The step is size divided by type count, with a floor of 1: 1000 over 3 gives 333, and 2
        // over 5 gives 0, which becomes 1; with no types the whole size is one step.
        if (typeCount > 0) {
            needChangedSize = currentScanSize / typeCount;
            if (needChangedSize == 0) {
                needChangedSize = 1;
            }
        } else {
            needChangedSize = currentScanSize;
        }
    }

    public CleanSizeChangeBean(long currentScanSize, int typeCount, boolean containSystemCache) {
        this(currentScanSize, typeCount);
        this.containSystemCache = containSystemCache;
    }
}
