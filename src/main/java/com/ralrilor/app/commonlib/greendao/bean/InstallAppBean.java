package com.ralrilor.app.commonlib.greendao.bean;

import android.graphics.drawable.Drawable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class InstallAppBean {
    @Id(autoincrement = true)
    private Long id;
    @NotNull
    @Index(unique = true)
    public String packageName;
    public String name;
    private boolean isForBidNotify;
    @Transient
    public Drawable icon;

    @Generated
    public InstallAppBean(Long id, @NotNull String packageName, String name, boolean isForBidNotify) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
        this.isForBidNotify = isForBidNotify;
    }

    @Generated
    public InstallAppBean() {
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

    public void setPackageName(@NotNull String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsForBidNotify() {
        return this.isForBidNotify;
    }

    public void setIsForBidNotify(boolean isForBidNotify) {
        this.isForBidNotify = isForBidNotify;
    }
}
