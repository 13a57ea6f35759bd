/*
 * Shows a list of event attendees. onCreate sets the toolbar title from the "title" extra and
 * passes the "attendees" extra to the list view.
 */
package com.syteza.calendar.event.options

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.calendar.binding.AttendeesBinding
import com.syteza.calendar.theme.CalendarThemeActivity
import java.util.ArrayList

/**
 * 与会者列表
 */
class EventInfoAttendees : CalendarThemeActivity() {
    private lateinit var binding: AttendeesBinding

    override fun getTileTextView(): TextView {
        return binding.toolbar.toolbarTitle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AttendeesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.configToolBar()

        setToolBarTitle(intent.getStringExtra("title"))
        // The extra is cast to a nullable list, so a missing extra passes null to `setAttendees`.
        val attendees = intent.getSerializableExtra("attendees") as ArrayList<String?>?
        binding.attendeeList.setAttendees(attendees)
    }

    override fun getToolbar(): Toolbar {
        return binding.toolbar.toolbar
    }
}
