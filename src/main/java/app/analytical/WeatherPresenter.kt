package app.analytical

import reminder.event.AnalyticalEvent

/**
 * The view side of the event info screen. showTraffic sets the traffic text and its highlight in one call.
 */
interface WeatherPresenter {
    fun showWeather(weatherDay: String?, errorCode: Int)

    fun showAirlineIcon(url: String?)

    fun showSmsText(text: String?)

    fun refreshDisclaimer()

    fun showRecord(record: AnalyticalEvent?)

    fun closeScreen()

    fun showSetCityPrompt()

    fun showLoading()

    fun hideLoading()

    fun showToast(state: Int)

    fun showDisclaimer()

    fun showTraffic(
        text: String,
        highlight: Boolean
    )

    fun showTripDuration(duration: String?)
}
