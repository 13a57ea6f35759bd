package com.syteza.calendar.widget.month

import com.syteza.calendar.widget.event.DayEventWidget

/**
 * The larger event widget: the same date and events as the day-event widget, on a bigger cell.
 */
class MonthEventWidget : DayEventWidget() {

    override fun getComponentName(): Class<*> = MonthEventWidget::class.java

    override val widgetSize: String
        get() = if (isPad()) "2,2" else "4,4"
}
