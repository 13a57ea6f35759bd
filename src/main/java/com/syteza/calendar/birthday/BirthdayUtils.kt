/*
 * Keeps the app's birthday book. It reads birthdays, names, phones and photos from the contacts
 * provider, stores rows through the CalendarContract2 birthday URI, and computes next occurrences,
 * reminder times, ages, zodiac entries and constellations. Date strings such as "yyyy-MM-dd" or
 * "--MM-dd" are split or parsed into year, month and day. A row's IsLunar and AlertType then
 * decide whether its next occurrence follows the solar date, the lunar date through LunarUtil, or
 * both. insertBirthday, syncBirthday and saveBirthday may end in scheduleBirthdayAlarm, which
 * derives next_alarm_time through computeAlarmTimes and computeNextBirthdayMillis; deletion
 * removes the photo files before the row, because their name is read from that row.
 */
package com.syteza.calendar.birthday

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView

import androidx.preference.PreferenceManager

import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.AlertTimeCalculator

import lunar.LunarDate
import app.calendar.data.LunarUtil

import calendar.bitmap.BirthdayPhotoUtils
import calendar.allevent.AllEventWidgetHelper
import account.sync.AccountSyncManager
import app.util2.Logger

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds no mutable state of its own. DEFAULT_YEAR is read once from AlertTimeCalculator when the
 * object is initialised, and computeNextBirthdayMillis uses it for years outside (1900, 2037].
 */
object BirthdayUtils {
    private val DEFAULT_YEAR = AlertTimeCalculator.defaultYear
    /**
     * Preference key for the auto-sync flag that showAutoSyncDialog writes, and restores on
     * cancel.
     */
    private const val SYNC_BIRTHDAY_KEY = "preferences_auto_sync_birthday"
    private const val TAG = "Birthday"

    /**
     * Returns the non-zero entry with the highest index. Higher indices lie further before the
     * birthday, so this is the earliest reminder still in the future. With bits 0x1|0x8 and a
     * birthday ten days away, index 4 (seven days before, three days from now) is returned, not
     * index 0. The result is 0 when every reminder is off or already past.
     */
    private fun getNextAlarmTime(
        context: Context,
        year: Int,
        month: Int,
        day: Int,
        alertTime: Long,
        birthday_reminders: Int,
        isLunar: Int,
        AlertType: Int
    ): Long {
        val alertTimes = computeAlarmTimes(
            context,
            alertTime,
            year,
            month,
            day,
            birthday_reminders,
            isLunar,
            AlertType
        )

        for (index in alertTimes.indices.reversed()) {
            if (alertTimes[index] != 0L) {
                return alertTimes[index]
            }
        }

        return 0L
    }

    /**
     * Reads photo_file_id from every entity row of the aggregate contact and keeps the value of
     * the last row. The result stays -1 when the query gives no cursor or no rows. A read error is
     * logged and returns whatever was read before it; the cursor is closed in every case.
     */
    fun getPhotoFileId(context: Context, contactId: Long): Long {
        var fileId: Long = -1
        val cParams =
            Uri.withAppendedPath(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                "entities"
            )
        val cursor =
            context.contentResolver.query(
                cParams,
                arrayOf("photo_file_id"),
                null,
                null,
                null
            )

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    fileId = cursor.getLong(0)
                }
            } catch (e: Exception) {
                Logger.error("getBirthdayInfoByRawId error, contactId = $contactId")
            } finally {
                cursor.close()
            }
        }
        return fileId
    }

    /**
     * Returns contactId unchanged when the raw contact with that id has a birthday-type contact
     * event whose date parses through parseBirthdayDate, and 0 otherwise. updateBirthday stores
     * this result as RawContactId, so a contact whose birthday event is gone loses its link to the
     * row.
     */
    private fun loadContactBirthday(context: Context, contactId: Long): Long {
        var rawContactId: Long = 0
        val contactEntityCursor = queryRawContactEntity(context, contactId)
        // A null or empty cursor skips the scan and yields 0; the cursor is still closed below
        // when it exists.
        if (contactEntityCursor != null && contactEntityCursor.count > 0) {
            while (contactEntityCursor.moveToNext()) {
                val mimeType =
                    contactEntityCursor.getString(contactEntityCursor.getColumnIndex("mimetype"))
                if ("vnd.android.cursor.item/contact_event" == mimeType) {
                    val type =
                        contactEntityCursor.getInt(contactEntityCursor.getColumnIndex("data2"))
                    if (ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY == type) {
                        val birthday =
                            contactEntityCursor.getString(contactEntityCursor.getColumnIndex("data1"))
                        // take(10) cuts anything after a full date, so "1990-05-12T00:00" keeps
                        // "1990-05-12"; shorter values such as "--05-12" stay whole.
                        val birthdayDefault = birthday.take(10)
                        val birthdayDate = parseBirthdayDate(birthdayDefault)
                        if (birthdayDate != null) {
                            val c = Calendar.getInstance()
                            c.time = birthdayDate
                            c[Calendar.HOUR_OF_DAY] = 0
                            c[Calendar.MINUTE] = 0
                            c[Calendar.SECOND] = 0
                            c[Calendar.MILLISECOND] = 0
                            // The raw contact still holds its birthday, so the link stays.
                            rawContactId = contactId
                        }
                    }
                }
            }
        }
        contactEntityCursor?.close()
        return rawContactId
    }

    /**
     * Uses the default locale, and every call creates a new instance, so callers never share a
     * formatter.
     */
    private fun createDateFormat(pattern: String?): SimpleDateFormat? {
        return SimpleDateFormat(pattern, Locale.getDefault())
    }

    /**
     * Whether today is the birthday; month is 1-based. The lunar comparison uses month and day
     * only, not the leap flag.
     */
    @JvmStatic
    fun isBirthdayToday(context: Context, month: Int, day: Int, isLunar: Int): Boolean {
        val c = Calendar.getInstance()
        clearTime(c)
        if (isLunar == 0) {
            // Calendar.MONTH is 0-based, hence + 1 to compare with the 1-based month argument.
            val targetMonth = c[Calendar.MONTH] + 1
            val targetDay = c[Calendar.DAY_OF_MONTH]
            return month == targetMonth && targetDay == day
        } else {
            val lunarUtil = LunarUtil.obtain(context)
            // Today is converted to its lunar date and only month and day are compared, so a lunar
            // birthday matches once per lunar year.
            val instance = lunarUtil.toLunarDateOf(c)
            return instance.month == month && day == instance.day
        }
    }

    @JvmStatic
    fun clearTime(c: Calendar): Calendar {
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        return c
    }

    /**
     * Finds the next solar instant, at setHour:setMinute, on which lunarDate's lunar month and day
     * fall, measured from today's lunar date. It uses this lunar year, or the next one once that
     * month and day (or today at an earlier time) have passed. If today is lunar 8/15 and the
     * birthday is 3/2, then 3 < 8, so the next lunar year is used. lunarDate's own year is not
     * used. The result is 0 when the chosen year is outside (1900, 2037].
     */
    private fun lunarDateToMillis(
        context: Context,
        lunarDate: LunarDate,
        setHour: Int,
        setMinute: Int
    ): Long {
        val result = Calendar.getInstance()
        // The current hour and minute are read before result is changed, because they decide
        // whether a birthday falling today has already passed.
        val oldHour = result[Calendar.HOUR_OF_DAY]
        val oldMinute = result[Calendar.MINUTE]

        val c = Calendar.getInstance()
        val lunarUtil = LunarUtil.obtain(context)
        val date = lunarUtil.toLunarDateOf(c)
        val now = date.year
        var setYear = now

        if (lunarDate.month < date.month) {
            // next year
            setYear++
        } else if (date.month == lunarDate.month) {
            if (lunarDate.day < date.day) {
                // next year
                setYear++
            } else if (lunarDate.day == date.day) {
                // On the same lunar day, 09:00 when it is now 10:30 has passed, so the next lunar
                // year is used. The current minute itself, or any later time, stays in this year.
                if (setHour < oldHour
                    || setHour == oldHour && setMinute < oldMinute) {
                    // next year
                    setYear++
                }
            }
        }

        // the current lunar month is not a leap month while the birthday's is
        if (setYear == now && date.month == lunarDate.month) {
            // Only one case moves the year: today's month is the non-leap one and the birthday's
            // is the leap one. The reverse case keeps the current year.
            if (date.leapFlag != lunarDate.leapFlag) {
                if (date.leapFlag == 0) {
                    // next year
                    setYear++
                }
            }
        }
        // Built from the chosen lunar year with the birthday's lunar month and day.
        val setDate = LunarDate(setYear, lunarDate.month, lunarDate.day)
        if (setDate.year > 2037 || setDate.year <= 1900) {
            return 0L
        }
        // getSolarDateParts gives year, 0-based month and day, matching the Calendar.set(year,
        // month, date) call below. The seconds and milliseconds of the current time remain in the
        // result.
        val solar = lunarUtil.getSolarDateParts(setDate)
        result[solar[0], solar[1]] = solar[2]

        result[Calendar.HOUR_OF_DAY] = setHour
        result[Calendar.MINUTE] = setMinute
        return result.getTimeInMillis()
    }

    /**
     * Encodes a lossless PNG, where the quality argument has no effect. Null input gives null,
     * which saveContactPhoto treats as failure.
     */
    private fun bitmapToPng(`in`: Bitmap?): ByteArray? {
        if (`in` == null) {
            return null
        }

        val baos = ByteArrayOutputStream()
        `in`.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }

    /**
     * Returns the next time at setHour:setMinute on setMonth (1-based) and setDay, in the current
     * year or a later one once that time has passed. Seconds and milliseconds of the current time
     * are kept. setYear only serves the leap-day check: a Feb 29 birth in a leap year moves to the
     * next year that lies a multiple of four after setYear.
     */
    private fun nextYearlyMillis(setYear: Int, setMonth: Int, setDay: Int,
                                 setHour: Int, setMinute: Int): Long {
        val result = Calendar.getInstance()
        val resultMillis = result.timeInMillis
        // Applies the Gregorian leap-year rule to setYear. A year of 0 never counts as a leap day,
        // so such a Feb 29 simply moves one year.
        val isLeapDay = if (setYear == 0) false else if (setYear % 4 != 0
            || setYear % 100 == 0 && setYear % 400 != 0) false else setMonth == 2
            && setDay == 29

        result.set(Calendar.MONTH, setMonth - 1)
        result.set(Calendar.DAY_OF_MONTH, setDay)
        result.set(Calendar.HOUR_OF_DAY, setHour)
        result.set(Calendar.MINUTE, setMinute)
        val millis = result.getTimeInMillis()
        // A time equal to now also counts as passed, so the returned time lies after the moment
        // getInstance was taken.
        if (millis <= resultMillis) {
            if (isLeapDay) {
                val currentYear = result.get(Calendar.YEAR)
                // A Feb 29 set in a non-leap year is held by the lenient calendar as Mar 1, so
                // month and day are set again after the years are added. With setYear 1996, passed
                // in 2025: 2025 + (4 - 29 % 4) = 2028. If the current leap year is itself past the
                // date, (currentYear - setYear) % 4 is 0 and four years are added.
                result.add(Calendar.YEAR, 4 - (currentYear - setYear) % 4)
                result.set(Calendar.MONTH, setMonth - 1)
                result.set(Calendar.DAY_OF_MONTH, setDay)
            } else {
                result.add(Calendar.YEAR, 1)
            }
        }
        return result.getTimeInMillis()
    }

    /**
     * Tries the formats in order and returns the first non-null parse. Each failure is printed and
     * the next format is tried; null results when none parses. "19900512" fails "yyyy-MM-dd",
     * because the year field reads all eight digits and then finds no hyphen, but "yyyyMMdd" reads
     * it as 1990-05-12. The order therefore decides which reading wins.
     */
    fun parseBirthdayDate(birthday: String?): Date? {
        var date: Date? = null

        var birthdayDefault = birthday

        if (birthday != null && birthday.startsWith("--")) {
            // substring(1) keeps one hyphen, so "--05-12" becomes "1600-05-12" and parses with the
            // first format.
            birthdayDefault = "1600" + birthday.substring(1)
        }

        val pure = arrayOf(
            createDateFormat("yyyy-MM-dd"),
            createDateFormat("yyyyMMdd"),
            createDateFormat("yyyy.MM.dd"),
            createDateFormat("yy-MM-dd"),
            createDateFormat("yyMMdd"),
            createDateFormat("yy.MM.dd"),
            createDateFormat("yy/MM/dd"),
            createDateFormat("MM-dd"),
            createDateFormat("MMdd"),
            createDateFormat("MM/dd"),
            createDateFormat("MM.dd")
        )

        for (i in pure){
            try {
                date = i!!.parse(birthdayDefault)
                if (date != null) {
                    return date
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return date
    }

    /**
     * Reads the row's reminder settings and stores the earliest upcoming reminder as
     * next_alarm_time. It then cancels the row's pending broadcast when there is no reminder, or
     * when the next one is more than a day from now. A row with HasAlarm 0 returns before any
     * update, so its next_alarm_time keeps its old value. A missing row leaves every field 0, so 0
     * is stored.
     */
    private fun scheduleBirthdayAlarm(context: Context, id: Long) {
        val birthdayUri = CalendarContract2.Birthday.birthdayUri
        val contentResolver = context.contentResolver
        val fieldArray =
            arrayOf(
                "HasAlarm",
                "birthday_reminders",
                "year",
                "month",
                "day",
                "IsLunar",
                "AlertTime",
                "day",
                "month",
                "AlertType"
            )
        val cursor =
            contentResolver.query(
                birthdayUri, fieldArray, "_id=$id", null, null
            ) ?: return

        var birthday_reminders = 0
        var year = 0
        var month = 0
        var day = 0
        var alertTime = 0L
        var islunar = 0
        var AlertType = 0
        // use closes the cursor on every exit, including the early return for HasAlarm 0.
        cursor.use {
            if (cursor.moveToFirst()) {
                val hasAlarm = (cursor.getInt(cursor.getColumnIndex("HasAlarm"))) != 0
                if (!hasAlarm) {
                    return
                }

                birthday_reminders =
                    (cursor.getInt(cursor.getColumnIndex("birthday_reminders")))
                year = (cursor.getInt(cursor.getColumnIndex("year")))
                month = (cursor.getInt(cursor.getColumnIndex("month")))
                day = (cursor.getInt(cursor.getColumnIndex("day")))
                alertTime = (cursor.getLong(cursor.getColumnIndex("AlertTime")))
                islunar = (cursor.getInt(cursor.getColumnIndex("IsLunar")))
                AlertType = (cursor.getInt(cursor.getColumnIndex("AlertType")))
            }
        }

        val nextAlarmTime =
            getNextAlarmTime(
                context,
                year,
                month,
                day,
                alertTime,
                birthday_reminders,
                islunar,
                AlertType
            )

        // The row URI serves as intent data. PendingIntent matching compares action and data but
        // not extras, so the same id rebuilds a matching intent for cancel.
        val alarmUri = Uri.parse(birthdayUri.toString() + "/" + id)
        val contentValues = ContentValues()
        contentValues.put("next_alarm_time", nextAlarmTime)
        try {
            context.contentResolver.update(alarmUri, contentValues, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent("com.syteza.calendar.ACTION_BIRTHDAY_ALERT", alarmUri)
        intent.putExtra("id", id)
        // The request code is derived from the id, so each row maps to its own PendingIntent;
        // toInt keeps only the low 32 bits of the product.
        val pendingIntent = PendingIntent.getBroadcast(
            context, (4386 * id).toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val cTime = System.currentTimeMillis()
        // cancel when there is no alarm or it is more than a day away
        if (nextAlarmTime == 0L || Math.abs(nextAlarmTime - cTime) > 86400000L) {
            alarmManager.cancel(pendingIntent)
        }
    }

    @JvmStatic
    fun startDialer(context: Context) {
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    @JvmStatic
    fun openSmsApp(mContext: Context) {
        val sms = Intent()
        sms.action = Intent.ACTION_VIEW
        sms.type = "vnd.android-dir/mms-sms"
        try {
            mContext.startActivity(sms)
        } catch (e: ActivityNotFoundException) {
        }
    }

    @JvmStatic
    fun callNumber(context: Context, number: String) {
        val intentCall = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        intentCall.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intentCall)
        } catch (e: ActivityNotFoundException) {
        }
    }

    @JvmStatic
    fun sendSms(context: Context, phone: String?) {
        val sightIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phone, null))

        try {
            context.startActivity(sightIntent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Computes the alarm times of a birthday. Index 0 is the day itself, then 1, 2, 3, 7, 15
     * and 30 days before, enabled by the reminder bits 0x1, 0x2, 0x40, 0x4, 0x8, 0x10 and 0x20.
     * Times that are already past are 0.
     */
    private fun computeAlarmTimes(
        context: Context,
        alertTime: Long,
        year: Int,
        month: Int,
        day: Int,
        birthday_reminders: Int,
        isLunar: Int,
        AlertType: Int
    ): LongArray {
        val alarmTimes = longArrayOf(0L, 0L, 0L, 0L, 0L, 0L, 0L)
        val calendar = Calendar.getInstance()
        val now = calendar.timeInMillis
        // Only the hour and minute of alertTime are used, never its date, so an AlertTime stored
        // on the day of insertion serves every later year.
        calendar.timeInMillis = alertTime
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        // If computeNextBirthdayMillis returns 0, calendar lands on the epoch day and every slot
        // ends as 0, since those times lie far in the past.
        calendar.timeInMillis =
            computeNextBirthdayMillis(context, year, month, day, isLunar, hour, minute, AlertType)
        // clearTime followed by resetting hour and minute drops the seconds and milliseconds left
        // by the next-birthday computation, so reminders fall on whole minutes.
        clearTime(calendar)
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        val birthdayMillis = calendar.timeInMillis
        val checkCalendar = Calendar.getInstance()
        if ((birthday_reminders and 0x1) != 0) {
            alarmTimes[0] = if (birthdayMillis > now) birthdayMillis else 0L
        }
        checkCalendar.timeInMillis = alarmTimes[0]
        if ((birthday_reminders and 0x2) != 0) {
            // Example: birthday 05-12 09:00, bits 0x3, now 05-11 10:00. Slot 0 is 05-12 09:00.
            // Slot 1 would be 05-11 09:00, which has already passed, so it stays 0.
            val time = birthdayMillis - 86400000L
            alarmTimes[1] = if (time > now) time else 0L
        }
        checkCalendar.timeInMillis = alarmTimes[1]
        if ((birthday_reminders and 0x40) != 0) {
            val time = birthdayMillis - 172800000L
            alarmTimes[2] = if (time > now) time else 0L
        }
        checkCalendar.timeInMillis = alarmTimes[2]
        if ((birthday_reminders and 0x4) != 0) {
            val time = birthdayMillis - 259200000L
            alarmTimes[3] = if (time > now) time else 0L
        }
        checkCalendar.timeInMillis = alarmTimes[3]
        if ((birthday_reminders and 0x8) != 0) {
            val time = birthdayMillis - 604800000L
            alarmTimes[4] = if (time > now) time else 0L
        }
        checkCalendar.timeInMillis = alarmTimes[4]
        if ((birthday_reminders and 0x10) != 0) {
            val time = birthdayMillis - 1296000000L
            alarmTimes[5] = if (time > now) time else 0L
        }
        checkCalendar.timeInMillis = alarmTimes[5]
        if ((birthday_reminders and 0x20) != 0) {
            val time = birthdayMillis - 2592000000L
            alarmTimes[6] = if (time > now) time else 0L
        }
        checkCalendar.timeInMillis = alarmTimes[6]
        return alarmTimes
    }

    /**
     * Looks for a live row with the same name and IsLunar. A birthday value of -1 accepts any such
     * row; otherwise year, month and day must all match one row. A null cursor or any read error
     * answers false, which makes updateBirthday do nothing.
     */
    private fun existsBirthday(context: Context, birthdayInfo: BirthdayInfo): Boolean {
        val cursor = context.contentResolver.query(
            CalendarContract2.Birthday.birthdayUri,
            arrayOf("year", "month", "day"),
            "Name=? AND is_deleted = 0 AND IsLunar =?",
            arrayOf(birthdayInfo.name.toString(), birthdayInfo.isLunar.toString()),
            "_id ASC"
        ) ?: return false
        try {
            if (cursor.moveToFirst()) {
                do {
                    val year = cursor.getInt(cursor.getColumnIndex("year"))
                    val month = cursor.getInt(cursor.getColumnIndex("month"))
                    val day = cursor.getInt(cursor.getColumnIndex("day"))
                    if (-1L == birthdayInfo.birthday || birthdayInfo.year == year
                        && birthdayInfo.month == month && birthdayInfo.day == day
                    ) {
                        return true
                    }
                } while (cursor.moveToNext())
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            cursor.close()
        }
    }

    /**
     * Exposes DEFAULT_YEAR, the year computeNextBirthdayMillis falls back on for out-of-range
     * years.
     */
    fun getDefaultYear(): Int {
        return DEFAULT_YEAR
    }

    /**
     * "1990-05-12" splits into three parts and gives 12. "--05-12" splits into "", "", "05", "12"
     * and also gives 12. Any other part count keeps 1, and a non-numeric part throws
     * NumberFormatException to the caller.
     */
    fun getDayFromDate(birthday: String?): Int {
        var day = 1
        if (birthday == null) return day
        val birthdayArray = Regex("-").split(birthday, 0).toTypedArray()
        if (birthdayArray.size == 3) {
            day = Integer.parseInt(birthdayArray[2])
        }
        if (birthdayArray.size == 4) {
            day = Integer.parseInt(birthdayArray[3])
        }
        return day
    }

    /**
     * Same splitting as getDayFromDate: "1990-05-12" and "--05-12" both give 5, and other shapes
     * keep 1.
     */
    fun getMonthFromDate(birthday: String?): Int {
        var month = 1
        if (birthday == null) return month
        val birthdayArray = Regex("-").split(birthday, 0).toTypedArray()
        if (birthdayArray.size == 3) {
            month = Integer.parseInt(birthdayArray[1])
        }
        if (birthdayArray.size == 4) {
            month = Integer.parseInt(birthdayArray[2])
        }
        return month
    }

    /**
     * Only the three-part form carries a year. "--05-12" splits into four parts and returns 0.
     */
    fun parseYear(birthday: String?): Int {
        var year = 0
        if (birthday == null) return year
        val birthdayArray = Regex("-").split(birthday, 0).toTypedArray()
        if (birthdayArray.size == 3) {
            year = Integer.parseInt(birthdayArray[0])
        }
        return year
    }

    /**
     * Updates only an existing live birthday. Nothing happens for null input or when
     * existsBirthday finds no match.
     */
    fun updateBirthday(con: Context, birthdayInfo: BirthdayInfo?) {
        if (birthdayInfo != null && existsBirthday(con, birthdayInfo)) {
            val c = Calendar.getInstance()
            // birthdayInfo.birthday is read as epoch milliseconds in the local zone; -1 means no
            // specific date.
            c.timeInMillis = birthdayInfo.birthday
            val month = c[Calendar.MONTH] + 1
            val day = c[Calendar.DAY_OF_MONTH]
            val cv = ContentValues()
            cv.put("year", birthdayInfo.year)
            cv.put("month", birthdayInfo.month)
            cv.put("day", birthdayInfo.day)
            cv.put("sex", birthdayInfo.sex)
            cv.put("photo_uri", birthdayInfo.photoUri)
            cv.put("Name", birthdayInfo.name)
            cv.put("note", birthdayInfo.note)
            cv.put("birthday_reminders", birthdayInfo.birthdayReminders)
            cv.put("PhoneNum", birthdayInfo.phoneNum)
            // Reassigns contactId on birthdayInfo itself. It stays when the raw contact still has
            // a parseable birthday and becomes 0 otherwise.
            birthdayInfo.contactId = loadContactBirthday(con, birthdayInfo.contactId)
            cv.put("RawContactId", birthdayInfo.contactId)
            // ContentValues keeps the last value per key, so the month and day taken from
            // birthdayInfo.birthday replace those put above, unless it is -1.
            if (-1L != birthdayInfo.birthday) {
                cv.put("month", month)
                cv.put("day", day)
            }
            cv.put("IsLunar", birthdayInfo.isLunar)
            cv.put("ignoreYear", birthdayInfo.ignoreYear)
            cv.put("photo", birthdayInfo.photoByte)
            cv.put("HasAlarm", birthdayInfo.hasAlarm)
            // The birthday exists, so its row (found as existsBirthday finds it) is updated.
            val anyDate = -1L == birthdayInfo.birthday
            // With a date, rows are matched by the year, month and day that birthdayInfo held, not
            // by the month and day taken from the birthday milliseconds above.
            con.contentResolver.update(
                CalendarContract2.Birthday.birthdayUri, cv,
                "Name=? AND is_deleted = 0 AND IsLunar =?" + if (anyDate) "" else " AND year=? AND month=? AND day=?",
                if (anyDate) arrayOf(birthdayInfo.name.toString(), birthdayInfo.isLunar.toString())
                else arrayOf(
                    birthdayInfo.name.toString(), birthdayInfo.isLunar.toString(),
                    birthdayInfo.year.toString(), birthdayInfo.month.toString(),
                    birthdayInfo.day.toString()
                )
            )
        }
    }

    /**
     * Inserts a new row for an imported or entered birthday. It returns false without writing when
     * isBirthdayUnique finds a duplicate or the date lies after today. For type 1, today is
     * converted to lunar first, so both sides are lunar: with today at lunar 2024/5/5, an entry of
     * lunar 2024/5/20 is rejected.
     */
    fun insertBirthday(
        con: Context,
        birthdayInfo: BirthdayDate,
        alarmType: Int,
        isImported: Boolean
    ): Boolean {
        if (!isBirthdayUnique(con, birthdayInfo)) {
            return false
        }

        val c = Calendar.getInstance()
        var year = c[Calendar.YEAR]
        var month = c[Calendar.MONTH] + 1
        var day = c[Calendar.DAY_OF_MONTH]
        if (birthdayInfo.type == 1) {
            val lunar = LunarUtil.obtain(con)
            // toLunarDate takes a 0-based month, hence month - 1.
            val lunarDate = lunar.toLunarDate(year, month - 1, day)
            year = lunarDate.year
            month = lunarDate.month
            day = lunarDate.day
        }
        if (birthdayInfo.year > year) {
            return false
        }
        if (birthdayInfo.year == year && birthdayInfo.month > month) {
            return false
        }
        if (birthdayInfo.year == year && birthdayInfo.month == month && birthdayInfo.day > day) {
            return false
        }

        val cValues = ContentValues()
        // An empty name becomes the localized unknown label, and the change is also made on
        // birthdayInfo itself.
        if (birthdayInfo.name.length == 0) {
            val name: String = con.getString(R.string.str_unknown)
            birthdayInfo.name = name
        }

        cValues.put("Name", birthdayInfo.name)
        cValues.put("PhoneNum", birthdayInfo.phoneNum)
        cValues.put("RawContactId", birthdayInfo.rawContactId)
        cValues.put("sex", -1)

        cValues.put("birthday_reminders", alarmType)
        cValues.put("is_imported", isImported)
        // HasAlarm mirrors whether any reminder bit is set in alarmType.
        if (alarmType != 0) {
            cValues.put("HasAlarm", 1)
        } else {
            cValues.put("HasAlarm", 0)
        }
        cValues.put("month", birthdayInfo.month)
        cValues.put("day", birthdayInfo.day)
        cValues.put("year", birthdayInfo.year)
        cValues.put("ignoreYear", birthdayInfo.unknownYear)
        cValues.put("IsLunar", birthdayInfo.type)
        cValues.put("is_leap_month", 1)
        // A fresh file name is made for each call. When the contact photo cannot be saved, the row
        // gets no photo_uri and head icon type 11 instead of 0.
        val photoPath = BirthdayPhotoUtils.getPhotoFilePath(con, BirthdayPhotoUtils.createPhotoFileName())
        if (saveContactPhoto(con, birthdayInfo.photoFileId, photoPath)) {
            // Only the file name after the last '/' is stored, and deleteHeadIcon rebuilds a path
            // from this name.
            val photoUri = photoPath.substring(photoPath.lastIndexOf("/") + 1)
            cValues.put("photo_uri", photoUri)
            cValues.put("is_system_headicon", 0)
        } else {
            cValues.put("is_system_headicon", 11)
        }
        // The preference holds a time such as "9:00" or "18:30". It is parsed with "HH:mm", whose
        // numeric fields also accept one digit. When it does not parse, 9:00 is used.
        val defaultTime = CalendarUtils.getStringPref(
            con,
            "key_preference_default_time_birthday",
            "9:00"
        )
        val simpleDateFormat = createDateFormat("HH:mm")
        var hour = 9
        var minute = 0
        try {
            val date = simpleDateFormat!!.parse(defaultTime)
            if (null != date) {
                // Date.hours and Date.minutes read the parsed time in the default zone, the same
                // zone Calendar.getInstance uses below.
                hour = date.hours
                minute = date.minutes
            }
        } catch (e: ParseException) {
        }
        // AlertTime is today's date at that time; computeAlarmTimes uses only its hour and minute.
        val convertTime = Calendar.getInstance()
        convertTime[Calendar.HOUR_OF_DAY] = hour
        convertTime[Calendar.MINUTE] = minute
        convertTime[Calendar.SECOND] = 0
        convertTime[Calendar.MILLISECOND] = 0
        cValues.put("AlertTime", convertTime.timeInMillis)
        cValues.put("AlertType", birthdayInfo.calendarType)
        val result = con.contentResolver.insert(CalendarContract2.Birthday.birthdayUri, cValues)
        if (result != null) {
            con.contentResolver.notifyChange(result, null)
        }
        // The second path segment of the returned URI is taken as the new row id.
        var id = result!!.pathSegments[1].toInt()
        if (birthdayInfo.year != 3333) {
            scheduleBirthdayAlarm(con, id.toLong())
        }
        // Stores the contact note under the raw contact id, as a string, together with lunarType.
        BirthdayStore.saveContactNote(con, "" + birthdayInfo.rawContactId, birthdayInfo.lunarType)
        return true
    }

    /**
     * Upserts by identity. A row with the same name, year, month, day and IsLunar, deleted or not,
     * is updated and revived through is_deleted 0. Otherwise a new row is inserted with those
     * identity fields. Either way scheduleBirthdayAlarm runs for the row. A failing query returns
     * silently, and errors during the write are printed.
     */
    fun saveBirthday(context: Context, birthdayInfo: BirthdayInfo?) {
        if (birthdayInfo == null) {
            return
        }
        val contentResolver = context.contentResolver
        val birthdayUri = CalendarContract2.Birthday.birthdayUri
        val cursor: Cursor?
        try {
            cursor = contentResolver.query(
                birthdayUri,
                arrayOf("_id"),
                "Name=? AND year=? AND month=? AND day=? AND IsLunar =?",
                arrayOf(
                    birthdayInfo.name.toString(),
                    birthdayInfo.year.toString(),
                    birthdayInfo.month.toString(),
                    birthdayInfo.day.toString(),
                    birthdayInfo.isLunar.toString()
                ),
                "_id ASC"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            // use closes the cursor even when the update or insert throws. A null cursor skips the
            // whole write.
            cursor.use {
                if (cursor != null) {
                    val cv = ContentValues()
                    cv.put("sex", birthdayInfo.sex)
                    cv.put("photo_uri", birthdayInfo.photoUri)
                    cv.put("note", birthdayInfo.note)
                    cv.put(
                        "birthday_reminders",
                        birthdayInfo.birthdayReminders
                    )
                    cv.put("PhoneNum", birthdayInfo.phoneNum)
                    cv.put("IsLunar", birthdayInfo.isLunar)
                    cv.put("ignoreYear", birthdayInfo.ignoreYear)
                    cv.put("photo", birthdayInfo.photoByte)
                    cv.put("HasAlarm", birthdayInfo.hasAlarm)
                    cv.put("AlertType", birthdayInfo.alertType)
                    cv.put("is_leap_month", birthdayInfo.isLeapMonth)
                    cv.put("is_deleted", 0)
                    cv.put("is_system_headicon", birthdayInfo.headIconType)
                    // With several matches only the lowest _id is updated, because the query sorts
                    // by _id.
                    if (cursor.moveToFirst()) {
                        val id = cursor.getLong(cursor.getColumnIndex("_id"))
                        contentResolver.update(
                            Uri.parse(birthdayUri.toString() + "/" + id),
                            cv,
                            null, null
                        )
                        scheduleBirthdayAlarm(context, id)
                    } else {
                        // Identity fields are only put for a new row; an existing row keeps its
                        // own.
                        cv.put("Name", birthdayInfo.name)
                        cv.put("year", birthdayInfo.year)
                        cv.put("month", birthdayInfo.month)
                        cv.put("day", birthdayInfo.day)
                        val birthdayResultUri = contentResolver.insert(birthdayUri, cv)
                        val birthdayId = birthdayResultUri!!.pathSegments[1].toInt().toLong()
                        scheduleBirthdayAlarm(context, birthdayId)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a confirm dialog whose checkbox edits the auto-sync preference live. The prior value
     * is kept in isChecked, the checkbox's starting state is stored at once, and every toggle is
     * stored. OK keeps the stored value and calls listener; cancel, by button or back key, writes
     * the prior value back.
     */
    @SuppressLint("InflateParams")
    fun showAutoSyncDialog(context: Context?, listener: DialogInterface.OnClickListener?) {
        if (context == null) return
        val builder = AlertDialog.Builder(context)

        // get the layout inflater
        val inflater = LayoutInflater.from(context)

        val layout = inflater.inflate(R.layout.dialog_cta_prompt, null)
        val tv = layout.findViewById<TextView>(R.id.lenovo_cta_alert)
        tv.text = context.getString(R.string.preferences_auto_sync_birthday_title)
        val cb = layout.findViewById<CheckBox>(R.id.lenovo_about_cmcc_checkbox)
        val preferences = CalendarUtils.getSharedPreferences(context)
        // Read before the write below, so cancelling can restore it.
        val isChecked = preferences
            .getBoolean(SYNC_BIRTHDAY_KEY, false)
        preferences
            .edit().putBoolean(SYNC_BIRTHDAY_KEY, cb.isChecked).apply()
        cb.setOnCheckedChangeListener { _, isChecked ->
            CalendarUtils.getSharedPreferences(context)
                .edit().putBoolean(SYNC_BIRTHDAY_KEY, isChecked).apply()
        }
        builder.setTitle(R.string.lenovo_about_prompt).setView(layout).setPositiveButton(
            android.R.string.ok, listener).setNegativeButton(
            android.R.string.cancel
        ) { dialog, _ ->
            // Cancelling restores the setting, as the back key does through the cancel listener.
            dialog.cancel()
        }.setOnCancelListener {
            CalendarUtils.getSharedPreferences(context)
                .edit().putBoolean(SYNC_BIRTHDAY_KEY, isChecked).apply()
        }.show()
    }

    /**
     * Rewrites the existing row birthdayInfo.eventId with contact data instead of inserting one. A
     * duplicate, or an exception in the uniqueness check, returns false. A date after today is
     * rejected only when bSync is true. is_deleted is set to 0, so a row marked deleted is listed
     * again, and ignoreYear is set only when the year is 0.
     */
    fun syncBirthday(
        con: Context,
        birthdayInfo: BirthdayDate,
        alarmType: Int,
        bSync: Boolean
    ): Boolean {
        try {
            if (!isBirthdayUnique(con, birthdayInfo)) {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        if (birthdayInfo.name.length == 0) {
            val name: String = con.getString(R.string.str_unknown)
            birthdayInfo.name = name
        }

        val c = Calendar.getInstance()
        var year = c[Calendar.YEAR]
        var month = c[Calendar.MONTH] + 1
        var day = c[Calendar.DAY_OF_MONTH]
        if (birthdayInfo.type == 1) {
            val lunar = LunarUtil.obtain(con)
            val lunarDate = lunar.toLunarDate(year, month - 1, day)
            year = lunarDate.year
            month = lunarDate.month
            day = lunarDate.day
        }
        // Same future-date rule as insertBirthday, in lunar terms for type 1. With year and month
        // equal to today's, a day one later returns false.
        if (bSync
            && (birthdayInfo.year > year
            || birthdayInfo.year == year
            && birthdayInfo.month > month
            || birthdayInfo.year == year
            && birthdayInfo.month == month
            && birthdayInfo.day > day)
        ) {
            return false
        }

        val cValues = ContentValues()
        val photoPath = BirthdayPhotoUtils.getPhotoFilePath(con, BirthdayPhotoUtils.createPhotoFileName())
        if (saveContactPhoto(con, birthdayInfo.photoFileId, photoPath)) {
            val photoUri = photoPath.substring(photoPath.lastIndexOf("/") + 1)
            cValues.put("photo_uri", photoUri)
            cValues.put("is_system_headicon", 0)
        } else {
            cValues.put("is_system_headicon", 11)
        }

        cValues.put("Name", birthdayInfo.name)
        cValues.put("PhoneNum", birthdayInfo.phoneNum)
        cValues.put("year", birthdayInfo.year)
        cValues.put("month", birthdayInfo.month)
        cValues.put("day", birthdayInfo.day)
        cValues.put("RawContactId", birthdayInfo.rawContactId)
        cValues.put("birthday_reminders", alarmType)
        cValues.put("is_leap_month", 1)
        if (alarmType != 0) {
            cValues.put("HasAlarm", 1)
        } else {
            cValues.put("HasAlarm", 0)
        }
        cValues.put("is_deleted", 0)
        if (birthdayInfo.year == 0) {
            cValues.put("ignoreYear", 1)
        }
        val defaultTime = CalendarUtils.getStringPref(
            con,
            "key_preference_default_time_birthday",
            "9:00"
        )
        val simpleDateFormat = createDateFormat("HH:mm")
        var hour = 9
        var minute = 0
        try {
            val date = simpleDateFormat!!.parse(defaultTime)
            if (null != date) {
                hour = date.hours
                minute = date.minutes
            }
        } catch (e: ParseException) {
        }
        val convertTime = Calendar.getInstance()
        convertTime[Calendar.HOUR_OF_DAY] = hour
        convertTime[Calendar.MINUTE] = minute
        convertTime[Calendar.SECOND] = 0
        convertTime[Calendar.MILLISECOND] = 0
        cValues.put("AlertTime", convertTime.timeInMillis)

        // The update targets the row by id. A failing update is printed and the method still goes
        // on to the alarm step and returns true.
        val alarmUri =
            Uri.parse(CalendarContract2.Birthday.birthdayUri.toString() + "/" + birthdayInfo.eventId)
        try {
            con.contentResolver.update(alarmUri, cValues, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (birthdayInfo.year != 3333) {
            scheduleBirthdayAlarm(con, birthdayInfo.eventId)
        }
        BirthdayStore.saveContactNote(con, "" + birthdayInfo.rawContactId, birthdayInfo.lunarType)
        return true
    }

    /**
     * check whether the name, phone number, date, calendar type and extra are already in the birthday book
     *
     * @param context           context
     * @param birthdayDate      the date  will to be imported
     * @return true if the date is unique
     */
    @Synchronized
    fun isBirthdayUnique(
        context: Context?,
        birthdayDate: BirthdayDate?
    ): Boolean {
        // @Synchronized locks on the BirthdayUtils object, so concurrent checks run one at a time.
        // Null input answers false.
        if (birthdayDate == null || context == null) {
            return false
        }
        // A null list from the store leaves nothing to compare, so the date counts as unique.
        val birthdayInfoList = BirthdayStore.getBirthdays(context) ?: return true

        var phoneKey = birthdayDate.phoneNum
        // Spaces and hyphens are removed, so "123 456-78" and "12345678" build the same key.
        phoneKey = Regex("\\s|-|\\|/+").replace(phoneKey, "")
        // the calendar type is part of the key
        var checkKey = (birthdayDate.name + phoneKey + birthdayDate.year
                + "|" + birthdayDate.month
                + "|" + birthdayDate.day + "|" + birthdayDate.type)
        // extra is appended only when non-empty, on both sides, so a null extra and an empty one
        // give the same key.
        if (!TextUtils.isEmpty(birthdayDate.extra)) {
            checkKey += birthdayDate.extra
        }

        // Stored rows are keyed the same way, with '|' between year, month, day and type: "Ann",
        // "12345678", 1990, 5, 12, type 0 give "Ann123456781990|5|12|0".
        for (dbInfo in birthdayInfoList) {
            var key = dbInfo.phoneNum
            key = Regex("\\s|-|\\|/+").replace(key, "")
            key =
                (dbInfo.name + key + dbInfo.year + "|" + dbInfo.month + "|" + dbInfo.day + "|" + dbInfo.type)
            if (!TextUtils.isEmpty(dbInfo.extra)) {
                key += dbInfo.extra
            }
            Logger.debug(
                TAG,
                ("checkBirthdayList id=[" + dbInfo.eventId + "] | key=[" + key
                        + "] | checkKey=[" + checkKey + "]")
            )
            // Any equal key marks a duplicate and ends the scan.
            if (key == checkKey) {
                return false
            }
        }
        return true
    }

    /**
     * Lists rows with is_imported 1, ordered by RawContactId, including rows marked deleted;
     * is_deleted goes into each BirthdayDate. Read errors are swallowed and the rows read so far
     * are returned. A null cursor gives an empty list.
     */
    fun getImportedBirthdays(context: Context): ArrayList<BirthdayDate> {
        var list = ArrayList<BirthdayDate>()
        val cursor = context.contentResolver.query(
            CalendarContract2.Birthday.birthdayUri,
            arrayOf(
                "_id",
                "RawContactId",
                "Name",
                "PhoneNum",
                "is_deleted",
                "year",
                "month",
                "day",
                "IsLunar"
            ), "is_imported=1", null, "RawContactId ASC"
        ) ?: return list
        list.clear()

        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(cursor.getColumnIndex("_id"))
                val rawContactId =
                    cursor.getLong(cursor.getColumnIndex("RawContactId"))
                val year = cursor.getInt(cursor.getColumnIndex("year"))
                val month = cursor.getInt(cursor.getColumnIndex("month"))
                val day = cursor.getInt(cursor.getColumnIndex("day"))
                val name = cursor.getString(cursor.getColumnIndex("Name"))
                val phoneNum =
                    cursor.getString(cursor.getColumnIndex("PhoneNum"))
                val is_deleted =
                    cursor.getInt(cursor.getColumnIndex("is_deleted"))
                val isLunar = cursor.getInt(cursor.getColumnIndex("IsLunar"))

                val newBirthdayDate = BirthdayDate(
                    name,
                    phoneNum,
                    year,
                    month,
                    day,
                    rawContactId,
                    is_deleted,
                    eventId,
                    "account"
                )

                // type and rawContactId are set after construction; type carries IsLunar.
                newBirthdayDate.type = isLunar
                newBirthdayDate.rawContactId = rawContactId
                list.add(newBirthdayDate)
            }
        } catch (e: Exception) {

        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * Returns the smallest _id whose RawContactId and IsLunar match, or -1 when none matches or
     * the query gives no cursor.
     */
    fun findBirthdayId(context: Context, contactId: Long, isLunar: Int): Int {
        var id = -1

        val cursor = context.contentResolver.query(
            CalendarContract2.Birthday.birthdayUri,
            arrayOf("_id"),
            "RawContactId=" + contactId + " And IsLunar=" + isLunar,
            null, "_id ASC"
        )
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(cursor.getColumnIndex("_id"))
                }
            } finally {
                cursor.close()
            }
        }
        return id
    }

    /**
     * id is a raw contact id. isLunar 0 reads the contact-event birthday (Event type 3,
     * TYPE_BIRTHDAY). isLunar 1 reads the lunar mimetype's data1 or event type 14's data3. An
     * empty date stops the scan. Returns null with no date, no cursor or on error; rawContactId
     * carries the raw contact id.
     */
    fun getBirthdayInfo(context: Context?, id: Long, isLunar: Int):
            BirthdayDate? {
        if (context == null) {
            return null
        }
        var birthdayDate: BirthdayDate? = null
        var name: String? = null
        var number: String? = null
        var birthday: String = ""
        var lunarBirthday: String = ""
        var contactId: Long = 0
        // The raw contact's entity rows, one per data item, include its name, phone and event
        // items.
        val cParams =
            Uri.withAppendedPath(
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id),
                "entity"
            )
        val fieldArray =
            arrayOf(
                "mimetype",
                "data_id",
                "is_primary",
                "data1",
                "data2",
                "data3",
                "data10",
                "contact_id"
            )
        val cursor = context.contentResolver.query(cParams, fieldArray, null, null, null)

        if (cursor == null) {
            return null
        }
        try {
            while (cursor.moveToNext()) {
                val mimeType = cursor.getString(cursor.getColumnIndex("mimetype"))
                if (mimeType == null) {
                    continue
                }
                // Later name and phone rows overwrite earlier ones, so the last of each is used.
                if ("vnd.android.cursor.item/name" == mimeType) {
                    name = cursor.getString(cursor.getColumnIndex("data1"))
                } else if ("vnd.android.cursor.item/phone_v2" == mimeType) {
                    number = cursor.getString(cursor.getColumnIndex("data1"))
                } else if (isLunar == 0 && "vnd.android.cursor.item/contact_event" == mimeType) {
                    val type = cursor.getInt(cursor.getColumnIndex("data2"))
                    if (ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY == type) {
                        birthday = cursor.getString(cursor.getColumnIndex("data1"))
                        if (TextUtils.isEmpty(birthday)) {
                            break
                        }
                    }
                } else if (isLunar == 1 && "vnd.android.cursor.item/lenovo_contact_lunar_birthday" ==
                    mimeType
                ) {
                    lunarBirthday = cursor.getString(cursor.getColumnIndex("data1"))
                    if (TextUtils.isEmpty(lunarBirthday)) {
                        break
                    }
                } else if (isLunar == 1 && "vnd.android.cursor.item/contact_event" == mimeType) {
                    val type = cursor.getInt(cursor.getColumnIndex("data2"))
                    if (14 == type) {
                        lunarBirthday = cursor.getString(cursor.getColumnIndex("data3"))
                        if (TextUtils.isEmpty(lunarBirthday)) {
                            break
                        }
                    }
                }
                // contactId takes the aggregate contact_id of each row read. Rows skipped by
                // continue or break do not set it.
                contactId = cursor.getLong(cursor.getColumnIndex("contact_id"))
            }
        } catch (e: Exception) {
            return null
        } finally {
            cursor.close()
        }
        // At most one of birthday and lunarBirthday can be set in one call, since isLunar selects
        // which mimetypes are read.
        if (birthday.length > 0) {
            birthdayDate = BirthdayDate(
                name, number, birthday,
                contactId, "account", 0
            )
        }
        if (lunarBirthday.length > 0) {
            birthdayDate = BirthdayDate(
                name, number, lunarBirthday,
                contactId, "account", 1
            )
        }
        if (birthdayDate != null) {
            birthdayDate.rawContactId = id
        }
        return birthdayDate
    }

    /**
     * Reads the phone data rows of the aggregate contact and returns the last number seen. It
     * returns null with no phone, no cursor or on error.
     */
    fun getContactPhone(context: Context?, contactId: Long): String? {
        if (context == null) return null
        var phone: String? = null

        try {
            context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?"
                        + " AND " + ContactsContract.Data.MIMETYPE + "=?", arrayOf(
                    "" + contactId,
                    ContactsContract.CommonDataKinds.Phone
                        .CONTENT_ITEM_TYPE
                ), null, null
            ).use { cursor ->
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        phone = cursor.getString(
                            cursor.getColumnIndex(
                                ContactsContract.CommonDataKinds
                                    .Phone.NUMBER
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            return null
        }
        return phone
    }

    /**
     * Collects raw contact ids, each once, that have a solar or lunar birthday whose date in its
     * own birth year is not after now. Contacts with neither readable birthday are left out, and
     * errors are printed and end the scan with the ids found so far.
     */
    fun getBirthdayContactIds(context: Context): ArrayList<Long> {
        val idList = ArrayList<Long>()
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(
                    ContactsContract.Data.RAW_CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME
                ),
                "(" + ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/contact_event' OR " +
                        ContactsContract.Data.MIMETYPE + " = 'vnd.android.cursor.item/lenovo_contact_lunar_birthday')",
                null, ContactsContract.Data.RAW_CONTACT_ID + " ASC"
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val contactId = cursor.getLong(0)
                    cursor.getString(1)
                    if (idList.contains(contactId)) continue  // 存在则跳过
                    // 判断生日有效性
                    val calendar = Calendar.getInstance()
                    // calendar keeps the current time of day, so a birth date equal to today's
                    // date compares equal to now and is kept.
                    val now = calendar.timeInMillis
                    val lunarInfo = getBirthdayInfo(context, contactId, 1)
                    // A year of 0 skips the lunar check, but the contact still qualifies because
                    // lunarInfo is non-null.
                    if (lunarInfo != null && lunarInfo.year != 0) {
                        // Lunar years outside (1910, 2037) leave the contact out before any
                        // conversion.
                        if (lunarInfo.year <= 1910 || lunarInfo.year >= 2037) {
                            continue
                        }
                        val lunarUtil =
                            LunarUtil.obtain(context)
                        val lunar = LunarDate(lunarInfo.year, lunarInfo.month, lunarInfo.day)
                        val solar = lunarUtil.getSolarDateParts(lunar)
                        // The solar month from getSolarDateParts is 0-based and goes straight into
                        // Calendar.set. The solar branch below converts its 1-based month with -
                        // 1.
                        calendar[solar[0], solar[1]] = solar[2]
                        if (calendar.timeInMillis > now) {
                            continue
                        }
                    }
                    val solarInfo = getBirthdayInfo(context, contactId, 0)
                    if (solarInfo != null) {
                        calendar[solarInfo.year, solarInfo.month - 1] = solarInfo.day
                        if (calendar.timeInMillis > now) {
                            continue
                        }
                    }
                    if (solarInfo == null && lunarInfo == null) {
                        continue
                    }
                    idList.add(contactId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return idList
    }

    private fun queryRawContactEntity(context: Context, contactId: Long): Cursor? {
        val cParams =
            Uri.withAppendedPath(
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, contactId),
                "entity"
            )
        return context.contentResolver.query(
            cParams,
            arrayOf(
                "mimetype", "data_id", "is_primary", "data1",
                "data2", "data10"
            ), null,
            null, null
        )
    }


    /**
     * compute the next birthday in miiliseconds
     *
     * @param con        The context for scaning
     * @param year       The birthday year
     * @param month      The birthday month
     * @param day        The birthday day
     * @param isLunar    Is Lunar or not
     * @param setHour    The hour in the date
     * @param setMinute  The minute in the date
     * @param AlertType  Which calendar the alert follows
     * @return the next birthday from current time
     */
    @JvmStatic
    fun computeNextBirthdayMillis(
        con: Context, year: Int, month: Int, day: Int, isLunar: Int, setHour: Int, setMinute: Int,
        AlertType: Int
    ): Long {
        val setYear = if (year <= 1900 || year > 2037) {
            // fall back to the default year outside the supported range
            DEFAULT_YEAR
        } else {
            year
        }


        val solarMillis: Long
        val lunarMillis: Long
        var type = AlertType
        // AlertType bit 2 selects the solar recurrence and bit 1 the lunar one. Any value other
        // than 1 or 2 becomes the birthday's own calendar, so a solar birthday with AlertType 0
        // uses 2 and a lunar one uses 1.
        if (isLunar == 0) {
            if (type != 1 && type != 2) {
                type = 2
            }
            solarMillis = if ((type and 2) != 0) {
                nextYearlyMillis(setYear, month, day, setHour, setMinute)
            } else {
                0L
            }
            lunarMillis = if ((type and 1) != 0) {
                val lunar = LunarUtil.obtain(con)
                // A solar birthday followed lunar-wise is first converted, with a 0-based month,
                // to its lunar date. lunarDateToMillis then finds that date's next occurrence.
                val lunarDate = lunar.toLunarDate(setYear, month - 1, day)
                lunarDateToMillis(
                    con,
                    lunarDate,
                    setHour,
                    setMinute
                )
            } else {
                0L
            }
        } else {
            if (type != 1 && type != 2) {
                type = 1
            }
            // A lunar birthday's stored month and day are already lunar and are used as they are.
            val lunarDate = LunarDate(setYear, month, day)
            lunarMillis = if ((type and 1) != 0) {
                lunarDateToMillis(con, lunarDate, setHour, setMinute)
            } else {
                0L
            }
            solarMillis = if ((type and 2) != 0) {
                val lunar = LunarUtil.obtain(con)
                val solar = lunar.getSolarDateParts(lunarDate)
                // The lunar birth date's solar equivalent in the birth year recurs yearly on that
                // solar month and day. Its 0-based month gets + 1 for nextYearlyMillis.
                nextYearlyMillis(solar[0], solar[1] + 1, solar[2], setHour, setMinute)
            } else {
                0L
            }
        }

        // When only one time is set it wins; otherwise the earlier is taken, and two zeros give 0.
        return if (lunarMillis == 0L && solarMillis != 0L) {
            solarMillis
        } else if (solarMillis == 0L && lunarMillis != 0L) {
            lunarMillis
        } else {
            minOf(lunarMillis, solarMillis)
        }
    }

    /**
     * compute the year for a birthday
     *
     * @param context    The context for scaning
     * @param year       The birthday year
     * @param month      The birthday month
     * @param day        The birthday day
     * @param isLunar    Is Lunar or not
     * @param AlertType  The type for alert
     * @return the birthday year from the birthday date
     */
    @JvmStatic
    fun getAgeOrYears(
        context: Context, year: Int, month: Int, day: Int, isLunar: Int, AlertType: Int
    ): Int {
        var type = AlertType

        // Any type other than 1 or 2 becomes 2 here, for solar and lunar birthdays alike, so a
        // lunar birthday with AlertType 0 is counted in solar years.
        if (type != 1 && type != 2) {
            type = 2
        }
        val c = Calendar.getInstance()
        clearTime(c)
        val currentTime = c.timeInMillis

        val currentMonth = c[Calendar.MONTH] + 1
        val currentDay = c[Calendar.DAY_OF_MONTH]
        val currentYear = c[Calendar.YEAR]
        val lunarUtil = LunarUtil.obtain(context)
        val currentDate = lunarUtil.toLunarDate(currentYear, currentMonth - 1, currentDay)
        // The result is the year count the next occurrence reaches, counting today. Born lunar
        // 1990/3/5 with today at lunar 2024/4/1 gives 2024 - 1990 + 1 = 35, since this year's 3/5
        // has passed; before 3/5 it gives 34.
        if (isLunar != 0) {
            if ((type and 1) != 0) {
                if (currentDate.month == month && currentDate.day == day) {
                    return currentDate.year - year
                }
                return if (month < currentDate.month || currentDate.month == month && day < currentDate
                        .day
                ) {
                    currentDate.year - year + 1
                } else {
                    currentDate.year - year
                }
            }
            if ((type and 2) != 0) {
                val birthdayLunar = LunarDate(year, month, day)
                val birthdaySolar = lunarUtil.getSolarDateParts(birthdayLunar)

                // The solar month from getSolarDateParts is 0-based, hence + 1. On the matching
                // day the lunar year difference is returned.
                if (currentMonth == birthdaySolar[1] + 1 && currentDay == birthdaySolar[2]) {
                    return currentDate.year - year
                } else {
                    // c is still at midnight from clearTime, so this year's solar birthday is
                    // compared with today's midnight.
                    c[currentYear, birthdaySolar[1]] = birthdaySolar[2]
                    return if (c.timeInMillis < currentTime) {
                        currentYear - birthdaySolar[0] + 1
                    } else {
                        currentYear - birthdaySolar[0]
                    }
                }
            }
        } else {
            if ((type and 2) != 0) {
                if (currentMonth == month && currentDay == day) {
                    return currentYear - year
                } else {
                    // Born 1990-05-12 and today 2024-06-01: this year's date is before today, so
                    // the result is 2024 - 1990 + 1 = 35. On 2024-04-01 it is 34.
                    c[currentYear, month - 1] = day
                    return if (c.timeInMillis < currentTime) {
                        currentYear - year + 1
                    } else {
                        currentYear - year
                    }
                }
            }
            if ((type and 1) != 0) {
                // The solar birth date is converted to lunar, and years are counted between lunar
                // years.
                val birthdayLunar = lunarUtil.toLunarDate(year, month - 1, day)
                return if (birthdayLunar.month < currentDate.month || currentDate.month ==
                    birthdayLunar.month &&
                    birthdayLunar.day < currentDate.day
                ) {
                    currentDate.year - birthdayLunar.year + 1
                } else {
                    currentDate.year - birthdayLunar.year
                }
            }
        }
        val nextMillis = computeNextBirthdayMillis(context, year, month, day, isLunar, 0, 0, type)
        return if (nextMillis < currentTime) {
            currentYear - year + 1
        } else {
            currentYear - year
        }
    }

    /**
     * Writes the contact display photo with this file id as a PNG to filePath, and a 100x100 PNG
     * to filePath + ".Thumbs", the two names deleteHeadIcon removes. Any exception, or a bitmap
     * that gives no PNG, returns false. When the thumbnail step throws, the full file already
     * written stays and false is returned.
     */
    private fun saveContactPhoto(context: Context, fileId: Long, filePath: String?): Boolean {
        val photo_uri = ContentUris.withAppendedId(ContactsContract.DisplayPhoto.CONTENT_URI, fileId)
        var result = false
        try {
            val contactPhoto =
                MediaStore.Images.Media.getBitmap(context.contentResolver, photo_uri)
            val photoByte = bitmapToPng(contactPhoto) ?: return false
            var photoFos = FileOutputStream(filePath)
            photoFos.use { it.write(photoByte) }
            val smallContactPhoto = Bitmap.createScaledBitmap(contactPhoto, 100, 100, false)
            val smallPhotoByte = bitmapToPng(smallContactPhoto)
            photoFos = FileOutputStream(filePath + ".Thumbs")
            photoFos.use { it.write(smallPhotoByte!!) }
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Removes the head icon, then deletes the birthday from the calendar db, or marks it as
     * deleted when it was imported.
     *
     * @param context context
     * @param _id     Birthday Date`s ID
     */
    @JvmStatic
    fun deleteBirthday(context: Context, _id: Long) {
        // Runs before the row is deleted, because deleteHeadIcon looks the row up to find its
        // photo file name.
        deleteHeadIcon(context, _id)
        val contentResolver = context.contentResolver
        val birthdayUri = CalendarContract2.Birthday.birthdayUri
        var isImported = 0
        var name = ""
        val cursor =
            contentResolver.query(birthdayUri, null, "_id=$_id", null, "_id ASC")
        // A missing row leaves isImported 0 and name empty, so a plain delete is issued and the
        // empty name is recorded.
        cursor?.use { c ->
            if (c.moveToFirst()) {
                isImported = c.getInt(c.getColumnIndex("is_imported"))
                name = c.getString(c.getColumnIndex("Name"))
            }
        }

        val uri = Uri.parse(birthdayUri.toString() + "/" + _id)
        // Imported rows are only flagged, so getImportedBirthdays still lists them, with
        // is_deleted 1.
        if (isImported == 1) {
            val cValues = ContentValues()
            cValues.put("is_deleted", 1)
            try {
                context.contentResolver.update(uri, cValues, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            context.contentResolver.delete(uri, null, null)
        }
        // The sync job and the widget broadcast run on both paths.
        AccountSyncManager.scheduleSyncJob(context)
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // The set returned by getStringSet must not be modified, so a copy with the name added is
        // stored instead.
        var deleteFlagSet: Set<String>? = sp.getStringSet("DELETE_BIRTHDAY_FLAG", emptySet())
        if (deleteFlagSet == null) {
            deleteFlagSet = emptySet()
        }

        // A name already present is not written again; the LinkedHashSet copy keeps the set's
        // iteration order.
        if (!deleteFlagSet.contains(name)) {
            val tmpSet: MutableSet<String> = LinkedHashSet()
            for (element in deleteFlagSet) {
                tmpSet.add(element)
            }
            tmpSet.add(name)
            val editor = sp.edit()
            editor.putStringSet("DELETE_BIRTHDAY_FLAG", tmpSet)
            editor.apply()
        }
        AllEventWidgetHelper.sendChangedBroadcasts(context)
    }

    /**
     * Deletes the photo and its .Thumbs thumbnail under the app's external .Birthday/headicon
     * directory, both named by the row's photo_uri. The return value reports only the last delete
     * attempted and is false when neither file exists.
     */
    private fun deleteHeadIcon(context: Context, _id: Long): Boolean {
        var photoUri = getBirthdayById(context, _id).photoUri
        val dataFile = context.getExternalFilesDir(".Birthday")!!
        val filePath = dataFile.absolutePath + "/headicon/" + photoUri
        var result = false
        val file = File(filePath)
        if (file.exists()) {
            result = file.delete()
        }

        photoUri = filePath + ".Thumbs"
        val file2 = File(photoUri)
        if (file2.exists()) {
            result = file2.delete()
        }
        return result
    }

    @JvmStatic
    fun getZodiacAnimal(con: Context, InputYear: Int): String {
        var shengXiao = ""
        val shuXiang = con.resources.getStringArray(R.array.shengxiao_text)
        var year = InputYear
        // Years count from 1900 as index 0. A negative remainder is shifted by 12: 1990 gives 6,
        // and 1899 gives -1 and so index 11. The string array therefore needs twelve entries in
        // that order.
        year = (year - 1900) % 12
        shengXiao = shuXiang[if (year >= 0) year else year + 12]
        return shengXiao
    }

    @JvmStatic
    fun getConstellation(con: Context, month: Int, day: Int): String {
        val xinZuo = con.resources.getString(R.string.str_birthday_constellation)
        // Per-month cutoff days. A day before its month's cutoff takes list entry month - 1,
        // otherwise entry month. Month 3, day 25 (at least 21) gives entry 3; month 12, day 25
        // gives entry 12, so the string needs thirteen comma-separated entries.
        val index = intArrayOf(20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22)
        // An empty resource string or an out-of-range month or day gives an empty string. Days are
        // not checked against the month's length.
        if ("" == xinZuo || month < 1 || month > 12 || day < 1 || day > 31) {
            return ""
        }
        val array =
            Regex(",").split(xinZuo, 0).toTypedArray()
        return array[if (day < index[month - 1]) month - 1 else month]
    }

    /**
     * Fills a new BirthdayInfo from the row with this _id. With no row or no cursor the default
     * object is returned, and a read error keeps the fields read so far.
     */
    @JvmStatic
    fun getBirthdayById(context: Context, id: Long): BirthdayInfo {
        val birthdayInfo = BirthdayInfo()
        val contentResolver = context.contentResolver
        val birthdayUri = CalendarContract2.Birthday.birthdayUri
        val cursor =
            contentResolver.query(
                birthdayUri,
                null,
                "_id=$id",
                null,
                "_id ASC"
            )
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // contactId is loaded from RawContactId, the column updateBirthday writes it to.
                birthdayInfo.contactId =
                    cursor.getLong(cursor.getColumnIndex("RawContactId"))
                birthdayInfo.phoneNum =
                    cursor.getString(cursor.getColumnIndex("PhoneNum"))
                birthdayInfo.sex = cursor.getInt(cursor.getColumnIndex("sex"))
                birthdayInfo.photoType =
                    cursor.getInt(cursor.getColumnIndex("is_system_headicon"))
                birthdayInfo.year = cursor.getInt(cursor.getColumnIndex("year"))
                birthdayInfo.month = cursor.getInt(cursor.getColumnIndex("month"))
                birthdayInfo.day = cursor.getInt(cursor.getColumnIndex("day"))
                birthdayInfo.isLunar = cursor.getInt(cursor.getColumnIndex("IsLunar"))
                birthdayInfo.ignoreYear = cursor.getInt(cursor.getColumnIndex("ignoreYear"))
                birthdayInfo.alertType = cursor.getInt(cursor.getColumnIndex("AlertType"))
                birthdayInfo.alertTime = cursor.getLong(cursor.getColumnIndex("AlertTime"))
                birthdayInfo.isLeapMonth =
                    cursor.getInt(cursor.getColumnIndex("is_leap_month"))
                birthdayInfo.note = cursor.getString(cursor.getColumnIndex("note"))
                birthdayInfo.hasAlarm =
                    cursor.getInt(cursor.getColumnIndex("HasAlarm"))
                birthdayInfo.photoUri =
                    cursor.getString(cursor.getColumnIndex("photo_uri"))
                birthdayInfo.birthdayReminders =
                    cursor.getInt(cursor.getColumnIndex("birthday_reminders"))
                birthdayInfo.name = cursor.getString(cursor.getColumnIndex("Name"))
            } catch (e: Exception) {
            } finally {
                cursor.close()
            }
        } else {
            cursor?.close()
        }
        return birthdayInfo
    }
}
