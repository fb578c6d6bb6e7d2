/*
 * Describes one image file by name, path, byte size, pixel width and height, MIME type and add
 * time. It can be passed between Android components as a Parcelable or written with Java
 * serialization. Equality uses the path, ignoring case, together with an identical addTime.
 */
package com.zennolix.privacy.free.module.privacygallery.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 单个图片的实体类
 */
public class ImageItem implements Parcelable, Serializable {
    public String name;             //图片的名字
    public String path;             //图片的路径
    public long size;               //图片的大小
    public int width;               //图片的宽度
    public int height;              //图片的高度
    public String mimeType;         //图片的类型
    public long addTime;            //图片的创建时间


    @Override
    public boolean equals(Object o) {
        // Any object that is not an ImageItem falls back to identity comparison.
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            return this.path.equalsIgnoreCase(item.path) && this.addTime == item.addTime;
        }
        return super.equals(o);
    }

    public ImageItem() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores values without names, so this write order must match the read order in the
        // Parcel constructor exactly. A new field has to go at the same position in both.
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.mimeType);
        dest.writeLong(this.addTime);
    }

    protected ImageItem(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.mimeType = in.readString();
        this.addTime = in.readLong();
    }

    /**
     * Android finds this static field by name to rebuild items from a Parcel; newArray sizes
     * arrays for typed array reads.
     */
    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
