/*
 * Lets a receiver be told of three events, open, close and refresh, through Binder, possibly from
 * another process. The receiving side subclasses MemoryWindowCallBackStub, whose onTransact maps
 * each incoming transaction code back to the matching method on itself. asInterface gives callers
 * either that same local object or a proxy that turns each method into a blocking transaction.
 * Proxy and stub must agree on DESCRIPTOR and on the three codes, so both ends have to be built
 * from matching definitions. No call carries arguments or returns a value; only a remote exception
 * can travel back.
 */
package com.zennolix.privacy.free.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MemoryWindowCallBack extends IInterface {
    void onOpen() throws RemoteException;

    void onClose() throws RemoteException;

    void onRefresh() throws RemoteException;


    public static abstract class MemoryWindowCallBackStub extends Binder implements MemoryWindowCallBack {
        /**
         * Written as the interface token at the head of every request and checked by
         * enforceInterface when it arrives, so a different value on either side makes every call
         * fail that check.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.IMemoryWindowCallBack";

        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION in declaration order;
         * reordering them sends a peer's call to a different method.
         */
        static final int TRANSACTION_onOpen = Binder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onClose = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRefresh = Binder.FIRST_CALL_TRANSACTION + 2;

        /**
         * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface finds it
         * within the same process and asInterface can skip the proxy.
         */
        public MemoryWindowCallBackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the stub itself when the binder is local, and otherwise
         * a new proxy wrapping the remote binder.
         */
        public static MemoryWindowCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof MemoryWindowCallBack) {
                return (MemoryWindowCallBack) iin;
            }
            return new MemoryWindowCallBackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers Binder's descriptor query with the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onOpen: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onOpen();
                    // The no-exception header lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onClose: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onClose();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRefresh: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRefresh();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class MemoryWindowCallBackProxy implements MemoryWindowCallBack {
            private IBinder remote;

            MemoryWindowCallBackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onOpen() throws RemoteException {
                // Flags 0 makes the call synchronous: transact waits for the remote onTransact,
                // and readException rethrows any exception it reported. Both parcels are recycled
                // in finally, so they go back to the pool even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_onOpen, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onClose() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_onClose, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRefresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_onRefresh, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
