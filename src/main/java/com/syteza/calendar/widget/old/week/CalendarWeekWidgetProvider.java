/*
 * Binds the week widget logic to this concrete provider, which addresses its own instances and
 * broadcasts.
 */
package com.syteza.calendar.widget.old.week;

public class CalendarWeekWidgetProvider extends BaseCalendarWeekWidgetProvider {
    @Override // com.syteza.calendar.widget.base.BaseAppWidgetProvider
    public Class<?> getComponentName() {
        return CalendarWeekWidgetProvider.class;
    }
}
