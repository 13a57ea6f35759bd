/*
 * Lists calendar events through AllListViewModel. Every load queries CalendarContract.Instances
 * over one whole year.
 */
package com.syteza.calendar.agenda

import android.content.ContentUris
import android.net.Uri
import android.provider.CalendarContract
import androidx.lifecycle.ViewModelProvider
import agenda.viewmodel.AllListViewModel
import java.util.Calendar

/** 日程列表 Fragment */
class EventAgendaFragment : AgendaBaseFragment() {

    companion object Factory {
        @Synchronized
        fun newInstance(): EventAgendaFragment {
            return EventAgendaFragment()
        }
    }

    /**
     * The year comes from side (firstYear when 0, otherwise lastYear), not from loadYear's
     * argument. For 2024 it spans 1 Jan 00:00:00 to 31 Dec 23:59:59 local time, appended as begin
     * then end in milliseconds, the form Instances URIs take.
     */
    private fun buildYearUri(): Uri {
        val dateFrom = Calendar.getInstance()
        dateFrom.set(if (side == 0) firstYear else lastYear, 0, 1, 0, 0, 0)
        val beginTime = dateFrom.timeInMillis
        dateFrom.set(if (side == 0) firstYear else lastYear, 11, 31, 23, 59, 59)
        val endTime = dateFrom.timeInMillis

        val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(builder, beginTime)
        ContentUris.appendId(builder, endTime)
        return builder.build()
    }

    override fun createViewModel() {
        viewModel = ViewModelProvider(this).get(AllListViewModel::class.java)
    }

    override fun loadInitialData() {
        viewModel.loadAllListData(buildYearUri(), lastYear, true)
    }

    override fun loadYear(year: Int) {
        viewModel.loadAllListData(buildYearUri(), year, false)
    }
}
