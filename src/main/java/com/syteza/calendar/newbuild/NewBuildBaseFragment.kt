/*
 * Base for editing pages hosted in CalendarEditThemeActivity, wiring the host's toolbar menu and a
 * title shared through an activity-scoped view model. Once the activity exists, the fragment
 * observes the shared title and then builds the save menu. On pause it writes getTitle back, so
 * whichever page observes next gets the latest text.
 */
package com.syteza.calendar.newbuild

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.ActionMenuView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarEditThemeActivity
import livedata.LiveDataBinding
import app.ui.util.WindowInsetsUtils
import calendar.allevent.AllEventWidgetHelper

abstract class NewBuildBaseFragment : Fragment() {

    // Shared with the hosting activity
    private val mViewModel: NewBuildViewModel by viewModels(::requireActivity)
    private var actionMenuView: ActionMenuView? = null
    private var mSaveItem: MenuItem? = null
    private var saveActionView : View? = null

    /**
     * Does nothing unless hosted by CalendarEditThemeActivity. The menu is cleared before
     * inflating, so repeated calls do not stack items. The save item's view is then replaced by
     * one whose taps go to the activity if it implements SaveClickListener.
     */
    private fun initToolbarOptionMenu() {
        if (activity is CalendarEditThemeActivity) {
            actionMenuView = (activity as CalendarEditThemeActivity).toolbar?.findViewById<View>(R.id.action_menu_view) as ActionMenuView
            actionMenuView?.menu?.clear()
            (activity as CalendarEditThemeActivity).menuInflater?.inflate(R.menu.newbuild_menu, actionMenuView?.menu)
            mSaveItem = actionMenuView?.menu?.findItem(R.id.save)
            var saveView = LayoutInflater.from(context).inflate(R.layout.edit_save_view, null)
            saveActionView = saveView.findViewById(R.id.save_view)
            mSaveItem?.actionView = saveActionView
            saveActionView?.setOnClickListener {
                (activity as? SaveClickListener)?.onSaveClicked()
            }
            actionMenuView?.invalidate()
            (activity as CalendarEditThemeActivity).toolbar?.invalidate()
        }
    }

    /**
    @brief 创建menu, 但是不能用
     */
    fun  initUnToolbarOptionMenu() {
        // Same steps as initToolbarOptionMenu, but with the unsaved layout, a disabled view and no
        // click handler, so the save item cannot be tapped.
        if (activity is CalendarEditThemeActivity) {
            actionMenuView = (activity as CalendarEditThemeActivity).toolbar?.findViewById(R.id.action_menu_view)
            actionMenuView!!.menu.clear()
            (activity as CalendarEditThemeActivity).menuInflater?.inflate(R.menu.newbuild_menu, actionMenuView!!.menu)
            mSaveItem = actionMenuView!!.menu.findItem(R.id.save)
            var saveView = LayoutInflater.from(context).inflate(R.layout.edit_unsave_view, null)
            saveActionView = saveView.findViewById(R.id.save_view)
            mSaveItem?.actionView = saveActionView
            saveActionView?.isEnabled = false
            actionMenuView?.invalidate()
            (activity as CalendarEditThemeActivity).toolbar?.invalidate()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each title the shared view model publishes is handed to the subclass through setTitle.
        LiveDataBinding.observe(this, mViewModel.title) {
            setTitle(it)
        }
        // Runs only once the activity exists, because the menu lives on the activity's toolbar.
        initToolbarOptionMenu()
    }

    /**
     * Overrides should call super so the change broadcast and keyboard hiding still happen.
     */
    open fun onMenuItemSelected(id: Int) {
        AllEventWidgetHelper.sendChangedBroadcasts(requireContext())
        WindowInsetsUtils.hideSoftInputForFragment(this)
    }

    override fun onPause() {
        super.onPause()
        // A null title is stored as an empty string, so the shared value stays non-null.
        onTitleChange(getTitle() ?: "")
    }

    protected fun onTitleChange(title: String) {
        mViewModel.setTitle(title)
    }

    abstract fun getTitle(): String?

    abstract fun setTitle(title: String)
}
