/*
 * Drives the weather SDK's three singleton managers against the host that WeatherCenterStandIn
 * registers, seeded with one city, one forecast and one route. Each manager answers through a
 * callback, which the test stores in an AtomicReference. await pumps the main looper until that
 * value is set. The calls are chained: the city search yields the server id used by the forecast
 * request, and the route request returns the token it was given.
 */
package com.lenovo.weathercenterSDK;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lenovo.weathercenter.entity.CityDetail;
import com.lenovo.weathercenter.entity.Forecast;
import com.lenovo.weathercenter.entity.Travel;
import com.lenovo.weathercenterSDK.listener.TravelListener;
import com.lenovo.weathercenterSDK.listener.WeatherDataListener;

import host.WeatherCenterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK's managers bind the weather app's services and bring back a city, its forecast and a route. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCenterClientTest {

    /**
     * Tries up to 200 rounds of about 10 ms each; if nothing arrives in time it returns null.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            // Callbacks posted to the main looper only run when the test idles it.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives work on other threads time to finish before the next idle.
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void cityForecastAndRouteComeFromTheWeatherApp() throws Exception {
        WeatherCenterStandIn.register();
        // Adds a city with server id, two names, latitude 39.9 and longitude 116.4; the search
        // below finds it by name.
        WeatherCenterStandIn.addCity("101010100", "北京", "Beijing", 39.9, 116.4);
        Forecast forecast = new Forecast();
        forecast.setMaxTemperature(3);
        forecast.setMinTemperature(-6);
        WeatherCenterStandIn.putForecasts("101010100", Collections.singletonList(forecast));
        // 2700 is the route duration, which comes back as 2700f below.
        WeatherCenterStandIn.putRoute("北京", "首都机场", 2700);
        Context context = RuntimeEnvironment.getApplication();

        AtomicReference<List<CityDetail>> found = new AtomicReference<>();
        // Only the city list, the third callback argument, is kept.
        LocationManager.getInstance(context).searchCity("北京", (code, key, cities) -> found.set(cities));
        String cityId = await(found).get(0).getServerId();
        assertEquals("101010100", cityId);

        AtomicReference<List<Forecast>> forecasts = new AtomicReference<>();
        WeatherDataManager.getInstance(context).getForecast(cityId, new WeatherAdapter() {
            @Override
            public void onForecastChanged(int code, String id, List<Forecast> list) {
                // A null list is stored as an empty list so await stops waiting, and get(0) then
                // fails at once instead of timing out.
                forecasts.set(list == null ? new ArrayList<>() : list);
            }
        });
        assertEquals(-6, await(forecasts).get(0).getMinTemperature());

        AtomicReference<Travel> route = new AtomicReference<>();
        // Only the drive callback stores a result, so this request has to be answered as a drive
        // route.
        TravelManager.getInstance(context).loadTraffic(7, "北京", "首都机场", 1, 0, new TravelListener() {
            public void onBusRouteSearched(int code, Travel travel) { }
            public void onDriveRouteSearched(int code, Travel travel) { route.set(travel); }
            public void onWalkRouteSearched(int code, Travel travel) { }
            public void onRideRouteSearched(int code, Travel travel) { }
            public void onTravelError(int code) { }
        });
        // The token 7 handed to loadTraffic comes back in the Travel, tying the answer to this
        // request.
        assertEquals(7, await(route).getmToken());
        assertEquals(2700f, route.get().getmDuration(), 0.1f);
    }

    /**
     * Leaves the other data callbacks empty, so the anonymous listener overrides only
     * onForecastChanged.
     */
    private abstract static class WeatherAdapter implements WeatherDataListener {
        public void on24HourChanged(int c, String id, List<com.lenovo.weathercenter.entity.TwentyHoursCondition> l) { }
        public void onAirChanged(int c, String id, com.lenovo.weathercenter.entity.Air a) { }
        public void onAlertChanged(int c, String id, List<com.lenovo.weathercenter.entity.Alert> l) { }
        public void onConditionChanged(int c, String id, com.lenovo.weathercenter.entity.Condition x) { }
        public void onIndexChanged(int c, String id, com.lenovo.weathercenter.entity.Index i) { }
    }
}
