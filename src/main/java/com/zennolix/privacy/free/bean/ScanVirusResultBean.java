/*
 * Groups a virus type with its VirusBean list and tags the item with a view type, TYPE_ITEM by
 * default or TYPE_REALTIME_PROTECT.
 */
package com.zennolix.privacy.free.bean;

import java.util.List;

/**
 * @describe 扫描病毒结果Bean 每个Item
 */

public class ScanVirusResultBean {
    private int virusType;

    /**
     * Starts null; the getter returns the stored list without copying.
     */
    private List<VirusBean> virusBeanList;
    /**
     * Defaults to TYPE_ITEM; setItemType accepts any int, not just the two constants.
     */
    private int itemType=TYPE_ITEM;

    public static final int TYPE_ITEM=0;
    public static final int TYPE_REALTIME_PROTECT=1;


    public int getVirusType() {
        return virusType;
    }

    public void setVirusType(int virusType) {
        this.virusType = virusType;
    }

    public List<VirusBean> getVirusBeanList() {
        return virusBeanList;
    }

    public void setVirusBeanList(List<VirusBean> virusBeanList) {
        this.virusBeanList = virusBeanList;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
