/*
 * Event carrying one public int level given to the constructor.
 */
package com.zennolix.privacy.free.bean.event;

public class ScanVirusEvent {
    public int curLevel;
    public ScanVirusEvent(int level){
        this.curLevel=level;
    }
}
