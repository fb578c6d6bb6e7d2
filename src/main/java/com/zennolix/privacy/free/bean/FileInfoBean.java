/*
 * Serializable bean for one scanned file, with plain getters and setters and no logic.
 * SelectPicAdapterBean extends it and copies each of these fields one by one in its constructor. A
 * field added here must also be copied there, or checked rows handed on as FileInfoBean lose it.
 */
package com.zennolix.privacy.free.bean;

import java.io.Serializable;

/**
 * One file found by the deep clean scan. createTime is in seconds; fileType is the junk type of
 * its entry ("Image", "Video", "Audio", "Files"...).
 */
public class FileInfoBean implements Serializable {
    private long id;
    private String path;
    private String fileName;
    private long fileSize;
    private String fileType;
    private long createTime;
    /**
     * Selection state for the pick screens; SelectPicAdapterBean copies it along with the data
     * fields.
     */
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
