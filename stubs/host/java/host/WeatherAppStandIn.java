/*
 * Stand-in for the weather app com.syteza.weather: its provider com.syteza.weather.provider
 * (call GET_TEMP_CHANGE gives the temperature unit, TEMP_CHANGE_LABEL 0 = Celsius, 1 = Fahrenheit)
 * and its city picker (action com.syteza.weather.ui.cityselect, answering cityNameCN/EN/TW of the
 * city it is told to pick). Registered with Robolectric by register().
 */
package host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

public final class WeatherAppStandIn {
    public static final String AUTHORITY = "com.syteza.weather.provider";
    public static final String ACTION_CITY_SELECT = "com.syteza.weather.ui.cityselect";
    static int tempUnit;
    static String[] pickedCity;

    private WeatherAppStandIn() {
    }

    public static void register() {
        tempUnit = 0;
        pickedCity = null;
        Robolectric.setupContentProvider(TempProvider.class, AUTHORITY);
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName picker = new ComponentName(RuntimeEnvironment.getApplication(), CityPicker.class);
        pm.addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(ACTION_CITY_SELECT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(picker, filter);
    }

    /** The unit the weather app shows: 0 Celsius, 1 Fahrenheit. */
    public static void setTemperatureUnit(int unit) {
        tempUnit = unit;
    }

    /** The city the picker answers with next (simplified Chinese, English, traditional Chinese). */
    public static void pickCity(String cn, String en, String tw) {
        pickedCity = new String[]{cn, en, tw};
    }

    public static class TempProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!"GET_TEMP_CHANGE".equals(method)) return null;
            Bundle bundle = new Bundle();
            bundle.putInt("TEMP_CHANGE_LABEL", tempUnit);
            return bundle;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Answers with the city given to pickCity, or cancels when none is given. */
    public static class CityPicker extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (pickedCity == null) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("cityNameCN", pickedCity[0])
                        .putExtra("cityNameEN", pickedCity[1]).putExtra("cityNameTW", pickedCity[2]));
            }
            finish();
        }
    }
}
