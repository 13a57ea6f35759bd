/*
 * Defines the contract that each reminder type's filter follows and picks a filter from a type
 * string. Subclasses turn a record's data2 JSON into reminder columns and look up a matching
 * stored row. mergeJson combines an old record's JSON with a new one.
 */
package calendar.ticket.reminder

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import app.util2.Logger

import reminder.event.AnalyticalEvent

import org.json.JSONException
import org.json.JSONObject

abstract class EventFilter {

    abstract fun queryExisting(database: SQLiteDatabase?, values: ContentValues?): AnalyticalEvent?

    abstract fun parseValues(values: ContentValues?): Boolean

    /**
     * Copies each non-empty value of the new data object onto the old one and stores the result
     * under data in the new root, so other top-level fields come from newJson. Example: old data
     * {a:1,b:2} and new data {b:"",c:3} give {a:1,b:2,c:3}. Returns null on any JSON error,
     * including a null oldJson.
     */
    open fun mergeJson(oldJson: String?, newJson: String): String? {
        var newJSONStr: String? = null
        try {
            val oldJSON = JSONObject(oldJson ?: "")
            val actualAttributes = JSONObject(newJson)
            val oldAttributes = JSONObject(oldJSON.getString("data"))
            val newAttributes = JSONObject(actualAttributes.getString("data"))
            val keysIterator = newAttributes.keys()
            while (keysIterator.hasNext()) {
                val key = keysIterator.next()
                if (!TextUtils.isEmpty(newAttributes.optString(key))) {
                    // optString turns numbers and booleans into strings, so merged values are
                    // stored as text.
                    oldAttributes.put(key, newAttributes.optString(key))
                }
            }

            actualAttributes.put("data", oldAttributes)
            newJSONStr = actualAttributes.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            Logger.reportError("yykkmm update json failed, oldjson:" + oldJson + "////////// " +
                    "newJson:" + newJson)
        }

        return newJSONStr
    }

    companion object {

        @JvmStatic
        fun forType(type: String, context: Context?): EventFilter {
            return when {
                "ted_plane_ticket" == type -> PlaneTicketFilter()
                "ted_credit_card" == type -> CreditCardFilter(context)
                "ted_train" == type -> TrainTicketFilter()
                "ted_health_check" == type -> HealthCheckFilter()
                "ted_hotel" == type -> HotelFilter()
                else -> PlaneTicketFilter()
            }
        }
    }

}
