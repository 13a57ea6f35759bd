/*
 * Stand-in for the weather app com.lenovo.weathercenter: its five bound services (location, weather
 * data, travel, widget, app data) as in-process binders that answer the SDK's binder codes
 * (shared/survey/inv-sms.md section 7). They keep the cities, weather and routes they are given
 * (addCity, putForecasts, putRoute, and the SDK's own updateCity/setCity/setLocation calls) and
 * answer from them. Registered with Robolectric by register().
 */
package host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.weather.ICitySearchListener;
import app.weather.ILocationDataListener;
import app.weather.ITravelListener;
import app.weather.WeatherListener;
import app.weather.WidgetWeatherListener;

import com.lenovo.weathercenter.entity.CityDetail;
import com.lenovo.weathercenter.entity.Forecast;
import com.lenovo.weathercenter.entity.Travel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WeatherCenterStandIn {
    public static final String PACKAGE = "com.lenovo.weathercenter";
    static final int OK = 200;
    static final int TRAVEL_OK = 1000;
    static final int TRAVEL_NOT_FOUND = 1404;

    static final Map<String, CityDetail> cities = new LinkedHashMap<>();
    static final Map<String, List<Forecast>> forecasts = new HashMap<>();
    static final Map<String, Integer> routeSeconds = new HashMap<>();
    static final List<IBinder> weatherListeners = new ArrayList<>();
    static final List<IBinder> locationListeners = new ArrayList<>();
    static final Map<String, IBinder> widgetListeners = new HashMap<>();
    static String currentCityId;
    static final Map<String, String> appCities = new HashMap<>();

    private WeatherCenterStandIn() {
    }

    /** Binds the five services for the SDK's intents; clears what an earlier test gave them. */
    public static void register() {
        cities.clear(); forecasts.clear(); routeSeconds.clear(); weatherListeners.clear();
        locationListeners.clear(); widgetListeners.clear(); appCities.clear(); currentCityId = null;
        bind("com.syteza.weather.datacenter.action.LOCATION_SERVICE", "LocationDataService", new LocationData(), true);
        bind("com.syteza.weather.datacenter.action.WEATHER_DATA_SERVICE", "WeatherDataService", new WeatherData(), false);
        bind("com.syteza.weather.datacenter.action.TRAVEL_DATA_SERVICE", "TravelDataService", new TravelData(), false);
        bind("com.syteza.weather.datacenter.action.WEATHER_WIDGET_DATA_SERVICE", "WidgetDataService", new WidgetData(), false);
        bind("WeatherCenterAppDataService", "AppDataService", new AppData(), false);
        // The app asks the package manager whether the weather app is there before it binds.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = PACKAGE;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void bind(String action, String cls, Binder binder, boolean withPackage) {
        ComponentName name = new ComponentName(PACKAGE, PACKAGE + "." + cls);
        Intent intent = new Intent(action).setComponent(name);
        if (withPackage) intent.setPackage(PACKAGE);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
    }

    public static CityDetail addCity(String serverId, String nameCN, String nameEN, double lat, double lon) {
        CityDetail city = new CityDetail();
        city.setServerId(serverId);
        city.setCityNameCN(nameCN);
        city.setCityNameEN(nameEN);
        city.setCityNameTW(nameCN);
        city.setLatitude(lat);
        city.setLongitude(lon);
        cities.put(serverId, city);
        return city;
    }

    public static void putForecasts(String serverId, List<Forecast> list) {
        forecasts.put(serverId, list);
    }

    /** A route's duration in seconds from one place to another. */
    public static void putRoute(String from, String to, int seconds) {
        routeSeconds.put(from + "|" + to, seconds);
    }

    /** The city the app's data service was last told for the package, or null. */
    public static String appCity(String pkg) {
        return appCities.get(pkg);
    }

    @SuppressWarnings("unchecked")
    private static <T> T local(IBinder binder, String descriptor) {
        if (binder == null) return null;
        IInterface local = binder.queryLocalInterface(descriptor);
        return (T) local;
    }

    /** ILocationData: 1 register, 2 unregister, 3 start, 4 setLocation(d, d), 5 searchCity. */
    static final class LocationData extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) return super.onTransact(code, data, reply, flags);
            data.enforceInterface("com.lenovo.weathercenter.ILocationData");
            switch (code) {
                case 1: locationListeners.add(data.readStrongBinder()); break;
                case 2: locationListeners.remove(data.readStrongBinder()); break;
                case 3:
                    for (IBinder b : new ArrayList<>(locationListeners)) {
                        ILocationDataListener l = local(b, "com.lenovo.weathercenter.ILocationDataListener");
                        if (l != null) l.onLocationData(OK, cities.get(currentCityId));
                    }
                    break;
                case 4: {
                    double lat = data.readDouble(), lon = data.readDouble();
                    double best = Double.MAX_VALUE;
                    for (CityDetail c : cities.values()) {
                        double d = Math.hypot(c.getLatitude() - lat, c.getLongitude() - lon);
                        if (d < best) { best = d; currentCityId = c.getServerId(); }
                    }
                    break;
                }
                case 5: {
                    String key = data.readString();
                    ICitySearchListener l = local(data.readStrongBinder(), "com.lenovo.weathercenter.ICitySearchListener");
                    List<CityDetail> found = new ArrayList<>();
                    for (CityDetail c : cities.values()) {
                        if (key != null && (key.contains(c.getCityNameCN()) || c.getCityNameCN().contains(key)
                                || key.equalsIgnoreCase(c.getCityNameEN()))) found.add(c);
                    }
                    if (l != null) l.onSearchResult(OK, key, found);
                    break;
                }
                default: return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }
    }

    /**
     * IWeather: 1-7 (pkg, cityId, listener) each ask for one kind (1 all, 2 forecast, 3 condition,
     * 4 index, 5 air, 6 24 hours, 7 alerts); 8 registers a listener, 9 unregisters it; 10 hot cities.
     * Only forecasts are kept; the other kinds answer null.
     */
    static final class WeatherData extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) return super.onTransact(code, data, reply, flags);
            data.enforceInterface("com.lenovo.weathercenter.IWeather");
            if (code >= 1 && code <= 7) {
                data.readString();
                String cityId = data.readString();
                WeatherListener l = local(data.readStrongBinder(), "com.lenovo.weathercenter.IWeatherListener");
                List<Forecast> list = forecasts.get(cityId);
                int status = list == null ? 404 : OK;
                if (l != null) {
                    if (code == 1 || code == 2) l.onForecastChanged(status, cityId, list);
                    if (code == 1 || code == 3) l.onConditionChanged(status, cityId, null);
                    if (code == 1 || code == 4) l.onIndexChanged(status, cityId, null);
                    if (code == 1 || code == 5) l.onAirChanged(status, cityId, null);
                    if (code == 1 || code == 6) l.onTwentyHoursChanged(status, cityId, null);
                    if (code == 1 || code == 7) l.onAlertChanged(status, cityId, null);
                }
                reply.writeNoException();
                return true;
            }
            switch (code) {
                case 8:
                    data.readString();
                    data.createStringArrayList();
                    weatherListeners.add(data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeString("");
                    return true;
                case 9:
                    data.readString();
                    weatherListeners.remove(data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case 10:
                    reply.writeNoException();
                    reply.writeTypedList(new ArrayList<com.lenovo.weathercenter.entity.HotCity>());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /** ITravelData 1: (token, from, to, mode 1 drive / 2 bus, page, listener). */
    static final class TravelData extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) return super.onTransact(code, data, reply, flags);
            data.enforceInterface("com.lenovo.weathercenter.ITravelData");
            int token = data.readInt();
            String from = data.readString(), to = data.readString();
            int mode = data.readInt();
            data.readInt();
            ITravelListener l = local(data.readStrongBinder(), "com.lenovo.weathercenter.ITravelListener");
            Integer seconds = routeSeconds.get(from + "|" + to);
            if (l != null) {
                if (seconds == null) {
                    l.onTravelError(TRAVEL_NOT_FOUND);
                } else {
                    Travel travel = new Travel();
                    travel.setmToken(token);
                    travel.setmMode(mode);
                    travel.setmDuration(seconds);
                    if (mode == 2) l.onBusRouteSearched(TRAVEL_OK, travel); else l.onDriveRouteSearched(TRAVEL_OK, travel);
                }
            }
            reply.writeNoException();
            return true;
        }
    }

    /** IWidgetWeather: 1 updateCity(id, city), 2 deleteCity(id), 3 unregister, 4 register (id, listener). */
    static final class WidgetData extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) return super.onTransact(code, data, reply, flags);
            data.enforceInterface("com.lenovo.weathercenter.IWidgetWeather");
            String id = data.readString();
            switch (code) {
                case 1:
                    if (data.readInt() != 0) {
                        CityDetail city = CityDetail.CREATOR.createFromParcel(data);
                        cities.put(city.getServerId() != null ? city.getServerId() : id, city);
                        IBinder b = widgetListeners.get(id);
                        WidgetWeatherListener l = local(b, "com.lenovo.weathercenter.IWidgetWeatherListener");
                        if (l != null) l.onCityForecastChanged(OK, city, forecasts.get(city.getServerId()));
                    }
                    break;
                case 2: cities.remove(id); break;
                case 3: widgetListeners.remove(id); data.readStrongBinder(); break;
                case 4: widgetListeners.put(id, data.readStrongBinder()); break;
                default: return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }
    }

    /** IAppWeather 1: setCity(pkg, serverId). */
    static final class AppData extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) return super.onTransact(code, data, reply, flags);
            data.enforceInterface("com.lenovo.weathercenter.IAppWeather");
            String pkg = data.readString();
            appCities.put(pkg, data.readString());
            reply.writeNoException();
            return true;
        }
    }
}
