/*
 * Fills the ticket-sale detail screen in onCreate: it inflates the binding, titles the toolbar,
 * closes at once when the id extra is missing or empty, and otherwise writes the title, the
 * formatted start time and the reminder state into the bound views. The two getters hand the bound
 * toolbar views to the theme base class.
 */
package com.syteza.calendar.reminder

import android.os.Bundle
import android.text.format.DateUtils
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.calendar.binding.GrabVoteInfoBinding
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarThemeActivity

/**
 * Detail screen of a ticket-sale item, all from its starting extras: "title", "begintime",
 * "hasReminder", "isReminderOn" and the item's id as a String under "id_".
 */
class GrabVoteInfoActivity : CalendarThemeActivity() {
    private lateinit var binding: GrabVoteInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GrabVoteInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configToolBar()
        setToolBarTitle(getString(R.string.grab_vote_info_title))
        // Without any extras an empty Bundle stands in, so every read below falls to its default.
        val extras = intent.extras ?: Bundle()
        if (extras.getString("id_").isNullOrEmpty()) {
            finish()
            return
        }
        binding.grabVoteTvSummary.text = extras.getString("title")
        // A missing begin time reads as 0, which is formatted as the epoch in the local time zone.
        val begin = extras.getLong("begintime", 0)
        binding.grabVoteTvText2.text = DateUtils.formatDateTime(this, begin,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_TIME)
        binding.reminderTitle.setText(R.string.reminderinfo_lable)
        // The reminder shows as on only when both flags are true; a missing flag reads as false.
        binding.grabVoteTvReminder.setText(
            if (extras.getBoolean("hasReminder") && extras.getBoolean("isReminderOn"))
                R.string.grab_vote_reminder_on else R.string.grab_vote_reminder_off)
    }

    override fun getToolbar(): Toolbar = binding.toolbar.toolbar

    override fun getTileTextView(): TextView = binding.toolbar.toolbarTitle
}
