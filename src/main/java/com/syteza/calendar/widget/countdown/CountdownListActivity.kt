package com.syteza.calendar.widget.countdown

import android.appwidget.AppWidgetManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syteza.calendar.agenda.CountdownAgendaFragment

/**
 * The countdown widget's configuration screen: the countdown list, where a tap picks the countdown
 * the widget [appWidgetId] shows (CountdownAgendaFragment saves it and returns RESULT_OK).
 */
class CountdownListActivity : AppCompatActivity() {

    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Backing out leaves the widget unplaced, as the host expects of a configuration screen.
        setResult(RESULT_CANCELED)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, CountdownAgendaFragment.create())
                .commit()
        }
    }
}
