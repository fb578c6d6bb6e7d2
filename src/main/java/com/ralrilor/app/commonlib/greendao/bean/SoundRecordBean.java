package com.ralrilor.app.commonlib.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Table registered in DaoMaster; nothing in the app reads or writes it yet, so it holds only the
 * key.
 */
@Entity
public class SoundRecordBean {
    @Id(autoincrement = true)
    private Long id;

    @Generated
    public SoundRecordBean(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
