/*
 * Event with two flags: isLastItem comes from the constructor, and typeVirus starts true and
 * changes only through setTypeVirus.
 */
package com.zennolix.privacy.free.bean.event;

/**
 * <p>Description  : RemoveVirusSucEvent.</p>
 * 病毒移除成功事件
 */

public class RemoveVirusSucEvent {

    /**
     * The false initializer never survives, since the only constructor assigns this field.
     */
    private boolean isLastItem = false;
    private boolean typeVirus = true;
    public RemoveVirusSucEvent(boolean isLastItem) {
        this.isLastItem = isLastItem;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public boolean isTypeVirus() {
        return typeVirus;
    }

    public void setTypeVirus(boolean typeVirus) {
        this.typeVirus = typeVirus;
    }
}
