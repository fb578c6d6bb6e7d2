package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class AppLockInfoBean {
    @Id
    private Long id;
    protected String packageName;
    private String appName;
    private boolean isLocked = false;
    private boolean isSuggest = false;
    private boolean isSystemApp = false;
    private long lastUnLockTime = 0;

    @Transient
    private int itemType = 0;
    @Transient
    private boolean isLastItem = false;
    @Transient
    private boolean isChecked;
    @Generated(hash = 998725959)
    public AppLockInfoBean(Long id, String packageName, String appName,
                           boolean isLocked, boolean isSuggest, boolean isSystemApp,
                           long lastUnLockTime) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
        this.isSuggest = isSuggest;
        this.isSystemApp = isSystemApp;
        this.lastUnLockTime = lastUnLockTime;
    }
    @Generated(hash = 502300430)
    public AppLockInfoBean() {
    }

    public AppLockInfoBean(int itemType) {
        this.itemType = itemType;
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getPackageName() {
        return this.packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getAppName() {
        return this.appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public boolean getIsLocked() {
        return this.isLocked;
    }
    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
    public boolean getIsSuggest() {
        return this.isSuggest;
    }
    public void setIsSuggest(boolean isSuggest) {
        this.isSuggest = isSuggest;
    }
    public boolean getIsSystemApp() {
        return this.isSystemApp;
    }
    public void setIsSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }
    public long getLastUnLockTime() {
        return this.lastUnLockTime;
    }
    public void setLastUnLockTime(long lastUnLockTime) {
        this.lastUnLockTime = lastUnLockTime;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
