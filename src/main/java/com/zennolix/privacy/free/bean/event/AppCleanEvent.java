/*
 * Event wrapping one untyped payload; receivers must cast data themselves.
 */
package com.zennolix.privacy.free.bean.event;

public class AppCleanEvent {
    public Object data;
    public AppCleanEvent(Object data){
        this.data=data;
    }
}
