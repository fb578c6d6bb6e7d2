package com.ralrilor.app.commonlib.greendao.bean;

import java.util.HashSet;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class CleanPhoneItem {
    @Id
    private long id;
    private int index;
    private int cleanType;
    private long lastCleanTime;
    private long cleanSize;
    @Transient
    public boolean ignore;
    @Transient
    public HashSet<String> cachePacageLastClear;

    @Generated(hash = 1758144048)
    public CleanPhoneItem(long id, int index, int cleanType, long lastCleanTime,
                          long cleanSize) {
        this.id = id;
        this.index = index;
        this.cleanType = cleanType;
        this.lastCleanTime = lastCleanTime;
        this.cleanSize = cleanSize;
    }

    @Generated(hash = 805719290)
    public CleanPhoneItem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCleanType() {
        return cleanType;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    public long getLastCleanTime() {
        return lastCleanTime;
    }

    public void setLastCleanTime(long lastCleanTime) {
        this.lastCleanTime = lastCleanTime;
    }

    public long getCleanSize() {
        return cleanSize;
    }

    public void setCleanSize(long cleanSize) {
        this.cleanSize = cleanSize;
    }
}
