/*
 * Defines a two-method binder interface that passes Bundles between processes, plus its
 * server-side Stub and client-side Proxy. A caller obtains an implementation from
 * Stub.asInterface. In the same process it gets the local object, and across processes it gets a
 * Proxy that writes each argument into a Parcel and calls transact. The Stub's onTransact reads
 * those parcels back in the same order and calls the real implementation. transfer waits for a
 * reply that fills the caller's output Bundle, while transferAsync is one-way and returns no data.
 */
package cn.dradaria.trafficcontrol.interfaces;

import android.os.Bundle;
import android.os.IBinder;

public interface IDataTransfer extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements
            cn.dradaria.trafficcontrol.interfaces.IDataTransfer {
        /**
         * This token is written first by the Proxy and checked by enforceInterface, so both sides
         * must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "cn.dradaria.trafficcontrol.interfaces.IDataTransfer";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDataTransfer interface, generating a
         * proxy if needed.
         */
        public static cn.dradaria.trafficcontrol.interfaces.IDataTransfer asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so calls skip
            // parcel marshalling entirely.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof cn.dradaria.trafficcontrol.interfaces.IDataTransfer))) {
                return ((cn.dradaria.trafficcontrol.interfaces.IDataTransfer) iin);
            }
            return new cn.dradaria.trafficcontrol.interfaces.IDataTransfer.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_transfer: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.Bundle _arg0;
                    // The leading int is a presence flag written by the Proxy: 0 means a null
                    // Bundle, and any other value means a Bundle follows.
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    android.os.Bundle _result = new Bundle();
                    this.transfer(_arg0, _result);
                    reply.writeNoException();
                    // Always writes flag 1 because _result is never null; the Proxy only reads the
                    // Bundle when this flag is nonzero.
                    reply.writeInt(1);
                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_transferAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.Bundle _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.transferAsync(_arg0);
                    // No reply is written because the client sends this code with FLAG_ONEWAY and
                    // passes no reply parcel.
                    return true;
                }
            }
            // Codes not handled here are passed to the base Binder implementation.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements cn.dradaria.trafficcontrol.interfaces.IDataTransfer {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void transfer(android.os.Bundle inBundle, android.os.Bundle outBundle)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((inBundle != null)) {
                        _data.writeInt(1);
                        inBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_transfer, _data, _reply, 0);
                    // Rethrows any exception that the remote side recorded in the reply, before
                    // any result data is read.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        // Results are copied into the caller's Bundle rather than returned, so
                        // outBundle must be non-null.
                        outBundle.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void transferAsync(android.os.Bundle inBundle)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((inBundle != null)) {
                        _data.writeInt(1);
                        inBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the remote method to
                    // run.
                    mRemote.transact(Stub.TRANSACTION_transferAsync, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * The codes must match on both sides and in this order; reordering them would route calls
         * to the wrong method.
         */
        static final int TRANSACTION_transfer = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_transferAsync = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void transfer(android.os.Bundle inBundle, android.os.Bundle outBundle)
            throws android.os.RemoteException;

    public void transferAsync(android.os.Bundle inBundle) throws android.os.RemoteException;
}
