/*
 * Binder contract for driving the system-cache overlay service through three clean requests and
 * registration of an ICleanCacheWindowCallBack. Callers get an implementation from
 * Stub.asInterface, which returns the service object itself in the same process and a Proxy
 * otherwise. Each Proxy method writes the interface token and its arguments into a parcel and
 * sends them with that method's transaction code. Stub.onTransact reads them back in the same
 * order before calling the real method. The caller blocks until the reply has been checked for an
 * exception.
 */
package com.zennolix.privacy.free.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * System-cache overlay window contract, served by CleanCacheWindowService.
 * Written by hand in the form of aidl/MemoryWindowCallBack.java: every call is a two-way
 * transaction, and a binder living in this process is used directly.
 */
public interface ICleanCacheWindow extends IInterface {
    void cleanOlderThan(long size) throws RemoteException;

    void cleanPackage(long size, String updateString) throws RemoteException;

    void cleanAll() throws RemoteException;

    void registerCallback(ICleanCacheWindowCallBack cb) throws RemoteException;

    public static abstract class Stub extends Binder implements ICleanCacheWindow {
        /**
         * Written as the token by every proxy call and checked by enforceInterface, so a parcel
         * built for a different interface is rejected before any argument is read.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.ICleanCacheWindow";

        /**
         * Codes run from FIRST_CALL_TRANSACTION in declaration order and are shared by Stub and
         * Proxy. Both ends must use the same numbering or a call lands in the wrong case.
         */
        static final int TRANSACTION_cleanOlderThan = Binder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_cleanPackage = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cleanAll = Binder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = Binder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // attachInterface makes queryLocalInterface on this binder return the object itself,
            // which asInterface depends on for same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * null gives null, a binder from this process gives its own object so calls skip
         * parceling, and any other binder is wrapped in a new Proxy on each call.
         */
        public static ICleanCacheWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICleanCacheWindow) {
                return (ICleanCacheWindow) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's query for this binder's interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_cleanOlderThan: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single long is read exactly as the proxy wrote it; no other data
                    // follows.
                    long size = data.readLong();
                    this.cleanOlderThan(size);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cleanPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    long size = data.readLong();
                    // Read after the long because the proxy writes it second; a null string sent
                    // by the caller comes back as null.
                    String updateString = data.readString();
                    this.cleanPackage(size, updateString);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cleanAll: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cleanAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields null when the proxy sent a null callback, and
                    // asInterface passes that null on to registerCallback.
                    ICleanCacheWindowCallBack cb = ICleanCacheWindowCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(cb);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICleanCacheWindow {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void cleanOlderThan(long size) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(size);
                    // Flags 0 makes this a blocking two-way call: the thread waits until the
                    // service has run cleanOlderThan and written its reply.
                    this.remote.transact(TRANSACTION_cleanOlderThan, data, reply, 0);
                    // Reads the status the stub wrote; if the reply carries an exception instead,
                    // it is rethrown here in the caller.
                    reply.readException();
                } finally {
                    // Released in finally so the pooled parcels go back even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cleanPackage(long size, String updateString) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(size);
                    data.writeString(updateString);
                    // Same blocking two-way pattern; the long and string must stay in this order
                    // to match the stub's reads.
                    this.remote.transact(TRANSACTION_cleanPackage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cleanAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the stub reads nothing else before calling cleanAll.
                    this.remote.transact(TRANSACTION_cleanAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(ICleanCacheWindowCallBack cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback travels as a null binder instead of failing on asBinder.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
