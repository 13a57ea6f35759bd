package reminder.event

import android.database.Cursor

/**
 * A hotel booking row (type 11): StartDate is the check-in time; name, address, telephone and the
 * check-in/out dates are attributes of its data ("hotel_*" keys).
 */
class HotelDetails : AnalyticalEvent() {

    var startDate: Long = 0

    /** All attributes of the booking, by key. */
    val details: Map<String, String>?
        get() = getData()

    val checkInTime: Long
        get() = startDate

    val hotelName: String
        get() = getAttribute("hotel_hotel_name")

    val name: String
        get() = hotelName

    val address: String
        get() = getAttribute("hotel_address")

    val phone: String
        get() = getAttribute("hotel_telephone")

    val city: String
        get() = getAttribute("hotel_city")

    val checkInDate: String
        get() = getAttribute("hotel_start_time")

    val checkOutDate: String
        get() = getAttribute("hotel_end_time")

    companion object HotelSmsParser {

        /** The cursor's current row, or null when its data2 does not parse. */
        @JvmStatic
        fun fromCursor(cursor: Cursor): HotelDetails? {
            val event = HotelDetails()
            event.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
            event.startDate = cursor.getLong(cursor.getColumnIndexOrThrow("StartDate"))
            event.setHasAlarm(cursor.getInt(cursor.getColumnIndexOrThrow("HasAlarm")))
            event.smsId = cursor.getLong(cursor.getColumnIndexOrThrow("sms_id"))
            event.setIsMistake("is_mistake" == cursor.getString(cursor.getColumnIndexOrThrow("data1")))
            return if (CreditCardEvent.readData(event, cursor.getString(cursor.getColumnIndexOrThrow("data2")))) event else null
        }

    }
}
