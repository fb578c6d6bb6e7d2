package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class CleanWhiteListItem {
    @Id(autoincrement = true)
    private Long id;
    private String pkgName;

    @Generated
    public CleanWhiteListItem(Long id, String pkgName) {
        this.id = id;
        this.pkgName = pkgName;
    }

    @Generated
    public CleanWhiteListItem() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
