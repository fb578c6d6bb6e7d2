package com.ralrilor.app.commonlib.greendao.bean;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class CleanItem {
    @Id
    Long id;
    private String packageName;
    private int cleanType;
    private int pIndex;
    private long lastCleanTime;
    @Transient
    public PackageInfo packageInfo;
    @Transient
    public long selectedSize;
    @Transient
    public long totalSize;
    @Transient
    public int selectedCount;
    @Transient
    public Object cleanAction;
    @Transient
    public String name;
    @Transient
    public Drawable icon;
    @Transient
    public boolean checked = true;
    @Transient
    public boolean visibleItem = false;
    @Transient
    public boolean isSystem = false;
    @Transient
    public String apkPath = "";

    public CleanItem() {
    }

    @Generated(hash = 361358241)
    public CleanItem(Long id, String packageName, int cleanType, int pIndex, long lastCleanTime) {
        this.id = id;
        this.packageName = packageName;
        this.cleanType = cleanType;
        this.pIndex = pIndex;
        this.lastCleanTime = lastCleanTime;
    }

    public int getCleanType() {
        return cleanType;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPIndex() {
        return this.pIndex;
    }

    public void setPIndex(int pIndex) {
        this.pIndex = pIndex;
    }

    public long getLastCleanTime() {
        return this.lastCleanTime;
    }

    public void setLastCleanTime(long lastCleanTime) {
        this.lastCleanTime = lastCleanTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
