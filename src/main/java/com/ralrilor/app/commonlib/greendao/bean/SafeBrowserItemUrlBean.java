package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class SafeBrowserItemUrlBean {
    @Id(autoincrement = true)
    private Long id;
    private int iconUrlType;
    private String name;
    private String url;
    private int itemType;

    @Generated
    public SafeBrowserItemUrlBean(Long id, int iconUrlType, String name, String url, int itemType) {
        this.id = id;
        this.iconUrlType = iconUrlType;
        this.name = name;
        this.url = url;
        this.itemType = itemType;
    }

    public SafeBrowserItemUrlBean(int iconUrlType, String name, String url) {
        this.iconUrlType = iconUrlType;
        this.name = name;
        this.url = url;
    }

    public SafeBrowserItemUrlBean(int iconUrlType, String name) {
        this.iconUrlType = iconUrlType;
        this.name = name;
    }

    public SafeBrowserItemUrlBean(int iconUrlType) {
        this.iconUrlType = iconUrlType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIconUrlType() {
        return this.iconUrlType;
    }

    public void setIconUrlType(int iconUrlType) {
        this.iconUrlType = iconUrlType;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
