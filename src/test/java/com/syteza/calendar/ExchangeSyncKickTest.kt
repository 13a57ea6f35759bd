/*
 * Checks that CalendarApplication.onCreate requests a sync for an Exchange account that owns a
 * calendar in the provider. The calendar row is inserted as a sync adapter, and then onCreate runs
 * again. The test polls Robolectric's sync status for that account and the calendar authority
 * until a request is counted or five seconds pass.
 */
package com.syteza.calendar

import android.Manifest
import android.accounts.Account
import android.content.ContentValues
import android.os.Looper
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import host.Hosts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

@RunWith(RobolectricTestRunner::class)
class ExchangeSyncKickTest {

    /** At its start the app asks the phone to sync each Exchange account whose calendar it holds. */
    @Test
    fun startRequestsSyncOfTheExchangeAccount() {
        Hosts.register()
        val app = RuntimeEnvironment.getApplication() as CalendarApplication
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR)
        val name = "amy@corp.example"
        // Rows in the Calendars table can only be inserted as a sync adapter, with the account
        // name and type in the query.
        val uri = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, name)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.android.exchange").build()
        app.contentResolver.insert(uri, ContentValues().apply {
            put(Calendars.ACCOUNT_NAME, name)
            put(Calendars.ACCOUNT_TYPE, "com.android.exchange")
            put(Calendars.OWNER_ACCOUNT, name)
            put(Calendars.CALENDAR_DISPLAY_NAME, "Work")
        })

        app.onCreate() // the start, now that the phone holds the calendar

        // With create set to true, a status object exists before any request, and its counter
        // rises as requests arrive, so the loop sees later ones.
        val status = ShadowContentResolver.getStatus(Account(name, "com.android.exchange"), CalendarContract.AUTHORITY, true)
        val deadline = System.currentTimeMillis() + 5000
        while (status.syncRequests == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            // Idling runs any work the start posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(status.syncRequests > 0)
    }
}
