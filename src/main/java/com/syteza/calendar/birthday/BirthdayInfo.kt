/*
 * Models one upcoming birthday and rebuilds lists of them from JSON text. parseList maps each
 * array element's "m"-prefixed keys onto same-named fields and leaves absent keys at their
 * defaults. compareTo orders items by daysLeftToBirthday, so a sorted list puts the nearest
 * birthday first. Serializable lets the objects be passed or stored whole.
 */
package com.syteza.calendar.birthday

import android.text.TextUtils
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

class BirthdayInfo : Comparable<BirthdayInfo>, Serializable {
    var id: Long = 0
    var name: String? = null
    /**
     * compareTo uses this field as the only sort key.
     */
    var daysLeftToBirthday: Int = 0
    var hasAlarm: Int = 0
    var isLunar: Int = 0
    var isTag: Boolean = false
    var date: Int = 0
    var birthday: Long = 0
    var isChecked: Boolean = false
    var ignoreYear: Int = 0
    lateinit var photoByte: ByteArray
    var contactId: Long = 0
    var phoneNum: String? = null
    var sex: Int = 0
    var note: String? = null
    var birthdayReminders: Int = 0
    var photoUri: String? = null
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var photoType: Int = 0
    var alertTime: Long = 0
    var alertType: Int = 0
    var isLeapMonth: Int = 0
    var headIconType: Int = 0

    override fun compareTo(other: BirthdayInfo): Int {
        // Orders by days left, soonest first. Ties return 0.
        return daysLeftToBirthday.compareTo(other.daysLeftToBirthday)
    }

    companion object {
        /**
         * Returns null for null or empty text and for an empty array, or else one item per
         * element. Malformed text, a non-object element or a present value of the wrong type
         * raises JSONException. For example, [{"mId":5,"mName":"A"}] gives one item with id 5,
         * name "A" and all other fields at their defaults.
         */
        fun parseList(info: String?): List<BirthdayInfo>? {
            // TextUtils.isEmpty treats null and "" alike, so both return null before any parsing.
            if (TextUtils.isEmpty(info)) {
                return null
            }
            val result = mutableListOf<BirthdayInfo>()
            val upcomings = JSONArray(info)

            // Items keep the array's order; parseList does not sort them.
            for (i in 0 until upcomings.length()) {
                val item = BirthdayInfo()
                val upComing: JSONObject = upcomings.getJSONObject(i)
                // Each has() check keeps the field's default when its key is missing. Without it,
                // the getter would throw for that key.
                if (upComing.has("mId")) item.id = upComing.getLong ("mId")
                if (upComing.has("mName")) item.name = upComing.getString ("mName")
                if (upComing.has("mDaysLeftToBirthday")) item.daysLeftToBirthday = upComing.getInt ("mDaysLeftToBirthday")
                if (upComing.has("mHasAlarm")) item.hasAlarm = upComing.getInt ("mHasAlarm")
                if (upComing.has("mIsLunar")) item.isLunar = upComing.getInt ("mIsLunar")
                if (upComing.has("mIsTag")) item.isTag = upComing.getBoolean ("mIsTag")
                if (upComing.has("mDate")) item.date = upComing.getInt ("mDate")
                if (upComing.has("mBirthday")) item.birthday = upComing.getLong ("mBirthday")
                if (upComing.has("mIsChecked")) item.isChecked = upComing.getBoolean ("mIsChecked")
                if (upComing.has("mIgnoreYear")) item.ignoreYear = upComing.getInt ("mIgnoreYear")
                // The photo's bytes come as a JSON array of numbers. photoByte is lateinit, so it stays
                // unset when this key is absent, and reading it then throws.
                if (upComing.has("mPhotoByte")) item.photoByte = upComing.getJSONArray("mPhotoByte").let { bytes -> ByteArray(bytes.length()) { bytes.getInt(it).toByte() } }
                if (upComing.has("mContactId")) item.contactId = upComing.getLong ("mContactId")
                if (upComing.has("mPhoneNum")) item.phoneNum = upComing.getString ("mPhoneNum")
                if (upComing.has("mSex")) item.sex = upComing.getInt ("mSex")
                if (upComing.has("mNote")) item.note = upComing.getString ("mNote")
                if (upComing.has("mBirthdayReminders")) item.birthdayReminders = upComing.getInt ("mBirthdayReminders")
                if (upComing.has("mPhotoUri")) item.photoUri = upComing.getString ("mPhotoUri")
                if (upComing.has("mYear")) item.year = upComing.getInt ("mYear")
                if (upComing.has("mMonth")) item.month = upComing.getInt ("mMonth")
                if (upComing.has("mDay")) item.day = upComing.getInt ("mDay")
                if (upComing.has("mPhotoType")) item.photoType = upComing.getInt ("mPhotoType")
                if (upComing.has("mAlertTime")) item.alertTime = upComing.getLong ("mAlertTime")
                if (upComing.has("mAlertType")) item.alertType = upComing.getInt ("mAlertType")
                if (upComing.has("mIsLeapMonth")) item.isLeapMonth = upComing.getInt ("mIsLeapMonth")
                if (upComing.has("mHeadIconType")) item.headIconType = upComing.getInt ("mHeadIconType")
                result.add(item)
            }
            // "[]" also yields null rather than an empty list, so callers see one result for both
            // no input and no items.
            return if (result.size > 0) result else null
        }
    }
}
