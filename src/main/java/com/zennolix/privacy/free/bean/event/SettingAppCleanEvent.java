/*
 * Parcelable event pairing a cleaned size, held as a long, with an app name. writeToParcel writes
 * the long and then the string, and the Parcel constructor reads them in that order. CREATOR sends
 * parcels to that constructor and builds typed arrays. toString prints both fields.
 */
package com.zennolix.privacy.free.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Description  : SettingAppCleanEvent.</p>
 */

public class SettingAppCleanEvent implements Parcelable {
    private long cleanSize;
    private String appName;


    public static final Creator<SettingAppCleanEvent> CREATOR = new Creator<SettingAppCleanEvent>() {
        @Override
        public SettingAppCleanEvent createFromParcel(Parcel parcel) {
            return new SettingAppCleanEvent(parcel);
        }

        @Override
        public SettingAppCleanEvent[] newArray(int i) {
            return new SettingAppCleanEvent[i];
        }
    };


    public long getCleanSize() {
        return cleanSize;
    }

    public void setCleanSize(long cleanSize) {
        this.cleanSize = cleanSize;
    }


    public SettingAppCleanEvent(long size,String appName){
        this.cleanSize = size;
        this.appName=appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String toString() {
        // Wraps appName in quotes; a null name prints as null.
        return "SettingAppCleanEvent{" +
                "cleanSize=" + cleanSize +
                ", appName='" + appName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order, long then string, must match the Parcel constructor; swapping either side
        // would misread the data.
        parcel.writeLong(this.cleanSize);
        parcel.writeString(this.appName);
    }

    protected SettingAppCleanEvent(Parcel parcel) {
        this.cleanSize = parcel.readLong();
        // Parcel.readString returns null when null was written, so a null appName survives the
        // round trip.
        this.appName = parcel.readString();
    }

}
