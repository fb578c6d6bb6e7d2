/*
 * Reports the steps of a Wi-Fi scan (start, status, progress, threats, risk, score, finish) across
 * processes over Binder, in the same stub-and-proxy shape as the update listener. asInterface
 * gives callers either the in-process stub or a proxy. The proxy packs each call into a Parcel
 * under one transaction code, and the stub's onTransact unpacks it and calls the subclass. Codes
 * are fixed per method, not by declaration order: onScanFinish uses 7 although it is declared
 * fourth. Every call is synchronous, and any exception recorded in the reply is rethrown on the
 * caller.
 */
package com.zennolix.privacy.free.aidl.virus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WifiScanListener extends IInterface {

    void onScanStart() throws RemoteException;

    void onScanStatus(boolean z, boolean z2, int i) throws RemoteException;

    void onScanProgress(int i) throws RemoteException;

    void onScanFinish() throws RemoteException;

    void onThreatFound(int i) throws RemoteException;

    void onWifiRisk(int i) throws RemoteException;

    void onWifiScore(int i) throws RemoteException;

    /**
     * This is the receiving side: a subclass implements the seven callbacks. Attaching under the
     * descriptor lets same-process callers reach it without marshalling.
     */
    abstract class WifiScanStub extends Binder implements WifiScanListener {
        public WifiScanStub() {
            this.attachInterface(this, "com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
        }

        /**
         * A null binder gives null, and a local object of the right type is returned as is.
         * Anything else is wrapped in a new proxy, created afresh on each call.
         */
        public static WifiScanListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
            if (iInterface != null && iInterface instanceof WifiScanListener) {
                return (WifiScanListener) iInterface;
            }
            return new WifiScanListener.WifiScanStub.WifiScanProxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            switch (i) {
                // Answers with the descriptor string alone, without the exception header the other
                // cases write.
                case 1598968902:
                    parcel1.writeString("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    return true;
                case 1:
                    parcel.enforceInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    this.onScanStart();
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    // Java evaluates arguments left to right, so the three reads match the proxy's
                    // write order z, z2, i. Any non-zero int counts as true. For example, the
                    // proxy sending safe=true, foundExploit=false, arpAttackCount=3 writes 1, 0,
                    // 3, and this line calls onScanStatus(true, false, 3).
                    this.onScanStatus(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt());
                    parcel1.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    // Progress arrives as a raw int; no range is checked on either side.
                    this.onScanProgress(parcel.readInt());
                    parcel1.writeNoException();
                    return true;
                case 4:
                    parcel.enforceInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    this.onThreatFound(parcel.readInt());
                    parcel1.writeNoException();
                    return true;
                case 5:
                    parcel.enforceInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    this.onWifiRisk(parcel.readInt());
                    parcel1.writeNoException();
                    return true;
                case 6:
                    parcel.enforceInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    this.onWifiScore(parcel.readInt());
                    parcel1.writeNoException();
                    return true;
                // Code 7, not 4, belongs to onScanFinish, and the proxy's onScanFinish must keep
                // sending 7.
                case 7:
                    parcel.enforceInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    this.onScanFinish();
                    parcel1.writeNoException();
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        /**
         * This is the caller side. It holds the remote binder and returns it from asBinder, so
         * passing the proxy's binder back through asInterface wraps the same binder in another
         * proxy.
         */
        private static class WifiScanProxy implements WifiScanListener {
            private IBinder remote;

            WifiScanProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onScanStart() throws RemoteException {
                // Each proxy method takes two pooled parcels and returns both in finally, whether
                // or not transact throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    // Flags 0 means the call blocks until the stub's method returns.
                    this.remote.transact(1, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onScanStatus(boolean safe, boolean foundExploit, int arpAttackCount) throws RemoteException {
                // i starts at 1 and drops to 0 only when foundExploit is false, so the second int
                // is 1 or 0, like the first.
                int i = 1;
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    parcel.writeInt(safe ? 1 : 0);
                    if (!foundExploit) {
                        i = 0;
                    }
                    parcel.writeInt(i);
                    parcel.writeInt(arpAttackCount);
                    this.remote.transact(2, parcel, reply, 0);
                    // Rethrows an exception the stub side recorded in the reply; on success, case
                    // 2 wrote an empty header and nothing is thrown.
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onScanProgress(int i) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    parcel.writeInt(i);
                    this.remote.transact(3, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onScanFinish() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    // Sends code 7 to match the stub's case 7, not the code its declaration
                    // position would suggest.
                    this.remote.transact(7, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onThreatFound(int state) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    // The value travels unchanged as one int, and the stub reads it back with
                    // readInt in case 4.
                    parcel.writeInt(state);
                    this.remote.transact(4, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onWifiRisk(int id) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    parcel.writeInt(id);
                    // Code 5 pairs with onWifiRisk in the stub.
                    this.remote.transact(5, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onWifiScore(int i) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zennolix.privacy.free.aidl.virus.NoxAVLWIFIScanEvent");
                    parcel.writeInt(i);
                    // Code 6 pairs with onWifiScore in the stub.
                    this.remote.transact(6, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
