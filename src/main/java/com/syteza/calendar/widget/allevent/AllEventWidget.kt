package com.syteza.calendar.widget.allevent

/**
 * The all-event widget: week strip, the selected day's events and the clock panel.
 */
class AllEventWidget : BaseAllEventWidget() {
    override fun getComponentName(): Class<*> = AllEventWidget::class.java
}
