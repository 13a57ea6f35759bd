/*
 * Binder glue for a one-method callback that receives the names of invalidated tables across
 * processes. Stub is the receiving side: subclasses implement onTablesInvalidated, and onTransact
 * unpacks incoming parcels into that call. Proxy is the sending side and writes the interface
 * token and table array as transaction 1. asInterface picks between the two.
 */
package room.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A callback interface for the multi-instance invalidation service.
 */
public interface MultiInstanceInvalidationCallback extends IInterface {
    abstract class Stub extends Binder implements MultiInstanceInvalidationCallback {
        private static class Proxy implements MultiInstanceInvalidationCallback {
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onTablesInvalidated(String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    data.writeStringArray(tables);
                    // Flag 1 is FLAG_ONEWAY, so no reply parcel is passed and the call returns
                    // without waiting for the receiver.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationCallback");
        }

        public static MultiInstanceInvalidationCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
            // A binder in the same process returns the Stub itself, so calls skip parceling. A
            // remote binder is wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof MultiInstanceInvalidationCallback)) ? new Proxy(binder) : (MultiInstanceInvalidationCallback) queryLocalInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This is the call-transaction range. Enforcing the token rejects parcels written for
            // another interface before any data is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("androidx.room.IMultiInstanceInvalidationCallback");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("androidx.room.IMultiInstanceInvalidationCallback");
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads the array in the same form the Proxy wrote it. Nothing is written to reply
                // because the call is one-way.
                onTablesInvalidated(data.createStringArray());
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }
    }

    void onTablesInvalidated(String[] tables) throws RemoteException;
}
