package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.annotation.Unique;

@Entity
public class InterceptPhoneListBean {
    @Id(autoincrement = true)
    private Long id;
    @Unique
    public String phoneNum;
    public long createTime;
    public int flagType;
    @Transient
    public boolean isChecked;
    @Transient
    public boolean isVisible;

    @Generated
    public InterceptPhoneListBean(Long id, String phoneNum, long createTime, int flagType) {
        this.id = id;
        this.phoneNum = phoneNum;
        this.createTime = createTime;
        this.flagType = flagType;
    }

    @Generated
    public InterceptPhoneListBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFlagType() {
        return this.flagType;
    }

    public void setFlagType(int flagType) {
        this.flagType = flagType;
    }
}
