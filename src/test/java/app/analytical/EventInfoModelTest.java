/*
 * Drives EventInfoModel against a weather app and weather centre set up through host classes, and
 * reads its answers through a listener. Listener callbacks store results in two AtomicReferences,
 * and await idles the main looper until the one it watches is set. The weather search and the
 * route request are made one after the other, each awaited before its check.
 */
package app.analytical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.weathercenter.entity.Forecast;

import host.Hosts;
import host.WeatherAppStandIn;
import host.WeatherCenterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import reminder.event.AlarmRecord;
import reminder.event.AnalyticalEvent;

/** The card screen's model: today's weather at the destination and the drive there, from the weather app. */
@RunWith(RobolectricTestRunner.class)
public class EventInfoModelTest {
    private final AtomicReference<String> weather = new AtomicReference<>();
    private final AtomicReference<Integer> duration = new AtomicReference<>();

    private final EventModel.EventModelListener listener = new EventModel.EventModelListener() {
        // A non-zero code is stored as -1, so a failed request is told apart from a real duration.
        public void onTrafficResult(int code, int seconds, int requestId) { duration.set(code == 0 ? seconds : -1); }
        public void onWeatherResult(int code, String text, int errorCode) { weather.set(code + ":" + text); }
        public void onEventsLoaded(int code, AnalyticalEvent events) { }
        public void onSmsLoaded(int code, AlarmRecord sms, Object bundle) { }
        public void onEventDeleted(int code) { }
        public void onEventQueried(int code, AnalyticalEvent events) { }
        public void onEventUpdated(int code) { }
    };

    /**
     * Up to 200 rounds of 10 ms, about 2 seconds; it returns as soon as the reference is non-null
     * and doesn't fail by itself.
     */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void weatherInFahrenheitAndDriveTimeOfTheDestination() throws Exception {
        Hosts.register();
        // Unit 1 gives Fahrenheit here: the forecast of -5 to 5 °C is expected as 23-41°, since -5
        // × 9/5 + 32 = 23 and 5 × 9/5 + 32 = 41.
        WeatherAppStandIn.setTemperatureUnit(1);
        WeatherCenterStandIn.addCity("101010100", "北京", "Beijing", 39.9, 116.4);
        Forecast today = new Forecast();
        // The forecast date is given in seconds, so the current millis are divided by 1000 to make
        // it today.
        today.setForcastDate(System.currentTimeMillis() / 1000);
        today.setMinTemperature(-5);
        today.setMaxTemperature(5);
        WeatherCenterStandIn.putForecasts("101010100", Collections.singletonList(today));
        // 2400 seconds, forty minutes, from the city to the destination; loadTraffic is expected
        // to report exactly this.
        WeatherCenterStandIn.putRoute("北京", "首都机场", 2400);
        EventInfoModel model = new EventInfoModel(RuntimeEnvironment.getApplication(), listener);

        model.searchCity("北京");
        await(weather);
        // 0 is the result code, followed by the city name and the temperature range.
        assertEquals("0:北京  23-41°", weather.get());

        model.loadTraffic("北京", "首都机场", 0, 3);
        await(duration);
        assertEquals(2400, (int) duration.get());
    }
}
