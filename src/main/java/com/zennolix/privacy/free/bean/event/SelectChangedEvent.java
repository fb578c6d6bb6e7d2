/*
 * Event carrying one select-all flag from the constructor, changeable through setSelectAll.
 */
package com.zennolix.privacy.free.bean.event;

/**
 * <p>Description  : SelectChangedEvent.</p>
 * 描    述  : 选择状态被改变的事件，返回isSelectAll来判定是否全选
 */

public class SelectChangedEvent {

    public SelectChangedEvent(boolean select){
        this.isSelectAll=select;
    }
    /**
     * Has no initializer, so declaring it after the constructor does not override the
     * constructor's value.
     */
    private boolean isSelectAll;

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(boolean selected) {
        isSelectAll = selected;
    }
}
