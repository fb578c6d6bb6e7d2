/*
 * Binder contract for the memory overlay service, made up of a boolean query, updates carrying
 * IMemoryInfo values, an event-logging call, a threshold setter, a refresh trigger and
 * registration of a MemoryWindowCallBack. Stub.asInterface returns the service object in the same
 * process and a Proxy elsewhere. Each Proxy method writes the token and its arguments and sends
 * one synchronous transaction. For the boolean query it then reads the result from the reply after
 * the status. Stub.onTransact mirrors these writes read for read, so argument order and the
 * nullable presence flags must match on both sides.
 */
package com.zennolix.privacy.free.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zennolix.privacy.free.bean.IMemoryInfo;

import java.util.List;

/**
 * Memory-clean overlay window contract, served by CleanMemoryWindowService and SpeedGameService.
 * Written by hand in the form of aidl/MemoryWindowCallBack.java: every call is a two-way
 * transaction, and a binder living in this process is used directly.
 */
public interface IMemoryWindow extends IInterface {
    boolean hasMemoryPressure() throws RemoteException;

    void updateInfo(IMemoryInfo info) throws RemoteException;

    void updateInfoList(IMemoryInfo info, List<IMemoryInfo> list) throws RemoteException;

    void logEvent(String packageName, String name, int index) throws RemoteException;

    void setThreshold(int threshold) throws RemoteException;

    void refresh() throws RemoteException;

    void registerCallback(MemoryWindowCallBack callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IMemoryWindow {
        /**
         * Token written by every proxy call and enforced by each stub case, so parcels meant for
         * another interface are rejected.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.IMemoryWindow";

        /**
         * hasMemoryPressure is FIRST_CALL_TRANSACTION (1) and registerCallback is 7. Stub and
         * Proxy share these values, so reordering them makes each end dispatch a different method.
         */
        static final int TRANSACTION_hasMemoryPressure = Binder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_updateInfo = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_updateInfoList = Binder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_logEvent = Binder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setThreshold = Binder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_refresh = Binder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerCallback = Binder.FIRST_CALL_TRANSACTION + 6;

        /**
         * Attaching the interface is what lets queryLocalInterface return this object to
         * same-process callers.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * null gives null, a local binder gives the service object without parceling, and a remote
         * one gets a new Proxy.
         */
        public static IMemoryWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMemoryWindow) {
                return (IMemoryWindow) iin;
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
                case TRANSACTION_hasMemoryPressure: {
                    data.enforceInterface(DESCRIPTOR);
                    // The implementation runs before writeNoException, so if it throws, no result
                    // int is written. On success the status goes first and the boolean follows as
                    // 1 or 0.
                    boolean result = this.hasMemoryPressure();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 flag yields null; any non-zero flag means the IMemoryInfo fields follow
                    // and are rebuilt by its CREATOR.
                    IMemoryInfo info = data.readInt() != 0 ? IMemoryInfo.CREATOR.createFromParcel(data) : null;
                    this.updateInfo(info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateInfoList: {
                    data.enforceInterface(DESCRIPTOR);
                    IMemoryInfo info = data.readInt() != 0 ? IMemoryInfo.CREATOR.createFromParcel(data) : null;
                    // The list follows the info in the parcel, so the info's flag and fields must
                    // be consumed first; a null list arrives as null.
                    List<IMemoryInfo> list = data.createTypedArrayList(IMemoryInfo.CREATOR);
                    this.updateInfoList(info, list);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings then an int, matching the proxy's write order; a null string
                    // round-trips as null.
                    String packageName = data.readString();
                    String name = data.readString();
                    int index = data.readInt();
                    this.logEvent(packageName, name, index);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setThreshold: {
                    data.enforceInterface(DESCRIPTOR);
                    // A single int, passed through unchanged; no range is checked here.
                    int threshold = data.readInt();
                    this.setThreshold(threshold);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refresh: {
                    data.enforceInterface(DESCRIPTOR);
                    this.refresh();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback binder is turned back into a MemoryWindowCallBack through that
                    // type's stub; a null binder stays null.
                    MemoryWindowCallBack callback = MemoryWindowCallBack.MemoryWindowCallBackStub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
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

        private static class Proxy implements IMemoryWindow {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean hasMemoryPressure() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 blocks until the service has computed the answer and written the
                    // reply.
                    this.remote.transact(TRANSACTION_hasMemoryPressure, data, reply, 0);
                    reply.readException();
                    // Read after readException because the stub writes the status before the
                    // result; 1 becomes true, 0 false, and any non-zero value counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateInfo(IMemoryInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag first, then the fields, matching the stub's readInt check;
                    // e.g. a null info is sent as a single 0.
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_updateInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateInfoList(IMemoryInfo info, List<IMemoryInfo> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Written after the info so the stub reads the info first; a null list is
                    // encoded as a count of -1.
                    data.writeTypedList(list);
                    this.remote.transact(TRANSACTION_updateInfoList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void logEvent(String packageName, String name, int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(name);
                    // The int goes after both strings; changing this order here requires the same
                    // change in the stub.
                    data.writeInt(index);
                    this.remote.transact(TRANSACTION_logEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setThreshold(int threshold) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(threshold);
                    this.remote.transact(TRANSACTION_setThreshold, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Token-only request; the caller still blocks until the service replies.
                    this.remote.transact(TRANSACTION_refresh, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(MemoryWindowCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder and reaches registerCallback as
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so the parcels return to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
