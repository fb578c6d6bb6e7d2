package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class VirusCacheInfoBean {
    @Id
    private Long id;
    private int virusType;
    private String packageName;
    private String virusName;

    private String virusDesc;
    private String appName;


    @Generated(hash = 762383578)
    public VirusCacheInfoBean(Long id, int virusType, String packageName,
                              String virusName, String virusDesc, String appName) {
        this.id = id;
        this.virusType = virusType;
        this.packageName = packageName;
        this.virusName = virusName;
        this.virusDesc = virusDesc;
        this.appName = appName;
    }

    @Generated(hash = 545793136)
    public VirusCacheInfoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVirusType() {
        return this.virusType;
    }

    public void setVirusType(int virusType) {
        this.virusType = virusType;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVirusName() {
        return this.virusName;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public String getVirusDesc() {
        return this.virusDesc;
    }

    public void setVirusDesc(String virusDesc) {
        this.virusDesc = virusDesc;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


}
