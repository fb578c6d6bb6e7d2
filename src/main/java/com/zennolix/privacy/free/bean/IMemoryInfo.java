/*
 * Describes one app entry in memory cleaning: its package name, memory size, check state and
 * count, a single-entry flag and an icon, and it can be written to a Parcel.
 */
package com.zennolix.privacy.free.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 内存清理使用的实体类
 */

public class IMemoryInfo implements Parcelable {

    public boolean isSingle;
    public String packageName;
    public boolean isChecked;
    public long memorySize;
    public int checkNum;
    public Drawable icon;

    @Override
    public String toString() {
        return "IMemoryInfo{" +
                "isSingle=" + isSingle +
                ", packageName='" + packageName + '\'' +
                ", memorySize=" + memorySize +
                ", checkNum=" + checkNum +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isSingle ? (byte) 1 : (byte) 0);
        dest.writeString(this.packageName);
        dest.writeLong(this.memorySize);
        dest.writeInt(this.checkNum);

    }

    public IMemoryInfo() {
    }

    protected IMemoryInfo(Parcel in) {
        // Reads in the same order writeToParcel writes.
        this.isSingle = in.readByte() != 0;
        this.packageName = in.readString();
        this.memorySize = in.readLong();
        this.checkNum = in.readInt();
    }

    public static final Creator<IMemoryInfo> CREATOR = new Creator<IMemoryInfo>() {
        @Override
        public IMemoryInfo createFromParcel(Parcel source) {
            return new IMemoryInfo(source);
        }

        @Override
        public IMemoryInfo[] newArray(int size) {
            return new IMemoryInfo[size];
        }
    };

}
