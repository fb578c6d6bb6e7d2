/*
 * Carries the size being cleaned and the text naming the file currently in progress.
 */
package com.zennolix.privacy.free.bean;

public class CleanFileUpdateInfo {

    /**
     * 清理文件大小
     */
    public long size;

    /**
     * 显示当前正在清理的文件
     */
    public String updateString;
}
