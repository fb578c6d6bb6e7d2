/*
 * Defines the binder contract between a scanning service and its clients and carries each call
 * across process boundaries. A client gets an IVirusScanService from Stub.asInterface, which
 * returns the service object itself in its own process and a Proxy otherwise. The Proxy writes the
 * interface token and arguments into a Parcel, sends it under a fixed transaction code and reads
 * back an exception marker and result. On the service side Stub.onTransact matches the code,
 * checks the token, reads the arguments in the same order, calls the abstract method the service
 * implements and writes the reply. Six listener types are registered and removed in add/remove
 * pairs and travel as binders, rebuilt on the receiving side by each listener's own stub.
 */
package com.zennolix.privacy.free.aidl.virus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of VirusScanService. Each engine operation starts with a call here and reports
 * through the listener list registered for it; listeners cross as binders.
 */
public interface IVirusScanService extends IInterface {
    /**
     * Starts an engine update check; the result goes to the CheckUpdateListeners.
     */
    int getVirusCount() throws RemoteException;

    /**
     * Registers a CheckUpdateListener; across processes the proxy sends its asBinder() and the
     * service receives what CheckUpdateStub.asInterface builds from that binder.
     */
    void addScanResultListener(CheckUpdateListener listener) throws RemoteException;

    /**
     * Counterpart of addScanResultListener; a remote caller sends the same binder it sent to add,
     * so the binder is what stays the same between the two calls.
     */
    void removeScanResultListener(CheckUpdateListener listener) throws RemoteException;

    /**
     * Starts an engine update; progress goes to the VirusUpdateListeners.
     */
    int getScannedCount() throws RemoteException;

    /**
     * Registers a VirusUpdateListener, rebuilt on the service side by VirusUpdateStub.asInterface
     * from the incoming binder.
     */
    void addAppInfoListener(VirusUpdateListener listener) throws RemoteException;

    /**
     * Counterpart of addAppInfoListener for the same VirusUpdateListener.
     */
    void removeAppInfoListener(VirusUpdateListener listener) throws RemoteException;

    /**
     * Scans the installed apps; events go to the ScanListeners.
     */
    int getRiskLevel(int scanMode) throws RemoteException;

    /**
     * Registers a ScanListener, rebuilt on the service side by ScanStub.asInterface.
     */
    void addUpdateListener(ScanListener listener) throws RemoteException;

    /**
     * Counterpart of addUpdateListener for the same ScanListener.
     */
    void removeUpdateListener(ScanListener listener) throws RemoteException;

    /**
     * Scans the APK files on storage; events go to the StorageScanListeners.
     */
    int getState() throws RemoteException;

    /**
     * Registers a StorageScanListener, rebuilt on the service side by StorageScanStub.asInterface.
     */
    void addVirusFoundListener(StorageScanListener listener) throws RemoteException;

    /**
     * Counterpart of addVirusFoundListener for the same StorageScanListener.
     */
    void removeVirusFoundListener(StorageScanListener listener) throws RemoteException;

    /**
     * Scans one file or folder; events go to the PathScanListeners.
     */
    int scanFile(String path) throws RemoteException;

    /**
     * Registers a PathScanListener, rebuilt on the service side by PathScanStub.asInterface.
     */
    void addCheckListener(PathScanListener listener) throws RemoteException;

    /**
     * Counterpart of addCheckListener for the same PathScanListener.
     */
    void removeCheckListener(PathScanListener listener) throws RemoteException;

    /**
     * Registers a WifiScanListener, rebuilt on the service side by WifiScanStub.asInterface; this
     * pair uses transaction codes 15 and 16.
     */
    void addScanProgressListener(WifiScanListener listener) throws RemoteException;

    /**
     * Counterpart of addScanProgressListener for the same WifiScanListener.
     */
    void removeScanProgressListener(WifiScanListener listener) throws RemoteException;

    /**
     * Checks the current Wi-Fi; results go to the WifiScanListeners.
     */
    int getErrorCode() throws RemoteException;

    /**
     * Takes no argument and returns nothing, yet it is still sent as a two-way call, so the caller
     * waits for the service and sees any exception it reports.
     */
    void stopScan() throws RemoteException;

    /**
     * Engine version.
     */
    String getCurrentPath() throws RemoteException;

    /**
     * Virus database version.
     */
    String getEngineVersion() throws RemoteException;

    /**
     * The flag crosses the binder as an int, 1 for true and 0 for false.
     */
    void setAutoUpdate(boolean auto) throws RemoteException;

    /**
     * Initialises the engine; a negative code is a failure.
     */
    int getTotalCount() throws RemoteException;

    /**
     * Base class the service extends: it is a Binder that decodes incoming transactions and
     * forwards them to the 23 abstract methods the subclass implements.
     */
    abstract class Stub extends Binder implements IVirusScanService {
        /**
         * Identity of this interface on the wire: the proxy writes it as the first item of every
         * request, the stub checks it, and attachInterface registers it so queryLocalInterface can
         * find a same-process stub.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.virus.IVirusScanService";
        /**
         * Each method has a fixed code, counted up from IBinder.FIRST_CALL_TRANSACTION (which is
         * 1), so getVirusCount is 1 and scanFile is 1 + 12 = 13; proxy and stub must agree on
         * every number, and inserting a method in the middle shifts all later codes for clients
         * built against the current numbering.
         */
        static final int TRANSACTION_getVirusCount = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addScanResultListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_removeScanResultListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getScannedCount = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_addAppInfoListener = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_removeAppInfoListener = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getRiskLevel = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_addUpdateListener = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_removeUpdateListener = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_addVirusFoundListener = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_removeVirusFoundListener = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_scanFile = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_addCheckListener = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_removeCheckListener = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_addScanProgressListener = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_removeScanProgressListener = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getErrorCode = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getCurrentPath = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getEngineVersion = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setAutoUpdate = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getTotalCount = IBinder.FIRST_CALL_TRANSACTION + 22;

        /**
         * attachInterface stores this object under DESCRIPTOR, which is what lets asInterface in
         * the same process return the stub directly and skip parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the stub itself is returned; otherwise a proxy wraps the binder.
         */
        public static IVirusScanService asInterface(IBinder obj) {
            // A null binder, as when no service is connected, gives a null interface rather than a
            // proxy around nothing.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface only finds an object when the binder lives in this process and
            // was attached under this descriptor; for a remote binder it yields null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test makes sure a local object registered under the same descriptor
            // really implements this interface before it is cast.
            if (iin != null && iin instanceof IVirusScanService) {
                return (IVirusScanService) iin;
            }
            // A new Proxy is built on each call; nothing is cached, so two calls give two wrappers
            // around the same binder.
            return new Proxy(obj);
        }

        /**
         * The stub is its own binder, so writing it into a parcel sends this local object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * For remote callers this runs on one of the service's binder threads, so the
         * implementation methods can be entered from several threads at once.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads arguments in exactly the order the matching Proxy method writes
            // them; reading in another order would misread the parcel.
            switch (code) {
                // Answers the system's descriptor query; it carries no token, so no
                // enforceInterface check is made here.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getVirusCount: {
                    // enforceInterface compares the token the proxy wrote with DESCRIPTOR and
                    // throws SecurityException on a mismatch, so a parcel meant for another
                    // interface never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getVirusCount();
                    // writeNoException must come before the result, because the proxy calls
                    // readException first and only then reads the value.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_addScanResultListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a binder; a null listener from the proxy arrives as
                    // a null binder and is handed to CheckUpdateStub.asInterface as such.
                    this.addScanResultListener(CheckUpdateListener.CheckUpdateStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeScanResultListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeScanResultListener(CheckUpdateListener.CheckUpdateStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getScannedCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getScannedCount();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_addAppInfoListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same decoding as for CheckUpdateListener, but through
                    // VirusUpdateStub.asInterface.
                    this.addAppInfoListener(VirusUpdateListener.VirusUpdateStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeAppInfoListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeAppInfoListener(VirusUpdateListener.VirusUpdateStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRiskLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single int argument is read straight into the call, mirroring the one
                    // writeInt the proxy does after the token.
                    int result = this.getRiskLevel(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_addUpdateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // ScanListener binders go through ScanStub.asInterface before reaching the
                    // implementation.
                    this.addUpdateListener(ScanListener.ScanStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeUpdateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeUpdateListener(ScanListener.ScanStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_addVirusFoundListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // StorageScanListener binders go through StorageScanStub.asInterface.
                    this.addVirusFoundListener(StorageScanListener.StorageScanStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeVirusFoundListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeVirusFoundListener(StorageScanListener.StorageScanStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_scanFile: {
                    data.enforceInterface(DESCRIPTOR);
                    // The path is read as a string; a null path written by the proxy is read back
                    // as null.
                    int result = this.scanFile(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_addCheckListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // PathScanListener binders go through PathScanStub.asInterface.
                    this.addCheckListener(PathScanListener.PathScanStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeCheckListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeCheckListener(PathScanListener.PathScanStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addScanProgressListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // WifiScanListener binders go through WifiScanStub.asInterface.
                    this.addScanProgressListener(WifiScanListener.WifiScanStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeScanProgressListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.removeScanProgressListener(WifiScanListener.WifiScanStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getErrorCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getErrorCode();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // No argument to read and no result to write; the reply still carries the
                // no-exception marker the proxy expects.
                case TRANSACTION_stopScan: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentPath: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null string from the implementation is written and read back as null, so
                    // callers of getCurrentPath may receive null.
                    String result = this.getCurrentPath();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getEngineVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getEngineVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setAutoUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true; the proxy only ever sends 1 or 0.
                    this.setAutoUpdate(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTotalCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getTotalCount();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    // Codes not listed here go to Binder's own handling, which serves system
                    // requests such as dump and ping.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVirusScanService {
            /**
             * Binder of the remote service; every call goes through it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so handing this proxy to another binder call
                // passes the service's binder along.
                return remote;
            }

            @Override
            public int getVirusCount() throws RemoteException {
                // Parcels come from a shared pool and must be recycled after use, which the
                // finally block does even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    // The token must be written first, since the stub checks it before reading any
                    // argument.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call: the calling thread waits until
                    // the service has run the method and written its reply.
                    remote.transact(Stub.TRANSACTION_getVirusCount, data, reply, 0);
                    // readException rethrows an exception the service reported in the reply; on
                    // success it consumes the marker so that readInt then reads the result.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void addScanResultListener(CheckUpdateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder; otherwise the listener's
                    // asBinder() is sent, which for a local listener stub is the stub itself.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_addScanResultListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeScanResultListener(CheckUpdateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_removeScanResultListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getScannedCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getScannedCount, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void addAppInfoListener(VirusUpdateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_addAppInfoListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeAppInfoListener(VirusUpdateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_removeAppInfoListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getRiskLevel(int scanMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The argument goes right after the token, matching the single readInt in the
                    // stub's getRiskLevel case.
                    data.writeInt(scanMode);
                    remote.transact(Stub.TRANSACTION_getRiskLevel, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void addUpdateListener(ScanListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_addUpdateListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeUpdateListener(ScanListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_removeUpdateListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void addVirusFoundListener(StorageScanListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_addVirusFoundListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeVirusFoundListener(StorageScanListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_removeVirusFoundListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int scanFile(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null path is allowed by writeString and reaches the service as null.
                    data.writeString(path);
                    remote.transact(Stub.TRANSACTION_scanFile, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void addCheckListener(PathScanListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_addCheckListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeCheckListener(PathScanListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_removeCheckListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addScanProgressListener(WifiScanListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_addScanProgressListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeScanProgressListener(WifiScanListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_removeScanProgressListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getErrorCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getErrorCode, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void stopScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Even without arguments or a result the call waits for the reply, so failures
                    // on the service side surface here as exceptions.
                    remote.transact(Stub.TRANSACTION_stopScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentPath() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getCurrentPath, data, reply, 0);
                    reply.readException();
                    // The returned string may be null if the service returned null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getEngineVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getEngineVersion, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setAutoUpdate(boolean auto) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The boolean is encoded as 1 or 0, which the stub turns back into a boolean
                    // by testing for nonzero.
                    data.writeInt(auto ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setAutoUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTotalCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same blocking pattern as the other calls: the int result is only read after
                    // readException has confirmed success.
                    remote.transact(Stub.TRANSACTION_getTotalCount, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
