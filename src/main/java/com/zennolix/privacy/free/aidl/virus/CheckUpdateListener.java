/*
 * Carries two update-check callbacks, a start signal and an update event holding a
 * NoxAVLCheckUpdate, across a Binder connection. CheckUpdateStub.asInterface turns an IBinder into
 * a CheckUpdateListener: the local object when the binder is in the same process, a
 * CheckUpdateProxy otherwise. The proxy writes the descriptor token and arguments into a Parcel
 * and transacts with a numeric code. The stub's onTransact checks the token, reads the arguments
 * in the same order and calls the abstract method a subclass supplies, so both ends must agree on
 * DESCRIPTOR and the codes.
 */
package com.zennolix.privacy.free.aidl.virus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CheckUpdateListener extends IInterface {
    void onCheckStart() throws RemoteException;

    void onCheckUpdate(NoxAVLCheckUpdate noxAVLCheckUpdate) throws RemoteException;

    public static abstract class CheckUpdateStub extends Binder implements CheckUpdateListener {
        /**
         * Written first into every request and checked by onTransact; a peer using any other
         * string fails that check.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.virus.NoxAVLCheckUpdateEvent";
        /**
         * Each code pairs a proxy method with one onTransact case; renumbering breaks peers still
         * using the old numbers.
         */
        static final int TRANSACTION_onCheckStart = 1;
        static final int TRANSACTION_onCheckUpdate = 2;

        private static class CheckUpdateProxy implements CheckUpdateListener {
            private IBinder remote;

            CheckUpdateProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onCheckStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CheckUpdateStub.DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the stub's reply.
                    this.remote.transact(CheckUpdateStub.TRANSACTION_onCheckStart, data, reply, 0);
                    // Rethrows here an exception the stub recorded in the reply; a normal reply
                    // does nothing.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onCheckUpdate(NoxAVLCheckUpdate noxAVLCheckUpdate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(CheckUpdateStub.DESCRIPTOR);
                    // A 1 or 0 marker precedes the object so null survives the trip: a null
                    // argument sends only 0, and onTransact then passes null to onCheckUpdate.
                    if (noxAVLCheckUpdate != null) {
                        data.writeInt(1);
                        noxAVLCheckUpdate.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(CheckUpdateStub.TRANSACTION_onCheckUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public CheckUpdateStub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it in-process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binder gives null; a local binder gives the listener itself, skipping parceling;
         * anything else gets a new proxy.
         */
        public static CheckUpdateListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof CheckUpdateListener)) ? new CheckUpdateProxy(iBinder) : (CheckUpdateListener) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            NoxAVLCheckUpdate noxAVLCheckUpdate = null;
            switch (code) {
                case TRANSACTION_onCheckStart /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    onCheckStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCheckUpdate /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        noxAVLCheckUpdate = NoxAVLCheckUpdate.CREATOR.createFromParcel(data);
                    }
                    onCheckUpdate(noxAVLCheckUpdate);
                    reply.writeNoException();
                    return true;
                // This code is answered with the descriptor string alone, without checking any
                // token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
