/*
 * Delivers the seven storage-scan callbacks, start, progress, file found, threat found, finish,
 * cancel and error, across a Binder link. StorageScanStub.asInterface yields the local listener
 * when one is registered under DESCRIPTOR in this process, otherwise a StorageScanProxy that sends
 * each call as a Parcel with the interface token, the arguments and a transaction code.
 * StorageScanStub.onTransact checks the token, reads the arguments back in write order and calls
 * the subclass's callback. onStorageProgress and onStorageThreatFound declare no RemoteException,
 * so their proxy versions rethrow failures through sneakyThrow; callers of those two should expect
 * an undeclared RemoteException.
 */
package com.zennolix.privacy.free.aidl.virus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface StorageScanListener extends IInterface {
    void onStorageFileFound(String first, String second, String third) throws RemoteException;

    /**
     * Declares no checked exception, yet the proxy version can still throw RemoteException without
     * its being declared.
     */
    void onStorageProgress(int progress);

    void onStorageScanCancel() throws RemoteException;

    void onStorageScanError() throws RemoteException;

    void onStorageScanFinish() throws RemoteException;

    void onStorageScanStart() throws RemoteException;

    void onStorageThreatFound(int kind, String first, String second, String third, String fourth);

    public static abstract class StorageScanStub extends Binder implements StorageScanListener {
        /**
         * Both ends must use this exact string: the proxy writes it first and onTransact rejects
         * any other value.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.virus.NoxAVLStorageScanEvent";
        /**
         * The seven codes tie each proxy method to an onTransact case and must match on both
         * sides; renumbering breaks any peer using the old numbers.
         */
        static final int TRANSACTION_onStorageFileFound = 3;
        static final int TRANSACTION_onStorageProgress = 2;
        static final int TRANSACTION_onStorageScanCancel = 6;
        static final int TRANSACTION_onStorageScanError = 7;
        static final int TRANSACTION_onStorageScanFinish = 5;
        static final int TRANSACTION_onStorageScanStart = 1;
        static final int TRANSACTION_onStorageThreatFound = 4;

        private static class StorageScanProxy implements StorageScanListener {
            /**
             * Binder of the other process's listener; every call goes through it and asBinder
             * returns it.
             */
            private IBinder remote;

            StorageScanProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onStorageFileFound(String first, String second, String third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StorageScanStub.DESCRIPTOR);
                    // Written in parameter order, which onTransact reads back in the same order;
                    // null strings arrive as null.
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    // With flags 0 the caller waits until the remote listener has handled the
                    // call.
                    this.remote.transact(StorageScanStub.TRANSACTION_onStorageFileFound, data, reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when the call throws, so they must not
                    // be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onStorageProgress(int progress) {
                // The outer try catches anything thrown by obtain, transact or readException after
                // the inner finally has recycled the parcels.
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(StorageScanStub.DESCRIPTOR);
                        data.writeInt(progress);
                        this.remote.transact(StorageScanStub.TRANSACTION_onStorageProgress, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    // sneakyThrow never returns; the throw keyword only satisfies the compiler,
                    // and the original exception, such as RemoteException, reaches the caller
                    // unwrapped.
                    throw sneakyThrow(thrown);
                }
            }

            public void onStorageScanCancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StorageScanStub.DESCRIPTOR);
                    this.remote.transact(StorageScanStub.TRANSACTION_onStorageScanCancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onStorageScanError() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StorageScanStub.DESCRIPTOR);
                    this.remote.transact(StorageScanStub.TRANSACTION_onStorageScanError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onStorageScanFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StorageScanStub.DESCRIPTOR);
                    this.remote.transact(StorageScanStub.TRANSACTION_onStorageScanFinish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onStorageScanStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StorageScanStub.DESCRIPTOR);
                    this.remote.transact(StorageScanStub.TRANSACTION_onStorageScanStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Like onStorageProgress, declares no checked exception, so remote failures are
             * rethrown unchanged through sneakyThrow.
             */
            public void onStorageThreatFound(int kind, String first, String second, String third, String fourth) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(StorageScanStub.DESCRIPTOR);
                        // The int goes first, then four strings; onTransact reads this exact
                        // sequence, so reordering writes would hand the listener the wrong fields.
                        data.writeInt(kind);
                        data.writeString(first);
                        data.writeString(second);
                        data.writeString(third);
                        data.writeString(fourth);
                        this.remote.transact(StorageScanStub.TRANSACTION_onStorageThreatFound, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows a checked exception such as RemoteException without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The unchecked cast to T is erased, so this rethrows the same object and the
                // declared RuntimeException return is never produced.
                throw (T) thrown;
            }
        }

        public StorageScanStub() {
            // Registers this object under DESCRIPTOR, letting asInterface return it directly when
            // caller and listener share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Example: a binder from another process has no local interface under DESCRIPTOR, so it is
         * wrapped in a new StorageScanProxy; this stub's own binder returns the stub itself; null
         * returns null.
         */
        public static StorageScanListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof StorageScanListener)) ? new StorageScanProxy(iBinder) : (StorageScanListener) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onStorageScanStart /*1*/:
                    // Fails with SecurityException when the token is not DESCRIPTOR, before the
                    // callback runs.
                    data.enforceInterface(DESCRIPTOR);
                    onStorageScanStart();
                    // Only reached after the callback returns normally, telling the proxy's
                    // readException there is nothing to rethrow.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStorageProgress /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    onStorageProgress(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStorageFileFound /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are evaluated left to right, so the three strings are read in the
                    // order the proxy wrote them.
                    onStorageFileFound(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStorageThreatFound /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads one int then four strings, mirroring the proxy's onStorageThreatFound.
                    onStorageThreatFound(data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStorageScanFinish /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    onStorageScanFinish();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStorageScanCancel /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    onStorageScanCancel();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStorageScanError /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    onStorageScanError();
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // Answers with the descriptor string alone, without reading data or checking a
                    // token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code falls back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
