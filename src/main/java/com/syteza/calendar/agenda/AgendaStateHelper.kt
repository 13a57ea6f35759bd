/*
 * A list fragment backed by a RememberViewModel scoped to itself. The first load asks for lastYear
 * with the flag set to true, and each later year is loaded with the flag set to false.
 */
package com.syteza.calendar.agenda

import androidx.lifecycle.ViewModelProvider
import agenda.viewmodel.RememberViewModel

/** 纪念日列表 Fragment */
class AgendaStateHelper : AgendaBaseFragment() {

    companion object Factory {
        @Synchronized
        fun newInstance(): AgendaStateHelper {
            return AgendaStateHelper()
        }
    }

    override fun createViewModel() {
        viewModel = ViewModelProvider(this).get(RememberViewModel::class.java)
    }

    override fun loadInitialData() {
        viewModel.loadListData(lastYear, true)
    }

    override fun loadYear(year: Int) {
        viewModel.loadListData(year, false)
    }
}
