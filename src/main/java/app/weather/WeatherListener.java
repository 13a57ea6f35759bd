/*
 * Receives weather-update callbacks across a Binder boundary. A sender issues transactions
 * numbered 1 to 6, and Stub.onTransact reads a status int, a city id string and a payload from the
 * Parcel, then calls the matching abstract method that a subclass implements. Each single-object
 * payload is preceded by a presence int, and list payloads are read as typed lists.
 */
package app.weather;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.weathercenter.entity.Air;
import com.lenovo.weathercenter.entity.Alert;
import com.lenovo.weathercenter.entity.Condition;
import com.lenovo.weathercenter.entity.Forecast;
import com.lenovo.weathercenter.entity.Index;
import com.lenovo.weathercenter.entity.TwentyHoursCondition;

import java.util.List;

public interface WeatherListener extends IInterface {
   void onAirChanged(int status, String cityId, Air air) throws RemoteException;

   void onAlertChanged(int status, String cityId, List<Alert> alerts) throws RemoteException;

   void onConditionChanged(int status, String cityId, Condition condition) throws RemoteException;

   void onForecastChanged(int status, String cityId, List<Forecast> forecasts) throws RemoteException;

   void onIndexChanged(int status, String cityId, Index index) throws RemoteException;

   void onTwentyHoursChanged(int status, String cityId, List<TwentyHoursCondition> conditions) throws RemoteException;

   abstract class Stub extends Binder implements WeatherListener {
      public Stub() {
         // Registering the descriptor lets queryLocalInterface on this binder return this object,
         // so a caller in the same process can skip parceling.
         this.attachInterface(this, "com.lenovo.weathercenter.IWeatherListener");
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         Air air = null;
         Condition condition = null;
         Index index = null;
         // Answer INTERFACE_TRANSACTION with the descriptor
         if (code != IBinder.INTERFACE_TRANSACTION) {
            switch(code) {
            case 1:
               data.enforceInterface("com.lenovo.weathercenter.IWeatherListener");
               // The code parameter is reused to hold the status int read from the parcel, since
               // the switch branch has already been chosen.
               code = data.readInt();
               String airCityId = data.readString();
               // A zero presence flag means the sender wrote no object, so air stays null and the
               // callback receives null.
               if (data.readInt() != 0) {
                  air = Air.CREATOR.createFromParcel(data);
               }

               this.onAirChanged(code, airCityId, air);
               reply.writeNoException();
               return true;
            case 2:
               data.enforceInterface("com.lenovo.weathercenter.IWeatherListener");
               // Java evaluates arguments left to right, so status, city id and the typed list are
               // read in wire order.
               this.onAlertChanged(data.readInt(), data.readString(), data.createTypedArrayList(Alert.CREATOR));
               reply.writeNoException();
               return true;
            case 3:
               data.enforceInterface("com.lenovo.weathercenter.IWeatherListener");
               code = data.readInt();
               String cityId = data.readString();
               if (data.readInt() != 0) {
                  condition = Condition.CREATOR.createFromParcel(data);
               }

               this.onConditionChanged(code, cityId, condition);
               reply.writeNoException();
               return true;
            case 4:
               data.enforceInterface("com.lenovo.weathercenter.IWeatherListener");
               this.onForecastChanged(data.readInt(), data.readString(), data.createTypedArrayList(Forecast.CREATOR));
               reply.writeNoException();
               return true;
            case 5:
               data.enforceInterface("com.lenovo.weathercenter.IWeatherListener");
               code = data.readInt();
               String city = data.readString();
               if (data.readInt() != 0) {
                  index = Index.CREATOR.createFromParcel(data);
               }

               this.onIndexChanged(code, city, index);
               reply.writeNoException();
               return true;
            case 6:
               data.enforceInterface("com.lenovo.weathercenter.IWeatherListener");
               this.onTwentyHoursChanged(data.readInt(), data.readString(), data.createTypedArrayList(TwentyHoursCondition.CREATOR));
               reply.writeNoException();
               return true;
            default:
               // Codes outside 1 to 6 go to Binder's own handling, which returns false for codes
               // it does not know.
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            reply.writeString("com.lenovo.weathercenter.IWeatherListener");
            return true;
         }
      }
   }
}
