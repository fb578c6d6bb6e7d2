package com.ralrilor.app.commonlib.greendao.bean;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class NotificationInfoBean {

    @Id
    private Long id;
    public int notiId;
    public String notiTag;
    public String packageName;
    public String appName;
    public String title;
    public String content;
    public String notiKey;
    public long postTime;
    public boolean privateMsg;
    public boolean notdisturbMsg;
    public boolean securityMsg;
    @Transient
    public boolean selected = false;
    @Transient
    public Drawable bigDrawable;
    @Transient
    public Notification notification;
    @Transient
    public PendingIntent pendingIntent;
    @Transient
    public int itemType = 0;

    @Generated(hash = 747118805)
    public NotificationInfoBean(Long id, int notiId, String notiTag,
                                String packageName, String appName, String title, String content,
                                String notiKey, long postTime, boolean privateMsg,
                                boolean notdisturbMsg, boolean securityMsg) {
        this.id = id;
        this.notiId = notiId;
        this.notiTag = notiTag;
        this.packageName = packageName;
        this.appName = appName;
        this.title = title;
        this.content = content;
        this.notiKey = notiKey;
        this.postTime = postTime;
        this.privateMsg = privateMsg;
        this.notdisturbMsg = notdisturbMsg;
        this.securityMsg = securityMsg;
    }

    @Generated(hash = 511055142)
    public NotificationInfoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNotiId() {
        return this.notiId;
    }

    public void setNotiId(int notiId) {
        this.notiId = notiId;
    }

    public String getNotiTag() {
        return this.notiTag;
    }

    public void setNotiTag(String notiTag) {
        this.notiTag = notiTag;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNotiKey() {
        return this.notiKey;
    }

    public void setNotiKey(String notiKey) {
        this.notiKey = notiKey;
    }

    public long getPostTime() {
        return this.postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public boolean getPrivateMsg() {
        return this.privateMsg;
    }

    public void setPrivateMsg(boolean privateMsg) {
        this.privateMsg = privateMsg;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean getNotdisturbMsg() {
        return this.notdisturbMsg;
    }

    public void setNotdisturbMsg(boolean notdisturbMsg) {
        this.notdisturbMsg = notdisturbMsg;
    }

    public boolean getSecurityMsg() {
        return this.securityMsg;
    }

    public void setSecurityMsg(boolean securityMsg) {
        this.securityMsg = securityMsg;
    }


}
