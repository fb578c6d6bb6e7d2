package com.ralrilor.app.commonlib.greendao.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Transient;

@Entity(indexes = {@Index(value = "packageName DESC", unique = true)})
public class MemoryBean implements Parcelable {
    @Id(autoincrement = true)
    private Long id;
    @NotNull
    public String packageName;
    public String name;
    public long size;
    public boolean canDeepClean;
    @Transient
    public Drawable icon;
    @Transient
    public boolean isChecked;
    @Transient
    public int type;

    @Generated
    public MemoryBean(Long id, @NotNull String packageName, String name, long size, boolean canDeepClean) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
        this.size = size;
        this.canDeepClean = canDeepClean;
    }

    @Generated
    public MemoryBean() {
    }

    /**
     * Carries the stored columns and the checked state; the icon is not parcelled.
     */
    protected MemoryBean(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        packageName = in.readString();
        name = in.readString();
        size = in.readLong();
        canDeepClean = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        type = in.readInt();
    }

    public static final Creator<MemoryBean> CREATOR = new Creator<MemoryBean>() {
        @Override
        public MemoryBean createFromParcel(Parcel in) {
            return new MemoryBean(in);
        }

        @Override
        public MemoryBean[] newArray(int size) {
            return new MemoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeByte((byte) (canDeepClean ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeInt(type);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(@NotNull String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean getCanDeepClean() {
        return this.canDeepClean;
    }

    public void setCanDeepClean(boolean canDeepClean) {
        this.canDeepClean = canDeepClean;
    }
}
