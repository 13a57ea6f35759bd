package com.syteza.calendar.widget.curriculum

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Serves the course list of the course widgets for the day in the intent's ALL_CLICK_TIME.
 */
class CurriculumWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        CurriculumRemoteViewsFactory(applicationContext, intent)
}
