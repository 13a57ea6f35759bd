/*
 * Saves a plane ticket by wrapping its JSON in an envelope that records source, generation time
 * and type. The envelope is stored in a ContentValues row, inserted at the plane-ticket URI, and
 * the new event's detail screen is opened.
 */
package app.trip.plane

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import com.syteza.calendar.provider.CalendarContract2
import org.json.JSONObject
import trip.DateTextFormatter
import trip.PlaneTicket
import trip.TripTimeViewModel

class NewPlaneViewModel(application: Application): TripTimeViewModel(application) {

    fun savePlaneTicket(planeTicket: PlaneTicket) {
        val jSONObject = JSONObject().apply {
            put("data_source", "sms")
            put("data_generate_time", System.currentTimeMillis())
            put("data_type", "acme_plane_ticket")
            put("data", planeTicket.toJson())
        }
        val contentValues = ContentValues().apply {
            // -1 is stored as the sms_id, since no message lies behind the row.
            put("sms_id", -1)
            put("data2", jSONObject.toString())
        }
        // If insert returns null, nothing opens; otherwise parseId reads the trailing id, so a URI
        // ending in /42 opens event 42.
        getApplication<Application>().contentResolver.insert(CalendarContract2.Event2.planeTicketUri, contentValues)?.run {
            DateTextFormatter.openEventDetail(getApplication<Application>(), ContentUris.parseId(this))
        }
    }
}
