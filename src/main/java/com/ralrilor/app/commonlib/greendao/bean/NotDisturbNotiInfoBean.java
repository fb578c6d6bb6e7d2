package com.ralrilor.app.commonlib.greendao.bean;

import android.app.PendingIntent;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class NotDisturbNotiInfoBean {

    @Id(autoincrement = true)
    private Long id;
    public int notiId;
    public String notiTag;
    public String packageName;
    public String appName;
    public String title;
    public String content;
    public String notiKey;
    public long postTime;
    @Transient
    public boolean selected = false;
    @Transient
    public PendingIntent pendingIntent;
    @Transient
    public int itemType = 0;

    @Generated
    public NotDisturbNotiInfoBean(Long id, int notiId, String notiTag, String packageName, String appName, String title,
                                   String content, String notiKey, long postTime) {
        this.id = id;
        this.notiId = notiId;
        this.notiTag = notiTag;
        this.packageName = packageName;
        this.appName = appName;
        this.title = title;
        this.content = content;
        this.notiKey = notiKey;
        this.postTime = postTime;
    }

    @Generated
    public NotDisturbNotiInfoBean() {
    }

    /**
     * Copies a captured notification for storage; the id stays unset so saving adds a new row.
     */
    public NotDisturbNotiInfoBean(NotificationInfoBean bean) {
        this.notiId = bean.notiId;
        this.notiTag = bean.notiTag;
        this.packageName = bean.packageName;
        this.appName = bean.appName;
        this.title = bean.title;
        this.content = bean.content;
        this.notiKey = bean.notiKey;
        this.postTime = bean.postTime;
        this.pendingIntent = bean.pendingIntent;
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

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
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
}
