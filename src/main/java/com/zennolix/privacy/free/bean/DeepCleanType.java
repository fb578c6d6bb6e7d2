/*
 * Named category holding the junk files found for deep cleaning.
 */
package com.zennolix.privacy.free.bean;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeepCleanType implements Serializable {

    private String name;
    /**
     * A copy-on-write list lets the file list be read while entries are added; setJunkFiles can
     * swap in any List type.
     */
    private List<FileInfoBean> junkFiles = new CopyOnWriteArrayList<>();

    public List<FileInfoBean> getJunkFiles() {
        return junkFiles;
    }

    public void setJunkFiles(List<FileInfoBean> junkFiles) {
        this.junkFiles = junkFiles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
