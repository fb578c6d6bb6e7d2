package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class WebViewDownloadInfo {
    @Id(autoincrement = true)
    private Long id;
    private String taskId;
    private String downLoadUrl;
    private String fileName;
    private String filePath;
    private String mimeType;
    private long fileSize;
    private long downLoadSize;
    private long downloadTime;
    /**
     * Download state; 4 is finished and 5 is waiting for a free slot.
     */
    private int state;
    @Transient
    private boolean checked;
    @Transient
    private boolean showCheckBox;

    @Generated
    public WebViewDownloadInfo(Long id, String taskId, String downLoadUrl, String fileName, String filePath,
                               String mimeType, long fileSize, long downLoadSize, long downloadTime, int state) {
        this.id = id;
        this.taskId = taskId;
        this.downLoadUrl = downLoadUrl;
        this.fileName = fileName;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
        this.downLoadSize = downLoadSize;
        this.downloadTime = downloadTime;
        this.state = state;
    }

    @Generated
    public WebViewDownloadInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDownLoadUrl() {
        return this.downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownLoadSize() {
        return this.downLoadSize;
    }

    public void setDownLoadSize(long downLoadSize) {
        this.downLoadSize = downLoadSize;
    }

    public long getDownloadTime() {
        return this.downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }
}
