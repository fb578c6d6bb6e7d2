/*
 * Event wrapping one untyped payload; receivers must cast data themselves.
 */
package com.zennolix.privacy.free.bean.event;

public class ClickEvent {
    public Object data;
    public ClickEvent(Object data){
        this.data=data;
    }
}
