package app.widget.month

/**
 * 月视图小组件中一天的数据
 *
 * @property visibility 是否属于当前显示的月份
 * @property timeMills 当天的毫秒时间
 */
data class MonthWidgetData(
    var visibility: Boolean = false,
    var day: String = "",
    var lunar: String? = null,
    var festival: String? = null,
    var isToday: Boolean = false,
    var holiday: String? = null,
    var hasEvent: Boolean = false,
    var timeMills: Long = 0L
)
