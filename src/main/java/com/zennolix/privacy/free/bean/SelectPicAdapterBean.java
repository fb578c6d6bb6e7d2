package com.zennolix.privacy.free.bean;

/**
 * A row of the dated picture grid: a date title (item type 0) or a file (item type 1). A file row
 * is the file itself (its fields are copied), so checked rows can be handed on as FileInfoBean.
 */
public class SelectPicAdapterBean extends FileInfoBean {
    private int itemType;
    private String title;

    public SelectPicAdapterBean(FileInfoBean file) {
        itemType = 1;
        setId(file.getId());
        setPath(file.getPath());
        setFileName(file.getFileName());
        setFileSize(file.getFileSize());
        setFileType(file.getFileType());
        setCreateTime(file.getCreateTime());
        setChecked(file.isChecked());
    }

    public SelectPicAdapterBean(String title) {
        itemType = 0;
        this.title = title;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }
}
