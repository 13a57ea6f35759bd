/*
 * Shows one calendar event's details, picking its id either from the caller or from the intent's
 * data URI. getFragment settles the id, records it in mEventId and builds the fragment with the
 * intent's "beginTime" and "endTime" extras (0 when absent). onNewIntent stores a freshly parsed
 * id as the "id" extra and replaces the activity intent. onResume compares that id with mEventId
 * and, when they differ, sends a local broadcast.
 */
package com.syteza.calendar.event.info

import android.annotation.SuppressLint
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.syteza.calendar.common.backup.SelectRestoreActivity
import com.syteza.calendar.theme.zui12_theme_adapter.InfoBaseActivity
import app.util2.Logger

class EventsInfoActivity : InfoBaseActivity() {
    private var mEventId: Long = 0

    override fun getFragment(id: Long, showAgendaIfNotFound: Boolean): Fragment {
        var eventId = id
        Logger.debug("id one:$eventId")
        // A non-positive id, such as 0, means none was given, so the id is parsed from the URI
        // instead.
        if (eventId <= 0) {
            eventId = getEventId(intent)
        }
        Logger.debug("id two:$eventId")
        mEventId = eventId
        return EventsInfoFragment.newInstance(
            eventId,
            intent.getLongExtra("beginTime", 0),
            intent.getLongExtra("endTime", 0)
        )
    }

    /**
     * Reads the second path segment as the id, so a path like /events/42 gives 42. It returns 0
     * when there is no data or fewer than two segments. A non-numeric segment finishes this
     * activity and returns 0.
     */
    private fun getEventId(intent: Intent): Long {
        val data = intent.data
        var eventId: Long = 0
        try {
            val pathSegments = data?.pathSegments ?: null
            Logger.debug("pathSegments:$pathSegments")
            if ((pathSegments?.size ?: 0) > 1) {
                try {
                    val segment = pathSegments?.get(1)
                    if (segment != null) {
                        eventId = segment.toLong()
                    }
                } catch (e: Exception) {
                    finish()
                    val uri = intent.data
                    // A path without a numeric id may point to an .ics file, which goes to the restore screen
                    if (uri != null && uri.toString().endsWith(".ics")) {
                        intent.setClass(this, SelectRestoreActivity::class.java)
                        startActivity(intent)
                        return eventId
                    }
                    return 0
                }
            } else {
                Logger.debug("id:获取日程id失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.debug("id:获取日程id失败")
        }
        return eventId
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent ?: return
        Logger.debug( "onNewIntent");
        // A 0 stored here still makes onResume parse the URI again, because it only trusts
        // positive ids.
        intent.putExtra("id", getEventId(intent))
        this.intent = intent
    }

    override fun onResume() {
        super.onResume()
        // -1 marks a missing extra; any non-positive value falls back to parsing the URI.
        var id = intent.getLongExtra("id", -1L)
        if (id <= 0) {
            id = getEventId(intent)
        }
        // mEventId is only assigned in getFragment, so a new id is announced with the
        // LOAD_EVENT_CHANGED action rather than by rebuilding the fragment here.
        if (mEventId != id) {
            Logger.info("eventId 不同，需要重新加载Fragment")
            val localBroadcastManager = LocalBroadcastManager.getInstance(this)
            val intent1 = Intent()
            intent1.putExtra("id", id)
            intent1.action = "LOAD_EVENT_CHANGED"
            localBroadcastManager.sendBroadcast(intent1)
        }
    }
}
