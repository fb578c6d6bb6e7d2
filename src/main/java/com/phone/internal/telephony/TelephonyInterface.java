package com.phone.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the phone service's telephony interface (AIDL style), reduced to endCall. The
 * descriptor is the phone service's own, so a proxy over its binder talks to it directly.
 */
public interface TelephonyInterface extends IInterface {

    /**
     * Ends the current call; true when a call was ended.
     */
    boolean endCall() throws RemoteException;

    abstract class Stub extends Binder implements TelephonyInterface {
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";
        /**
         * Transaction 5, the same code "service call phone 5" sends.
         */
        static final int TRANSACTION_endCall = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Wraps a binder as TelephonyInterface; a local implementation is returned as it is.
         */
        public static TelephonyInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof TelephonyInterface) {
                return (TelephonyInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements TelephonyInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean endCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_endCall, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
