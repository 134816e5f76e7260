/*
 * Defines a Binder interface with one call, request(type, bundle, callback), which returns an int
 * result code. Stub is the serving side: it decodes incoming parcels and dispatches to the
 * implementer's request. Proxy is the calling side: it writes the interface token, type, an
 * optional Bundle and the callback binder, then transacts synchronously and reads back the int.
 * asInterface hands back the local object when caller and service share a process and a Proxy
 * otherwise, and a process-wide default implementation can answer when the remote does not handle
 * the call.
 */
package com.talletia.weather.sdk.model.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A Binder-based interface allowing remote clients to request weather data.
 */
public interface IWeather extends IInterface {

    /**
     * Allows remote clients to fetch weather data.
     *
     * @param bundle params of the request.
     * @param callback your implementation of IWeatherCallback.Stub().
     * @return the result code of the request.
     */
    int request(int type, Bundle bundle, IWeatherCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWeather {
        private static final String DESCRIPTOR = "com.talletia.weather.sdk.model.api.IWeather";

        /**
         * Both Stub.onTransact and Proxy.request use this code, so they must agree.
         */
        static final int TRANSACTION_request = FIRST_CALL_TRANSACTION;

        /**
         * Helper to construct the Stub.
         *
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when the binder
            // is used in its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Helper to cast the interfaces.
         *
         */
        public static IWeather asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            // A local match is returned as is, so in-process calls skip parceling entirely.
            if (iface != null && iface instanceof IWeather) {
                return (IWeather) iface;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers a descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_request:
                    // Throws SecurityException when the caller's token from writeInterfaceToken
                    // does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);

                    // Read: int type, Bundle bundle, IWeatherCallback callback
                    int type = data.readInt();
                    // The leading int is the presence flag Proxy writes: 1 means a Bundle follows,
                    // 0 means null.
                    Bundle bundle = (data.readInt() != 0)
                            ? Bundle.CREATOR.createFromParcel(data)
                            : null;
                    // A null binder from the caller yields a null callback, which is passed on to
                    // request as is.
                    IWeatherCallback iWeatherCallback = IWeatherCallback.Stub
                            .asInterface(data.readStrongBinder());
                    int result = request(type, bundle, iWeatherCallback);

                    // Return the result to the caller.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
            }

            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IWeather {
            /**
             * Static, so one fallback is shared by every Proxy in the process.
             */
            public static IWeather sDefaultImpl;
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
            public int request(int type, Bundle bundle, IWeatherCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Flags 0 make this a blocking two-way call that waits for the reply.
                    boolean status = mRemote.transact(Stub.TRANSACTION_request, data, reply, 0);
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default is set, is the call answered locally.
                    if (/** No implementation found. **/ !status
                            && /** use default implementation. **/ getDefaultImpl() != null) {
                        return getDefaultImpl().request(type, bundle, callback);
                    }

                    // This is not oneway now.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Accepts the first non-null implementation only; later calls return false and leave it
         * unchanged.
         */
        public static boolean setDefaultImpl(IWeather impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IWeather getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Fallback that returns result 0 and has no binder.
     */
    class Default implements IWeather {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int request(int type, Bundle bundle, IWeatherCallback callback) throws RemoteException {
            return 0;
        }
    }

}
