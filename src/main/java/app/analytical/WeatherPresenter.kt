package app.analytical

import reminder.event.AnalyticalEvent

/**
 * The view side of the weather line. setCityAndFlag sets the name and the error state in one call.
 */
interface WeatherPresenter {
    fun showNotice(weatherDay: String?, errorCode: Int)

    fun onCityError(errorCity: String?)

    fun setCityName(cityName: String?)

    fun refreshView()

    fun showRecord(record: AnalyticalEvent?)

    fun hideView()

    fun showLoading()

    fun hideLoading()

    fun resetView()

    fun setState(state: Int)

    fun clearView()

    fun setCityAndFlag(
        cityName: String,
        isError: Boolean
    )

    fun setCityId(cityId: String?)
}
