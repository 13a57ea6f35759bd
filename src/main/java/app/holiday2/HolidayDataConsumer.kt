/*
 * Declares a consumer that accepts a holiday data provider, plus a factory creating consumers.
 */
package app.holiday2

import com.syteza.calendar.extentions.HolidayDataProvider

interface HolidayDataConsumer {
     fun attachProvider(provider: HolidayDataProvider)
    interface HolidayDataConsumerFactory{
         fun create(): HolidayDataConsumer
    }
}
