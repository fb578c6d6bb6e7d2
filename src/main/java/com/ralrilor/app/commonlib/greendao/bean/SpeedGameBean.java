package com.ralrilor.app.commonlib.greendao.bean;

import android.graphics.drawable.Drawable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.annotation.Unique;

@Entity
public class SpeedGameBean {
    @Id(autoincrement = true)
    private Long id;
    /**
     * One row per game; saving a game already stored replaces its row.
     */
    @Unique
    public String packageName;
    public String name;
    @Transient
    public Drawable icon;
    @Transient
    public boolean isChecked;
    @Transient
    public boolean isDelete;

    @Generated
    public SpeedGameBean(Long id, String packageName, String name) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
    }

    @Generated
    public SpeedGameBean() {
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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
