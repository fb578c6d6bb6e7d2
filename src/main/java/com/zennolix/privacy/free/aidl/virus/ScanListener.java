/*
 * Delivers the seven callbacks of a general scan, start, progress, file found, threat found,
 * finish, cancel and error, to a listener that may sit in another process. ScanStub.asInterface
 * gives callers a ScanListener: the local implementation when queryLocalInterface finds one under
 * DESCRIPTOR, otherwise a ScanProxy that marshals each call. The proxy writes the token, then
 * arguments, and transacts under a fixed code; ScanStub.onTransact verifies the token, reads
 * arguments in that order and invokes the subclass's callback. Its method set and codes equal
 * PathScanListener's, but its descriptor differs, so a binder of one type is refused by the
 * other's stub.
 */
package com.zennolix.privacy.free.aidl.virus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ScanListener extends IInterface {
    void onFileFound(String first, String second, String third) throws RemoteException;

    void onScanCancel() throws RemoteException;

    void onScanError() throws RemoteException;

    void onScanFinish() throws RemoteException;

    void onScanProgress(int progress) throws RemoteException;

    void onScanStart() throws RemoteException;

    void onThreatFound(int kind, String first, String second, String third, String fourth) throws RemoteException;

    public static abstract class ScanStub extends Binder implements ScanListener {
        /**
         * Differs from the path-scan descriptor, so a PathScanProxy talking to this stub fails
         * enforceInterface even though both use the same codes.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.virus.NoxAVLScanEvent";
        /**
         * Numbered 1 to 7 in scan order; proxy and onTransact must both use these same values.
         */
        static final int TRANSACTION_onFileFound = 3;
        static final int TRANSACTION_onScanCancel = 6;
        static final int TRANSACTION_onScanError = 7;
        static final int TRANSACTION_onScanFinish = 5;
        static final int TRANSACTION_onScanProgress = 2;
        static final int TRANSACTION_onScanStart = 1;
        static final int TRANSACTION_onThreatFound = 4;

        private static class ScanProxy implements ScanListener {
            /**
             * Binder of the remote listener, held for the proxy's lifetime and returned by
             * asBinder.
             */
            private IBinder remote;

            ScanProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onFileFound(String first, String second, String third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token precedes the strings so the receiving stub can verify the
                    // interface before reading them.
                    data.writeInterfaceToken(ScanStub.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    // Blocking transact: this returns only once the remote callback has run and
                    // the reply is filled.
                    this.remote.transact(ScanStub.TRANSACTION_onFileFound, data, reply, 0);
                    // Turns an exception recorded in the reply into one thrown here; after a
                    // normal reply it does nothing.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even if the remote
                    // call failed.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onScanCancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ScanStub.DESCRIPTOR);
                    this.remote.transact(ScanStub.TRANSACTION_onScanCancel, data, reply, 0);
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
                    data.writeInterfaceToken(ScanStub.DESCRIPTOR);
                    this.remote.transact(ScanStub.TRANSACTION_onScanError, data, reply, 0);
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
                    data.writeInterfaceToken(ScanStub.DESCRIPTOR);
                    this.remote.transact(ScanStub.TRANSACTION_onScanFinish, data, reply, 0);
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
                    data.writeInterfaceToken(ScanStub.DESCRIPTOR);
                    // Sent unchanged; no bound is applied to the progress value here or in
                    // onTransact.
                    data.writeInt(progress);
                    this.remote.transact(ScanStub.TRANSACTION_onScanProgress, data, reply, 0);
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
                    data.writeInterfaceToken(ScanStub.DESCRIPTOR);
                    this.remote.transact(ScanStub.TRANSACTION_onScanStart, data, reply, 0);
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
                    data.writeInterfaceToken(ScanStub.DESCRIPTOR);
                    // Order is the contract: int, then four strings; onTransact reads this
                    // sequence, and reordering any write would swap the values the listener
                    // receives.
                    data.writeInt(kind);
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    data.writeString(fourth);
                    this.remote.transact(ScanStub.TRANSACTION_onThreatFound, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public ScanStub() {
            // Registers this instance under DESCRIPTOR, which is what lets asInterface return it
            // unwrapped in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null when given null, the stub itself when the binder is local, and otherwise a
         * fresh proxy, so calls on a local listener skip parceling.
         */
        public static ScanListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof ScanListener)) ? new ScanProxy(iBinder) : (ScanListener) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onScanStart /*1*/:
                    // Rejects a request whose token is not DESCRIPTOR with SecurityException
                    // before running any callback.
                    data.enforceInterface(DESCRIPTOR);
                    onScanStart();
                    // Reached only when the callback returns normally; the proxy's readException
                    // then finds no exception.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onScanProgress /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    onScanProgress(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFileFound /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The three reads run left to right as the arguments are evaluated, matching
                    // the proxy's write order.
                    onFileFound(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onThreatFound /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    // One int then four strings, exactly as the proxy's onThreatFound writes them.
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
                    // Answers with the descriptor string alone, reading nothing from data.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
