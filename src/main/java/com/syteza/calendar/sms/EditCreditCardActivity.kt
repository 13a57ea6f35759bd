/*
 * Edits or creates a card repayment row through the app's own provider. onCreate defaults the due
 * time to 10:00 today and the day of month to today's. When an id above zero is given, it
 * overwrites these from the stored row, finishing if no row matches. The day dialog and the
 * reminder picker change dayOfMonth, dueTime, hasAlarm and cardReminders, and updateLabels redraws
 * both lines after every change. Saving turns the chosen day into a StartDate and updates the row,
 * or inserts a new one with type 0 and sms_id -1.
 */
package com.syteza.calendar.sms

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.calendar.binding.EditCreditCardBinding
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.reminder.ReminderMultiSelectActivity
import com.syteza.calendar.reminder.utils.ReminderDateFormatter
import com.syteza.calendar.theme.CalendarEditThemeActivity
import java.util.Calendar
import zui.app.ActionDialog

/**
 * A card repayment reminder (extra "id": a "reminder" row of type 0, entered by hand, or 8, read
 * from a bill SMS; none or -1 for a new card under event/card): card name, note, the repayment
 * day of every month and its reminders
 * (card_reminders, picked in ReminderMultiSelectActivity). Save writes the row; the provider then
 * sets its alarms, monthly on DayOfMonth.
 */
class EditCreditCardActivity : CalendarEditThemeActivity() {
    private lateinit var binding: EditCreditCardBinding
    private var cardId = -1L
    /**
     * The due day, 1..31; it starts as today's day and may be replaced by the stored row.
     */
    private var dayOfMonth = 1
    /**
     * 1 when reminders are on, 0 when off; stored as HasAlarm.
     */
    private var hasAlarm = 1
    /**
     * The lead-time bit mask sent to and read back from ReminderMultiSelectActivity.
     */
    private var cardReminders = 1
    /**
     * Holds the reminder hour and minute and, for a stored card, its due date. saveCard takes the
     * month from it and the day from dayOfMonth.
     */
    private val dueTime: Calendar = Calendar.getInstance()

    override fun getToolbar(): Toolbar = findViewById(R.id.toolbar)

    override fun getTileTextView(): TextView = findViewById(R.id.toolbar_title)

    override fun getBackTextView(): ImageView = findViewById(R.id.backtext)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.credit_card_activity)
        binding = EditCreditCardBinding.bind(findViewById(R.id.credit_card_content))
        configToolBar()
        cardId = intent.getLongExtra("id", -1L)
        // The defaults are set before loadCard, so a loaded StartDate replaces them.
        dueTime.set(Calendar.HOUR_OF_DAY, 10)
        dueTime.set(Calendar.MINUTE, 0)
        dueTime.set(Calendar.SECOND, 0)
        dueTime.set(Calendar.MILLISECOND, 0)
        dayOfMonth = dueTime.get(Calendar.DAY_OF_MONTH)
        // An id of 0 or below means a new card, and loading is skipped.
        if (cardId > 0 && !loadCard()) {
            finish()
            return
        }
        binding.dayOfMonthLayout.setOnClickListener { showDayDialog() }
        binding.reminderTimeLayout.setOnClickListener { openReminderPicker() }
        updateLabels()
    }

    /** Reads the row into the form; false when the id names no card row. */
    private fun loadCard(): Boolean {
        // The selection limits the appended-id row to the two card types. An id of any other
        // reminder type therefore finds no row, and the screen closes.
        contentResolver.query(
            ContentUris.withAppendedId(CalendarContract2.Event2.eventUri, cardId), null,
            "type=? OR type=?", arrayOf(TYPE_CARD.toString(), TYPE_CREDIT_CARD.toString()), null
        )?.use { cursor ->
            if (!cursor.moveToFirst()) {
                return false
            }
            binding.title.setText(cursor.getString(cursor.getColumnIndexOrThrow("Title")))
            binding.description.setText(cursor.getString(cursor.getColumnIndexOrThrow("Description")))
            dueTime.timeInMillis = cursor.getLong(cursor.getColumnIndexOrThrow("StartDate"))
            val day = cursor.getInt(cursor.getColumnIndexOrThrow("DayOfMonth"))
            // A stored day outside 1..31, for example 0, falls back to the day of StartDate.
            dayOfMonth = if (day in 1..31) day else dueTime.get(Calendar.DAY_OF_MONTH)
            hasAlarm = cursor.getInt(cursor.getColumnIndexOrThrow("HasAlarm"))
            cardReminders = cursor.getInt(cursor.getColumnIndexOrThrow("card_reminders"))
            return true
        }
        // A null cursor also counts as no row.
        return false
    }

    private fun updateLabels() {
        binding.dayOfMonth.text = getString(R.string.credit_card_day_of_month, dayOfMonth)
        // With reminders on, the line is the lead-time label followed by the due time in the
        // device's time format, for example the label then "10:00".
        binding.reminderTime.text = if (hasAlarm == 0) {
            getString(R.string.no_alert)
        } else {
            ReminderDateFormatter.getAlertLabel(this, cardReminders) +
                    DateFormat.getTimeFormat(this).format(dueTime.time)
        }
    }

    private fun showDayDialog() {
        // Item i stands for day i+1, so the current day is preselected at index dayOfMonth - 1.
        val days = Array(31) { (it + 1).toString() }
        ActionDialog.Builder(this).apply {
            setSingleChoiceItems(days, dayOfMonth - 1) { dialog, which ->
                dayOfMonth = which + 1
                updateLabels()
                dialog.dismiss()
            }
            setTitle(R.string.credit_card_payment_day)
            setNegativeButton(android.R.string.cancel, null)
        }.show()
    }

    private fun openReminderPicker() {
        val intent = Intent(this, ReminderMultiSelectActivity::class.java)
        intent.putExtra("key_24_hour", DateFormat.is24HourFormat(this))
        intent.putExtra("key_hour", dueTime.get(Calendar.HOUR_OF_DAY))
        intent.putExtra("key_minute", dueTime.get(Calendar.MINUTE))
        intent.putExtra("key_reminders", cardReminders)
        // The picker gets the current state and answers with the same keys, which onActivityResult
        // reads.
        intent.putExtra("key_is_reminder", hasAlarm == 1)
        startActivityForResult(intent, REQUEST_CODE_REMINDER)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_REMINDER && resultCode == Activity.RESULT_OK && data != null) {
            // Missing extras fall back to 10:00, no lead times and reminders on.
            dueTime.set(Calendar.HOUR_OF_DAY, data.getIntExtra("key_hour", 10))
            dueTime.set(Calendar.MINUTE, data.getIntExtra("key_minute", 0))
            cardReminders = data.getIntExtra("key_reminders", 0)
            hasAlarm = if (data.getBooleanExtra("key_is_reminder", true)) 1 else 0
            updateLabels()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.save_view, Menu.NONE, R.string.editors_save)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save_view) {
            // The screen closes right after the write is requested, whatever the insert or update
            // returns.
            saveCard()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The due date keeps the month of the stored one (this month for a new card) on the chosen day,
     * or the month's last day when it is shorter; a new card's first due date lies ahead.
     */
    private fun saveCard() {
        // Works on a copy, so dueTime keeps its value if the screen stays open.
        val due = dueTime.clone() as Calendar
        due.set(Calendar.DAY_OF_MONTH, 1)
        // The day is capped at the month's length. For example, day 31 with a stored February 2026
        // date gives 28 February.
        due.set(Calendar.DAY_OF_MONTH, minOf(dayOfMonth, due.getActualMaximum(Calendar.DAY_OF_MONTH)))
        // Only new cards are pushed forward; an edited card keeps its stored month even when that
        // date has passed. For example, on 20 June with day 15 chosen, 15 June 10:00 is past, so
        // the due date becomes 15 July.
        if (cardId <= 0 && due.timeInMillis < System.currentTimeMillis()) {
            due.set(Calendar.DAY_OF_MONTH, 1)
            // Resetting to day 1 before adding the month stops a late day from overflowing. From
            // 31 January this gives 1 February, which the next line caps to 28 or 29 February.
            due.add(Calendar.MONTH, 1)
            due.set(Calendar.DAY_OF_MONTH, minOf(dayOfMonth, due.getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
        val values = ContentValues()
        values.put("Title", binding.title.text.toString().trim())
        values.put("Description", binding.description.text.toString().trim())
        values.put("DayOfMonth", dayOfMonth)
        values.put("StartDate", due.timeInMillis)
        values.put("HasAlarm", hasAlarm)
        values.put("card_reminders", cardReminders)
        if (cardId > 0) {
            // An update leaves type untouched, so a card read from an SMS keeps type 8.
            contentResolver.update(
                ContentUris.withAppendedId(CalendarContract2.Event2.eventUri, cardId), values, null, null
            )
        } else {
            // New rows go to the card URI rather than the appended-id event URI used for reads and
            // updates.
            values.put("type", TYPE_CARD)
            values.put("sms_id", -1)
            contentResolver.insert(CalendarContract2.Event2.cardUri, values)
        }
    }

    companion object {
        private const val REQUEST_CODE_REMINDER = 1
        // The type column of the app provider's reminder table: a card entered by hand, a bill SMS.
        private const val TYPE_CARD = 0
        private const val TYPE_CREDIT_CARD = 8
    }
}
