/*
 * Lists countdowns using ReminderViewModel on top of the year-paged base list. When hosted by
 * CountdownListActivity, picking a countdown stores it against that activity's widget id, redraws
 * that widget and finishes the activity with RESULT_OK. The list is rebuilt from the current year
 * on every resume.
 */
package com.syteza.calendar.agenda

import android.annotation.SuppressLint
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.agenda2.AgendaAdapter
import agenda.viewmodel.ReminderViewModel
import app.util2.Logger
import com.syteza.calendar.widget.countdown.CountdownListActivity
import com.syteza.calendar.widget.countdown.CountdownWidgetUpdater
import com.syteza.calendar.widget.countdown.CountdownWidgetUtils

/**
 * 倒数日列表 Fragment
 */
class CountdownAgendaFragment : AgendaBaseFragment(), AgendaAdapter.CountdownPickListener {

    companion object Factory {
        @Synchronized
        fun create(): CountdownAgendaFragment {
            return CountdownAgendaFragment()
        }
    }

    /**
     * The pick listener is set only inside CountdownListActivity, because onCountdownPicked casts
     * the activity to that type.
     */
    override fun onAdapterAttached() {
        if (activity is CountdownListActivity) {
            adapter?.setCountdownPickListener(this)
        }
    }

    override fun createViewModel() {
        viewModel = ViewModelProvider(this).get(ReminderViewModel::class.java)
    }

    override fun loadInitialData() {
        // lastYear equals the current year here, since initRecycler has just reset it. The flag is
        // true for this first load and false in loadYear.
        viewModel.loadListData(lastYear, true)
    }

    override fun loadYear(year: Int) {
        viewModel.loadListData(year, false)
    }

    override fun onCountdownPicked(countdownId: Long) {
        val cdActivity = activity as CountdownListActivity
        val appWidgetId = cdActivity.appWidgetId
        Logger.debug("countDownId:$countdownId  appWidgetId:$appWidgetId")

        val ctx = requireContext()
        // 保存 widgetId -> countdownId 的映射，再刷新对应的 widget
        CountdownWidgetUtils.saveCountdownId(ctx, appWidgetId, countdownId)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        CountdownWidgetUpdater.updateWidget(requireContext(), appWidgetManager, appWidgetId)

        // The result intent carries the widget id back with RESULT_OK, as the app widget
        // configuration flow expects.
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        activity?.setResult(Activity.RESULT_OK, resultValue)
        activity?.finish()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // Each resume resets both edges and todayIndex and reloads the current year.
        initRecycler()
        adapter?.notifyDataSetChanged()
    }
}
