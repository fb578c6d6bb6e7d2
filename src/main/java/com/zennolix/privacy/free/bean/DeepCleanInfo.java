/*
 * Serializable bean for one deep-clean entry: a name, a description, a junk type, size and count
 * totals, a selection flag and its list of sub-types. It only stores values through plain getters
 * and setters and computes nothing. Serializable lets it travel as a Serializable extra or be
 * written with Java serialization.
 */
package com.zennolix.privacy.free.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a deep clean group (cache, images, videos...) with its size and file count.
 */
public class DeepCleanInfo implements Serializable {
    private String name;
    private String des;
    private String junkType;
    private long fileSize;
    private long fileCnt;
    private boolean checked;
    /**
     * Serializing this object also serializes the list's elements. If the list is non-null and
     * holds an element that is not Serializable, serialization throws NotSerializableException.
     */
    private List<DeepCleanType> deepCleanTypes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getJunkType() {
        return junkType;
    }

    public void setJunkType(String junkType) {
        this.junkType = junkType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileCnt() {
        return fileCnt;
    }

    public void setFileCnt(long fileCnt) {
        this.fileCnt = fileCnt;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<DeepCleanType> getDeepCleanTypes() {
        return deepCleanTypes;
    }

    public void setDeepCleanTypes(List<DeepCleanType> deepCleanTypes) {
        this.deepCleanTypes = deepCleanTypes;
    }
}
