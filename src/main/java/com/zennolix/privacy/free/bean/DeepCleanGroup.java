/*
 * One expandable group of deep-clean entries with its name, total size and a check flag that
 * starts true.
 */
package com.zennolix.privacy.free.bean;

import java.io.Serializable;
import java.util.List;

public class DeepCleanGroup implements Serializable {

    /**
     * 是否被选中
     */
    public boolean isChecked = true;

    public List<DeepCleanInfo> deepCleanInfoList;

    public boolean isExpand;
    public String name;

    public long totalSize = 0;
}
