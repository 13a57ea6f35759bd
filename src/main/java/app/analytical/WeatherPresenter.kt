package app.analytical

import reminder.event.AnalyticalEvent

/**
 * The view side of the weather line. showTraffic sets the name and the error state in one call.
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
        cityName: String,
        isError: Boolean
    )

    fun showTripDuration(duration: String?)
}
