/*
 * Hands each newly arrived inbox message to the parser once and stores the cards it finds as rows.
 * On every change it queries the messages whose _id is above the stored one, in ascending order,
 * and saves each id before passing address, body and date to the dispatcher. The callback sends
 * each card to insert, which picks the adapter method by card type and its switch. Because the id
 * is saved first, a message is not handed to the parser again, even when parsing fails.
 */
package analytical.sms

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.lenovo.smsparser.internal.ISmsParserCallback
import com.lenovo.smsparser.internal.SmsParserDispatcher
import com.lenovo.smsparser.model.CardBank
import com.lenovo.smsparser.model.CardHealthCheck
import com.lenovo.smsparser.model.CardHotel
import com.lenovo.smsparser.model.CardPlaneTicket
import com.lenovo.smsparser.model.CardTrain
import com.lenovo.smsparser.model.LeSmsEntity
import com.syteza.calendar.utils.CalendarUtils

/**
 * Watches the SMS inbox: each message that arrives after the last one read goes through the
 * parser's dispatcher, and each card the rules recognise becomes its row (AnalyticalDataAdapter),
 * as the preferences_read_*_sms switches allow. Registered by CalendarApplication on the main
 * thread, where the dispatcher answers.
 */
class SmsCardObserver private constructor(private val context: Context) :
    ContentObserver(Handler(Looper.getMainLooper())) {
    private val dispatcher = SmsParserDispatcher(context)
    private val adapter = AnalyticalDataAdapter()
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    override fun onChange(selfChange: Boolean) {
        // A failed query, such as one after the permission is revoked, or a null cursor ends the
        // call with the stored id unchanged.
        val cursor = try {
            // The default of -1 means the first run reads the whole inbox. Ordering by _id keeps
            // the stored id rising, and the indexes 0..3 below follow this projection.
            context.contentResolver.query(INBOX, arrayOf("_id", "address", "body", "date"),
                "_id>?", arrayOf(prefs.getLong(KEY_LAST_ID, -1L).toString()), "_id")
        } catch (e: RuntimeException) {
            null
        } ?: return
        cursor.use {
            while (it.moveToNext()) {
                val smsId = it.getLong(0)
                val date = it.getLong(3)
                // apply updates the in-memory value at once, so a following onChange already
                // starts after this message.
                prefs.edit().putLong(KEY_LAST_ID, smsId).apply()
                dispatcher.parseSms(smsId, it.getString(1), it.getString(2) ?: "", date, object : ISmsParserCallback.Stub() {
                    override fun onParseResult(result: LeSmsEntity?) {
                        // A null result, or one without cards, adds nothing.
                        result?.cardBases?.forEach { card -> insert(card, date, smsId) }
                    }
                })
            }
        }
    }

    private fun insert(card: Any, date: Long, smsId: Long) {
        // Only the first matching branch runs; other card types, and types whose switch is off,
        // are dropped.
        when {
            card is CardPlaneTicket && read("preferences_read_flight_train_sms") -> adapter.insertPlaneTicket(context, card, date, smsId)
            card is CardTrain && read("preferences_read_flight_train_sms") -> adapter.insertTrain(context, card, date, smsId)
            card is CardHotel && read("preferences_read_hotel_sms") -> adapter.insertHotel(context, card, date, smsId)
            card is CardBank && read("preferences_read_credit_card_sms") -> adapter.insertCreditCard(context, card, date, smsId)
            card is CardHealthCheck && read("preferences_read_health_check_sms") -> adapter.insertHealthCheck(context, card, date, smsId)
        }
    }

    /**
     * Switches count as on when they have never been set.
     */
    private fun read(key: String) = CalendarUtils.getBooleanPreference(context, key, true)

    companion object {
        private val INBOX: Uri = Uri.parse("content://sms/inbox")
        private const val PREFS = "sms_card_observer"
        private const val KEY_LAST_ID = "last_sms_id"

        /** Starts watching the inbox; without the right to read SMS it does nothing. */
        @JvmStatic
        fun register(context: Context) {
            try {
                // The application context keeps the observer from holding whichever component
                // called register; passing true also reports changes under the inbox URI.
                context.contentResolver.registerContentObserver(INBOX, true, SmsCardObserver(context.applicationContext))
            } catch (e: SecurityException) {
                app.util2.Logger.w("SmsCardObserver", "no right to read SMS: $e")
            }
        }
    }
}
