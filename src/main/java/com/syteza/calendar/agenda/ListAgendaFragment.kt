/*
 * Lists holidays and birthdays by plugging BirthdayViewModel into the base list. It loads the
 * current year first, then one year per later request.
 */
package com.syteza.calendar.agenda

import androidx.lifecycle.ViewModelProvider
import agenda.viewmodel.BirthdayViewModel

/** 节假日/生日列表 Fragment */
class ListAgendaFragment : AgendaBaseFragment() {

    companion object Factory {
        @Synchronized
        fun newInstance(): ListAgendaFragment {
            return ListAgendaFragment()
        }
    }

    override fun createViewModel() {
        viewModel = ViewModelProvider(this).get(BirthdayViewModel::class.java)
    }

    override fun loadInitialData() {
        // lastYear is the current year at this point. The flag is true only for this first load.
        viewModel.loadListData(lastYear, true)
    }

    override fun loadYear(year: Int) {
        viewModel.loadListData(year, false)
    }
}
