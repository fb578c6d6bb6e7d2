/*
 * Parcelable event carrying one boolean, checkUpdateState, which is false unless a constructor
 * sets it.
 */
package com.zennolix.privacy.free.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Description  : RefreshSecurityLevelEvent.</p>
 * 发送此刷新通知信号，一般此刻安全等级有变化：已拿取权限，开启防护等等
 */

public class RefreshSecurityLevelEvent implements Parcelable {
    private boolean checkUpdateState=false;



    public static final Creator<RefreshSecurityLevelEvent> CREATOR = new Creator<RefreshSecurityLevelEvent>() {
        @Override
        public RefreshSecurityLevelEvent createFromParcel(Parcel parcel) {
            return new RefreshSecurityLevelEvent(parcel);
        }

        @Override
        public RefreshSecurityLevelEvent[] newArray(int i) {
            return new RefreshSecurityLevelEvent[i];
        }
    };


    protected RefreshSecurityLevelEvent(Parcel parcel) {
        // Reads the byte written by writeToParcel; any nonzero byte becomes true.
        checkUpdateState = parcel.readByte() != 0;
    }

    /**
     * @param checkState 确保信号固定处理标志位
     */
    public RefreshSecurityLevelEvent(boolean checkState){
        checkUpdateState=checkState;
    }

    public boolean isCheckUpdateState() {
        return checkUpdateState;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Stores the flag as byte 1 or 0, which the Parcel constructor decodes; write and read
        // order must match if fields are added.
        parcel.writeByte((byte) (checkUpdateState ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
