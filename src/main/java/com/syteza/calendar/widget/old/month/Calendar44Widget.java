/*
 * Concrete month widget that names its own class for broadcasts and instance lookups.
 */
package com.syteza.calendar.widget.old.month;

public class Calendar44Widget extends BaseCalendar44Widget {

    @Override
    public Class<?> getComponentName() {
        return Calendar44Widget.class;
    }
}
