/*
 * Shows the course agenda list inside CurriculumListActivity and switches between the activity's
 * empty-state layout and the fragment's refresh view according to what CurriculumViewModel
 * reports. The base class drives loading through loadInitialData and loadYear, which both ask the
 * view model for a year's list data. onActivityCreated observes fullData: it hides the empty state
 * while Loading, and on Success it checks whether any item has a positive count. Views owned by
 * the activity are touched only when the host is a CurriculumListActivity, and its add button
 * opens EditCurriculumActivity.
 */
package com.syteza.calendar.curriculum

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import model.AgendaItem
import com.syteza.calendar.R
import com.syteza.calendar.agenda.AgendaBaseFragment
import app.util2.Logger
import agenda.viewmodel.CurriculumViewModel
import agenda.viewmodel.Loading
import agenda.viewmodel.Success

class CurriculumListFragment : AgendaBaseFragment() {

    companion object {
        /**
         * 获取一个实例
         */
        @Synchronized
        fun newInstance(): CurriculumListFragment {
            return CurriculumListFragment()
        }
    }

    /**
     * Shows the empty state when the list is null or no item has a count above zero. For example,
     * counts [0, 2] hide it, while [0, 0] or an empty list show it.
     */
    private fun checkAgendaEmpty(agendaModels: ArrayList<AgendaItem>?) {
        Logger.debug("agendaModels:${agendaModels?.size}")
        var flag = true
        if (agendaModels != null) {
            agendaModels.forEach {
                if(it.count > 0) {
                    //有日程
                    flag = false
                }
            }
            setEmptyVisible(flag)
        } else {
            //没有日程
            setEmptyVisible(true)
        }
    }

    private fun setEmptyVisible(showEmpty: Boolean) {
        val activity = activity
        if(activity is CurriculumListActivity) {
            val clEmpty = activity.findViewById<ConstraintLayout>(R.id.curr_list_cl_empty)
            val binding = binding
            // Without a binding neither view changes, so the empty layout keeps whatever
            // visibility it had last.
            if(binding != null) {
                if (showEmpty) {
                    clEmpty.visibility = View.VISIBLE
                    binding.refreshView.visibility = View.GONE
                } else {
                    clEmpty.visibility = View.GONE
                    binding.refreshView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun createViewModel() {
        viewModel = ViewModelProvider(this).get(CurriculumViewModel::class.java)
    }

    override fun loadInitialData() {
        // The first load passes true as the second argument and later per-year loads pass false;
        // lastYear comes from the base class.
        viewModel.loadListData(lastYear, true)
    }

    override fun loadYear(year: Int) {
        viewModel.loadListData(year, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.fullData.observe(viewLifecycleOwner) { uiState ->
            if(uiState == Loading) {
                setEmptyVisible(false)
            } else if(uiState is Success<*>) {
                // Success data is read as a nullable list of AgendaItem; a null list leads to the
                // empty state.
                val agendaModels = uiState.data as ArrayList<AgendaItem>?
                checkAgendaEmpty(agendaModels)
            }
        }

        val activity = activity
        if (activity is CurriculumListActivity) {
            activity.findViewById<TextView>(R.id.curr_list_tv_add).setOnClickListener {
                EditCurriculumActivity.start(context, false, true)
            }
        }
    }
}
