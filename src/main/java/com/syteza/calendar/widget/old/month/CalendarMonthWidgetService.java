/*
 * Gives the month-grid widget's collection a MonthWidgetFactory, built from the application
 * context and the binding intent.
 */
package com.syteza.calendar.widget.old.month;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.month.MonthWidgetFactory;

/**
 * Serves the 42 day cells of the month-grid widget.
 */
public class CalendarMonthWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MonthWidgetFactory(getApplicationContext(), intent);
    }
}
