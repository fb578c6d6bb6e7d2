/*
 * Mutable, serializable record for one image: ID, path, type strings, size and time values,
 * dimensions, orientation, and several selection flags, plus a list of other ImageInfo objects for
 * its similar images. Each field is read and written through a plain getter and setter with no
 * checks, so callers must keep related fields consistent, such as similarIndex and similarList.
 * With the default ArrayList, serializing one object also serializes every image reachable through
 * its similar list.
 */
package com.zennolix.privacy.free.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageInfo implements Serializable {
    private long imageID;
    private String imageType;
    private String imagePath;
    private String mimeType;
    private String fileType;
    /**
     * Both dimensions stay 0 until set, so callers cannot tell an unknown size from a real zero.
     */
    private int height, width;
    /**
     * Starts as an empty string, so getFileName returns non-null on a fresh object unless
     * setFileName is given null.
     */
    private String fileName = "";
    private int orientation;
    /**
     * Starts false; only setMaxSimilar changes it.
     */
    private boolean isMaxSimilar = false;
    private int similarIndex;
    /**
     * Defaults to -1 rather than 0, so an unset value can be told apart from an assigned 0.
     */
    private int resid = -1;
    private long createTime;
    private long imageSize;
    private long groupSize;
    private int processType;
    private double similarinfo;
    private boolean isChecked;
    private boolean isDelChecked; //图片的删除选中情况
    private boolean isOptimized;
    private boolean isOpSelected;

    /**
     * Starts as an empty list, so a fresh object can take additions through getSimilarList without
     * a null check.
     */
    private List<ImageInfo> similarList = new ArrayList<>();


    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isDelChecked() {
        return isDelChecked;
    }

    public void setDelChecked(boolean delChecked) {
        isDelChecked = delChecked;
    }

    public boolean isMaxSimilar() {
        return isMaxSimilar;
    }

    public void setMaxSimilar(boolean maxSimilar) {
        isMaxSimilar = maxSimilar;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public long getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(long groupSize) {
        this.groupSize = groupSize;
    }

    public int getSimilarIndex() {
        return similarIndex;
    }

    public void setSimilarIndex(int similarIndex) {
        this.similarIndex = similarIndex;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getImageSize() {
        return imageSize;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public int getProcessType() {
        return processType;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this object.
     */
    public List<ImageInfo> getSimilarList() {
        return similarList;
    }

    /**
     * Stores the reference as given, so later changes to the caller's list show here, and passing
     * null makes getSimilarList return null.
     */
    public void setSimilarList(List<ImageInfo> similarList) {
        this.similarList = similarList;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getImageID() {
        return imageID;
    }

    public void setImageID(long imageID) {
        this.imageID = imageID;
    }

    public double getSimilarinfo() {
        return similarinfo;
    }

    public void setSimilarinfo(double similarinfo) {
        this.similarinfo = similarinfo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isOptimized() {
        return isOptimized;
    }

    public void setOptimized(boolean optimized) {
        isOptimized = optimized;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isOpSelected() {
        return isOpSelected;
    }

    public void setOpSelected(boolean opSelected) {
        isOpSelected = opSelected;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
