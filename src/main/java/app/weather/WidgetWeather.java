/*
 * Client side of a city weather service reached over Binder. Stub.asInterface hands back a
 * same-process implementation when one is registered, otherwise a Proxy that turns each call into
 * a transaction: updateCity uses code 1, deleteCity 2, unregisterListener 3 and registerListener
 * 4. Each proxy call writes the interface token and arguments, blocks on transact, then rethrows
 * any remote exception. If transact returns false and a default implementation is set, the call is
 * repeated on it instead.
 */
package app.weather;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.weathercenter.entity.CityDetail;

public interface WidgetWeather extends IInterface {
   void deleteCity(String cityId) throws RemoteException;

   void registerListener(String cityId, WidgetWeatherListener listener) throws RemoteException;

   void unregisterListener(String cityId, WidgetWeatherListener listener) throws RemoteException;

   void updateCity(String cityId, CityDetail cityDetail) throws RemoteException;

   abstract class Stub extends Binder implements WidgetWeather {
      /**
       * A null binder yields null; a binder whose descriptor matches a local WidgetWeather returns
       * that object directly, and any other binder is wrapped in a new Proxy.
       */
      public static WidgetWeather asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.lenovo.weathercenter.IWidgetWeather");
            return iin != null && iin instanceof WidgetWeather ? (WidgetWeather)iin : new WidgetWeather.Stub.Proxy(obj);
         }
      }

      /**
       * Returns the static fallback, which is null unless some code assigns Proxy.sDefaultImpl.
       */
      public static WidgetWeather getDefault() {
         return WidgetWeather.Stub.Proxy.sDefaultImpl;
      }

      private static class Proxy implements WidgetWeather {
         public static WidgetWeather sDefaultImpl;
         private IBinder remote;

         Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            // Returns the wrapped remote binder, not the proxy itself.
            return this.remote;
         }

         @Override
         public void deleteCity(String cityId) throws RemoteException {
            // Both parcels come from Android's pool and are recycled in the finally block on every
            // path, including the fallback return and a thrown exception.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lenovo.weathercenter.IWidgetWeather");
               _data.writeString(cityId);
               // Flags 0 makes the call synchronous: transact waits until the service has written
               // the reply.
               boolean _status = this.remote.transact(2, _data, _reply, 0);
               // fall back to the default implementation when the transaction fails
               if (!_status && WidgetWeather.Stub.getDefault() != null) {
                  WidgetWeather.Stub.getDefault().deleteCity(cityId);
                  return;
               }

               // Rethrows an exception the service recorded in the reply, or returns normally when
               // it wrote none.
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public void registerListener(String cityId, WidgetWeatherListener listener) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lenovo.weathercenter.IWidgetWeather");
               _data.writeString(cityId);
               // A null listener is sent as a null binder; otherwise the listener's binder is
               // passed so the service can call back through it.
               IBinder listenerBinder;
               if (listener != null) {
                  listenerBinder = listener.asBinder();
               } else {
                  listenerBinder = null;
               }

               _data.writeStrongBinder(listenerBinder);
               boolean _status = this.remote.transact(4, _data, _reply, 0);
               if (!_status && WidgetWeather.Stub.getDefault() != null) {
                  WidgetWeather.Stub.getDefault().registerListener(cityId, listener);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public void unregisterListener(String cityId, WidgetWeatherListener listener) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lenovo.weathercenter.IWidgetWeather");
               _data.writeString(cityId);
               IBinder listenerBinder;
               if (listener != null) {
                  listenerBinder = listener.asBinder();
               } else {
                  listenerBinder = null;
               }

               _data.writeStrongBinder(listenerBinder);
               // Same wire format as registerListener, sent under code 3.
               boolean _status = this.remote.transact(3, _data, _reply, 0);
               if (!_status && WidgetWeather.Stub.getDefault() != null) {
                  WidgetWeather.Stub.getDefault().unregisterListener(cityId, listener);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public void updateCity(String cityId, CityDetail cityDetail) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lenovo.weathercenter.IWidgetWeather");
               _data.writeString(cityId);
               // A presence int precedes the parcelable: 1 followed by the CityDetail's fields, or
               // 0 alone for null, which lets the reader tell the two apart.
               if (cityDetail != null) {
                  _data.writeInt(1);
                  cityDetail.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               boolean _status = this.remote.transact(1, _data, _reply, 0);
               if (!_status && WidgetWeather.Stub.getDefault() != null) {
                  WidgetWeather.Stub.getDefault().updateCity(cityId, cityDetail);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }
      }
   }
}
