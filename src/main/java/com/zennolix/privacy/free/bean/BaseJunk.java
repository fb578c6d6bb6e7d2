/*
 * Public fields shared by junk entries: name, path, total size, id, two indices and a task status.
 */
package com.zennolix.privacy.free.bean;

/**
 * 垃圾项的公共属性
 */

public class BaseJunk {
    public String name;
    public String path;
    public long totalSize;

    public String id;

    public int pIndex;

    public int ppIndex;

    public int taskStastus;
}
