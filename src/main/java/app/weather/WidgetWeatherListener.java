/*
 * Receives per-city weather callbacks over Binder, the kind of listener passed to
 * WidgetWeather.registerListener. Stub.onTransact maps codes 1 to 4 to the air, condition,
 * forecast and refresh callbacks, reading a status int and an optional CityDetail before each
 * payload.
 */
package app.weather;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.weathercenter.entity.Air;
import com.lenovo.weathercenter.entity.CityDetail;
import com.lenovo.weathercenter.entity.Condition;
import com.lenovo.weathercenter.entity.Forecast;

import java.util.List;

public interface WidgetWeatherListener extends IInterface {
   void onCityAirChanged(int status, CityDetail cityDetail, Air air) throws RemoteException;

   void onCityConditionChanged(int status, CityDetail cityDetail, Condition condition) throws RemoteException;

   void onCityForecastChanged(int status, CityDetail cityDetail, List<Forecast> forecasts) throws RemoteException;

   void onRefreshed() throws RemoteException;

   abstract class Stub extends Binder implements WidgetWeatherListener {
      public Stub() {
         // Attaching the descriptor lets queryLocalInterface return this object for same-process
         // callers.
         this.attachInterface(this, "com.lenovo.weathercenter.IWidgetWeatherListener");
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         CityDetail cityDetail = null;
         Air air = null;
         Condition condition = null;
         // Answer INTERFACE_TRANSACTION with the descriptor
         if (code != IBinder.INTERFACE_TRANSACTION) {
            switch(code) {
            case 1:
               data.enforceInterface("com.lenovo.weathercenter.IWidgetWeatherListener");
               code = data.readInt();
               // Each flag is read even when its object is absent, keeping the following fields
               // aligned.
               if (data.readInt() != 0) {
                  cityDetail = CityDetail.CREATOR.createFromParcel(data);
               }

               if (data.readInt() != 0) {
                  air = Air.CREATOR.createFromParcel(data);
               }

               this.onCityAirChanged(code, cityDetail, air);
               reply.writeNoException();
               return true;
            case 2:
               data.enforceInterface("com.lenovo.weathercenter.IWidgetWeatherListener");
               code = data.readInt();
               if (data.readInt() != 0) {
                  cityDetail = CityDetail.CREATOR.createFromParcel(data);
               }

               if (data.readInt() != 0) {
                  condition = Condition.CREATOR.createFromParcel(data);
               }

               this.onCityConditionChanged(code, cityDetail, condition);
               reply.writeNoException();
               return true;
            case 3:
               data.enforceInterface("com.lenovo.weathercenter.IWidgetWeatherListener");
               code = data.readInt();
               if (data.readInt() != 0) {
                  cityDetail = CityDetail.CREATOR.createFromParcel(data);
               }

               // The forecast list is read after the CityDetail, with no presence flag of its own.
               this.onCityForecastChanged(code, cityDetail, data.createTypedArrayList(Forecast.CREATOR));
               reply.writeNoException();
               return true;
            case 4:
               data.enforceInterface("com.lenovo.weathercenter.IWidgetWeatherListener");
               // Code 4 carries only the token, so nothing else is read before calling
               // onRefreshed.
               this.onRefreshed();
               reply.writeNoException();
               return true;
            default:
               // Unknown codes are left to Binder, which returns false for codes it does not
               // handle.
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            reply.writeString("com.lenovo.weathercenter.IWidgetWeatherListener");
            return true;
         }
      }
   }
}
