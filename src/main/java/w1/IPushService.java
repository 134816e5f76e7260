/*
 * Binder interface for asking the push service for stored messages: the pass-through messages of a
 * package, or a clicked notification by id and package, each returned as a Bundle. Stub dispatches
 * incoming transactions on the service side. Proxy writes the arguments, makes a blocking call and
 * reads the Bundle from the reply. Both sides must agree on the descriptor, the codes and the
 * argument order.
 */
package w1;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of NeoPushService for the SDK side: messages kept for an app.
 */
public interface IPushService extends IInterface {

    /** The pass-through messages waiting for packageName, keyed by message id. */
    Bundle getPassthroughMessages(String packageName) throws RemoteException;

    /** The notification message that was clicked. */
    Bundle getClickedMessage(long messageId, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IPushService {
        private static final String DESCRIPTOR = "w1.IPushService";
        static final int TRANSACTION_getPassthroughMessages = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION and must match the peer's.
         */
        static final int TRANSACTION_getClickedMessage = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushService) {
                return (IPushService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code, Binder's own included, goes to the default handler before the token
            // is checked.
            if (code != TRANSACTION_getPassthroughMessages && code != TRANSACTION_getClickedMessage) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token is not this descriptor.
            data.enforceInterface(DESCRIPTOR);
            // Arguments are read in the order the matching Proxy method writes them; for
            // getClickedMessage the id comes before the package.
            Bundle result = code == TRANSACTION_getPassthroughMessages
                    ? getPassthroughMessages(data.readString())
                    : getClickedMessage(data.readLong(), data.readString());
            reply.writeNoException();
            // writeBundle accepts null, so a missing clicked message arrives as null on the proxy
            // side.
            reply.writeBundle(result);
            return true;
        }

        private static class Proxy implements IPushService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Takes ownership of data and recycles it together with the reply, so callers must not
             * use that parcel afterwards.
             */
            private Bundle call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make the call blocking until the service returns.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    // The Bundle is read with this class's loader, which is used to unparcel its
                    // contents.
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getPassthroughMessages(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                return call(TRANSACTION_getPassthroughMessages, data);
            }

            @Override
            public Bundle getClickedMessage(long messageId, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // The id is written before the package, matching the read order in onTransact.
                data.writeLong(messageId);
                data.writeString(packageName);
                return call(TRANSACTION_getClickedMessage, data);
            }
        }
    }
}
