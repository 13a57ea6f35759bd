/*
 * Provides the client side of a weather Binder service. asInterface yields the local IWeather for
 * a same-process binder and a WeatherProxy otherwise, and each proxy method sends one transaction
 * numbered 1 to 10. Seven query methods share one layout (package name, city id, WeatherListener
 * binder) and differ only in transaction code, so the service tells them apart by code alone.
 * queryWeatherByTypes sends a list of type strings instead of a city id and returns a string from
 * the reply. queryCityList sends only the package name and listener, and getHotCities sends just
 * the token and reads a typed list of HotCity back.
 */
package app.weather;

import com.lenovo.weathercenter.entity.HotCity;

import java.util.List;

public interface IWeather extends android.os.IInterface {
    abstract class WeatherStub extends android.os.Binder implements IWeather {
        /**
         * Returns null for a null binder. The instanceof test keeps a local object registered
         * under this descriptor from being returned unless it actually implements IWeather.
         */
        public static IWeather asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface iInterface = iBinder.queryLocalInterface("com.lenovo.weathercenter.IWeather");
            if (iInterface == null || !(iInterface instanceof IWeather)) {
                return new WeatherProxy(iBinder);
            }
            return (IWeather) iInterface;
        }

        /**
         * Exposes the proxy's static fallback; every proxy method reads it again after a failed
         * transact.
         */
        public static IWeather getDefaultImpl() {
            return WeatherProxy.sDefaultImpl;
        }

        private static class WeatherProxy implements IWeather {
            /**
             * Public and static, so one assignment affects every WeatherProxy. It is consulted
             * only after transact returns false.
             */
            public static IWeather sDefaultImpl;
            private android.os.IBinder mRemote;

            WeatherProxy(android.os.IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void queryWeather(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException {
                // Parcels are pooled objects. Recycling both in finally returns them to the pool
                // even when transact throws RemoteException.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    // Transaction 1 layout: token, packageName, cityId, listener binder.
                    // queryWeather returns nothing, so any result must come back through the
                    // listener.
                    _data.writeString(packageName);
                    _data.writeString(cityId);
                    android.os.IBinder listenerBinder = null;
                    if (weatherListener != null) {
                        listenerBinder = weatherListener.asBinder();
                    }
                    // A null listener is written as a null binder, so the slot the receiver
                    // expects is still present.
                    _data.writeStrongBinder(listenerBinder);
                    // transact returns false when the code was generally not understood. Only
                    // then, and only with a default set, is the call repeated on sDefaultImpl with
                    // the original arguments.
                    if (this.mRemote.transact(1, _data, _reply, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryWeather(packageName, cityId, weatherListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryForecast(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    // Transaction 2 has the same layout as transaction 1. Sending the wrong code
                    // here would run a different query with identical arguments and no error.
                    _data.writeString(packageName);
                    _data.writeString(cityId);
                    android.os.IBinder listenerBinder = null;
                    if (weatherListener != null) {
                        listenerBinder = weatherListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // Forecast requests use code 2; the reply carries only the exception status,
                    // since the method returns nothing.
                    if (this.mRemote.transact(2, _data, _reply, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryForecast(packageName, cityId, weatherListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryAirQuality(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    // Transaction 3 uses the same three fields in the same order. The receiver
                    // reads them positionally, so reordering the writes breaks decoding.
                    _data.writeString(packageName);
                    _data.writeString(cityId);
                    android.os.IBinder listenerBinder = null;
                    if (weatherListener != null) {
                        listenerBinder = weatherListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // Air-quality requests use code 3; as with the other void queries,
                    // readException is the only read from the reply.
                    if (this.mRemote.transact(3, _data, _reply, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryAirQuality(packageName, cityId, weatherListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryIndices(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    // Transaction 4 uses the same layout; the results are left to the listener
                    // written below.
                    _data.writeString(packageName);
                    _data.writeString(cityId);
                    android.os.IBinder listenerBinder = null;
                    if (weatherListener != null) {
                        listenerBinder = weatherListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // Index requests use code 4; a failure recorded by the service is rethrown
                    // here in the caller's thread.
                    if (this.mRemote.transact(4, _data, _reply, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryIndices(packageName, cityId, weatherListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryAlerts(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    // Transaction 5 uses the same layout. A null cityId is sent as a null string
                    // marker rather than omitted, so the listener binder stays in third place.
                    _data.writeString(packageName);
                    _data.writeString(cityId);
                    android.os.IBinder listenerBinder = null;
                    if (weatherListener != null) {
                        listenerBinder = weatherListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // Alert requests use code 5; the fallback path passes the listener object
                    // itself rather than its binder.
                    if (this.mRemote.transact(5, _data, _reply, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryAlerts(packageName, cityId, weatherListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryCityDetail(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    // Transaction 6 uses the same layout as the other city queries.
                    _data.writeString(packageName);
                    _data.writeString(cityId);
                    android.os.IBinder listenerBinder = null;
                    if (weatherListener != null) {
                        listenerBinder = weatherListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // City-detail requests use code 6; nothing beyond the exception status is read
                    // from the reply.
                    if (this.mRemote.transact(6, _data, _reply, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryCityDetail(packageName, cityId, weatherListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryHistory(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    // Transaction 7 is the last code that uses the packageName, cityId, listener
                    // layout.
                    _data.writeString(packageName);
                    _data.writeString(cityId);
                    android.os.IBinder listenerBinder = null;
                    if (weatherListener != null) {
                        listenerBinder = weatherListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // History requests use code 7. A false transact with no default set still
                    // falls through to readException.
                    if (this.mRemote.transact(7, _data, _reply, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryHistory(packageName, cityId, weatherListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String queryWeatherByTypes(String packageName, List<String> types, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    _data.writeString(packageName);
                    // Transaction 8 replaces the city id with a list. writeStringList writes the
                    // count and then each element, and a null list is written as a count of -1.
                    // For example, a two-element list writes 2 followed by both strings.
                    _data.writeStringList(types);
                    android.os.IBinder listenerBinder = null;
                    if (weatherListener != null) {
                        listenerBinder = weatherListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    if (this.mRemote.transact(8, _data, _reply, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The reply holds the exception status first and the returned string after
                        // it, so readException must run before readString.
                        return _reply.readString();
                    }
                    // When transact returns false and a default exists, the default's return value
                    // is passed back unchanged.
                    return IWeather.WeatherStub.getDefaultImpl().queryWeatherByTypes(packageName, types, weatherListener);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryCityList(String packageName, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    // Transaction 9 has no city id: only the token, packageName and listener
                    // binder are written.
                    _data.writeString(packageName);
                    android.os.IBinder listenerBinder = null;
                    if (weatherListener != null) {
                        listenerBinder = weatherListener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // City-list requests use code 9; results can only reach the caller through the
                    // listener, since nothing but the status is read back.
                    if (this.mRemote.transact(9, _data, _reply, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryCityList(packageName, weatherListener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<HotCity> getHotCities() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    // Transaction 10 carries only the token, and the whole result travels in the
                    // reply parcel.
                    if (this.mRemote.transact(10, _data, _reply, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Reads a length followed by that many HotCity entries. A length of -1
                        // gives null instead of an empty list.
                        return _reply.createTypedArrayList(HotCity.CREATOR);
                    }
                    return IWeather.WeatherStub.getDefaultImpl().getHotCities();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * These declarations are alphabetical. The proxy's numbering above, not this order, defines
     * the transaction codes.
     */
    List<HotCity> getHotCities() throws android.os.RemoteException;

    void queryAirQuality(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryAlerts(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryCityDetail(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryCityList(String packageName, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryForecast(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryHistory(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryIndices(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryWeather(String packageName, String cityId, WeatherListener weatherListener) throws android.os.RemoteException;

    /**
     * The only query that returns a value directly, read from the reply after the exception
     * status.
     */
    String queryWeatherByTypes(String packageName, List<String> types, WeatherListener weatherListener) throws android.os.RemoteException;
}
