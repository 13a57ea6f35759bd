/*
 * Binder interface through which clients register a table-invalidation callback, unregister it,
 * and broadcast which tables changed. Stub dispatches transaction codes 1, 2 and 3 to register,
 * unregister and broadcastInvalidation. Proxy writes the same fields in the same order and sends
 * them. register and unregister wait for a reply, while broadcastInvalidation is one-way.
 */
package room.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Internal Service API for multi-instance invalidation.
 */
public interface MultiInstanceInvalidationService extends IInterface {
    public abstract class Stub extends Binder implements MultiInstanceInvalidationService {
        public Stub() {
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
        }

        /**
         * Returns the local Stub when the binder lives in this process, so calls are direct.
         * Otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static MultiInstanceInvalidationService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("androidx.room.IMultiInstanceInvalidationService");
            if (iin == null || !(iin instanceof MultiInstanceInvalidationService)) {
                return new Proxy(obj);
            }
            return (MultiInstanceInvalidationService)iin;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("androidx.room.IMultiInstanceInvalidationService");
                return true;
            } else if (code == 1) {
                // The read order must match the Proxy: callback binder first, then the name
                // string. The int result follows writeNoException, so the Proxy's readException
                // passes before its readInt.
                int _result = register(MultiInstanceInvalidationCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } else if (code == 2) {
                // Reads the callback, then the int, in the order the Proxy's unregister writes
                // them.
                unregister(MultiInstanceInvalidationCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                reply.writeNoException();
                return true;
            } else if (code != 3) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // No reply is written because the Proxy sends this one-way with a null reply
                // parcel.
                broadcastInvalidation(data.readInt(), data.createStringArray());
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements MultiInstanceInvalidationService
        {
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public void broadcastInvalidation(int clientId, String[] tables) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    _data.writeInt(clientId);
                    _data.writeStringArray(tables);
                    // FLAG_ONEWAY returns at once, and exceptions thrown by the service are not
                    // reported back to this caller.
                    remote.transact(Stub.TRANSACTION_broadcastInvalidation, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void unregister(MultiInstanceInvalidationCallback callback, int clientId) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    _data.writeStrongInterface(callback);
                    _data.writeInt(clientId);
                    remote.transact(Stub.TRANSACTION_unregister, _data, _reply, 0);
                    // readException rethrows an exception the service wrote into the reply, so
                    // remote failures surface here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int register(MultiInstanceInvalidationCallback callback, String packageName) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
                    _data.writeStrongInterface(callback);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException, matching the order in which the
                    // Stub writes them.
                    _result = _reply.readInt();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so these constants are 3, 1 and 2, the literal codes that
         * onTransact matches.
         */
        static final int TRANSACTION_broadcastInvalidation = (Binder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_register = (Binder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregister = (Binder.FIRST_CALL_TRANSACTION + 1);
    }

    int register(MultiInstanceInvalidationCallback callback, String name) throws RemoteException;

    void broadcastInvalidation(int clientId, String[] tables) throws RemoteException;

    void unregister(MultiInstanceInvalidationCallback callback, int id) throws RemoteException;
}
