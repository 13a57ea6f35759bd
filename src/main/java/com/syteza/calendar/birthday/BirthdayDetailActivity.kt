/*
 * Shows one stored birthday record, picked by the "id" intent extra, and lets the user call, text,
 * edit, delete or change its reminders. The record is reloaded in onResume each time the screen
 * comes back to the front; a record with no name closes the screen. After the reload, initData
 * turns the stored date into a solar timestamp and getBirthdayDetailInfo builds the date,
 * constellation and animal strings. updateUI then reads those strings, so it must run after them.
 * Reminder changes come back through onActivityResult and are written to the content provider, and
 * the next onResume shows them.
 */
package com.syteza.calendar.birthday

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import app.calendar.binding.BirthdayDetailBinding
import app.calendar.data.LunarUtil
import app.util.DeviceVersion
import app.util3.stripHtml
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.reminder.ReminderMultiSelectActivity
import com.syteza.calendar.theme.CalendarThemeActivity
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.widget.dialog.DatePickerDialog
import lunar.LunarDate
import java.util.Calendar
import zui.app.MessageDialog
import zui.widget.BottomToolBar

class BirthdayDetailActivity : CalendarThemeActivity(), View.OnClickListener {

    /**
     * Inflated in onCreate before initView, getToolbar or getTileTextView read it.
     */
    private lateinit var binding: BirthdayDetailBinding
    /**
     * Solar birth date in milliseconds. initData sets it only when the record's year is non-zero,
     * and the constellation is always taken from it.
     */
    private var mBirthDate = 0L
    /**
     * Read from the "id" extra, and 0 when the extra is absent. It is used to load, update and
     * delete the record and is passed on to the edit screen.
     */
    private var mBirthdayId = 0L
    /**
     * Assigned at the start of every onResume. Click handlers read it, and clicks can only arrive
     * once the screen is resumed.
     */
    private lateinit var mBirthdayItem: BirthdayInfo
    /**
     * Set by getBirthdayDetailInfo for lunar records and for solar records that have a year.
     */
    private var mLunarBirthStr: String? = null
    /**
     * Set by getBirthdayDetailInfo for every solar record and for lunar records that have a year.
     */
    private var mSolarBirthStr: String? = null
    private var mConstellationString: String? = null
    /**
     * Assigned only when the year is kept and the record is lunar, or the solar year is in
     * 1910..2037. Otherwise it is left as it was.
     */
    private var mAnimalString: String? = null
    /**
     * Drawn at the end of a next-birthday label when that birthday is today.
     */
    private var mRightDrawable: Drawable? = null

    /**
     * One next-birthday row. isLunar is 0 for the solar calendar and 1 for the lunar one, leftDays
     * is the number of days until the birthday and age comes from getAgeOrYears.
     */
    internal class FlowItem {
        var isLunar: Int = 0
        var age: Int = 0
        var leftDays: Int = 0
        var text: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent: Intent? = intent
        if (intent != null) {
            // Read before super.onCreate so the id is set before any base-class setup runs.
            mBirthdayId = intent.getLongExtra("id", 0L)
        }
        super.onCreate(savedInstanceState)

        binding = BirthdayDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Comes after setContentView because the toolbar and title views it needs belong to the
        // inflated binding.
        super.configToolBar()

        mRightDrawable = ResourcesCompat.getDrawable(resources, R.drawable.birthday_today_icon, null)
        if (mRightDrawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the bounds are fixed once here
            // at the drawable's minimum size.
            mRightDrawable?.setBounds(
                0, 0,
                mRightDrawable?.minimumWidth ?: 0,
                mRightDrawable?.minimumHeight ?: 0
            )
        }
        // Only wires the click listeners here; the data is loaded and shown in onResume.
        initView()
    }

    /**
     * Returns the days until the next birthday. dateType 2 counts in the solar calendar and 1 in
     * the lunar one; isLunar says which calendar the stored date uses. The today check runs first,
     * converting the stored date whenever the two calendars differ. Otherwise the next
     * occurrence's millis are stripped of time of day, like today, and the gap is rounded to whole
     * days. Example: with next midnight three days ahead, 259200000 / 86400000 gives 3. A 23-hour
     * day across a clock change gives 2.958, which still rounds to 3.
     */
    private fun calculateLeftDay(birthDateYear: Int, birthDateMonth: Int, birthDateDay: Int, isLunar: Int, dateType: Int): Int {
        val isToday = if (isLunar == 0) {
            if (dateType == 2) {
                BirthdayUtils.isBirthdayToday(this, birthDateMonth, birthDateDay, 0)
            } else {
                val c2 = Calendar.getInstance()
                // Calendar months are 0-based and the record's are 1-based. The solar birth date
                // is turned into lunar so its lunar anniversary can be tested.
                c2.set(birthDateYear, birthDateMonth - 1, birthDateDay)
                val lunar = LunarUtil.obtain(this).toLunarDateOf(c2)
                BirthdayUtils.isBirthdayToday(this, lunar.month, lunar.day, 1)
            }
        } else {
            if (dateType == 2) {
                var solarYMD = intArrayOf(birthDateYear, birthDateMonth, birthDateDay)
                if (birthDateYear != DatePickerDialog.NO_YEAR) {
                    val lunarDate = LunarDate(birthDateYear, birthDateMonth, birthDateDay)
                    // getSolarDateParts yields a 0-based month, since it is passed straight to
                    // Calendar.set elsewhere in this class. The next line adds one back before the
                    // today check.
                    solarYMD = LunarUtil.obtain(this).getSolarDateParts(lunarDate)
                }
                BirthdayUtils.isBirthdayToday(this, solarYMD[1] + 1, solarYMD[2], 0)
            } else {
                BirthdayUtils.isBirthdayToday(this, birthDateMonth, birthDateDay, 1)
            }
        }
        // A birthday today counts as zero days away, without asking for the next occurrence.
        if (isToday) return 0

        val birthTime = BirthdayUtils.computeNextBirthdayMillis(this, birthDateYear, birthDateMonth, birthDateDay, isLunar, 0, 0, dateType)
        val birthCal = Calendar.getInstance()
        birthCal.timeInMillis = birthTime
        BirthdayUtils.clearTime(birthCal)
        val birthDay = birthCal.timeInMillis
        val currentCal = Calendar.getInstance()
        BirthdayUtils.clearTime(currentCal)
        val currentDay = currentCal.timeInMillis
        return Math.round((birthDay - currentDay) / 86400000.0).toInt()
    }

    /**
     * Builds the display strings for the record's calendar and year setting. A lunar record with a
     * year gets its lunar text plus its solar equivalent; without a year it gets only the lunar
     * month and day text. A solar record without a year is shown as an abbreviated month and day.
     * A solar record with a year gets the full date plus its lunar equivalent.
     */
    private fun getBirthdayDetailInfo() {
        if (mBirthdayItem.isLunar == 1) {
            val lu = LunarUtil.obtain(this)
            val lunar = LunarDate(mBirthdayItem.year, mBirthdayItem.month, mBirthdayItem.day, mBirthdayItem.isLeapMonth)
            if (mBirthdayItem.ignoreYear != 1) {
                mLunarBirthStr = lu.formatLunarDate(lunar)
                val mSolarDate = lu.getSolarDateParts(lunar)
                val cal = Calendar.getInstance()
                // The solar parts already hold a 0-based month. The time of day stays the current
                // one, because set(y, m, d) only changes the date fields.
                cal.set(mSolarDate[0], mSolarDate[1], mSolarDate[2])
                val d = cal.getTime()
                val sb = StringBuilder()
                // formatDateRange with the same start and end formats a single date. It writes
                // into the fresh StringBuilder through the Formatter.
                mSolarBirthStr =
                    android.text.format.DateUtils.formatDateRange(this,
                        java.util.Formatter(sb, java.util.Locale.getDefault()),
                        d.getTime(),
                        d.getTime(),
                        (android.text.format.DateUtils.FORMAT_SHOW_DATE
                            or android.text.format.DateUtils.FORMAT_SHOW_YEAR)).toString()
            } else {
                // Without a year there is no full lunar date to format, so the month text and the
                // day text are joined.
                val lunarMonthStr = lu.getMonthOfDate(lunar)
                val lunarDayStr = lu.getDayText(mBirthdayItem.day)
                mLunarBirthStr = lunarMonthStr + lunarDayStr
            }
        } else {
            if (mBirthdayItem.ignoreYear == 1) {
                mSolarBirthStr = String.format("%s", android.text.format.DateUtils.formatDateTime(
                    this, mBirthDate, (android.text.format.DateUtils.FORMAT_NO_YEAR
                        or android.text.format.DateUtils.FORMAT_SHOW_DATE
                        or android.text.format.DateUtils.FORMAT_ABBREV_MONTH)))
            } else {
                mSolarBirthStr = String.format("%s", android.text.format.DateUtils.formatDateTime(
                    this, mBirthDate,(
                        android.text.format.DateUtils.FORMAT_SHOW_DATE
                            or android.text.format.DateUtils.FORMAT_SHOW_YEAR)))
                val lu = LunarUtil.obtain(this)
                // The month is passed 0-based, one less than the stored value.
                mLunarBirthStr = lu.getFormattedLunarDate(mBirthdayItem.year, mBirthdayItem.month - 1, mBirthdayItem.day)
            }
        }
        val tmpCal = Calendar.getInstance()
        tmpCal.setTimeInMillis(mBirthDate)
        // Calendar.MONTH is 0-based, so one is added to give the 1-based month that
        // getConstellation receives here.
        mConstellationString = BirthdayUtils.getConstellation(this, tmpCal[Calendar.MONTH] + 1, tmpCal[Calendar.DAY_OF_MONTH])
        if (mBirthdayItem.ignoreYear != 1) {
            if (mBirthdayItem.isLunar == 1) {
                // A lunar record already holds a lunar year, so it is used directly.
                mAnimalString = BirthdayUtils.getZodiacAnimal(this, mBirthdayItem.year)
            } else if (mBirthdayItem.year in 1910..2037) {
                // A solar date is first turned into lunar, and the animal is taken from the lunar
                // year.
                val lunar = LunarUtil.obtain(this).toLunarDate(mBirthdayItem.year, mBirthdayItem.month - 1, mBirthdayItem.day)
                mAnimalString = BirthdayUtils.getZodiacAnimal(this, lunar.year)
            }
        }
    }

    /**
     * Works out mBirthDate from the record, then builds the strings. A record with year 0 leaves
     * mBirthDate unchanged.
     */
    private fun initData() {
        var cal = Calendar.getInstance()
        if (mBirthdayItem.year != 0) {
            if (mBirthdayItem.isLunar == 0) {
                cal.set(mBirthdayItem.year, mBirthdayItem.month - 1, mBirthdayItem.day)
            } else {
                val lunar = LunarDate(mBirthdayItem.year, mBirthdayItem.month, mBirthdayItem.day, mBirthdayItem.isLeapMonth)
                val ymd = LunarUtil.obtain(this).getSolarDateParts(lunar)
                // ymd comes from getSolarDateParts with a 0-based month, so it needs no
                // adjustment, unlike the solar branch above.
                cal.set(ymd[0], ymd[1], ymd[2])
            }
            mBirthDate = cal.getTimeInMillis()
        }
        // Must run after mBirthDate is set, since the solar strings, the constellation and the
        // animal all read it.
        getBirthdayDetailInfo()
    }

    private fun initView() {
        binding.birthdayLlPhone.setOnClickListener(this)
        binding.birthdayIvReminderBtn.setOnClickListener(this)
        binding.birthdayLlReminder.setOnClickListener(this)
        binding.birthdayIvCallBtn.setOnClickListener(this)
        binding.birthdayIvSmsBtn.setOnClickListener(this)
        val bottomToolBar: BottomToolBar = findViewById(R.id.bottomToolBar)
        // The left button deletes the record and the right button opens the edit screen.
        bottomToolBar.setOnSelectoinChangeListener { toolbar, currentSelectedId ->
            when (currentSelectedId) {
                R.id.left_button -> {
                    onDeleteButtonClick()
                }
                R.id.right_button -> {
                    val intent = Intent()
                    intent.setClass(this@BirthdayDetailActivity, EditBirthdayActivity::class.java)
                    // The id is sent only when non-zero.
                    if (mBirthdayId != 0L) {
                        intent.putExtra("id", mBirthdayId)
                    }
                    // The result of this request is never read. Coming back to this screen calls
                    // onResume, which reloads the edited record.
                    startActivityForResult(intent, EDIT_BIRTHDAY_REQUEST)
                }
            }
        }
    }

    /**
     * Asks for confirmation first. Only the positive button deletes the record and closes this
     * screen; cancel just dismisses the dialog.
     */
    private fun onDeleteButtonClick() {
        MessageDialog
            .Builder(this)
            .setTitle(R.string.delete_message)
            .setCancelable(true)
            .setPositiveButton(R.string.delete_label) { dialog, which ->
                BirthdayUtils.deleteBirthday(this@BirthdayDetailActivity, mBirthdayId)
                finish()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .show()
    }

    private fun setupItemLayout(tvSolar: TextView, tvLunar: TextView, item: FlowItem) {
        // The next birthday date is today's Julian day plus leftDays, turned back into a Calendar.
        // Example: today J with leftDays 5 gives J+5.
        val nextDateCal =
            calendar.date.CalendarUtils.toCalendar(
                calendar.date.CalendarUtils.getJulianDay(
                    Calendar.getInstance()) + item.leftDays, null)

        val levels: String
        val dateStr: String
        val rightIcon: Drawable?
        if (item.isLunar == 0) {
            if (item.leftDays == 0) {
                levels = String.format(
                    getString(R.string.str_to_age_today_birth),
                    item.age,
                    getString(R.string.strflow_solar)
                )
                rightIcon = mRightDrawable
            } else {
                levels = String.format(
                    getString(R.string.strflow_up_two),
                    item.age,
                    getString(R.string.strflow_solar),
                    item.leftDays
                )
                // Cleared to null so a view that showed the today icon on an earlier resume loses
                // it.
                rightIcon = null
            }
            dateStr = android.text.format.DateUtils.formatDateTime(
                this, nextDateCal.getTimeInMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE
                    or android.text.format.DateUtils.FORMAT_SHOW_YEAR
            )
        }else {
            if (item.leftDays == 0) {
                levels = String.format(
                    getString(R.string.str_to_age_today_birth),
                    item.age,
                    getString(R.string.strflow_lunar)
                )
                rightIcon = mRightDrawable
            } else {
                levels = String.format(
                    getString(R.string.strflow_up_two),
                    item.age,
                    getString(R.string.strflow_lunar),
                    item.leftDays
                )
                rightIcon = null
            }
            // Calendar.MONTH is passed unchanged, so getZodiacDate receives a 0-based month.
            dateStr = LunarUtil.obtain(this).getZodiacDate(
                nextDateCal[Calendar.YEAR],
                nextDateCal[Calendar.MONTH],
                nextDateCal[Calendar.DAY_OF_MONTH]
            )
        }

        tvSolar.text = stripHtml(levels)
        tvLunar.text = dateStr
        tvSolar.setCompoundDrawables(null, null, rightIcon, null)
    }

    /**
     * With a year, both date lines and the tag line are shown. Without a year, only the first date
     * line stays visible. It shows the lunar text for lunar records, and tags stays null, which
     * hides the zodiac line.
     */
    private fun updateAnimalAndConstellation() {
        binding.birthdayTvName.text = mBirthdayItem.name
        var tags: String? = null
        if (mBirthdayItem.ignoreYear != 1) {
            binding.birthdayTvSolarDate.visibility = View.VISIBLE
            binding.birthdayTvLunarDate.visibility = View.VISIBLE
            binding.birthdayTvZodiac.visibility = View.VISIBLE
            val solar = String.format(getString(R.string.flow_solar_string), mSolarBirthStr)
            val lunar = String.format(getString(R.string.flow_lunar_string), mLunarBirthStr)
            // When the animal was not assigned, tags holds only the constellation.
            tags = if (mAnimalString != null) "$mAnimalString  $mConstellationString" else mConstellationString
            binding.birthdayTvSolarDate.text = solar
            binding.birthdayTvLunarDate.text = lunar
        } else {
            binding.birthdayTvSolarDate.visibility = View.VISIBLE
            binding.birthdayTvLunarDate.visibility = View.GONE
            if (mBirthdayItem.isLunar == 1) {
                val lunar = String.format(getString(R.string.flow_lunar_string), mLunarBirthStr)
                binding.birthdayTvSolarDate.text = lunar
            } else {
                val solar = String.format(getString(R.string.flow_solar_string), mSolarBirthStr)
                binding.birthdayTvSolarDate.text = solar
            }
        }

        if (tags != null) {
            binding.birthdayTvZodiac.visibility = View.VISIBLE
            binding.birthdayTvZodiac.text = tags
        } else {
            binding.birthdayTvZodiac.visibility = View.GONE
        }
    }

    /**
     * Updates the record at birthdayUri/<id>, e.g. id 42 gives ".../42". The update completes
     * before this returns, so the reload in onResume sees it.
     */
    private fun updateBirthdayData(alarm: Int, reminderFlags: Int, alertTime: Long) {
        // Only these three columns are in the update; the record's other columns keep their stored
        // values.
        val values = ContentValues()
        values.put("HasAlarm", alarm)
        values.put("birthday_reminders", reminderFlags)
        values.put("AlertTime", alertTime)
        val uri = Uri.parse(CalendarContract2.Birthday.birthdayUri.toString() + "/" + mBirthdayId)
        contentResolver.update(uri, values, null, null)
    }

    /**
     * Fills the next-birthday rows. A record with a year gets a solar item (dateType 2) and a
     * lunar item (dateType 1), each with an age. A record without a year gets one item in its own
     * calendar and no age. The item count chooses the layout below.
     */
    private fun updateFlow() {
        val list = mutableListOf<FlowItem>()
        var item = FlowItem()
        if (mBirthdayItem.ignoreYear != 1) {
            item.text = mSolarBirthStr
            item.isLunar = 0
            item.age = BirthdayUtils.getAgeOrYears(
                this, mBirthdayItem.year, mBirthdayItem.month, mBirthdayItem.day,
                if (mBirthdayItem.isLunar == 1) 1 else 0, 2
            )
            // An age of 0 forces leftDays to 0, so the row shows the today text and icon.
            if (item.age != 0) {
                item.leftDays = calculateLeftDay(
                    mBirthdayItem.year, mBirthdayItem.month, mBirthdayItem.day,
                    if (mBirthdayItem.isLunar == 1) 1 else 0, 2
                )
            } else {
                item.leftDays = 0
            }
            list.add(item)
            item = FlowItem()
            item.text = mLunarBirthStr
            item.isLunar = 1
            item.age = BirthdayUtils.getAgeOrYears(
                this, mBirthdayItem.year, mBirthdayItem.month, mBirthdayItem.day,
                if (mBirthdayItem.isLunar == 1) 1 else 0, 1
            )
            if (item.age != 0) {
                item.leftDays = calculateLeftDay(
                    mBirthdayItem.year, mBirthdayItem.month, mBirthdayItem.day,
                    if (mBirthdayItem.isLunar == 1) 1 else 0, 1
                )
            } else {
                item.leftDays = 0
            }
        } else {
            item.text = if (mBirthdayItem.isLunar == 1) mLunarBirthStr else mSolarBirthStr
            item.isLunar = if (mBirthdayItem.isLunar == 1) 1 else 0
            // For a record without a year the count uses the record's own calendar: dateType 1 for
            // lunar and 2 for solar.
            item.leftDays = calculateLeftDay(
                mBirthdayItem.year, mBirthdayItem.month, mBirthdayItem.day,
                if (mBirthdayItem.isLunar == 1) 1 else 0,
                if (mBirthdayItem.isLunar == 1) 1 else 2
            )
        }
        // With a year this adds the lunar item, after the solar one was added above; without a
        // year it adds the single item.
        list.add(item)

        if (list.size == 2) {
            binding.birthdayLlNextSolar.visibility = View.VISIBLE
            binding.birthdayLlNextLunar.visibility = View.VISIBLE
            list.forEach {
                // The views are picked by each item's calendar, not by its place in the list.
                val tvSolar = if (it.isLunar == 1) binding.birthdayTvNextLunar else binding.birthdayTvNextSolar
                val tvLunar = if (it.isLunar == 1) binding.birthdayTvNextLunarSub else binding.birthdayTvNextSolarSub
                setupItemLayout(tvSolar, tvLunar, it)
            }
        } else if (list.size == 1) {
            // A single item is laid out here rather than through setupItemLayout. It uses the
            // label strings without age and hides the row for the other calendar.
            val it = list[0]
            // The next date is worked out the same way as in setupItemLayout: today's Julian day
            // plus leftDays.
            val nextDateCal: Calendar =
                calendar.date.CalendarUtils.toCalendar(
                    calendar.date.CalendarUtils.getJulianDay(
                        Calendar.getInstance()
                    ) + it.leftDays, null)

            val level: String
            val dateStr: String
            val rightIcon: Drawable?
            if (it.isLunar == 0) {
                if (it.leftDays == 0) {
                    level = getString(R.string.str_birthday_today_without_age_ind)
                    rightIcon = mRightDrawable
                } else {
                    level = String.format(
                        getString(R.string.strflow_up_three),
                        getString(R.string.strflow_solar),
                        it.leftDays
                    )
                    rightIcon = null
                }
                dateStr = android.text.format.DateUtils.formatDateTime(
                    this, nextDateCal.timeInMillis,
                    android.text.format.DateUtils.FORMAT_SHOW_DATE
                        or android.text.format.DateUtils.FORMAT_SHOW_YEAR
                )
                binding.birthdayLlNextSolar.visibility = View.VISIBLE
                binding.birthdayLlNextLunar.visibility = View.GONE
                binding.birthdayTvNextSolar.text = stripHtml(level)
                binding.birthdayTvNextSolarSub.text = dateStr
                binding.birthdayTvNextSolar.setCompoundDrawables(null, null, rightIcon, null)
            } else {
                if (it.leftDays == 0) {
                    level = getString(R.string.str_birthday_today_without_age_ind)
                    rightIcon = mRightDrawable
                } else {
                    level = String.format(
                        getString(R.string.strflow_up_three),
                        getString(R.string.strflow_lunar),
                        it.leftDays
                    )
                    rightIcon = null
                }
                dateStr = LunarUtil.obtain(this).getZodiacDate(
                    nextDateCal[Calendar.YEAR],
                    nextDateCal[Calendar.MONTH],
                    nextDateCal[Calendar.DAY_OF_MONTH]
                )

                binding.birthdayLlNextSolar.visibility = View.GONE
                binding.birthdayLlNextLunar.visibility = View.VISIBLE
                binding.birthdayTvNextLunar.text = stripHtml(level)
                binding.birthdayTvNextLunarSub.text = dateStr
                binding.birthdayTvNextLunar.setCompoundDrawables(null, null, rightIcon, null)
            }
        } else {
            binding.birthdayLlNextSolar.visibility = View.GONE
            binding.birthdayLlNextLunar.visibility = View.GONE
        }
    }

    private fun updateMemo() {
        // TextUtils.isEmpty treats null as empty, so a missing note also hides the section.
        if (!TextUtils.isEmpty(mBirthdayItem.note)) {
            binding.birthdayLlRemarks.visibility = View.VISIBLE
            binding.birthdayTvRemarks.text = mBirthdayItem.note
        } else {
            binding.birthdayLlRemarks.visibility = View.GONE
        }
    }

    private fun updatePhone() {
        // With no number the phone row is hidden. The call and SMS buttons then fall back to the
        // contact or the default app in onClick.
        if (TextUtils.isEmpty(mBirthdayItem.phoneNum)) {
            binding.birthdayLlPhone.visibility = View.GONE
        } else {
            binding.birthdayLlPhone.visibility = View.VISIBLE
            binding.birthdayTvPhone.text = mBirthdayItem.phoneNum
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateReminderType() {
        var strReminder: String?
        if (mBirthdayItem.hasAlarm > 0) {
            // Reminder offsets are stored as bit flags
            val r = mBirthdayItem.birthdayReminders

            // Each flag is a single bit. The 2-days flag is 0x40, yet it is listed right after the
            // 1-day flag, so the text follows the order of these checks, not bit order.
            val currentDay = r and 0x1
            val before1Day = r and 0x2
            val before2Days = r and 0x40
            val before3Days = r and 0x4
            val before7Days = r and 0x8
            val before15Days = r and 0x10
            val before1Month = r and 0x20

            // The full-width comma is used for Chinese locales; both separators are one character
            // long.
            val declare = if (DeviceVersion.isChineseLocale()) "，" else ","
            val sb = StringBuilder()
            // Bits outside these seven are ignored, so flags holding only other bits also read as
            // "no alert".
            if (currentDay == 0 && before1Day == 0 && before2Days == 0 && before3Days == 0 && before7Days == 0 && before15Days == 0 && before1Month == 0) {
                strReminder = getString(R.string.no_alert)
            } else {
                if (currentDay != 0) {
                    sb.append(getString(R.string.str_current_day))
                    sb.append(declare)
                }
                if (before1Day != 0) {
                    sb.append(getString(R.string.str_1_day_ahead))
                    sb.append(declare)
                }
                if (before2Days != 0) {
                    sb.append(getString(R.string.str_2_day_ahead))
                    sb.append(declare)
                }
                if (before3Days != 0) {
                    sb.append(getString(R.string.str_3_days_ahead))
                    sb.append(declare)
                }
                if (before7Days != 0) {
                    sb.append(getString(R.string.str_1_week_ahead))
                    sb.append(declare)
                }
                if (before15Days != 0) {
                    sb.append(getString(R.string.str_15_days_ahead))
                    sb.append(declare)
                }
                if (before1Month != 0) {
                    sb.append(getString(R.string.str_1_month_ahead))
                    sb.append(declare)
                }
                // Drops the trailing separator. Example: flags 0x3 give the current-day text, a
                // separator, the 1-day text and a final separator, which is cut off.
                strReminder = sb.substring(0, sb.length - 1)
            }
        } else {
            strReminder = getString(R.string.no_alert)
        }
        binding.birthdayTvReminderType.text = getString(R.string.reminderinfo_lable) + strReminder
    }

    /**
     * Every step reads fields filled by initData, so this must follow it.
     */
    private fun updateUI() {
        updateAnimalAndConstellation()
        updateReminderType()
        updatePhone()
        updateFlow()
        updateMemo()
    }

    /**
     * Gives the base theme activity the toolbar from this screen's inflated layout.
     */
    override fun getToolbar(): Toolbar {
        return binding.toolbar.toolbar
    }

    override fun getTileTextView(): TextView {
        return binding.toolbar.toolbarTitle
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's home arrow behaves like the back button.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the reminder picker's result is used, and only when it returns OK with data.
        if (requestCode == REMINDER_MULTI_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // Stored defaults, or 10:00 if none is stored, fill in when the picker returns no
            // time.
            val defaultHour = CalendarUtils.getIntPref(this, "default_birthday_remind_hour", 10)
            val defaultMinute = CalendarUtils.getIntPref(this, "default_birthday_remind_min", 0)
            val hour = data.getIntExtra("key_hour", defaultHour)
            val minute = data.getIntExtra("key_minute", defaultMinute)
            // A missing flag counts as reminders on (1).
            val isReminder = if (data.getBooleanExtra("key_is_reminder", true)) 1 else 0
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, hour)
            cal.set(Calendar.MINUTE, minute)
            // The alert time is today at the chosen hour and minute. Seconds and milliseconds stay
            // at their current values, because only those two fields are set.
            val alertTime = cal.getTimeInMillis()
            val birthdayReminders = data.getIntExtra("key_reminders", 0)
            updateBirthdayData(isReminder, birthdayReminders, alertTime)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Calling and texting use the stored number when there is one. Otherwise they show the
     * contact's number chooser when a contact is linked (mode 1 for calling, 0 for SMS). With
     * neither, they open the dialer or the SMS app.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.birthdayLlPhone, R.id.birthdayIvCallBtn -> {
                if (!TextUtils.isEmpty(mBirthdayItem.phoneNum)) {
                    BirthdayUtils.callNumber(this, mBirthdayItem.phoneNum ?: "")
                } else {
                    if (mBirthdayItem.contactId > 0) {
                        PhoneNumberPicker.showPhoneChooser(this, mBirthdayItem.contactId, 1)
                    } else {
                        if (TextUtils.isEmpty(mBirthdayItem.phoneNum)) BirthdayUtils.startDialer(this)
                    }
                }
            }
            R.id.birthdayIvSmsBtn -> {
                if (!TextUtils.isEmpty(mBirthdayItem.phoneNum)) {
                    BirthdayUtils.sendSms(this, mBirthdayItem.phoneNum)
                } else {
                    if (mBirthdayItem.contactId > 0) {
                        PhoneNumberPicker.showPhoneChooser(this, mBirthdayItem.contactId, 0)
                    } else {
                        if (TextUtils.isEmpty(mBirthdayItem.phoneNum)) BirthdayUtils.openSmsApp(this)
                    }
                }
            }
            // Opens the reminder picker with the record's current time, flags and alarm state. The
            // picker's answer comes back to onActivityResult.
            R.id.birthdayLlReminder, R.id.birthdayIvReminderBtn -> {
                val cal = Calendar.getInstance()
                cal.setTimeInMillis(mBirthdayItem.alertTime)
                val hour = cal.get(Calendar.HOUR_OF_DAY)
                val minute = cal.get(Calendar.MINUTE)
                val intent = Intent(this, ReminderMultiSelectActivity::class.java)
                intent.putExtra("key_24_hour", android.text.format.DateFormat.is24HourFormat(this))
                intent.putExtra("key_hour", hour)
                intent.putExtra("key_minute", minute)
                intent.putExtra("key_reminders", mBirthdayItem.birthdayReminders)
                intent.putExtra("key_is_reminder", mBirthdayItem.hasAlarm == 1)
                startActivityForResult(intent, REMINDER_MULTI_REQUEST)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume so changes made in the edit screen or the reminder picker show
        // up.
        mBirthdayItem = BirthdayUtils.getBirthdayById(this, mBirthdayId)
        if (mBirthdayItem.name == null) {
            finish()
            return
        }
        initData()
        updateUI()
    }

    /**
     * Request codes for the two child screens; only REMINDER_MULTI_REQUEST is checked in
     * onActivityResult.
     */
    companion object {
        private const val EDIT_BIRTHDAY_REQUEST = 1
        private const val REMINDER_MULTI_REQUEST = 2
    }
}
