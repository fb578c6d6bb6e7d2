/*
 * Binder contract the cache overlay service uses to tell its client that a clean has started and
 * finished. The client implements Stub and hands it over through
 * ICleanCacheWindow.registerCallback. The service side turns the received binder into this
 * interface with asInterface, getting a Proxy when the client lives in another process. Neither
 * call carries arguments, and each blocks the caller until the client's method has returned.
 */
package com.zennolix.privacy.free.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback from the system-cache overlay service to the screen that bound it.
 * Written by hand in the form of aidl/MemoryWindowCallBack.java: every call is a two-way
 * transaction, and a binder living in this process is used directly.
 */
public interface ICleanCacheWindowCallBack extends IInterface {
    void onCleanStarted() throws RemoteException;

    void onCleanFinished() throws RemoteException;

    public static abstract class Stub extends Binder implements ICleanCacheWindowCallBack {
        /**
         * Differs from the file-clean callback's descriptor even though the methods match, so
         * enforceInterface can tell the two callbacks apart.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.ICleanCacheWindowCallBack";

        /**
         * onCleanStarted takes FIRST_CALL_TRANSACTION and onCleanFinished the next code; Stub and
         * Proxy share these values.
         */
        static final int TRANSACTION_onCleanStarted = Binder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onCleanFinished = Binder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process callers get the Stub object itself, so the callback runs directly on the
         * calling thread; remote callers get a Proxy.
         */
        public static ICleanCacheWindowCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICleanCacheWindowCallBack) {
                return (ICleanCacheWindowCallBack) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCleanStarted: {
                    // The parcel holds only the token, so enforceInterface is the whole input
                    // check for this call.
                    data.enforceInterface(DESCRIPTOR);
                    this.onCleanStarted();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCleanFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCleanFinished();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not know.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICleanCacheWindowCallBack {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCleanStarted() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Synchronous with flags 0, so the service thread waits for the client's
                    // onCleanStarted to return. A client whose process has died makes transact
                    // throw a RemoteException.
                    this.remote.transact(TRANSACTION_onCleanStarted, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so both parcels return to the pool on every path.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCleanFinished() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same blocking call as onCleanStarted, differing only in the transaction
                    // code.
                    this.remote.transact(TRANSACTION_onCleanFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
