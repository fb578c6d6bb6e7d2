/*
 * Event keyed by a final int code such as EVENT_CHECK_CHANGED, with a mutable untyped payload.
 */
package com.zennolix.privacy.free.bean.event;

public class GlobalEvent {
    public final static int EVENT_CHECK_CHANGED = 0;
    public final static int EVENT_SET_APP_LOCK = 9;
    public final int what;
    public Object data;

    public GlobalEvent(int what) {
        this.what = what;
    }
}
