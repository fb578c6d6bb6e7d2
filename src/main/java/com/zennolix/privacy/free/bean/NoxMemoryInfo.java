/*
 * Holds a memory percentage as both a display string and a float, plus a CleanPhoneItem, all
 * public; toString prints all three.
 */
package com.zennolix.privacy.free.bean;

import com.ralrilor.app.commonlib.greendao.bean.CleanPhoneItem;

/**
 * 当前手机的内存信息
 */

public class NoxMemoryInfo {
    public String percentStr;
    public float percent;
    public CleanPhoneItem cleanPhoneItem;

    @Override
    public String toString() {
        return "NoxMemoryInfo{" +
                "percentStr='" + percentStr + '\'' +
                ", percent=" + percent +
                ", cleanPhoneItem=" + cleanPhoneItem +
                '}';
    }
}
