/*
 * Fieldless Parcelable event: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so both sides of the parcel stay empty and in step. Adding a field means writing it in
 * writeToParcel and reading it in the same order in the Parcel constructor.
 */
package com.zennolix.privacy.free.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

public class HideShaddowViewEvent implements Parcelable{

    public static final Creator<HideShaddowViewEvent> CREATOR = new Creator<HideShaddowViewEvent>() {
        @Override
        public HideShaddowViewEvent createFromParcel(Parcel parcel) {
            return new HideShaddowViewEvent(parcel);
        }

        @Override
        public HideShaddowViewEvent[] newArray(int i) {
            return new HideShaddowViewEvent[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    protected HideShaddowViewEvent(Parcel parcel) {

    }

    public HideShaddowViewEvent() {

    }
}
