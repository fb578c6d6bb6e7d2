package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

@Entity
public class CustomSoundNumBean {
    @Id(autoincrement = true)
    private Long id;
    @Unique
    public String phoneNum;
    public long createTime;

    @Generated
    public CustomSoundNumBean(Long id, String phoneNum, long createTime) {
        this.id = id;
        this.phoneNum = phoneNum;
        this.createTime = createTime;
    }

    @Generated
    public CustomSoundNumBean() {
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
}
