/*
 * The host's part for tests and the start command: registers the stand-ins of the phone's own
 * providers (system calendar, contacts, SMS inbox) with Robolectric. The app knows nothing of them.
 */
package host;

import org.robolectric.Robolectric;

public final class Hosts {
    private Hosts() {
    }

    /** Call once per test (after Robolectric made the application) or at the start. */
    public static void register() {
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarProviderStandIn.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsProviderStandIn.AUTHORITY);
        Robolectric.setupContentProvider(SmsProviderStandIn.class, SmsProviderStandIn.AUTHORITY);
        Robolectric.setupContentProvider(LauncherSettingsStandIn.class, LauncherSettingsStandIn.AUTHORITY);
        WeatherCenterStandIn.register();
        WeatherAppStandIn.register();
    }
}
