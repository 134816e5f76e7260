/*
 * Binder glue for a one-method remote interface: Stub.fromBinder turns an IBinder into a
 * DeviceInfoService, the Proxy writes the key into a Parcel and transacts, and the serving Stub's
 * onTransact reads it, calls its own getInfo and writes the string back. Both ends must share the
 * descriptor and the transaction code.
 */
package deviceinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device-info service of com.talletia.zdmdaemon
 * (action com.talletia.zdmdaemon.GET_DEVICE_INFO): getInfo("imei") and the like.
 */
public interface DeviceInfoService extends IInterface {

    String getInfo(String key) throws RemoteException;

    abstract class Stub extends Binder implements DeviceInfoService {
        private static final String DESCRIPTOR = "deviceinfo.DeviceInfoService";
        static final int TRANSACTION_getInfo = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the object itself when it lives in this process, and otherwise a
         * Proxy that goes through transact.
         */
        public static DeviceInfoService fromBinder(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DeviceInfoService) {
                return (DeviceInfoService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_getInfo) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the interface token written by the Proxy does not
            // match, before the key is read.
            data.enforceInterface(DESCRIPTOR);
            String value = getInfo(data.readString());
            // The no-exception marker has to come before the value, because the Proxy calls
            // readException before readString.
            reply.writeNoException();
            reply.writeString(value);
            return true;
        }

        private static class Proxy implements DeviceInfoService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getInfo(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    mRemote.transact(TRANSACTION_getInfo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
