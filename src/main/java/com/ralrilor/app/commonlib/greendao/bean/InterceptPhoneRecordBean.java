package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class InterceptPhoneRecordBean {
    @Id(autoincrement = true)
    private Long id;
    public String phoneNum;
    public long createTime;
    public long count;
    public String date;
    public int flagType;
    public String headUri;
    @Transient
    public int type;

    @Generated
    public InterceptPhoneRecordBean(Long id, String phoneNum, long createTime, long count, String date,
                                    int flagType, String headUri) {
        this.id = id;
        this.phoneNum = phoneNum;
        this.createTime = createTime;
        this.count = count;
        this.date = date;
        this.flagType = flagType;
        this.headUri = headUri;
    }

    @Generated
    public InterceptPhoneRecordBean() {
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

    public long getCount() {
        return this.count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getFlagType() {
        return this.flagType;
    }

    public void setFlagType(int flagType) {
        this.flagType = flagType;
    }

    public String getHeadUri() {
        return this.headUri;
    }

    public void setHeadUri(String headUri) {
        this.headUri = headUri;
    }
}
