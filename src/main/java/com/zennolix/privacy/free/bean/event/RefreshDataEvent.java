package com.zennolix.privacy.free.bean.event;

/**
 * Posted when stored notification messages changed; subscribers reload on type 0.
 */
public class RefreshDataEvent {
    private int type;

    public RefreshDataEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
