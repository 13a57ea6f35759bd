/*
 * Measures the gap between the local clock and the server's last-modify time, stores it as
 * time_offset_of_net, and realigns the net_last_modified_time of birthday rows to that gap.
 * onStartJob runs on a plain thread and reads the stored offset. Only when that offset is zero
 * does it fetch a new one and update the rows, and in every case it calls jobFinished.
 * mOffSetOfNet carries the offset from getLastModifyTime into updateBirthdayForLastModifyTime.
 */
package com.syteza.calendar.account

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.ContentValues
import android.net.Uri
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.CalendarSupportQueryAPI
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.utils.CalendarUtils
import app.util2.Logger
import java.io.IOException
import java.util.Calendar

/**
 *
 * 更新生日的modifiedtime的工作服
 */
@SuppressLint("SpecifyJobSchedulerIdRange")
class UpdateLastModifiedTimeJobService : JobService() {
    /**
     * Offset in milliseconds, local time minus server time. 0 means no offset is known yet.
     */
    private var mOffSetOfNet: Long = 0

    companion object {
        private const val TAG = "UpdateLastModifiedTimeJobService"
    }

    /**
     * 获取服务器时间
     */
    private fun getLastModifyTime() {
        val calendarSupportQueryAPI: CalendarSupportQueryAPI = CalendarSupportQueryAPI.getInstance()
        try {
            val lastModifiedTime = calendarSupportQueryAPI.lastModifyTime
            // Example: local time 1,000,500 and server time 1,000,000 give an offset of 500, which
            // is then stored. An IOException or BusinessException leaves the offset and the stored
            // value unchanged.
            mOffSetOfNet = Calendar.getInstance().timeInMillis - lastModifiedTime
            Logger.i(TAG, "getLastModifyTime $mOffSetOfNet")
            CalendarUtils.putLong(this@UpdateLastModifiedTimeJobService, "time_offset_of_net", mOffSetOfNet)
        } catch (e: IOException) {
            Logger.e(TAG, "Get last modify time io exception")
            e.printStackTrace()
        } catch (e: BusinessException) {
            Logger.e(TAG, "Get last modify time io BusinessException")
            e.printStackTrace()
        }

    }

    @SuppressLint("Range")
    private fun updateBirthdayForLastModifyTime() {
        // Selects rows whose local-minus-net time differs from the offset. Example: with offset
        // 500, local 2000 and net 1600 give a difference of 400, so the row is selected. It is
        // updated to net 1500 and then no longer matches.
        val whereClause: String = mOffSetOfNet.toString() + "!= local_last_modified_time-net_last_modified_time"
        val cursor = contentResolver.query(CalendarContract2.Birthday.birthdayUri,
                null, whereClause, null, null)
        try {
            while (cursor != null && cursor.moveToNext()) {
                val contentValues: ContentValues = ContentValues()
                val localModifiedTime: Long = cursor.getLong(cursor.getColumnIndex("local_last_modified_time"))
                contentValues.put("net_last_modified_time", localModifiedTime - mOffSetOfNet)
                val birthdayId = cursor.getLong(cursor.getColumnIndex("_id"));
                // Each row is addressed by appending "/" and its _id to the birthday table URI.
                var birthdayIdUri = Uri.parse(CalendarContract2.Birthday.birthdayUri.toString() + "/$birthdayId")
                contentResolver.update(birthdayIdUri, contentValues, null, null)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Update birthday last modified time exception")
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

    }

    /**
     * 开始根据服务器时间更新生日的jobservice
     *
     * @param jobParameters
     * @return
     */
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        // Runs on a new thread so that the network and content provider calls do not block the
        // thread that calls onStartJob. jobFinished is called from that thread with reschedule
        // false.
        Thread(kotlinx.coroutines.Runnable {
            mOffSetOfNet = CalendarUtils.getLongPref(this@UpdateLastModifiedTimeJobService, "time_offset_of_net", 0L);
            // Work happens only while no nonzero offset is stored. If the fetch fails, the offset
            // stays 0 and the update is skipped.
            if (mOffSetOfNet == 0L) {
                getLastModifyTime()
                if (mOffSetOfNet != 0L) {
                    updateBirthdayForLastModifyTime()
                }
            }
            jobFinished(jobParameters, false)
        }).start()
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        // With false the system does not reschedule this job if it is stopped early.
        return false
    }
}
