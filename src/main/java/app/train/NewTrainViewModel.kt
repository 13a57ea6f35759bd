/*
 * Stores a user-entered train ticket in the calendar provider and opens its detail screen. The
 * ticket JSON is wrapped with a source tag, a creation time and a type tag, then inserted as the
 * data2 column with sms_id -1.
 */
package app.train

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import com.syteza.calendar.provider.CalendarContract2
import org.json.JSONObject
import trip.DateTextFormatter
import trip.TrainTicket
import trip.TripTimeViewModel

class NewTrainViewModel(application: Application) :
    TripTimeViewModel(application) {
    fun saveTrainTicket(trainTicket: TrainTicket) {
        val root = JSONObject()
        root.put("data_source", "sms")
        root.put("data_generate_time", System.currentTimeMillis())
        root.put("data_type", "xuesong_train_ticket")
        root.put("data", trainTicket.toJson())
        val values = ContentValues()
        values.put("sms_id", -1)
        values.put("data2", root.toString())
        val insertedUri: Uri? = getApplication<Application>().contentResolver.insert(
            CalendarContract2.Event2.trainUri,
            values
        )

        // A null URI from insert means nothing opens. Otherwise the row id at the end of the URI
        // selects the detail screen.
        if (insertedUri != null) {
            val id = ContentUris.parseId(insertedUri)
            DateTextFormatter.openEventDetail(getApplication<Application>(), id)
        }
    }
}
