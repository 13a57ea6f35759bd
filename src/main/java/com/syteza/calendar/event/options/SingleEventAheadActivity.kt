/*
 * Shows reminder choices as a single-choice list: "no alert", "on time" and advance times from 5
 * minutes to 1 week. onCreate builds the rows from string and integer resources and selects one
 * row, taken from saved state or parsed from the comma-separated HEAD_TIME extra. Row taps only
 * update itemSelected and the adapter. On back or toolbar home, setResultIntent turns the selected
 * row into a 16-slot boolean array and returns it.
 */
package com.syteza.calendar.event.options

import calendar.event.adapter.SingleEventAheadAdapter
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syteza.calendar.R
import com.syteza.calendar.event.edit.EditEventActivity
import com.syteza.calendar.reminder.AheadAdapter
import com.syteza.calendar.theme.CalendarThemeActivity
import app.calendar.binding.SingleEventAheadActivityBinding
import calendar.event.AheadItem
import app.util.DeviceVersion

class SingleEventAheadActivity : CalendarThemeActivity() {
    companion object {
        /**
         * Bundle key for itemSelected across configuration changes.
         */
        private const val ITEM_SELECTED = "itemSelected"
        const val HEAD_TIME = "ahead_time"
        const val HEAD_TYPE = "ahead_type"
        const val HEAD_ARRAY = "ahead_array"
    }
    private lateinit var binding: SingleEventAheadActivityBinding
    private var adapter: SingleEventAheadAdapter? = null
    /**
     * List position of the chosen row: -1 before any choice, 0 for "no alert", 1 to 10 for the
     * reminder rows.
     */
    private var itemSelected = -1

    /**
     * 设置返回结果
     */
    private fun setResultIntent() {
        // Sixteen slots, all false. With 11 rows, only slots 0 to 9 can be set.
        val selectedArray = booleanArrayOf(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false)
        val data = Intent(this, EditEventActivity::class.java)
        // 第 0 项为“不提醒”，不写入数组
        if (itemSelected > 0) {
            // Example: position 2, the 5-minute row, sets slot 1.
            selectedArray[itemSelected - 1] = true
        }
        data.putExtra(HEAD_ARRAY, selectedArray)
        // Result code -15, carrying the array under HEAD_ARRAY.
        setResult(-15, data)
    }

    override fun getTileTextView(): TextView {
        return binding.toolbar.toolbarTitle
    }

    override fun getToolbar(): Toolbar {
        return binding.toolbar.toolbar
    }

    override fun onBackPressed() {
        setResultIntent()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SingleEventAheadActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.configToolBar()
        // A missing extra becomes "". Splitting "" gives one empty element, so
        // originAheadSelectedArray[0] always exists.
        var originAheadSelectedString = intent.getStringExtra(HEAD_TIME) ?: ""
        // The separator is the full-width comma under a Chinese locale and the ASCII comma
        // otherwise.
        val symbol = if (DeviceVersion.isChineseLocale()) "，" else ","
        val splitter = Regex(symbol)
        // With limit 0 the split is unlimited. Empty pieces are skipped in the loop below.
        val originAheadSelectedArray =
            splitter.split(originAheadSelectedString, 0).toTypedArray()
        itemSelected = savedInstanceState?.getInt(ITEM_SELECTED) ?: -1
        // Integer values for every row after "no alert", in textArr order from index 1, so
        // textArr[i] pairs with res[i - 1].
        val res = intArrayOf(
            R.integer.ontime_value,
            R.integer.ahead_5m_value,
            R.integer.ahead_15m_value,
            R.integer.ahead_30m_value,
            R.integer.ahead_1h_value,
            R.integer.ahead_2h_value,
            R.integer.ahead_3h_value,
            R.integer.ahead_1d_value,
            R.integer.ahead_2d_value,
            R.integer.ahead_1w_value
        )
        val textArr = arrayOf(
            resources.getString(R.string.no_alert),
            resources.getString(R.string.ontime),
            resources.getString(R.string.ahead_5m),
            resources.getString(R.string.ahead_15m),
            resources.getString(R.string.ahead_30m),
            resources.getString(R.string.ahead_1h),
            resources.getString(R.string.ahead_2h),
            resources.getString(R.string.ahead_3h),
            resources.getString(R.string.ahead_1d),
            resources.getString(R.string.ahead_2d),
            resources.getString(R.string.ahead_1w)
        )
        val aheadItems = ArrayList<AheadItem>()
        // Each item gets a value, a label and its position. Example: index 2 uses res[1],
        // ahead_5m_value, and the "no alert" row gets -1.
        for (index in textArr.indices) {
            aheadItems.add(
                AheadItem(
                    if (index == 0) -1 else resources.getInteger(res[index - 1]),
                    textArr[index],
                    index
                )
            )
        }
        binding.aheadListView.divider = null
        adapter = SingleEventAheadAdapter(this, aheadItems)
        binding.aheadListView.adapter = adapter
        // A tap only records the position. Nothing goes back to the caller until back or home.
        binding.aheadListView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                itemSelected = position
                adapter?.selectItem(itemSelected)
            }

        if (itemSelected == -1) {
            // A first entry of "no" selects the "no alert" row.
            if ("no" == originAheadSelectedArray[0]) {
                itemSelected = 0
                adapter?.selectItem(itemSelected)
            } else {
                // Each non-empty entry is parsed as an Int and mapped to a row by queryAheadIndex
                // plus one. Later entries overwrite itemSelected, so the last one decides what is
                // returned.
                for (i in originAheadSelectedArray.indices) {
                    if (originAheadSelectedArray[i].isEmpty()) continue
                    itemSelected =
                        AheadAdapter.queryAheadIndex(originAheadSelectedArray[i].toInt()) + 1
                    adapter!!.selectItem(itemSelected)
                }
            }
        } else {
            // A restored position is applied directly, and the HEAD_TIME string is ignored.
            adapter?.selectItem(itemSelected)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResultIntent()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the row position is saved. The items are rebuilt from resources in onCreate.
        outState.putInt(ITEM_SELECTED, itemSelected)
        super.onSaveInstanceState(outState)
    }
}
