package app.weather;

import com.lenovo.weathercenter.entity.HotCity;

import java.util.List;

/**
 * Client side of the weather contract. Codes 1 to 10 map, in order, to queryWeather,
 * queryForecast, queryAirQuality, queryIndices, queryAlerts, queryCityDetail, queryHistory,
 * queryWeatherByTypes, queryCityList and getHotCities. The receiver must use the same numbers.
 */
public interface IWeather extends android.os.IInterface {
    abstract class WeatherStub extends android.os.Binder implements IWeather {
        /**
         * A null binder gives null. A local object is returned unwrapped only if it implements
         * IWeather; any other binder, including a local one for a different interface, gets a
         * WeatherProxy.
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

        public static IWeather getDefaultImpl() {
            return WeatherProxy.sDefaultImpl;
        }

        private static class WeatherProxy implements IWeather {
            /**
             * Shared by all proxies. While it is null, a false transact result is not redirected,
             * and readException runs on the reply as usual.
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
            public void queryWeather(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    // Two strings, then the listener binder. All seven two-string queries use this
                    // layout and differ only in the transaction code.
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    android.os.IBinder iBinder = null;
                    if (weatherListener != null) {
                        iBinder = weatherListener.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    // Nothing is read back beyond the exception header, so a void query returns
                    // once the remote has returned.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryWeather(str, str2, weatherListener);
                    }
                } finally {
                    // The reply is recycled before the request, on every exit path, so a throwing
                    // transact or readException does not keep parcels out of the pool.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void queryForecast(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    android.os.IBinder iBinder = null;
                    if (weatherListener != null) {
                        iBinder = weatherListener.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(2, obtain, obtain2, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryForecast(str, str2, weatherListener);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void queryAirQuality(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    android.os.IBinder iBinder = null;
                    if (weatherListener != null) {
                        iBinder = weatherListener.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(3, obtain, obtain2, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryAirQuality(str, str2, weatherListener);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void queryIndices(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    android.os.IBinder iBinder = null;
                    if (weatherListener != null) {
                        iBinder = weatherListener.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(4, obtain, obtain2, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryIndices(str, str2, weatherListener);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void queryAlerts(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    android.os.IBinder iBinder = null;
                    if (weatherListener != null) {
                        iBinder = weatherListener.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(5, obtain, obtain2, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryAlerts(str, str2, weatherListener);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void queryCityDetail(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    android.os.IBinder iBinder = null;
                    if (weatherListener != null) {
                        iBinder = weatherListener.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(6, obtain, obtain2, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryCityDetail(str, str2, weatherListener);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void queryHistory(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    android.os.IBinder iBinder = null;
                    if (weatherListener != null) {
                        iBinder = weatherListener.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(7, obtain, obtain2, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryHistory(str, str2, weatherListener);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * This is the only call that sends a string list in place of a second string. The list
             * arrives in order, and a null list arrives as null.
             */
            @Override
            public String queryWeatherByTypes(String str, List<String> list, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    obtain.writeString(str);
                    obtain.writeStringList(list);
                    android.os.IBinder iBinder = null;
                    if (weatherListener != null) {
                        iBinder = weatherListener.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(8, obtain, obtain2, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // The result is read before finally recycles the reply; a recycled parcel
                        // can be handed to another call.
                        return obtain2.readString();
                    }
                    // When transact returns false and a default implementation is set, the result
                    // comes from it and the reply parcel is never read.
                    return IWeather.WeatherStub.getDefaultImpl().queryWeatherByTypes(str, list, weatherListener);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void queryCityList(String str, WeatherListener weatherListener) throws android.os.RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    obtain.writeString(str);
                    android.os.IBinder iBinder = null;
                    if (weatherListener != null) {
                        iBinder = weatherListener.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(9, obtain, obtain2, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        IWeather.WeatherStub.getDefaultImpl().queryCityList(str, weatherListener);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public List<HotCity> getHotCities() throws android.os.RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lenovo.weathercenter.IWeather");
                    if (this.mRemote.transact(10, obtain, obtain2, 0) || IWeather.WeatherStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // The reply holds the exception header followed by a typed list built with
                        // HotCity.CREATOR. A null list written by the remote comes back as null.
                        return obtain2.createTypedArrayList(HotCity.CREATOR);
                    }
                    return IWeather.WeatherStub.getDefaultImpl().getHotCities();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Declaration order here differs from the transaction code order, which is fixed in the proxy
     * calls.
     */
    List<HotCity> getHotCities() throws android.os.RemoteException;

    void queryAirQuality(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryAlerts(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryCityDetail(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryCityList(String str, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryForecast(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryHistory(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryIndices(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException;

    void queryWeather(String str, String str2, WeatherListener weatherListener) throws android.os.RemoteException;

    String queryWeatherByTypes(String str, List<String> list, WeatherListener weatherListener) throws android.os.RemoteException;
}
