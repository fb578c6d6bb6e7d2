package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class DeepCleanItem {
    @Id
    private long id;
    private String packageName;
    private String type;
    private long lastCleanTime;

    @Generated
    public DeepCleanItem(long id, String packageName, String type, long lastCleanTime) {
        this.id = id;
        this.packageName = packageName;
        this.type = type;
        this.lastCleanTime = lastCleanTime;
    }

    @Generated
    public DeepCleanItem() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLastCleanTime() {
        return this.lastCleanTime;
    }

    public void setLastCleanTime(long lastCleanTime) {
        this.lastCleanTime = lastCleanTime;
    }
}
