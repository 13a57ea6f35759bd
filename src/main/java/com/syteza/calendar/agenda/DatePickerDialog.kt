/*
 * A list fragment backed by a MemoViewModel scoped to itself. The first load asks for lastYear
 * with the flag set to true, and every further requested year is loaded with the flag set to
 * false.
 */
package com.syteza.calendar.agenda

import androidx.lifecycle.ViewModelProvider
import agenda.viewmodel.MemoViewModel

/** 卡片与行程列表（机票、火车票、酒店） Fragment */
class DatePickerDialog : AgendaBaseFragment() {

    companion object Factory {
        @Synchronized
        fun newInstance(): DatePickerDialog {
            return DatePickerDialog()
        }
    }

    override fun createViewModel() {
        viewModel = ViewModelProvider(this).get(MemoViewModel::class.java)
    }

    override fun loadInitialData() {
        viewModel.loadListData(lastYear, true)
    }

    override fun loadYear(year: Int) {
        viewModel.loadListData(year, false)
    }
}
