/*
 * Describes one junk category in the clean list: its type, icon, name, scan and clean progress,
 * total and selected sizes, check state, item list and display order, and it can be written to a
 * Parcel.
 */
package com.zennolix.privacy.free.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrilor.app.commonlib.greendao.bean.CleanItem;

import java.util.List;

/**
 *
 * <p>数据model 垃圾类型
 */
public class CleanType implements Parcelable {

    /**
     * 垃圾模块的类型
     */
    public int type;
    /**
     * 显示的图标资源
     */
    public int drawableId;

    /**
     * 该垃圾类型的名字
     */
    public String typeName;

    /**
     * true 代表扫描结束
     */
    public boolean isScanFinished = false;

    /**
     * 清理结束
     */
    public boolean isCleanFinished = false;

    /**
     * 垃圾项的总大小
     */
    public long totalSize = 0;

    /**
     * 选择的总大小
     */
    public long selectedSize = 0;
    /**
     * 选中状态：0 选中，2 未选中
     */
    public int checkstatus = 0;

    /**
     * 垃圾项的列表
     */
    public List<CleanItem> cleanItems;

    /**
     * 当前类型的顺序
     */
    public int index;

    /**
     * 当前类型是否可见
     */
    public boolean visibleItem = true;

    public CleanType() {
    }

    /**
     * A checkstatus of 0 means checked and any other value counts as unchecked; setCheckstatus
     * writes 2 for unchecked.
     */
    public boolean isChecked() {
        return checkstatus == 0;
    }
    
    public void setCheckstatus(boolean check) {
        checkstatus = (check ? 0 : 2);
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; cleanItems and visibleItem are
     * not parcelled, so a copy has a null item list and visibleItem true.
     */
    protected CleanType(Parcel in) {
        typeName = in.readString();
        totalSize = in.readLong();
        checkstatus = in.readInt();
        type = in.readInt();
        isScanFinished = in.readByte() != 0;
        isCleanFinished = in.readByte() != 0;
        index = in.readInt();
        selectedSize = in.readLong();
        drawableId = in.readInt();

    }

    public static final Creator<CleanType> CREATOR = new Creator<CleanType>() {
        @Override
        public CleanType createFromParcel(Parcel in) {
            return new CleanType(in);
        }

        @Override
        public CleanType[] newArray(int size) {
            return new CleanType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans travel as single bytes, 1 for true; any change to this order needs the same change
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(typeName);
        parcel.writeLong(totalSize);
        parcel.writeInt(checkstatus);
        parcel.writeInt(type);
        parcel.writeByte((byte) (isScanFinished ? 1 : 0));
        parcel.writeByte((byte) (isCleanFinished ? 1 : 0));
        parcel.writeInt(index);
        parcel.writeLong(selectedSize);
        parcel.writeInt(drawableId);

    }
}
