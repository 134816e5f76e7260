/*
 * Defines the Binder interface a client implements to receive weather results: onResult(type,
 * result, weatherInfo) carries two ints and a string. Stub runs in the receiving process and
 * unpacks the three values in the order Proxy writes them. Proxy, used by the sending side,
 * transacts synchronously and checks the reply for an exception. As with IWeather, asInterface
 * returns the local object in the same process, and a static default implementation answers when
 * the remote does not handle the call.
 */
package com.talletia.weather.sdk.model.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWeatherCallback extends IInterface {

    void onResult(int type, int result, String weatherInfo) throws RemoteException;

    abstract class Stub extends Binder implements IWeatherCallback {
        private static final String DESCRIPTOR =
                "com.talletia.weather.sdk.model.api.IWeatherCallback";

        /**
         * Equals Binder.FIRST_CALL_TRANSACTION, which is 1; the sender and receiver must use the
         * same value.
         */
        static final int TRANSACTION_onResult = 1;

        /**
         * Helper to construct the Stub.
         *
         */
        public Stub() {
            // Lets queryLocalInterface return this object when the callback lives in the same
            // process as its caller.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Helper to cast the interfaces.
         *
         */
        public static IWeatherCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the object directly, so onResult runs on their own thread
            // with no parceling.
            if (iface != null && iface instanceof IWeatherCallback) {
                return (IWeatherCallback) iface;
            }

            return new IWeatherCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // Throws SecurityException if the incoming token does not match this
                    // interface's descriptor.
                    data.enforceInterface(DESCRIPTOR);

                    // Values are read in the exact order Proxy.onResult writes them: type, result,
                    // then the string, which may be null.
                    int type = data.readInt();
                    int result = data.readInt();
                    String weatherInfo = data.readString();
                    onResult(type, result, weatherInfo);
                    // Written after onResult returns, so an exception thrown by the implementer
                    // never reaches this line.
                    reply.writeNoException();
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IWeatherCallback {
            /**
             * Static fallback shared by every Proxy in the process.
             */
            public static IWeatherCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(int type, int result, String weatherInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(result);
                    data.writeString(weatherInfo);
                    // Flags 0 make the caller block until the receiver's onResult has finished.
                    boolean status = mRemote.transact(TRANSACTION_onResult, data, reply, 0);
                    if (/* No implementation found. **/ !status
                            && /* use default implementation. **/ getDefaultImpl() != null) {
                        // Returning here skips readException, since the reply parcel was never
                        // filled by the remote side.
                        getDefaultImpl().onResult(type, result, weatherInfo);
                        return;
                    }

                    // This is not oneway now.
                    reply.readException();
                } finally {
                    // Both parcels are returned to the pool in finally, even when the transaction
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Sets the fallback only once and only to a non-null value; later calls return false.
         */
        public static boolean setDefaultImpl(IWeatherCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IWeatherCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Fallback whose onResult does nothing and whose binder is null.
     */
    class Default implements IWeatherCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int type, int result, String weatherInfo) throws RemoteException {

        }
    }
}
