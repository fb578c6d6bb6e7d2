/*
 * Lets a client control a service object through Binder, possibly across processes. The calls
 * cover typed key-value reads and writes for long, String and boolean values, the lifecycle
 * commands start, stop and pause, status queries, key registration, and delivery of a parcelable
 * security-level event. The serving side extends AdsProcessControllerStub, which decodes each
 * transaction code into a call on itself. asInterface gives clients either that local object or
 * AdsProcessControllerProxy, which encodes each call into a Parcel. Every setter and command is
 * sent one-way and returns without waiting, while every getter and status query is a blocking
 * round trip; each proxy method's write order must mirror the read order in its stub case.
 */
package com.zennolix.privacy.free.aidl.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;

public interface AdsProcessController extends IInterface {
    void putLongValue(String key, long value) throws RemoteException;

    long getLongValue(String key, long defaultValue) throws RemoteException;

    void putStringValue(String key, String value) throws RemoteException;

    String getStringValue(String key, String defaultValue) throws RemoteException;

    void putBooleanValue(String key, boolean value) throws RemoteException;

    boolean getBooleanValue(String key, boolean defaultValue) throws RemoteException;

    boolean isFeatureEnabled(int feature) throws RemoteException;

    boolean isRunning() throws RemoteException;

    boolean isInitialized() throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void pause() throws RemoteException;

    void setAdsEnabled(boolean enabled) throws RemoteException;

    boolean isPaused() throws RemoteException;

    void addKey(String key) throws RemoteException;

    void clearKey(String key) throws RemoteException;

    boolean isLocked() throws RemoteException;

    void refreshSecurityLevel(RefreshSecurityLevelEvent event) throws RemoteException;


    public static abstract class AdsProcessControllerStub extends Binder implements AdsProcessController {
        /**
         * Sent as the token at the start of every request and verified by enforceInterface on
         * receipt; stub and proxy share this constant, so a peer using any other value fails every
         * call.
         */
        private static final String DESCRIPTOR = "com.zennolix.privacy.free.aidl.ads.IAdsProcessController";

        /**
         * Consecutive offsets 0 to 17 from FIRST_CALL_TRANSACTION in declaration order. Both ends
         * must number methods identically, since a shifted code runs a different method and reads
         * its arguments from the wrong parcel layout.
         */
        static final int TRANSACTION_putLongValue = Binder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getLongValue = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_putStringValue = Binder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getStringValue = Binder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_putBooleanValue = Binder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getBooleanValue = Binder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isFeatureEnabled = Binder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isRunning = Binder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isInitialized = Binder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_start = Binder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_stop = Binder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_pause = Binder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setAdsEnabled = Binder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isPaused = Binder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_addKey = Binder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_clearKey = Binder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_isLocked = Binder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_refreshSecurityLevel = Binder.FIRST_CALL_TRANSACTION + 17;

        /**
         * attachInterface registers this object so that a same-process queryLocalInterface returns
         * it directly.
         */
        public AdsProcessControllerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Inside the serving process this returns the stub itself, so calls run as plain Java
         * calls on the caller's thread with no parceling. Anywhere else a proxy wraps the binder.
         * A null binder gives null.
         */
        public static AdsProcessController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof AdsProcessController) {
                return (AdsProcessController) iin;
            }
            return new AdsProcessControllerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Replies to Binder's descriptor query with the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // The proxy sends this with FLAG_ONEWAY and reads nothing back, so this case
                // writes no reply, not even the no-exception header.
                case TRANSACTION_putLongValue: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the key string is read before the
                    // long, matching the proxy's writeString then writeLong.
                    this.putLongValue(data.readString(), data.readLong());
                    return true;
                }
                case TRANSACTION_getLongValue: {
                    data.enforceInterface(DESCRIPTOR);
                    // The caller's default travels with the request and is handed to getLongValue
                    // as is; whether it is returned depends on that implementation.
                    long result = this.getLongValue(data.readString(), data.readLong());
                    // The header must precede the value because the proxy calls readException
                    // before readLong; the two-way getter cases below follow the same order.
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_putStringValue: {
                    data.enforceInterface(DESCRIPTOR);
                    this.putStringValue(data.readString(), data.readString());
                    return true;
                }
                case TRANSACTION_getStringValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getStringValue(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_putBooleanValue: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: any non-zero value reads as true, so 1 or 7 gives
                    // true and only 0 gives false.
                    this.putBooleanValue(data.readString(), 0 != data.readInt());
                    return true;
                }
                case TRANSACTION_getBooleanValue: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.getBooleanValue(data.readString(), 0 != data.readInt());
                    reply.writeNoException();
                    // Encodes the result as 1 or 0 for the proxy's non-zero test.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isFeatureEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // The feature number is passed through unchanged; what each value selects is
                    // decided by the isFeatureEnabled implementation.
                    boolean result = this.isFeatureEnabled(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isRunning();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isInitialized: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isInitialized();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // The lifecycle commands carry only the token and, being one-way, write no reply.
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    this.start();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    return true;
                }
                case TRANSACTION_setAdsEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same int-to-boolean rule as the put and get cases: non-zero means enabled.
                    this.setAdsEnabled(data.readInt() != 0);
                    return true;
                }
                case TRANSACTION_isPaused: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isPaused = this.isPaused();
                    reply.writeNoException();
                    reply.writeInt(isPaused ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addKey: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null key written by the proxy arrives here as null, since Parcel strings
                    // keep null.
                    this.addKey(data.readString());
                    return true;
                }
                case TRANSACTION_clearKey: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearKey(data.readString());
                    return true;
                }
                case TRANSACTION_isLocked: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isLocked = this.isLocked();
                    reply.writeNoException();
                    reply.writeInt(isLocked ? 1 : 0);
                    return true;
                }
                case TRANSACTION_refreshSecurityLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    final RefreshSecurityLevelEvent event;
                    // The leading int is a presence flag: 0 means the proxy sent null and no event
                    // fields follow, while non-zero means CREATOR reads the event's fields next,
                    // in the order its writeToParcel produced them.
                    if (0 != data.readInt()) {
                        event = RefreshSecurityLevelEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }
                    this.refreshSecurityLevel(event);
                    return true;
                }
            }
            // Unlisted codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class AdsProcessControllerProxy implements AdsProcessController {
            private IBinder remote;

            AdsProcessControllerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void putLongValue(String key, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(value);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // remote putLongValue, and an exception thrown there is not reported back to
                    // this caller.
                    this.remote.transact(TRANSACTION_putLongValue, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public long getLongValue(String key, long defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(defaultValue);
                    // Flags 0 blocks until the stub has written its reply. readException rethrows
                    // a remote exception before any value is read. For example, getLongValue("k",
                    // 5L) sends "k" then 5 and returns whatever long the remote side wrote.
                    this.remote.transact(TRANSACTION_getLongValue, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    // Recycling happens after the return value has been read from reply, so the
                    // returned long is already copied out.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void putStringValue(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(value);
                    this.remote.transact(TRANSACTION_putStringValue, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getStringValue(String key, String defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // A null default is written as a null string and read back as null by the
                    // stub.
                    data.writeString(defaultValue);
                    this.remote.transact(TRANSACTION_getStringValue, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void putBooleanValue(String key, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // true is encoded as 1 and false as 0, which the stub turns back with its
                    // non-zero test.
                    data.writeInt(value ? 1 : 0);
                    this.remote.transact(TRANSACTION_putBooleanValue, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean getBooleanValue(String key, boolean defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(defaultValue ? 1 : 0);
                    this.remote.transact(TRANSACTION_getBooleanValue, data, reply, 0);
                    reply.readException();
                    // Any non-zero int from the stub means true.
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isFeatureEnabled(int feature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The feature number is sent as a raw int with no range check on this side.
                    data.writeInt(feature);
                    this.remote.transact(TRANSACTION_isFeatureEnabled, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Status queries send only the token and decode the 1 or 0 the stub writes.
                    this.remote.transact(TRANSACTION_isRunning, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInitialized() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isInitialized, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Being one-way, start returns without waiting for the remote start to run or
                    // finish.
                    this.remote.transact(TRANSACTION_start, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_stop, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_pause, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setAdsEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0; the stub reads any non-zero value as enabled.
                    data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(TRANSACTION_setAdsEnabled, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isPaused() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isPaused, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // One-way like the setters, so a failure inside the remote addKey is not
                    // reported to this caller.
                    this.remote.transact(TRANSACTION_addKey, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void clearKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    this.remote.transact(TRANSACTION_clearKey, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isLocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isLocked, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refreshSecurityLevel(RefreshSecurityLevelEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 presence flag goes before the event's own fields, so the stub can
                    // tell a null event from an empty one and knows whether to call CREATOR.
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_refreshSecurityLevel, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
