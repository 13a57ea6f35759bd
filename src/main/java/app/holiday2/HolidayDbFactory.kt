/*
 * Returns the holiday database through its getInstance accessor for a given context.
 */
package app.holiday2

import android.content.Context
import com.syteza.calendar.data.holiday.HolidayDB

class HolidayDbFactory {
    fun getDatabase(context: Context): HolidayDB {
        return HolidayDB.getInstance(context)
    }
}
