/*
 * Lets the user pick event reminder lead times from a fixed list of ten options, or turn reminders
 * off with a switch. onCreate reads the current choice as one joined string, from the launching
 * intent or from saved state. It splits and de-duplicates that string and ticks the matching rows.
 * Row clicks and the switch keep both the adapter and the string `aheadTime` in step, and
 * `onSaveInstanceState` persists that string. Leaving through home or back calls
 * `setResultIntent`, which reports the ticked rows as a boolean array.
 */
package com.syteza.calendar.event.options

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import calendar.event.adapter.EventAheadAdapter
import app.calendar.binding.EventAheadActivityBinding
import calendar.event.AheadItem
import app.util.DeviceVersion
import com.syteza.calendar.R
import com.syteza.calendar.reminder.ReminderConstants
import com.syteza.calendar.theme.CalendarThemeActivity

/**
 * 日程提醒时间选择列表
 */
class EventAheadActivity : CalendarThemeActivity() {
    private var adapter: EventAheadAdapter? = null
    /**
     * Row limit handed to the adapter; 5 when neither the saved state nor the intent supplies one.
     */
    private var maxAhead = 0
    /**
     * Lead-time values joined by `split`. While the no-reminder switch is on, the string is
     * prefixed with "no" and the separator.
     */
    private var aheadTime: String? = null
    private var split: String? = null

    private lateinit var binding: EventAheadActivityBinding
    private var aheadList = arrayListOf<AheadItem>()

    override fun getTileTextView(): TextView {
        return binding.toolbar.toolbarTitle
    }

    /**
     * Builds one option from an integer resource (its value), a string resource (its label) and
     * its row ordinal.
     */
    private fun eventAhead(from: Int, to: Int, ordinal: Int): AheadItem {
        return AheadItem(resources.getInteger(from), resources.getString(to), ordinal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EventAheadActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.configToolBar()

        // Saved state takes precedence over the intent, so edits made before a recreation survive
        // it.
        savedInstanceState?.let {
            aheadTime = it.getString(HEAD_TIME)
            maxAhead = it.getInt(MAX, 5)
        } ?: let {
            aheadTime = intent.getStringExtra(AHEAD_TIME)
            maxAhead = intent.getIntExtra(MAX_AHEAD, 5)
        }

        // 根据系统的语言环境使用不同的分隔符
        split = if (DeviceVersion.isChineseLocale()) {
            getString(R.string.ahead_split_cn)
        } else {
            getString(R.string.ahead_split_en)
        }
        // Splits by the locale separator first. The branches below re-split only when the string
        // holds the Chinese separator or a comma.
        var mSplit = aheadTime!!.split(split!!.toRegex()).toTypedArray()
        aheadTime?.apply {
            // 若包含中文分隔符或逗号，则按对应分隔符重新切分
            if (this.contains(getString(R.string.ahead_split_cn))) {
                mSplit =aheadTime!!.split(getString(R.string.ahead_split_cn).toRegex()).toTypedArray()
            } else if (aheadTime!!.contains(",")) {
                mSplit = aheadTime!!.split(getString(R.string.ahead_split_en).toRegex()).toTypedArray()
            }
        }

        // 数组去重
        val arrlist = arrayListOf<String>()
        // Keeps the first occurrence of each piece in order: pieces "5", "5", "15" become "5",
        // "15".
        for (num in mSplit) {
            if (!arrlist.contains(num)) {
                arrlist.add(num)
            }
        }
        mSplit = arrlist.toTypedArray()

        // Ordinals 0–9 match the row positions; `setResultIntent` relies on this when it writes by
        // position.
        aheadList.add(eventAhead(R.integer.ontime_value, R.string.ontime, 0))
        aheadList.add(eventAhead(R.integer.ahead_5m_value, R.string.ahead_5m, 1))
        aheadList.add(eventAhead(R.integer.ahead_15m_value, R.string.ahead_15m, 2))
        aheadList.add(eventAhead(R.integer.ahead_30m_value, R.string.ahead_30m, 3))
        aheadList.add(eventAhead(R.integer.ahead_1h_value, R.string.ahead_1h, 4))
        aheadList.add(eventAhead(R.integer.ahead_2h_value, R.string.ahead_2h, 5))
        aheadList.add(eventAhead(R.integer.ahead_3h_value, R.string.ahead_3h, 6))
        aheadList.add(eventAhead(R.integer.ahead_1d_value, R.string.ahead_1d, 7))
        aheadList.add(eventAhead(R.integer.ahead_2d_value, R.string.ahead_2d, 8))
        aheadList.add(eventAhead(R.integer.ahead_1w_value, R.string.ahead_1w, 9))

        adapter = EventAheadAdapter(this, aheadList, maxAhead)
        binding.eventAheadListView.adapter = adapter

        // Clicks are ignored while reminders are off. Otherwise the row is toggled and its value
        // is appended to `aheadTime` or removed from it.
        binding.eventAheadListView.setOnItemClickListener { parent, view, position, id ->
            if (binding.aheadNoReminderSwitch.isChecked) return@setOnItemClickListener
            // 点击子项切换是否选中
            adapter?.toggleItem(position, binding.aheadNoReminderSwitch)
            // The lead times that onSaveInstanceState stores follow the row: the value is added
            // when the row is selected and dropped when it is not.
            val value = aheadList[position].value.toString()
            // With separator s and `aheadTime` "5", selecting value 15 gives "5" s "15".
            // Deselecting it drops every piece equal to "15".
            aheadTime = if (aheadList[position].selected) aheadTime + split + value
            else aheadTime!!.split(split!!).filter { it != value }.joinToString(split!!)
        }

        // Disables or enables the rows and marks `aheadTime`. Only rows with a child view at that
        // index are styled; null children are skipped.
        binding.aheadNoReminderSwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                // 遍历所有AheadLayout，使得checkbox无法点击
                for (i in 0 until binding.eventAheadListView.count) {
                    val view = binding.eventAheadListView.getChildAt(i) ?: continue
                    val aheadName = view.findViewById<TextView>(R.id.aheadName)
                    val selected = view.findViewById<CheckBox>(R.id.select)
                    aheadName.setTextColor(-0x4d4d4e)
                    selected.isEnabled = false
                }
                binding.eventAheadListView.isEnabled = false
                // The check avoids stacking a second "no" prefix when the listener fires again.
                if (!aheadTime!!.contains("no")) {
                    aheadTime = "no$split$aheadTime"
                }
            } else {
                // 遍历所有AheadLayout，可以点击
                for (i in 0 until binding.eventAheadListView.count) {
                    val view = binding.eventAheadListView.getChildAt(i) ?: continue
                    val aheadName = view.findViewById<TextView>(R.id.aheadName)
                    val selected = view.findViewById<CheckBox>(R.id.select)
                    aheadName.setTextColor(-0xcccccd)
                    selected.isEnabled = true
                }
                binding.eventAheadListView.isEnabled = true

                // Strips the prefix added above. With a one-character separator s, "no" s "15"
                // loses three characters and becomes "15"; a bare "no" is left as is.
                if (aheadTime!!.contains("no") && aheadTime!!.length > 2) {
                    aheadTime = if (aheadTime!!.contains(split!!)) {
                        aheadTime?.substring(3)
                    } else {
                        aheadTime?.substring(2)
                    }
                }
            }
            // The adapter also gets the disabled flag, so rows it binds later show the same state.
            adapter?.isDisabled = isChecked
            adapter?.notifyDataSetChanged()
        }

        // 如果提前时间中含有关闭提醒，选中不提醒开关
        binding.aheadNoReminderSwitch.isChecked = mSplit[0]!!.contains("no")
        for (element in mSplit) {
            try {
                // Each stored minute value is mapped to a row code and toggled. A "no" piece fails
                // `toInt`, and the caught exception skips it.
                val code = ReminderConstants.minutesToCode(element?.toInt() ?: 0)
                adapter?.toggleItem(code, binding.aheadNoReminderSwitch)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
    }
    @SuppressLint("MissingSuperCall")
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        if (binding.aheadNoReminderSwitch.isChecked) {
            // 遍历所有AheadLayout，使得checkbox无法点击
            for (i in 0 until binding.eventAheadListView.count) {
                val view = binding.eventAheadListView.getChildAt(i) ?: continue
                val aheadName = view.findViewById<TextView>(R.id.aheadName)
                val selected = view.findViewById<CheckBox>(R.id.select)
                aheadName.setTextColor(-0x4d4d4e)
                selected.isEnabled = false
            }
            binding.eventAheadListView.isEnabled = false
            adapter?.isDisabled = true
            adapter?.notifyDataSetChanged()
        } else {
            // 遍历所有AheadLayout，可以点击
            for (i in 0 until binding.eventAheadListView.count) {
                val view = binding.eventAheadListView.getChildAt(i) ?: continue
                val aheadName = view.findViewById<TextView>(R.id.aheadName)
                val selected = view.findViewById<CheckBox>(R.id.select)
                aheadName.setTextColor(-0xcccccd)
                selected.isEnabled = true
            }
            binding.eventAheadListView.isEnabled = true
            adapter?.isDisabled = false
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isHandle = false
        if (item.itemId == android.R.id.home) {
            setResultIntent()
            finish()
            isHandle = true
        }
        // Home is consumed here; every other item goes to the superclass.
        return isHandle || super.onOptionsItemSelected(item)
    }

    /**
     * Reports selection by row position in "ahead_array". The array has 16 slots, of which only
     * the first `adapter.count` are filled; all stay false while reminders are off.
     */
    private fun setResultIntent() {
        val selectedArray = booleanArrayOf(false, false, false, false, false,
                                           false, false, false, false, false,
                                           false, false, false, false, false,
                                           false)

        var isCheck = false
        val intent = Intent()

        if (!binding.aheadNoReminderSwitch.isChecked) {
            val count = adapter!!.count
            for (position in 0 until count) {
                isCheck = false
                // Builds a fresh view per position, so the checkbox state read here is what the
                // adapter binds for that row, not the on-screen row.
                val view = adapter?.getView(position, null, null)
                if (view != null) {
                    val itemCheck = view.findViewById<CheckBox>(R.id.select)
                    isCheck = itemCheck.isChecked
                }
                selectedArray[position] = isCheck
            }
        }
        intent.putExtra("ahead_array", selectedArray)
        setResult(-15, intent)
    }

    companion object {
        /**
         * Keys for saved instance state. `AHEAD_TIME` and `MAX_AHEAD` are the intent extras read
         * on first launch.
         */
        private const val HEAD_TIME = "HEAD_TIME"
        private const val MAX = "MAX"
        const val AHEAD_TIME = "ahead_time"
        const val MAX_AHEAD = "ahead_type"
    }

    override fun getToolbar(): Toolbar {
        return binding.toolbar.toolbar
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(MAX, maxAhead)
        outState.putString(HEAD_TIME, aheadTime)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // Sets the result before the superclass finishes the activity, the same as home.
        setResultIntent()
        super.onBackPressed()
    }
}
