package com.syteza.calendar.widget.allevent

import android.content.Intent
import android.widget.RemoteViewsService
import calendar.allevent.AllEventRemoteViewsFactory

/**
 * Serves the event list of the all-event widget for the day in the intent's ALL_CLICK_TIME.
 */
class AllEventWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        AllEventRemoteViewsFactory(applicationContext, intent)
}
