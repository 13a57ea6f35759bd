/*
 * Lets the user check several events in a list and delete them in one step. A loader fills the
 * shared events list, which SelectEventAdapter renders, while the ListView's multiple-choice state
 * records which rows are checked. After every change, updateSelectionUi recomputes the toolbar
 * title, the button labels and enabled flags, and the menu item from that state. Deletion runs on
 * a background thread that posts to a main-looper handler, which dismisses the progress dialog,
 * shows a toast and finishes the activity. onCreateView must run before onActivityCreated, because
 * the latter uses the buttons and the list view set up there.
 */
package com.syteza.calendar.selectevent

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.ListFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.syteza.calendar.R
import event.EventDeleter
import event.EventInfo
import app.util2.Logger
import app.ui.util.ToastUtils
import zui.app.ProgressDialogX
import java.util.ArrayList

class SelectEventFragment : ListFragment(), View.OnClickListener,
    LoaderManager.LoaderCallbacks<ArrayList<EventInfo>> {

    /**
     * Taken from the host activity rather than this fragment's layout, so the activity must
     * contain a view with id toolbar.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var btnLeft: Button
    private lateinit var btnRight: Button
    private lateinit var actionButton: Button
    private var adapter: SelectEventAdapter? = null
    private var selectAllMenuItem: MenuItem? = null
    private var progressDialog: ProgressDialogX? = null
    private var selectAll: Boolean = false
    /**
     * The same list instance is handed to the adapter, so loader results are copied into it rather
     * than replacing it.
     */
    private var events: ArrayList<EventInfo> = ArrayList()
    /**
     * Runs on the main thread so it can touch the dialog and the activity; if the dialog is no
     * longer showing or the activity is finishing, it also skips the toast and finish.
     */
    private val handler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (progressDialog != null && progressDialog!!.isShowing && activity != null
                    && !activity!!.isFinishing
                ) {
                    progressDialog!!.dismiss()
                    if (msg.data.getBoolean("result")) {
                        showToastMessage(resources.getString(R.string.str_delete_success))
                    }
                    activity?.finish()
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mSelectEventLayout = inflater.inflate(R.layout.select_event_layout, container, false) as LinearLayout
        // ListFragment's own content holds the list and the progress views setListShown switches.
        val listViewLayout = super.onCreateView(inflater, container, savedInstanceState)
        (mSelectEventLayout.findViewById<View>(R.id.listLayout) as FrameLayout).addView(listViewLayout)
        toolbar = requireActivity().findViewById(R.id.toolbar)
        toolbar.setTitle(getString(R.string.n_selected, 0))
        btnLeft = mSelectEventLayout.findViewById(R.id.btn1)
        btnRight = mSelectEventLayout.findViewById(R.id.btn2)
        actionButton = mSelectEventLayout.findViewById(R.id.action_btn)
        actionButton.setOnClickListener(this)
        btnLeft.setOnClickListener(this)
        btnRight.setOnClickListener(this)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment, and the select-all menu item never appears.
        setHasOptionsMenu(true)
        return mSelectEventLayout
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        Logger.log(TAG, "yykkmm onCreateOptionsMenu")
        inflater.inflate(R.menu.multiple_selection, menu)
        selectAllMenuItem = menu.findItem(R.id.select_all)
        // The menu can be created after the loader has already delivered, so the item's title and
        // visibility are synced here straight away.
        updateSelectionUi()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_STATE_IS_SELECT_ALL)) {
            selectAll = savedInstanceState.getBoolean(BUNDLE_STATE_IS_SELECT_ALL)
        }
        btnRight.setText(R.string.select_all)
        btnLeft.text = getString(R.string.delete_event, 0)
        actionButton.setText(R.string.delete_label)
        actionButton.setCompoundDrawablesWithIntrinsicBounds(
            null,
            ResourcesCompat.getDrawable(resources, R.drawable.delete_icon, null),
            null,
            null
        )
        // All three buttons start disabled; onLoadFinished enables select-all once rows exist, and
        // updateSelectionUi enables delete once something is checked.
        actionButton.isEnabled = false
        btnLeft.isEnabled = false
        btnRight.isEnabled = false
        val listView = listView
        listView.isVerticalScrollBarEnabled = false
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        adapter = SelectEventAdapter(requireContext(), events, listView)
        listView.adapter = adapter
        // Shows ListFragment's progress view until onLoadFinished calls setListShown(true).
        setListShown(false)
        LoaderManager.getInstance(this).initLoader(0, null, this)
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // The ListView has already toggled this row's check before the callback runs, so only the
        // labels and the visible rows' check boxes need refreshing.
        updateSelectionUi()
        (listView.adapter as SelectEventAdapter).notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn1, R.id.action_btn -> { showDeleteConfirm() }

            R.id.btn2 -> {
                val checkedItemCount: Int = listView.checkedItemCount
                val itemCount: Int = listView.count
                // Toggle: with 5 of 5 rows checked, every row is unchecked; with 3 of 5, every row
                // becomes checked. With no rows, 0 >= 0 gives false and the loop does nothing.
                val checkAll =
                    !(checkedItemCount >= itemCount)
                for (i in 0 until itemCount) {
                    listView.setItemChecked(i, checkAll)
                }
                updateSelectionUi()
            }
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<ArrayList<EventInfo>> {
        val loader = EventLoader(requireContext())
        // Deliveries are throttled to at most one per 500 ms, so a burst of content changes
        // produces one reload instead of many.
        loader.setUpdateThrottle(500)
        return loader
    }

    override fun onLoadFinished(loader: Loader<ArrayList<EventInfo>>, data: ArrayList<EventInfo>) {
        // Cleared and refilled in place to keep the adapter's reference to this list. Checked rows
        // are carried over by event id, so a reload that moves rows keeps the same events checked.
        val checkedIds = events.indices.filter { listView.isItemChecked(it) }.map { events[it].id }
        if (events.size != 0) {
            events.clear()
        }
        events.addAll(data)
        // Example: rows [A, B, C] with B checked reload as [C, B]; the old choices are cleared and
        // only row 1 is checked again.
        if (checkedIds.isNotEmpty()) {
            listView.clearChoices()
            events.forEachIndexed { i, e -> if (e.id in checkedIds) listView.setItemChecked(i, true) }
        }
        adapter?.notifyDataSetChanged()
        if (events.size != 0) {
            btnRight.isEnabled = true
        }
        setListShown(true)
        updateSelectionUi()
    }

    private fun showDeleteConfirm() {
        val confirmDelDialog = AlertDialog.Builder(activity)
        confirmDelDialog.setNegativeButton(R.string.discard_label, null)
        // Deletion starts only on OK; the negative button just closes the dialog.
        confirmDelDialog.setPositiveButton(android.R.string.ok) { dialog: DialogInterface?, which: Int ->
            deleteSelected()
        }
        confirmDelDialog.setTitle(R.string.delete_event_label)
        confirmDelDialog.setMessage(R.string.delete_event_confirm)
        confirmDelDialog.create().show()
    }

    override fun onLoaderReset(loader: Loader<ArrayList<EventInfo>>) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.select_all) {
            val checkedItemCount: Int = listView.checkedItemCount
            val itemCount: Int = listView.count
            // Same toggle rule as the btn2 branch in onClick.
            val checkAll =
                !(checkedItemCount >= itemCount)
            for (i in 0 until itemCount) {
                listView.setItemChecked(i, checkAll)
            }
            updateSelectionUi()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateSelectionUi() {
        // Example: 2 of 4 checked puts 2 in the title, enables both delete buttons and offers
        // select all, while 4 of 4 offers unselect all. With an empty list, 0 >= 0 also picks
        // unselect all, but the menu item is hidden.
        val selectedCount: Int = listView.checkedItemCount
        val count: Int = listView.count
        toolbar.setTitle(getString(R.string.n_selected, selectedCount))
        btnLeft.isEnabled = selectedCount != 0
        btnLeft.text = getString(R.string.delete_event, selectedCount)
        actionButton.isEnabled = selectedCount != 0
        btnRight.setText(if (selectedCount >= count) R.string.unselect_all else R.string.select_all)
        if (selectAllMenuItem != null) {
            // The icon is cleared so the item is shown by its title alone.
            selectAllMenuItem!!.setIcon(null)
            if (selectedCount >= count) {
                selectAllMenuItem!!.setTitle(resources.getString(R.string.unselect_all) + "  ")
            } else {
                selectAllMenuItem!!.setTitle(resources.getString(R.string.select_all) + "  ")
            }
            selectAllMenuItem!!.isVisible = count != 0
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(BUNDLE_STATE_IS_SELECT_ALL, selectAll)
    }

    private fun deleteSelected() {
        progressDialog = ProgressDialogX(activity)
        // Not cancelable, so the dialog stays up until the handler dismisses it after the thread
        // ends.
        progressDialog!!.setCancelable(false)
        progressDialog!!.setTitle(R.string.delete_event_label)
        progressDialog!!.setMessage(getString(R.string.delete_event_message))
        progressDialog!!.show()
        // Ids are collected here on the main thread, so the background thread works from this
        // fixed copy rather than the live list view.
        val ids = ArrayList<Int>()
        for (i in events.indices) {
            if (listView.isItemChecked(i)) {
                ids.add(events[i].id)
            }
        }
        DeleteEventsThread(handler, ids).start()
    }

    private fun showToastMessage(message: String) {
        ToastUtils.showToast(activity, message)
    }

    private inner class DeleteEventsThread(private val handler: Handler, private val ids: ArrayList<Int>) : Thread() {

        override fun run() {
            // activity is read on the background thread and handed to EventDeleter as it is at
            // that moment.
            deleteEvents(activity)
            val message = Message()
            val bundle = Bundle()
            // The flag is set to true once the loop returns, and the handler uses it to show the
            // success toast.
            bundle.putBoolean("result", true)
            message.data = bundle
            handler.sendMessage(message)
        }

        private fun deleteEvents(context: Context?) {
            var id: Int
            for (i in ids.indices) {
                id = ids[i]
                EventDeleter.deleteEvent(context, id)
            }
        }
    }

    companion object {
        private const val TAG: String = "SelectEventFragment"
        private const val BUNDLE_STATE_IS_SELECT_ALL: String = "BundleStateIsSelectAll"
    }
}
