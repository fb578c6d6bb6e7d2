package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class BookmarkBean {
    @Id(autoincrement = true)
    private Long id;
    public String url;
    public String title;
    public String date;
    public long createTime;
    /**
     * Row kind in the bookmark list: 0 a bookmark, 1 a date title.
     */
    @Transient
    public int flagType;
    @Transient
    public boolean isChecked;

    @Generated
    public BookmarkBean(Long id, String url, String title, String date, long createTime) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.date = date;
        this.createTime = createTime;
    }

    @Generated
    public BookmarkBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
