package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Transient;

@Entity(indexes = {@Index(value = "phoneNum DESC, name DESC", unique = true)})
public class ContactsBean {
    private Long id;
    public String phoneNum;
    public String name;
    public String headUri;
    @Transient
    public boolean isChecked;
    @Transient
    public boolean isAdded;

    @Generated
    public ContactsBean(Long id, String phoneNum, String name, String headUri) {
        this.id = id;
        this.phoneNum = phoneNum;
        this.name = name;
        this.headUri = headUri;
    }

    @Generated
    public ContactsBean() {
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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUri() {
        return this.headUri;
    }

    public void setHeadUri(String headUri) {
        this.headUri = headUri;
    }
}
