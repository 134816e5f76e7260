/*
 * Binder interface with two calls: getVersion returns an int, and onMessage carries a message id,
 * two types, a package, a result code, topics and a reason. Stub is the receiving side and
 * dispatches each incoming transaction code to the implementation. Proxy is the calling side and
 * writes the arguments into a Parcel in a fixed order, then waits for the reply. Both sides must
 * agree on the descriptor, the codes and the argument order, or calls are rejected or read shifted
 * values.
 */
package w1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the SDK's PushMessageHandler: NeoPushService hands it a message or a
 * command result.
 */
public interface IPushMessageCallback extends IInterface {

    int getVersion() throws RemoteException;

    void onMessage(long messageId, int messageType, int subMessageType, String packageName, int resultCode,
                   String topics, String reason) throws RemoteException;

    abstract class Stub extends Binder implements IPushMessageCallback {
        private static final String DESCRIPTOR = "w1.IPushMessageCallback";
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION; reordering them breaks calls
         * from a peer built with the old order.
         */
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under the descriptor, so asInterface in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local Stub when the binder lives in this process, and
         * otherwise a Proxy that forwards every call through transact.
         */
        public static IPushMessageCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushMessageCallback) {
                return (IPushMessageCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getVersion) {
                // Throws SecurityException when the caller's interface token is not this
                // descriptor.
                data.enforceInterface(DESCRIPTOR);
                int version = getVersion();
                // The status is written before the result, because the proxy calls readException
                // before it reads the int.
                reply.writeNoException();
                reply.writeInt(version);
                return true;
            }
            if (code == TRANSACTION_onMessage) {
                data.enforceInterface(DESCRIPTOR);
                // Reads in exactly the order Proxy.onMessage writes: long, int, int, String, int,
                // String, String.
                onMessage(data.readLong(), data.readInt(), data.readInt(), data.readString(), data.readInt(),
                        data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            // Other codes go to Binder's default handling, which answers the interface-descriptor
            // query among others.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPushMessageCallback {
            /**
             * The remote binder; asBinder returns it, so the proxy can be passed on or compared by
             * identity.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getVersion() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so the caller blocks until the other side
                    // returns.
                    mRemote.transact(TRANSACTION_getVersion, data, reply, 0);
                    // Rethrows any exception the other side wrote, before the int is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessage(long messageId, int messageType, int subMessageType, String packageName,
                                  int resultCode, String topics, String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(messageId);
                    data.writeInt(messageType);
                    data.writeInt(subMessageType);
                    data.writeString(packageName);
                    data.writeInt(resultCode);
                    data.writeString(topics);
                    data.writeString(reason);
                    // Also synchronous although only a status comes back, so a slow handler on the
                    // other side blocks the caller.
                    mRemote.transact(TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
