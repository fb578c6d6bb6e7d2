package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class EncryptFileBean {
    @Id
    private Long id;
    private String file_store_path;
    protected String file_path;
    private String file_root_path;
    private String file_subffix;
    private String file_type;

    private String ext1;
    private String ext2;
    @Transient
    private boolean isExit;
    public boolean isExit() {
        return isExit;
    }
    public void setExit(boolean exit) {
        isExit = exit;
    }

    public String getExt2() {
        return ext2;
    }
    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }
    public String getExt1() {
        return ext1;
    }
    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }
    public String getFile_type() {
        return file_type;
    }
    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }
    public String getFile_subffix() {
        return file_subffix;
    }
    public void setFile_subffix(String file_subffix) {
        this.file_subffix = file_subffix;
    }
    public String getFile_root_path() {
        return file_root_path;
    }
    public void setFile_root_path(String file_root_path) {
        this.file_root_path = file_root_path;
    }

    public String getFile_store_path() {
        return this.file_store_path;
    }

    public void setFile_store_path(String file_store_path) {
        this.file_store_path = file_store_path;
    }

    public String getFile_path() {
        return this.file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Generated(hash = 1747083119)
    public EncryptFileBean(Long id, String file_store_path, String file_path,
                           String file_root_path, String file_subffix, String file_type,
                           String ext1, String ext2) {
        this.id = id;
        this.file_store_path = file_store_path;
        this.file_path = file_path;
        this.file_root_path = file_root_path;
        this.file_subffix = file_subffix;
        this.file_type = file_type;
        this.ext1 = ext1;
        this.ext2 = ext2;
    }

    @Generated(hash = 1773360697)
    public EncryptFileBean() {
    }


}
