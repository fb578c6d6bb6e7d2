/*
 * Event holding a total count and a current scan count as public ints. The setters return this, so
 * calls chain, e.g. new PhoneCleanProgressEvent().setTotalNum(10).setCurScanNum(4).
 */
package com.zennolix.privacy.free.bean.event;

/**
 * 发送手机加速进度条过程中的各项信息
 */

public class PhoneCleanProgressEvent {
    public int totalNum;
    public int curScanNum;
    public PhoneCleanProgressEvent() {
    }
    public PhoneCleanProgressEvent(int totalSize, int curScanSize){
        this.totalNum=totalSize;
        this.curScanNum=curScanSize;
    }

    public PhoneCleanProgressEvent setTotalNum(int totalNum) {
        this.totalNum = totalNum;
        return this;
    }

    public PhoneCleanProgressEvent setCurScanNum(int curScanNum) {
        this.curScanNum = curScanNum;
        return this;
    }
}
