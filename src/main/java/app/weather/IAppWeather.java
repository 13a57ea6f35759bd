package app.weather;

/**
 * Binder contract with a single call. The descriptor string written by writeInterfaceToken must be
 * identical on both ends, or the receiving side's enforceInterface rejects the call.
 */
public interface IAppWeather extends android.os.IInterface {
    abstract class AppWeatherStub extends android.os.Binder implements IAppWeather {
        /**
         * A null binder gives null. A binder from this process that implements IAppWeather is
         * returned directly, with no marshalling; any other binder is wrapped in a proxy.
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
            public void setCity(String str, String str2) throws android.os.RemoteException {
                android.os.Parcel obtain = android.os.Parcel.obtain();
                android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.lenovo.weathercenter.IAppWeather");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    // Code 1 and the write order str, str2 must match the receiver. A false
                    // transact result goes to the default implementation only when one is set;
                    // otherwise readException rethrows any exception the remote wrote.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || IAppWeather.AppWeatherStub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        IAppWeather.AppWeatherStub.getDefaultImpl().setCity(str, str2);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    void setCity(String str, String str2) throws android.os.RemoteException;
}
