/*
 * Provides the client side of a travel-planning Binder service with a single call, planTravel,
 * sent as transaction 1. asInterface returns the local implementation for a same-process binder
 * and a TravelDataProxy otherwise. The proxy writes the three ints and two strings in parameter
 * order, then the ITravelListener binder. planTravel returns nothing, so route results can reach
 * the caller only through that listener's callbacks.
 */
package app.weather;

public interface ITravelData extends android.os.IInterface {
    void planTravel(int i, String str, String str2, int i2, int i3, ITravelListener iTravelListener) throws android.os.RemoteException;

    abstract class TravelDataStub extends android.os.Binder implements ITravelData {
        public static ITravelData asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface iInterface = iBinder.queryLocalInterface("com.lenovo.weathercenter.ITravelData");
            if (iInterface == null || !(iInterface instanceof ITravelData)) {
                return new TravelDataProxy(iBinder);
            }
            return (ITravelData) iInterface;
        }

        /**
         * Returns the static fallback the proxy uses when transact returns false; it is null
         * unless assigned.
         */
        public static ITravelData getDefaultImpl() {
            return TravelDataProxy.sDefaultImpl;
        }

        private static class TravelDataProxy implements ITravelData {
            public static ITravelData sDefaultImpl;
            private android.os.IBinder mRemote;

            TravelDataProxy(android.os.IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void planTravel(int i, String str, String str2, int i2, int i3, ITravelListener iTravelListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.ITravelData");
                    // Write order is i, str, str2, i2, i3, then the listener. Parcels carry no
                    // field names, so the receiver must read in exactly this order. Swapping i2
                    // and i3 here would silently swap their values on the other side.
                    _data.writeInt(i);
                    _data.writeString(str);
                    _data.writeString(str2);
                    _data.writeInt(i2);
                    _data.writeInt(i3);
                    // A null listener still occupies its slot as a null binder.
                    android.os.IBinder listenerBinder = null;
                    if (iTravelListener != null) {
                        listenerBinder = iTravelListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // The call goes to sDefaultImpl only when transact returns false and a default
                    // is set. Otherwise readException rethrows whatever the service recorded.
                    if (this.mRemote.transact(1, _data, _reply, 0) || ITravelData.TravelDataStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ITravelData.TravelDataStub.getDefaultImpl().planTravel(i, str, str2, i2, i3, iTravelListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
