/*
 * Event naming the finished CleanType; containSystemCache starts false and the sender may set it
 * after construction.
 */
package com.zennolix.privacy.free.bean.event;

import com.zennolix.privacy.free.bean.CleanType;

/**
 * 每个item清理完成后的信号
 */

public class CleanItemFinishedEvent {
    public CleanType cleanType;
    public boolean containSystemCache=false;
    public CleanItemFinishedEvent(CleanType type){
        this.cleanType=type;
    }
}
