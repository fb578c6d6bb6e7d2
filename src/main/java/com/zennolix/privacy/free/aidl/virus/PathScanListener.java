/*
 * Carries seven path-scan callbacks (start, progress, file found, threat found, finish, cancel,
 * error) from one process to a listener in another over Binder. PathScanStub.asInterface wraps a
 * received IBinder in a PathScanProxy unless the object is local, in which case calls go straight
 * to it. Each proxy method packs the interface token and its arguments into a Parcel, sends it
 * under its transaction code and waits for the reply. PathScanStub.onTransact unpacks the same
 * values in the same order and dispatches to the abstract callback implemented by a subclass. The
 * only state shared by both sides is the DESCRIPTOR string and the seven codes.
 */
package com.zennolix.privacy.free.aidl.virus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PathScanListener extends IInterface {
    void onFileFound(String first, String second, String third) throws RemoteException;

    void onScanCancel() throws RemoteException;

    void onScanError() throws RemoteException;

    void onScanFinish() throws RemoteException;

    void onScanProgress(int progress) throws RemoteException;

    void onScanStart() throws RemoteException;

    void onThreatFound(int kind, String first, String second, String third, String fourth) throws RemoteException;

    public static abstract class PathScanStub extends Binder implements PathScanListener {
        /**
         * Must match the token the sending side writes; onTransact rejects requests carrying
         * another string.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.virus.NoxAVLPathScanEvent";
        /**
         * Codes follow scan order, 1 for start through 7 for error, not the declaration order;
         * each must equal the number used in the matching proxy method.
         */
        static final int TRANSACTION_onFileFound = 3;
        static final int TRANSACTION_onScanCancel = 6;
        static final int TRANSACTION_onScanError = 7;
        static final int TRANSACTION_onScanFinish = 5;
        static final int TRANSACTION_onScanProgress = 2;
        static final int TRANSACTION_onScanStart = 1;
        static final int TRANSACTION_onThreatFound = 4;

        private static class PathScanProxy implements PathScanListener {
            /**
             * The other side's binder; every proxy call is sent through it and asBinder returns
             * it.
             */
            private IBinder remote;

            PathScanProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onFileFound(String first, String second, String third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PathScanStub.DESCRIPTOR);
                    // The three strings are written in parameter order and read back in that order
                    // by onTransact; a null string arrives as null.
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    // The calling thread waits until the remote onFileFound has returned and its
                    // reply is written.
                    this.remote.transact(PathScanStub.TRANSACTION_onFileFound, data, reply, 0);
                    // Raises on this side any exception that the remote listener put in the reply.
                    reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact or readException throws,
                    // so neither may be used after this call.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onScanCancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PathScanStub.DESCRIPTOR);
                    this.remote.transact(PathScanStub.TRANSACTION_onScanCancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onScanError() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PathScanStub.DESCRIPTOR);
                    this.remote.transact(PathScanStub.TRANSACTION_onScanError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onScanFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PathScanStub.DESCRIPTOR);
                    this.remote.transact(PathScanStub.TRANSACTION_onScanFinish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onScanProgress(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PathScanStub.DESCRIPTOR);
                    // The value is sent as given, with no range check on either side.
                    data.writeInt(progress);
                    this.remote.transact(PathScanStub.TRANSACTION_onScanProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onScanStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PathScanStub.DESCRIPTOR);
                    this.remote.transact(PathScanStub.TRANSACTION_onScanStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onThreatFound(int kind, String first, String second, String third, String fourth) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PathScanStub.DESCRIPTOR);
                    // The int goes first, then four strings; onTransact reads them in this exact
                    // order, so moving one field shifts every later value.
                    data.writeInt(kind);
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    data.writeString(fourth);
                    this.remote.transact(PathScanStub.TRANSACTION_onThreatFound, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public PathScanStub() {
            // Attaching under DESCRIPTOR lets asInterface on this same object return it directly
            // instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Example: a binder from another process finds no local interface under DESCRIPTOR, so the
         * result is a new PathScanProxy around it; passing this stub itself returns the stub.
         */
        public static PathScanListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof PathScanListener)) ? new PathScanProxy(iBinder) : (PathScanListener) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onScanStart /*1*/:
                    // Throws SecurityException if the caller's token is not DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onScanStart();
                    // Written only after the listener returns normally, telling the proxy's
                    // readException there is nothing to rethrow.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onScanProgress /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    onScanProgress(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFileFound /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so these three reads happen in the
                    // order the proxy wrote them.
                    onFileFound(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onThreatFound /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads one int then four strings, the same sequence onThreatFound in the
                    // proxy writes.
                    onThreatFound(data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onScanFinish /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    onScanFinish();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onScanCancel /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    onScanCancel();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onScanError /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    onScanError();
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // Returns the descriptor in the reply without reading data or checking a
                    // token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes outside this list fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
