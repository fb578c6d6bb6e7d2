/*
 * Carries update callbacks (start, progress, error) between processes over Binder. A caller turns
 * an IBinder into a VirusUpdateListener with asInterface, which returns the local stub object when
 * it lives in the same process and a proxy otherwise. The proxy writes the descriptor token and
 * then any int argument into a Parcel, and sends it under code 1, 2 or 3. The stub's onTransact
 * checks the token, reads the argument back in the same order and calls the concrete subclass.
 * Both halves must keep the same descriptor string, codes and argument order, or calls land on the
 * wrong method or fail the token check.
 */
package com.zennolix.privacy.free.aidl.virus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VirusUpdateListener extends IInterface {

    void onUpdateStart() throws RemoteException;

    void onUpdateProgress(int i) throws RemoteException;

    void onUpdateError(int i) throws RemoteException;

    /**
     * This is the receiving side: a subclass supplies the three callbacks. Attaching itself under
     * the descriptor lets queryLocalInterface return this object directly to callers in the same
     * process.
     */
    abstract class VirusUpdateStub extends Binder implements VirusUpdateListener {
        public VirusUpdateStub() {
            this.attachInterface(this, "com.zennolix.privacy.free.aidl.virus.NoxAVLUpdateEvent");
        }

        /**
         * Returns null for a null binder. The instanceof test also rejects a local object
         * registered under the same descriptor but of another type, and that object gets wrapped
         * in a proxy instead.
         */
        public static VirusUpdateListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLUpdateEvent");
            if (iInterface != null && iInterface instanceof VirusUpdateListener) {
                return (VirusUpdateListener) iInterface;
            }
            return new VirusUpdateListener.VirusUpdateStub.VirusUpdateProxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            switch (i) {
                // Replies with the descriptor string alone, with no exception header before it,
                // unlike the other cases.
                case 1598968902:
                    parcel1.writeString("com.zennolix.privacy.free.aidl.virus.NoxAVLUpdateEvent");
                    return true;
                case 1:
                    parcel.enforceInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLUpdateEvent");
                    this.onUpdateStart();
                    // Writing an empty exception header is what lets the proxy's readException
                    // return normally.
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLUpdateEvent");
                    this.onUpdateProgress(parcel.readInt());
                    parcel1.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("com.zennolix.privacy.free.aidl.virus.NoxAVLUpdateEvent");
                    this.onUpdateError(parcel.readInt());
                    parcel1.writeNoException();
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class VirusUpdateProxy implements VirusUpdateListener {
            private IBinder remote;

            VirusUpdateProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onUpdateStart() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zennolix.privacy.free.aidl.virus.NoxAVLUpdateEvent");
                    // Flags 0 makes the call synchronous: the thread blocks until the stub's
                    // method returns, and a dead peer shows up as a RemoteException.
                    this.remote.transact(1, parcel, reply, 0);
                    reply.readException();
                } finally {
                    // Both pooled parcels go back to the pool here, even when transact or
                    // readException throws.
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onUpdateProgress(int i) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zennolix.privacy.free.aidl.virus.NoxAVLUpdateEvent");
                    parcel.writeInt(i);
                    this.remote.transact(2, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onUpdateError(int i) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.zennolix.privacy.free.aidl.virus.NoxAVLUpdateEvent");
                    parcel.writeInt(i);
                    this.remote.transact(3, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
