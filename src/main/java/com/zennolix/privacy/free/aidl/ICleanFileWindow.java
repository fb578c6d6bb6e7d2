/*
 * Binder contract for controlling the junk-file overlay service: a batch call taking a list of
 * CleanType entries, single-item and control calls, and registration of an
 * ICleanFileWindowCallBack. Stub.asInterface returns the service object directly in-process and a
 * Proxy across processes. Proxy methods flatten their arguments into a parcel in a fixed order,
 * and Stub.onTransact reads them back in that same order, so the two must change together.
 * CleanType travels through its Parcelable CREATOR, both as a typed list and as a single nullable
 * value with a presence flag.
 */
package com.zennolix.privacy.free.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zennolix.privacy.free.bean.CleanType;

import java.util.List;

/**
 * Junk-clean overlay window contract, served by CleanFileWindowService.
 * Written by hand in the form of aidl/MemoryWindowCallBack.java: every call is a two-way
 * transaction, and a binder living in this process is used directly.
 */
public interface ICleanFileWindow extends IInterface {
    void cleanFiles(List<CleanType> list, int height, long totalSize) throws RemoteException;

    void deleteFile(long size, String updateString) throws RemoteException;

    void cleanByType(CleanType type) throws RemoteException;

    void cancelClean() throws RemoteException;

    void pauseClean() throws RemoteException;

    void registerCallback(ICleanFileWindowCallBack cb) throws RemoteException;

    public static abstract class Stub extends Binder implements ICleanFileWindow {
        /**
         * Sent as the token on every call; a parcel whose token differs fails enforceInterface
         * before its arguments are read.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.ICleanFileWindow";

        /**
         * cleanFiles is FIRST_CALL_TRANSACTION and registerCallback is five above it. Inserting a
         * method mid-list shifts every later code, so a peer using the other numbering would
         * dispatch pauseClean as registerCallback and misread the parcel.
         */
        static final int TRANSACTION_cleanFiles = Binder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_deleteFile = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cleanByType = Binder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_cancelClean = Binder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_pauseClean = Binder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_registerCallback = Binder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Attaching the interface lets asInterface find this object through queryLocalInterface
         * when the caller shares the process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * null gives null, a local binder gives the service object itself, and any other binder is
         * wrapped in a new Proxy.
         */
        public static ICleanFileWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICleanFileWindow) {
                return (ICleanFileWindow) iin;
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
                case TRANSACTION_cleanFiles: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads what writeTypedList wrote: a count and then each element rebuilt
                    // through CleanType.CREATOR. A null list, sent as a count of -1, comes back as
                    // null, not as an empty list.
                    List<CleanType> list = data.createTypedArrayList(CleanType.CREATOR);
                    // height and totalSize are read after the list because the proxy writes them
                    // after it; reading in another order would take list bytes as numbers.
                    int height = data.readInt();
                    long totalSize = data.readLong();
                    this.cleanFiles(list, height, totalSize);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteFile: {
                    data.enforceInterface(DESCRIPTOR);
                    long size = data.readLong();
                    // A long then a string, matching the proxy; a null string round-trips as null.
                    String updateString = data.readString();
                    this.deleteFile(size, updateString);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cleanByType: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means null; otherwise the CleanType fields follow and CREATOR
                    // rebuilds them. E.g. the proxy writes 1 plus the fields for a non-null type,
                    // and 0 alone for null.
                    CleanType type = data.readInt() != 0 ? CleanType.CREATOR.createFromParcel(data) : null;
                    this.cleanByType(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelClean: {
                    data.enforceInterface(DESCRIPTOR);
                    // Carries only the token; enforceInterface is the only read before cancelClean
                    // runs.
                    this.cancelClean();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseClean: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pauseClean();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the proxy becomes a null callback passed to
                    // registerCallback.
                    ICleanFileWindowCallBack cb = ICleanFileWindowCallBack.Stub.asInterface(data.readStrongBinder());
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

        private static class Proxy implements ICleanFileWindow {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void cleanFiles(List<CleanType> list, int height, long totalSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count followed by each element's writeToParcel output, or
                    // -1 for a null list.
                    data.writeTypedList(list);
                    data.writeInt(height);
                    data.writeLong(totalSize);
                    // Flags 0 blocks this thread until the service has processed the whole list
                    // and replied.
                    this.remote.transact(TRANSACTION_cleanFiles, data, reply, 0);
                    // If the service side recorded an exception in the reply, it is rethrown here.
                    reply.readException();
                } finally {
                    // Recycled in finally so the parcels return to the pool even if the
                    // transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteFile(long size, String updateString) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(size);
                    data.writeString(updateString);
                    this.remote.transact(TRANSACTION_deleteFile, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cleanByType(CleanType type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag mirrors the stub's readInt check: 1 followed by the fields, or
                    // 0 alone for null.
                    if (type != null) {
                        data.writeInt(1);
                        type.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_cleanByType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelClean() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Token-only request; the caller still waits for the reply before returning.
                    this.remote.transact(TRANSACTION_cancelClean, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pauseClean() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same token-only blocking request as cancelClean, told apart only by the
                    // code.
                    this.remote.transact(TRANSACTION_pauseClean, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(ICleanFileWindowCallBack cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder and reaches the service as null.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally on every path, including a failed transact.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
