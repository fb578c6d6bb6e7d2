/*
 * Carries the texts and figures for the scan-finished and clean-finished result page: the source
 * page, a title, a headline with its unit and description, a relative size and an extra long
 * value, and it can be written to a Parcel.
 */
package com.zennolix.privacy.free.bean;

import android.os.Parcel;
import android.os.Parcelable;

//扫描完成与清理完成页面
public class HandleSucBean implements Parcelable {

    private int pageFrom;//来源页面
    private String title;
    private String textTitle;
    private String textUnit;
    private String textTitleDesc;
    private float relativeSize;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is pageFrom, title, textTitle, textUnit, textTitleDesc, extLongData,
        // relativeSize; the Parcel constructor must read in this same sequence or values shift
        // into the wrong fields.
        parcel.writeInt(pageFrom);
        parcel.writeString(title);
        parcel.writeString(textTitle);
        parcel.writeString(textUnit);
        parcel.writeString(textTitleDesc);
        parcel.writeLong(extLongData);
        parcel.writeFloat(relativeSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HandleSucBean> CREATOR = new Creator<HandleSucBean>() {
        @Override
        public HandleSucBean createFromParcel(Parcel in) {
            return new HandleSucBean(in);
        }

        @Override
        public HandleSucBean[] newArray(int size) {
            return new HandleSucBean[size];
        }
    };

    /**
     * Argument order differs from the parcel order: textUnit comes before relativeSize, and
     * relativeSize before textTitleDesc and extLongData, so callers must match this parameter list
     * rather than the parcel layout.
     */
    public HandleSucBean(int pageFrom, String title, String textTitle, String textUnit, float relativeSize, String textTitleDesc, long extLongData) {

        this.pageFrom = pageFrom;
        this.title = title;
        this.textTitle = textTitle;
        this.textTitleDesc = textTitleDesc;
        this.extLongData = extLongData;
        this.textUnit = textUnit;
        this.relativeSize = relativeSize;
    }

    public String getTextUnit() {
        return textUnit;
    }

    public void setTextUnit(String textUnit) {
        this.textUnit = textUnit;
    }

    public float getRelativeSize() {
        return relativeSize;
    }

    public void setRelativeSize(float relativeSize) {
        this.relativeSize = relativeSize;
    }

    public int getPageFrom() {
        return pageFrom;
    }

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextTitle() {
        return textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getTextTitleDesc() {
        return textTitleDesc;
    }

    public void setTextTitleDesc(String textTitleDesc) {
        this.textTitleDesc = textTitleDesc;
    }

    public long getExtLongData() {
        return extLongData;
    }

    public void setExtLongData(long extLongData) {
        this.extLongData = extLongData;
    }

    /**
     * Declared after the accessors but written to the parcel between textTitleDesc and
     * relativeSize.
     */
    private long extLongData;

    protected HandleSucBean(Parcel in) {
        pageFrom = in.readInt();
        title = in.readString();
        textTitle = in.readString();
        textUnit = in.readString();
        textTitleDesc = in.readString();
        extLongData = in.readLong();
        relativeSize = in.readFloat();
    }
}
