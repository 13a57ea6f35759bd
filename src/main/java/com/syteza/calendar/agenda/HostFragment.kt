/*
 * A list fragment backed by a TypeViewModel scoped to itself. The first load asks for lastYear
 * with the flag set to true, and each later year is loaded with the flag set to false.
 */
package com.syteza.calendar.agenda

import androidx.lifecycle.ViewModelProvider
import agenda.viewmodel.TypeViewModel

/** 类型列表（待办、网络、快递） Fragment */
class HostFragment : AgendaBaseFragment() {

    companion object Factory {
        @Synchronized
        fun newInstance(): HostFragment {
            return HostFragment()
        }
    }

    override fun createViewModel() {
        viewModel = ViewModelProvider(this).get(TypeViewModel::class.java)
    }

    override fun loadInitialData() {
        viewModel.loadListData(lastYear, true)
    }

    override fun loadYear(year: Int) {
        viewModel.loadListData(year, false)
    }
}
