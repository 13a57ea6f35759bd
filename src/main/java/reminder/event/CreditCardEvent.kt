package reminder.event

import android.database.Cursor
import org.json.JSONException
import org.json.JSONObject

/**
 * A credit-card bill row (type 8): StartDate is the due day, from_location the bank, to_location
 * the account, card_reminders the chosen reminder days.
 */
class CreditCardEvent : AnalyticalEvent() {

    var dueDate: Long = 0
    var bank: String? = null
    var account: String? = null
    var reminderOption: Int = 0
    var title: String? = null

    val billMoney: String
        get() = getAttribute("bill_money")

    val minPay: String
        get() = getAttribute("min_pay")

    /** The card as the bill names it: the bank and the account. */
    val cardName: String
        get() = (bank ?: "") + " " + (account ?: "")

    companion object {

        /** The first row of the cursor, or null when there is none or its data2 does not parse. */
        @JvmStatic
        fun parseFirst(cursor: Cursor?): CreditCardEvent? {
            if (cursor == null || !cursor.moveToFirst()) {
                return null
            }
            return fromCursor(cursor)
        }

        /** The cursor's current row, or null when its data2 does not parse. */
        @JvmStatic
        fun fromCursor(cursor: Cursor): CreditCardEvent? {
            val event = CreditCardEvent()
            event.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
            event.dueDate = cursor.getLong(cursor.getColumnIndexOrThrow("StartDate"))
            event.bank = cursor.getString(cursor.getColumnIndexOrThrow("from_location"))
            event.account = cursor.getString(cursor.getColumnIndexOrThrow("to_location"))
            event.reminderOption = cursor.getInt(cursor.getColumnIndexOrThrow("card_reminders"))
            event.title = cursor.getString(cursor.getColumnIndexOrThrow("Title"))
            event.setHasAlarm(cursor.getInt(cursor.getColumnIndexOrThrow("HasAlarm")))
            event.smsId = cursor.getLong(cursor.getColumnIndexOrThrow("sms_id"))
            event.setIsMistake("is_mistake" == cursor.getString(cursor.getColumnIndexOrThrow("data1")))
            return if (readData(event, cursor.getString(cursor.getColumnIndexOrThrow("data2")))) event else null
        }

        /** Fills rawJson, source, time and attributes from data2; false when it does not parse. */
        internal fun readData(event: AnalyticalEvent, data2: String?): Boolean {
            event.rawJson = data2
            try {
                val root = JSONObject(data2 ?: return false)
                event.setDataSource(root.optString("data_source"))
                event.setDataGenerateTime(root.optLong("data_generate_time"))
                event.setData(sParser.parse(JSONObject(root.getString("data"))))
            } catch (e: JSONException) {
                e.printStackTrace()
                return false
            }
            return true
        }
    }
}
