/*
 * Parcelable holder for one update-check result: one side fills it through setters, and the other
 * side rebuilds it from a Parcel. writeToParcel and the Parcel constructor must read and write the
 * same fields in the same order and with the same types, because a Parcel carries no field names.
 * If a field is added, moved or retyped in only one of the two, every field after it is read
 * wrongly. Of the six fields, only timestamp and dataSize have getters.
 */
package com.zennolix.privacy.free.aidl.virus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of an engine update check, carried to CheckUpdateListener over Binder. VirusScanService
 * fills it from the engine's check: timestamp holds the engine download size and dataSize the
 * virus-library download size.
 */
public class NoxAVLCheckUpdate implements Parcelable {
    private int resultCode;
    private long timestamp;
    private String downloadUrl;
    private int flags;
    private long dataSize;
    private String versionName;

    public NoxAVLCheckUpdate() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected NoxAVLCheckUpdate(Parcel in) {
        resultCode = in.readInt();
        timestamp = in.readLong();
        downloadUrl = in.readString();
        flags = in.readInt();
        dataSize = in.readLong();
        versionName = in.readString();
    }

    /**
     * Parcel rebuilds instances through a public static field that must be named CREATOR. newArray
     * lets typed arrays of this class be unmarshalled.
     */
    public static final Creator<NoxAVLCheckUpdate> CREATOR = new Creator<NoxAVLCheckUpdate>() {
        @Override
        public NoxAVLCheckUpdate createFromParcel(Parcel in) {
            return new NoxAVLCheckUpdate(in);
        }

        @Override
        public NoxAVLCheckUpdate[] newArray(int size) {
            return new NoxAVLCheckUpdate[size];
        }
    };

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeLong(timestamp);
        dest.writeString(downloadUrl);
        // Written as this.flags because the parameter named flags holds the Parcelable write
        // flags. Without the prefix, the caller's write flags would go into the Parcel instead of
        // the stored field.
        dest.writeInt(this.flags);
        dest.writeLong(dataSize);
        dest.writeString(versionName);
    }
}
