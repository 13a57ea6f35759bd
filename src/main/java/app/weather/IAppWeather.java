/*
 * Defines a one-call Binder interface, setCity, and the client-side code that reaches an
 * implementation in another process. asInterface turns an IBinder into an IAppWeather: it returns
 * the local object when the binder lives in this process and otherwise wraps the binder in
 * AppWeatherProxy. The proxy writes the interface token, packageName and cityId into a pooled
 * parcel and sends it as transaction 1. Callers must handle RemoteException from every call.
 */
package app.weather;

public interface IAppWeather extends android.os.IInterface {
    abstract class AppWeatherStub extends android.os.Binder implements IAppWeather {
        /**
         * Returns null for a null binder. queryLocalInterface gives an object only when the binder
         * was created in this process under the same descriptor, so same-process callers skip
         * parceling entirely.
         */
        public static IAppWeather asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface iInterface = iBinder.queryLocalInterface("com.lenovo.weathercenter.IAppWeather");
            if (iInterface == null || !(iInterface instanceof IAppWeather)) {
                return new AppWeatherProxy(iBinder);
            }
            return (IAppWeather) iInterface;
        }

        public static IAppWeather getDefaultImpl() {
            return AppWeatherProxy.sDefaultImpl;
        }

        private static class AppWeatherProxy implements IAppWeather {
            /**
             * Fallback for every proxy method whose transact returns false; it stays null unless
             * some caller assigns it.
             */
            public static IAppWeather sDefaultImpl;
            private android.os.IBinder mRemote;

            AppWeatherProxy(android.os.IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setCity(String packageName, String cityId) throws android.os.RemoteException {
                // Both parcels come from the platform pool and go back in the finally block even
                // when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lenovo.weathercenter.IAppWeather");
                    _data.writeString(packageName);
                    _data.writeString(cityId);
                    // Code 1 and the write order packageName, cityId must match the receiver. A false
                    // transact result goes to the default implementation only when one is set;
                    // otherwise readException rethrows any exception the remote wrote.
                    if (this.mRemote.transact(1, _data, _reply, 0) || IAppWeather.AppWeatherStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        IAppWeather.AppWeatherStub.getDefaultImpl().setCity(packageName, cityId);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void setCity(String packageName, String cityId) throws android.os.RemoteException;
}
