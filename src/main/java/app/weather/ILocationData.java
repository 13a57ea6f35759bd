/*
 * Provides the client side of a location Binder service. asInterface converts an IBinder into an
 * ILocationData, and LocationDataProxy turns each call into one transaction with its own code:
 * registerListener 1, unregisterListener 2, start 3, setLocation 4 and searchCity 5. Listener
 * arguments cross the process boundary as binders, so the service can call back into the client's
 * ILocationDataListener or ICitySearchListener stub. Every proxy call passes flags 0 and so waits
 * for the reply. readException then rethrows any exception the service wrote there.
 */
package app.weather;

public interface ILocationData extends android.os.IInterface {
    abstract class LocationDataStub extends android.os.Binder implements ILocationData {
        /**
         * Null yields null, and a same-process binder with this descriptor is returned as is. Any
         * other binder is wrapped in a new proxy on each call, so two calls for one binder give
         * two distinct proxy objects.
         */
        public static ILocationData asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface iInterface = iBinder.queryLocalInterface("com.lenovo.weathercenter.ILocationData");
            if (iInterface == null || !(iInterface instanceof ILocationData)) {
                return new LocationDataProxy(iBinder);
            }
            return (ILocationData) iInterface;
        }

        public static ILocationData getDefaultImpl() {
            return LocationDataProxy.sDefaultImpl;
        }

        private static class LocationDataProxy implements ILocationData {
            /**
             * Shared by all LocationDataProxy instances. When set, it receives any call whose
             * transact returns false.
             */
            public static ILocationData sDefaultImpl;
            private android.os.IBinder mRemote;

            LocationDataProxy(android.os.IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void registerListener(ILocationDataListener iLocationDataListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.ILocationData");
                    // A null listener is written as a null binder rather than skipped, so the
                    // receiver still finds a binder slot right after the token.
                    android.os.IBinder listenerBinder = null;
                    if (iLocationDataListener != null) {
                        listenerBinder = iLocationDataListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // Transaction 1 must match the code the service assigns to registerListener.
                    // The fallback receives the listener object itself, not its binder.
                    if (this.mRemote.transact(1, _data, _reply, 0) || ILocationData.LocationDataStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ILocationData.LocationDataStub.getDefaultImpl().registerListener(iLocationDataListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void start() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.ILocationData");
                    // start writes nothing after the token and is sent as transaction 3.
                    if (this.mRemote.transact(3, _data, _reply, 0) || ILocationData.LocationDataStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ILocationData.LocationDataStub.getDefaultImpl().start();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterListener(ILocationDataListener iLocationDataListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.ILocationData");
                    // For a stub-backed listener, asBinder returns the stub itself. The binder
                    // written here is therefore the same object registerListener wrote for that
                    // listener.
                    android.os.IBinder listenerBinder = null;
                    if (iLocationDataListener != null) {
                        listenerBinder = iLocationDataListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // Transaction 2 uses the same layout as registerListener; only the code tells
                    // the service which operation to run.
                    if (this.mRemote.transact(2, _data, _reply, 0) || ILocationData.LocationDataStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ILocationData.LocationDataStub.getDefaultImpl().unregisterListener(iLocationDataListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLocation(double latitude, double longitude) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.ILocationData");
                    // latitude is written before longitude and is read back in that order, so swapping the
                    // arguments here swaps their meaning on the receiving side.
                    _data.writeDouble(latitude);
                    _data.writeDouble(longitude);
                    // Transaction 4. For example, setLocation(39.9, 116.4) writes the token, then
                    // 39.9, then 116.4, as two 8-byte doubles.
                    if (this.mRemote.transact(4, _data, _reply, 0) || ILocationData.LocationDataStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ILocationData.LocationDataStub.getDefaultImpl().setLocation(latitude, longitude);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void searchCity(String cityName, ICitySearchListener iCitySearchListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.ILocationData");
                    // searchCity returns nothing, so results can reach the caller only through the
                    // ICitySearchListener binder written after the name.
                    _data.writeString(cityName);
                    android.os.IBinder listenerBinder = null;
                    if (iCitySearchListener != null) {
                        listenerBinder = iCitySearchListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // Transaction 5. A null cityName is still written, as a null string marker, so
                    // the binder slot stays in place.
                    if (this.mRemote.transact(5, _data, _reply, 0) || ILocationData.LocationDataStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ILocationData.LocationDataStub.getDefaultImpl().searchCity(cityName, iCitySearchListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * These declarations are alphabetical. The transaction codes come from the proxy's own
     * numbering, not from this order.
     */
    void registerListener(ILocationDataListener iLocationDataListener) throws android.os.RemoteException;

    void searchCity(String cityName, ICitySearchListener iCitySearchListener) throws android.os.RemoteException;

    void setLocation(double latitude, double longitude) throws android.os.RemoteException;

    void start() throws android.os.RemoteException;

    void unregisterListener(ILocationDataListener iLocationDataListener) throws android.os.RemoteException;
}
