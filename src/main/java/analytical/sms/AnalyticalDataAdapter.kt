/*
 * Turns parsed SMS cards for credit card bills, health checks, hotel bookings, plane tickets and
 * train tickets into rows in the app's calendar content provider, and removes an earlier row when
 * a message reports a cancellation or change. Each insert method builds an outer JSON object
 * holding source, generation time and type. It nests a data object built from the card's named
 * fields plus every entry of its allData map, and stores the string in column data2 beside sms_id.
 * Hotel, plane and train inserts check for a cancel or change marker first: a cancel deletes the
 * matching earlier row and returns -1 without inserting, while a plane or train change deletes
 * that row and then inserts the new one. After a trip row is inserted, showTripNotification reads
 * its StartDate back and notifies only for a trip still in the future.
 */
package analytical.sms

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.provider.BaseColumns
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log

import app.util.DeviceVersion

import app.util2.Logger

import com.lenovo.smsparser.model.CardBank
import com.lenovo.smsparser.model.CardHealthCheck
import com.lenovo.smsparser.model.CardHotel
import com.lenovo.smsparser.model.CardPlaneTicket
import com.lenovo.smsparser.model.CardTrain
import com.syteza.calendar.R
import com.syteza.calendar.analytical.AnalyticalEventInfoActivity
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.DateStringParser

import calendar.ticket.reminder.PlaneTicketFilter

import java.util.Calendar
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own, so every call works only through the Context and card it is given.
 */
class AnalyticalDataAdapter {
    /**
     * Deletes one earlier hotel row that matches this card's check-in time plus name or address,
     * and does nothing unless both check-in time and hotel name are non-empty. The Range
     * suppression covers getColumnIndex, which lint treats as possibly returning -1.
     */
    @SuppressLint("Range")
    private fun removeDuplicateHotel(context: Context, hotel: CardHotel) {
        // A missing field becomes an empty string, so the TextUtils.isEmpty checks below treat
        // null and blank values the same way.
        val startDate: String = if (hotel.hotelCheckinTime != null) {
            hotel.hotelCheckinTime!!.value
        } else {
            ""
        }
        val hotelName: String = if (hotel.hotelName != null) {
            hotel.hotelName!!.value
        } else {
            ""
        }
        val address: String = if (hotel.hotelAddress != null) {
            hotel.hotelAddress!!.value
        } else {
            ""
        }
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(hotelName)) {
            val parser = DateStringParser
            // A check-in string that cannot be parsed gives null, and the method logs it and
            // returns without deleting anything.
            val startTime = parser.parseDateOrTime(startDate)
            if (startTime == null) {
                Logger.e(
                    TAG,
                    "yykkmm time parse failed, startTime:$startDate"
                )
                return
            }
            // Bind order follows the placeholders: the converted check-in millis go to StartDate,
            // the hotel name to from_location and the address to to_location. StartDate is
            // compared exactly, so the old row must have been stored with the same toReminderTime
            // result.
            val selections = arrayOf(PlaneTicketFilter.toReminderTime(startTime).toString(), hotelName, address)
            var cursor: Cursor? = null
            var old_local_id: Long = -1
            try {
                cursor = context.contentResolver.query(
                    CalendarContract2.Event2.hotelUri,
                    null,
                    "StartDate=? AND (from_location=? OR to_location=?)",
                    selections, null
                )
                // Deletion needs exactly one match; zero rows or several rows leave old_local_id
                // at -1, so an ambiguous cancellation removes nothing.
                if (cursor?.count == 1 && cursor.moveToFirst()) {
                    old_local_id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))
                }
            } catch (e: Exception) {
                // A failed query is printed and swallowed; old_local_id stays -1, so the delete
                // step below is skipped.
                e.printStackTrace()
            } finally {
                // The cursor is closed in finally so it is released even when the query or a
                // column read throws.
                cursor?.close()
            }
            // -1 is the "no match" sentinel; row ids from the provider are expected to be
            // non-negative.
            if (old_local_id != -1L) {
                context.contentResolver.delete(
                    ContentUris.withAppendedId(
                        CalendarContract2.Event2.hotelUri, old_local_id
                    ), null, null
                )
                Log.e("", "yykkmm found old one and deleted")
            }
        }
    }

    /**
     * Deletes one earlier plane-ticket row with the same flight_id whose StartDate lies within
     * half a day of the original departure. The keys come from originalDate, originalTime and
     * originalFlight, not from the fields that insertPlaneTicket writes, and both flight number
     * and date must be non-empty.
     */
    @SuppressLint("Range")
    private fun removeDuplicatePlaneTicket(context: Context, planeTicket: CardPlaneTicket) {
        val departureDate: String =
            if (planeTicket.originalDate != null) planeTicket.originalDate!!.value else ""
        val departureTime: String =
            if (planeTicket.originalTime != null) planeTicket.originalTime!!.value else ""
        val flightNumber: String =
            if (planeTicket.originalFlight != null) planeTicket.originalFlight!!.value else ""
        if (!TextUtils.isEmpty(flightNumber) && !TextUtils.isEmpty(
                departureDate
            )
        ) {
            val dateOnly: Boolean
            val departureDateTime: Date?
            val parser = DateStringParser
            // With no time, only the date is parsed. Otherwise date and time are joined with no
            // separator (date "D", time "T" gives "DT"), so parseDateTime must accept that joined
            // form.
            if (TextUtils.isEmpty(departureTime)) {
                departureDateTime =
                    parser.parseDate(departureDate)
                dateOnly = true
            } else {
                departureDateTime =
                    parser.parseDateTime(departureDate + departureTime)
                dateOnly = false
            }
            // If parsing fails, the method logs both raw strings and returns, so no row is
            // deleted.
            if (departureDateTime == null) {
                Logger.e(
                    TAG,
                    "yykkmm time parse failed, departureDate:" + departureDate
                            + "  departureTime:" + departureTime
                )
                return
            }
            var startTime: Long =
                PlaneTicketFilter.toReminderTime(departureDateTime)
            if (dateOnly) {
                // Without a departure time, assume noon so the half-day window covers the whole day
                val c = Calendar.getInstance()
                c.timeInMillis = startTime
                c[Calendar.HOUR_OF_DAY] = 12
                c[Calendar.MINUTE] = 0
                startTime = c.timeInMillis
            }
            // DAY_IN_MILLIS / 2 is 43,200,000 ms, which makes the window ±12 hours. For a
            // date-only ticket moved to 12:00, it runs from 00:00 to 24:00 of that day; a
            // departure at 08:30 gives 20:30 the day before to 20:30 the same day.
            val selections = arrayOf(
                (startTime - DateUtils.DAY_IN_MILLIS / 2).toString(),
                (startTime + DateUtils.DAY_IN_MILLIS / 2).toString(), flightNumber
            )
            var cursor: Cursor? = null
            var old_local_id: Long = -1
            try {
                cursor = context.contentResolver.query(
                    CalendarContract2.Event2.planeTicketUri,
                    null,
                    "StartDate BETWEEN ? AND ? AND flight_id=?",
                    selections, null
                )
                // As with hotels, only a single unambiguous match is deleted; two tickets for the
                // same flight inside the window keep both rows.
                if (cursor?.count == 1 && cursor.moveToFirst()) {
                    old_local_id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
            if (old_local_id != -1L) {
                context.contentResolver.delete(
                    ContentUris.withAppendedId(
                        CalendarContract2.Event2.planeTicketUri, old_local_id
                    ), null, null
                )
                Log.e("", "yykkmm found old one and deleted")
            }
        }
    }

    /**
     * Works in two modes. A cancellation (isChange false) needs serialNo and trainNumber, looks up
     * rows by flight_id = trainNumber and deletes the first one whose to_location occurs inside
     * serialNo. A change (isChange true) needs orderNumber, looks up rows by to_location =
     * orderNumber and deletes the first one.
     */
    @SuppressLint("Range")
    private fun removeDuplicateTrain(context: Context, train: CardTrain, isChange: Boolean) {
        val trainNo: String = if (train.serialNo != null) {
            train.serialNo!!.value
        } else {
            ""
        }
        val trainNumber: String = if (train.trainNumber != null) {
            train.trainNumber!!.value
        } else {
            ""
        }
        // In change mode serialNo and trainNumber may be empty, because matching then uses only
        // the order number.
        if (!isChange && (TextUtils.isEmpty(trainNo) || TextUtils.isEmpty(trainNumber))) {
            return
        }
        val orderNumber: String = if (train.orderNumber != null) {
            train.orderNumber!!.value
        } else {
            ""
        }
        // A change without an order number has no key to match on, so it returns before querying.
        if (isChange && TextUtils.isEmpty(orderNumber)) {
            return
        }
        var column = "flight_id=?"
        var selections = arrayOf(trainNumber)
        // The train row keeps the order number in to_location, so both modes point at that column:
        // change mode filters on it directly, and cancel mode reads it for the substring test.
        if (isChange) {
            column = "to_location=?"
            selections = arrayOf(orderNumber)
        }
        var cursor: Cursor? = null
        var old_local_id: Long = -1
        try {
            cursor = context.contentResolver.query(
                CalendarContract2.Event2.trainUri, null,
                column, selections, null
            )
            if (cursor != null) {
                // Unlike the hotel and plane versions, several rows are allowed; the loop stops at
                // the first qualifying one, so at most one row is deleted.
                while (cursor.moveToNext()) {
                    if (isChange) {
                        old_local_id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))
                        break
                    } else {
                        val order =
                            cursor.getString(cursor.getColumnIndex("to_location"))
                        // This is a substring test, not equality. For example, a serialNo
                        // "AB123-1" matches a stored to_location "AB123".
                        if (trainNo.contains(order)) {
                            old_local_id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        if (old_local_id != -1L) {
            context.contentResolver.delete(
                ContentUris.withAppendedId(
                    CalendarContract2.Event2.trainUri, old_local_id
                ), null, null
            )
            Log.e("", "yykkmm found old one and deleted")
        }
    }

    /**
     * Posts a notification for a trip row, but only if the row exists and its StartDate is still
     * in the future. A negative id, as returned by a failed insert, is ignored.
     */
    private fun showTripNotification(context: Context, local_id: Long) {
        if (local_id < 0) {
            return
        }
        var cursor: Cursor? = null
        var startDate: Long = -1
        try {
            // Only StartDate is projected, so getLong(0) below reads that column.
            cursor = context.contentResolver.query(
                ContentUris.withAppendedId(
                    CalendarContract2.Event2.eventUri, local_id
                ), arrayOf("StartDate"), null, null, null
            )
            if (cursor?.count == 1 && cursor.moveToFirst()) {
                startDate = cursor.getLong(0)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        // startDate stays -1 when the row is missing or the query fails, and -1 is always below
        // the current time, so those cases also post nothing.
        if (startDate < System.currentTimeMillis()) {
            return
        }
        val intent = Intent(context, AnalyticalEventInfoActivity::class.java)
        intent.data = ContentUris.withAppendedId(
            CalendarContract2.Event2.eventUri,
            local_id
        )
        // NEW_TASK lets the activity be launched from the non-activity Context this method
        // receives.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("id", local_id)
        // Request code is always 0, but the intent data carries local_id, and Intent.filterEquals
        // compares data, so each row gets its own PendingIntent. ONE_SHOT makes it usable once;
        // IMMUTABLE is required for PendingIntents on recent Android versions.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        // The channel id is given to the Builder constructor here and again through setChannelId
        // below; tapping the notification opens the row's detail activity and auto-cancel then
        // dismisses it.
        val mBuilder: Notification.Builder = Notification.Builder(context, CAHNNEL_ID)
            .setContentTitle(context.getString(R.string.analytical_trip_notification)).setSmallIcon(
                R.drawable.ic_launcher
            ).setContentIntent(pendingIntent).setDefaults(
                Notification.DEFAULT_SOUND
            ).setAutoCancel(true)
        // Category and channel are set only where DeviceVersion reports support for them.
        if (DeviceVersion.supportsNotificationCategory()) {
            mBuilder.setCategory(Notification.CATEGORY_EVENT)
        }
        if (DeviceVersion.supportsNotificationChannel()) {
            mBuilder.setChannelId(CAHNNEL_ID)
        }
        val mNotifyMgr =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The tag includes local_id and the id is fixed at 0. Each row therefore has its own
        // notification, and posting again for the same row replaces the earlier one.
        mNotifyMgr.notify("AnalyticalEventReminder$local_id", 0, mBuilder.build())
    }

    /**
     * Stores a credit-card bill card as a JSON row and returns its new id, or -1 if JSON building
     * or the insert fails. Unlike the trip inserts, it does no duplicate removal and posts no
     * notification.
     */
    fun insertCreditCard(
        context: Context,
        bank: CardBank,
        dataGenerateTime: Long,
        smsId: Long
    ): Long {
        try {
            val json = JSONObject()
            json.put("data_source", "sms")
            json.put("data_generate_time", dataGenerateTime)
            json.put("data_type", "xuesong_credit_card")
            val data = JSONObject()
            // Each named field defaults to an empty string, so every key is present in the data
            // object even when the card lacks it.
            data.put("account", if (bank.account != null) bank.account!!.value else "")
            data.put("due_day", if (bank.dueDay != null) bank.dueDay!!.value else "")
            data.put("bank", if (bank.bankName != null) bank.bankName!!.value else "")
            data.put(
                "bill_money",
                if (bank.billMoney != null) bank.billMoney!!.value else ""
            )
            // allData entries are copied after the named fields, and JSONObject.put replaces
            // existing keys, so an allData key with the same name as a named field overwrites it.
            // Keys and values are cast to String; a ClassCastException is not one of the
            // exceptions caught below and reaches the caller.
            val all = bank.allData
            for (entry in all.entries) {
                val key = entry.key as String
                val value = entry.value as String
                data.put(key, value)
            }
            json.put("data", data)
            val jsonStr = json.toString()
            Log.e("", "yykkmm generated json:$jsonStr")
            val values = ContentValues()
            values.put("sms_id", smsId)
            values.put("data2", jsonStr)
            // The provider returns the new row's URI. parseId reads its last path segment, and a
            // non-numeric segment throws NumberFormatException, which is an
            // IllegalArgumentException and is caught below.
            val uri = context.contentResolver.insert(CalendarContract2.Event2.creditCardUri, values)
            if (uri != null) {
                return ContentUris.parseId(uri)
            }
        } catch (e: JSONException) {
            Log.e("", "yykkmm Exception:$e")
        } catch (e: IllegalArgumentException) {
            Log.e("", "yykkmm Exception:$e")
        }
        return -1
    }

    /**
     * Stores a health-check appointment as a JSON row and returns its id or -1, with no duplicate
     * removal or notification.
     */
    fun insertHealthCheck(
        context: Context,
        hc: CardHealthCheck,
        dataGenerateTime: Long,
        smsId: Long
    ): Long {
        try {
            val json = JSONObject()
            json.put("data_source", "sms")
            json.put("data_generate_time", dataGenerateTime)
            json.put("data_type", "xuesong_health_check")
            val data = JSONObject()
            val date = if (hc.hcAppointmentDate != null) hc.hcAppointmentDate!!.value else ""
            val startTime = if (hc.hcAppointmentStartDate != null) {
                hc.hcAppointmentStartDate!!.value
            } else {
                ""
            }
            val endTime =
                if (hc.hcAppointmentEndDate != null) hc.hcAppointmentEndDate!!.value else ""
            // The combined values join date and time strings with no separator (date "D", start
            // "S" gives "DS"); if either part is missing, only the other is stored. The raw times
            // are also stored alone in the next two keys.
            data.put("hc_start_date_time", date + startTime)
            data.put("hc_end_date_time", date + endTime)
            data.put("hc_start_time", startTime)
            data.put("hc_end_time", endTime)
            data.put("hc_address", if (hc.hcHospitalAddress != null) hc.hcHospitalAddress!!.value else "")
            data.put("hc_hospital", if (hc.hcHospital != null) hc.hcHospital!!.value else "")
            data.put("hc_agent", if (hc.hcAgent != null) hc.hcAgent!!.value else "")
            data.put("hc_name", if (hc.hcPersonName != null) hc.hcPersonName!!.value else "")
            val all = hc.allData
            for (entry in all.entries) {
                val key = entry.key as String
                val value = entry.value as String
                data.put(key, value)
            }
            json.put("data", data)
            val jsonStr = json.toString()
            Log.e("", "yykkmm generated json:$jsonStr")
            val values = ContentValues()
            values.put("sms_id", smsId)
            values.put("data2", jsonStr)
            val uri = context.contentResolver.insert(CalendarContract2.Event2.healthCheckUri, values)
            if (uri != null) {
                return ContentUris.parseId(uri)
            }
        } catch (e: JSONException) {
            Log.e("", "yykkmm Exception:$e")
        } catch (e: IllegalArgumentException) {
            Log.e("", "yykkmm Exception:$e")
        }
        return -1
    }

    /**
     * Inserts a hotel booking, unless the card carries a cancellation, in which case it deletes
     * the matching earlier booking and returns -1.
     */
    fun insertHotel(
        context: Context,
        hotel: CardHotel,
        dataGenerateTime: Long,
        smsId: Long
    ): Long {
        var localId: Long = -1
        // Any non-empty cancel marker counts; its content is not examined.
        if (hotel.hotelCancel != null && !TextUtils.isEmpty(hotel.hotelCancel!!.value)) {
            removeDuplicateHotel(context, hotel)
            return -1
        }
        try {
            val json = JSONObject()
            json.put("data_source", "sms")
            json.put("data_generate_time", dataGenerateTime)
            json.put("data_type", "xuesong_hotel")
            val data = JSONObject()
            data.put(
                "hotel_start_time",
                if (hotel.hotelCheckinTime != null) hotel.hotelCheckinTime!!.value else ""
            )
            data.put(
                "hotel_end_time",
                if (hotel.hotelCheckoutTime != null) hotel.hotelCheckoutTime!!.value else ""
            )
            data.put(
                "hotel_hotel_name",
                if (hotel.hotelName != null) hotel.hotelName!!.value else ""
            )
            data.put(
                "hotel_address",
                if (hotel.hotelAddress != null) hotel.hotelAddress!!.value else ""
            )
            data.put(
                "hotel_telephone",
                if (hotel.hotelContact != null) hotel.hotelContact!!.value else ""
            )
            data.put("hotel_guest", if (hotel.hotelGuest != null) hotel.hotelGuest!!.value else "")
            data.put(
                "hotel_room_type",
                if (hotel.hotelRoomType != null) hotel.hotelRoomType!!.value else ""
            )
            val all = hotel.allData
            for (entry in all.entries) {
                val key = entry.key as String
                val value = entry.value as String
                data.put(key, value)
            }
            json.put("data", data)
            val jsonStr = json.toString()
            Logger.e("", "yykkmm generated json:$jsonStr")
            val values = ContentValues()
            values.put("sms_id", smsId)
            values.put("data2", jsonStr)
            val uri = context.contentResolver.insert(CalendarContract2.Event2.hotelUri, values)
            if (uri != null) {
                // localId is set before the notification is posted, so the id returned to the
                // caller does not depend on that step.
                localId = ContentUris.parseId(uri)
                showTripNotification(context, ContentUris.parseId(uri))
            }
        } catch (e: JSONException) {
            Log.e("", "yykkmm Exception:$e")
        } catch (e: IllegalArgumentException) {
            Log.e("", "yykkmm Exception:$e")
        }
        return localId
    }

    /**
     * Inserts a plane ticket. A cancellation deletes the earlier row and returns -1. A change
     * deletes the earlier row and then falls through to insert the new ticket, so a changed flight
     * replaces the old one instead of sitting beside it.
     */
    fun insertPlaneTicket(
        context: Context,
        planeTicket: CardPlaneTicket,
        dataGenerateTime: Long,
        smsId: Long
    ): Long {
        var localId: Long = -1
        if (planeTicket.ticketCancel != null && !TextUtils.isEmpty(
                planeTicket.ticketCancel!!.value
            )
        ) {
            removeDuplicatePlaneTicket(context, planeTicket)
            return -1
        }
        // A ticket may carry both markers; the cancel branch returns first, so the change branch
        // only runs when there is no cancellation.
        if (planeTicket.ticketChange != null && !TextUtils.isEmpty(
                planeTicket.ticketChange!!.value
            )
        ) {
            removeDuplicatePlaneTicket(context, planeTicket)
        }
        try {
            val json = JSONObject()
            json.put("data_source", "sms")
            json.put("data_generate_time", dataGenerateTime)
            json.put("data_type", "xuesong_plane_ticket")
            val data = JSONObject()
            data.put("flight_number", if (planeTicket.flightNo != null) planeTicket.flightNo!!.value else "")
            val date = if (planeTicket.startDate != null) planeTicket.startDate!!.value else ""
            val startTime = if (planeTicket.startTime != null) {
                planeTicket.startTime!!.value
            } else {
                ""
            }
            // departure_time joins startDate and startTime with no separator, in the same way as
            // the health-check times; arrival_time stores endTime alone with no date.
            data.put("departure_time", date + startTime)
            data.put("arrival_time", if (planeTicket.endTime != null) planeTicket.endTime!!.value else "")
            data.put("departure_place", if (planeTicket.startPlace != null) planeTicket.startPlace!!.value else "")
            data.put("arrival_place", if (planeTicket.endPlace != null) planeTicket.endPlace!!.value else "")
            data.put("departure_airport", if (planeTicket.startAirport != null) planeTicket.startAirport!!.value else "")
            data.put("arrival_airport", if (planeTicket.endAirport != null) planeTicket.endAirport!!.value else "")
            data.put("airline", if (planeTicket.keyAirlines != null) planeTicket.keyAirlines!!.value else "")
            data.put("check_in_office", if (planeTicket.checkInOffice != null) planeTicket.checkInOffice!!.value else "")
            data.put("boarding_gate", if (planeTicket.boardingGate != null) planeTicket.boardingGate!!.value else "")
            data.put("seat_number", if (planeTicket.seatNumber != null) planeTicket.seatNumber!!.value else "")
            data.put("passenger", if (planeTicket.passenger != null) planeTicket.passenger!!.value else "")
            val all = planeTicket.allData
            for (entry in all.entries) {
                val key = entry.key as String
                val value = entry.value as String
                data.put(key, value)
            }
            json.put("data", data)
            val jsonStr = json.toString()
            Log.e("", "yykkmm generated json:$jsonStr")
            val values = ContentValues()
            values.put("sms_id", smsId)
            values.put("data2", jsonStr)
            val uri = context.contentResolver.insert(CalendarContract2.Event2.planeTicketUri, values)
            if (uri != null) {
                localId = ContentUris.parseId(uri)
                showTripNotification(context, ContentUris.parseId(uri))
            }
        } catch (e: JSONException) {
            Log.e("", "yykkmm Exception:$e")
        } catch (e: IllegalArgumentException) {
            Log.e("", "yykkmm Exception:$e")
        }
        return localId
    }

    /**
     * Inserts a train ticket. A cancellation deletes by serial number and train number, then
     * returns -1. A change deletes by order number and then inserts the updated ticket.
     */
    fun insertTrain(
        context: Context,
        train: CardTrain,
        dataGenerateTime: Long,
        smsId: Long
    ): Long {
        var localId: Long = -1
        if (train.ticketCancel != null && !TextUtils.isEmpty(train.ticketCancel!!.value)) {
            // isChange false selects the serialNo-substring matching in removeDuplicateTrain.
            removeDuplicateTrain(context, train, false)
            return -1
        }
        if (train.ticketChange != null && !TextUtils.isEmpty(train.ticketChange!!.value)) {
            Logger.e(TAG, "yykkmm ischange")
            // isChange true selects matching on order number against to_location.
            removeDuplicateTrain(context, train, true)
        }
        try {
            val json = JSONObject()
            json.put("data_source", "sms")
            json.put("data_generate_time", dataGenerateTime)
            json.put("data_type", "xuesong_train_ticket")
            val data = JSONObject()
            data.put("train_number", if (train.trainNumber != null) train.trainNumber!!.value else "")
            val date = if (train.departureDate != null) train.departureDate!!.value else ""
            val startTime = if (train.departureTime != null) {
                train.departureTime!!.value
            } else {
                ""
            }
            data.put("train_departure_time", date + startTime)
            data.put("train_carriage", if (train.carriage != null) train.carriage!!.value else "")
            data.put("train_start_place", if (train.startPlace != null) train.startPlace!!.value else "")
            data.put("train_seat", if (train.seat != null) train.seat!!.value else "")
            data.put("train_ticket_check", if (train.ticketCheck != null) train.ticketCheck!!.value else "")
            data.put("train_order_number", if (train.orderNumber != null) train.orderNumber!!.value else "")
            // The change marker's own text is stored, so a replaced ticket's row records that it
            // came from a change message.
            data.put("train_ticket_change", if (train.ticketChange != null) train.ticketChange!!.value else "")
            val all = train.allData
            for (entry in all.entries) {
                val key = entry.key as String
                val value = entry.value as String
                data.put(key, value)
            }
            json.put("data", data)
            val jsonStr = json.toString()
            Log.e("", "yykkmm generated json:$jsonStr")
            val values = ContentValues()
            values.put("sms_id", smsId)
            values.put("data2", jsonStr)
            val uri = context.contentResolver.insert(CalendarContract2.Event2.trainUri, values)
            if (uri != null) {
                localId = ContentUris.parseId(uri)
                showTripNotification(context, ContentUris.parseId(uri))
            }
        } catch (e: JSONException) {
            Log.e("", "yykkmm Exception:$e")
        } catch (e: IllegalArgumentException) {
            Log.e("", "yykkmm Exception:$e")
        }
        return localId
    }

    /**
     * TAG labels the Logger calls; CAHNNEL_ID is the notification channel used by
     * showTripNotification.
     */
    companion object {
        const val TAG = "AnalyticalDataAdapter"
        private const val CAHNNEL_ID = "high_importance_channel"
    }
}
