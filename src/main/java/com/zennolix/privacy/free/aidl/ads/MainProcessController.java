/*
 * Sends notifications over Binder, possibly between processes: a ready signal and three
 * deliveries, each carrying an optional parcelable event. The receiving side extends
 * MainProcessControllerStub, whose onTransact turns each transaction code back into a method call
 * on itself. asInterface returns that local object when the binder lives in the same process and a
 * MainProcessControllerProxy otherwise. Every proxy method sends its request with FLAG_ONEWAY and
 * no reply parcel, so callers do not wait and get no report if the receiver throws. Each event
 * crosses as an int presence flag followed, when it is 1, by the event's own parceled fields.
 */
package com.zennolix.privacy.free.aidl.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.bean.event.HideShaddowViewEvent;
import com.zennolix.privacy.free.bean.event.SettingAppCleanEvent;

public interface MainProcessController extends IInterface {
    void notifyMainReady() throws RemoteException;

    void onHideShadowView(HideShaddowViewEvent event) throws RemoteException;

    void onDeepCleanFinished(DeepCleanFinishEvent event) throws RemoteException;

    void onSettingAppClean(SettingAppCleanEvent event) throws RemoteException;


    public static abstract class MainProcessControllerStub extends Binder implements MainProcessController {
        /**
         * Token written by every proxy call and checked by enforceInterface on the receiving side;
         * both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.ads.IMainProcessController";

        /**
         * Offsets 0 to 3 from FIRST_CALL_TRANSACTION in declaration order; changing the order
         * makes a peer's code reach a different method.
         */
        static final int TRANSACTION_notifyMainReady = Binder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onHideShadowView = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDeepCleanFinished = Binder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSettingAppClean = Binder.FIRST_CALL_TRANSACTION + 3;

        public MainProcessControllerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the stub itself if it is registered locally through the
         * constructor's attachInterface, and otherwise a new proxy.
         */
        public static MainProcessController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof MainProcessController) {
                return (MainProcessController) iin;
            }
            return new MainProcessControllerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Only the token is sent; no reply is written because the proxy calls this
                // one-way.
                case TRANSACTION_notifyMainReady: {
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyMainReady();
                    return true;
                }
                case TRANSACTION_onHideShadowView: {
                    data.enforceInterface(DESCRIPTOR);
                    final HideShaddowViewEvent event;
                    // A 0 flag means the sender passed null and no fields follow. Otherwise
                    // CREATOR rebuilds the event from the fields that come next. The same pattern
                    // decodes the two cases below.
                    if (0 != data.readInt()) {
                        event = HideShaddowViewEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }
                    this.onHideShadowView(event);
                    return true;
                }
                case TRANSACTION_onDeepCleanFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    final DeepCleanFinishEvent event;
                    if (0 != data.readInt()) {
                        event = DeepCleanFinishEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }
                    this.onDeepCleanFinished(event);
                    return true;
                }
                case TRANSACTION_onSettingAppClean: {
                    data.enforceInterface(DESCRIPTOR);
                    final SettingAppCleanEvent event;
                    if (0 != data.readInt()) {
                        event = SettingAppCleanEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }
                    this.onSettingAppClean(event);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Wraps the remote binder; each method writes the token and arguments into a pooled Parcel
         * and recycles it in finally, even if transact throws.
         */
        private static class MainProcessControllerProxy implements MainProcessController {
            private IBinder remote;

            MainProcessControllerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyMainReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_notifyMainReady, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onHideShadowView(HideShaddowViewEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag must be written before writeToParcel so that the stub's
                    // readInt sees it first.
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way send: transact returns without waiting for onHideShadowView to run
                    // on the receiving side.
                    this.remote.transact(TRANSACTION_onHideShadowView, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDeepCleanFinished(DeepCleanFinishEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onDeepCleanFinished, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSettingAppClean(SettingAppCleanEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onSettingAppClean, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
