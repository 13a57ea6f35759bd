package com.syteza.calendar.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarThemeActivity

/**
 * Picks the default reminder rule of reminders and events: row 0 is "no reminder" (mask 0), row k
 * sets bit k-1. The mask comes in as `key_original_selected` and goes back as `key_last_selected`,
 * with `requestcode_tag` returned as given.
 */
open class LenovoReminderRule1Activity : CalendarThemeActivity() {

    /** The labels, row 0 being "no reminder". */
    protected open val labelsId: Int = R.array.default_reminder_rule_labels1

    /** The bit of each row; row 0 has none. */
    protected open val rowBits: IntArray = IntArray(11) { if (it == 0) 0 else 1 shl (it - 1) }

    private lateinit var listView: ListView
    private var requestTag = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lenovo_reminder_rule_activity)
        configToolBar()
        requestTag = intent.getIntExtra("requestcode_tag", 0)
        val selected = intent.getIntExtra("key_original_selected", 0)
        listView = findViewById(R.id.reminder_rule_list)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice,
            resources.getStringArray(labelsId))
        for (row in rowBits.indices) {
            listView.setItemChecked(row, if (row == 0) selected == 0 else (selected and rowBits[row]) != 0)
        }
        listView.setOnItemClickListener { _, _, position, _ ->
            // "No reminder" excludes the others, and the others exclude it.
            if (position == 0) {
                for (row in 1 until rowBits.size) listView.setItemChecked(row, false)
            }
            listView.setItemChecked(0, selectedMask() == 0)
            returnSelection()
        }
        returnSelection()
    }

    private fun selectedMask(): Int {
        var mask = 0
        for (row in 1 until rowBits.size) if (listView.isItemChecked(row)) mask = mask or rowBits[row]
        return mask
    }

    private fun returnSelection() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("requestcode_tag", requestTag)
            putExtra("key_last_selected", selectedMask())
        })
    }

    override fun getToolbar(): Toolbar = findViewById(R.id.toolbar)

    override fun getTileTextView(): TextView = findViewById(R.id.toolbar_title)
}
