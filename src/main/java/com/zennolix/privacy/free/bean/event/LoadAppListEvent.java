package com.zennolix.privacy.free.bean.event;

/**
 * Posted when the installed-app list has been loaded. type 1: app lock list, 2: notification
 * app list.
 */
public class LoadAppListEvent {
    private int type;

    public LoadAppListEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
