/*
 * Locates one entry in the deep-clean list by type, group and item index plus the type name, and
 * prints all four in toString.
 */
package com.zennolix.privacy.free.bean;

import java.io.Serializable;

/**
 * Deepclean 列表中某一项的索引
 */
public class DeepcleanIndexBean implements Serializable {

    //类型索引
    public int typeIndex;
    //分组索引
    public int groupIndex;
    //子项索引
    public int infoIndex;
    public String deepcleanType;

    @Override
    public String toString() {
        return "DeepcleanIndexBean{" +
                "deepcleanType=" + deepcleanType +
                ", groupIndex=" + groupIndex +
                ", infoIndex=" + infoIndex +
                ", typeIndex=" + typeIndex +
                '}';
    }
}
