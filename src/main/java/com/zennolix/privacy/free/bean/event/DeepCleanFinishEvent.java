/*
 * Parcelable event carrying one int clean state, for which the class defines FINISH_CLEAN and
 * CANCEL_CLEAN, though nothing restricts the value. writeToParcel writes the int, and the Parcel
 * constructor reads it back. CREATOR sends parcel reads to that constructor.
 */
package com.zennolix.privacy.free.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

public class DeepCleanFinishEvent implements Parcelable {
    public static final int FINISH_CLEAN = 0;
    public static final int CANCEL_CLEAN = 1;

    private int cleanState;


    public static final Creator<DeepCleanFinishEvent> CREATOR = new Creator<DeepCleanFinishEvent>() {
        @Override
        public DeepCleanFinishEvent createFromParcel(Parcel parcel) {
            return new DeepCleanFinishEvent(parcel);
        }

        @Override
        public DeepCleanFinishEvent[] newArray(int i) {
            return new DeepCleanFinishEvent[i];
        }
    };

    public int getCleanState() {
        return cleanState;
    }

    public void setCleanState(int cleanState) {
        this.cleanState = cleanState;
    }


    public DeepCleanFinishEvent(int cleanState){
        this.cleanState = cleanState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor reads the same single int, so any added field must be written and
        // read in the same order on both sides.
        parcel.writeInt(this.cleanState);
    }

    protected DeepCleanFinishEvent(Parcel parcel) {
        this.cleanState = parcel.readInt();
    }
}
