/*
 * Carries the selected cleaning size, a list height and the clean types for a file-cleaning view.
 */
package com.zennolix.privacy.free.bean;

import java.util.List;

public class CleanFileHandlerInfo {

    /**
     * 清理文件大小
     */
    public long selectSize;

    /**
     * 清理文件列表高度
     */
    public int height;
    public List<CleanType> cleanTypes;
}
