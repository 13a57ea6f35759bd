/*
 * Shows the calendars the user can write to as a single-choice list and records the picked one as
 * the default calendar. onCreateView wraps ListFragment's own content in a custom layout.
 * onActivityCreated builds the adapter over the accounts list and starts a CalendarAccountLoader,
 * whose results onLoadFinished copies into that same list. Choices are identified by
 * AccountLabelManager.formatAccount strings. The preselected one comes from the fragment
 * arguments, and a tap stores the tapped row's string under the default-calendar preference and
 * re-renders the radio buttons.
 */
package com.syteza.calendar.selectcalendars

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.provider.CalendarContract.Calendars
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.ListFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.syteza.calendar.R
import app.util2.PreferencesUtils

class SelectDefaultCalendarFragment : ListFragment(), LoaderManager.LoaderCallbacks<List<CalendarAccount>> {
    private var adapter: SelectDefaultCalendarAccountAdapter? = null
    /**
     * Shared with the adapter, which keeps a reference to it; onLoadFinished refills it in place,
     * so replacing it after the adapter exists would leave the list showing stale rows.
     */
    private var accounts = ArrayList<CalendarAccount>()
    private lateinit var listView: ListView
    private var defaultAccount: String? = null

    companion object {
        private fun handleItemClick(
            fragment: SelectDefaultCalendarFragment, parent: AdapterView<*>?, view: View?,
            position: Int, id: Long
        ) {
            val activity = fragment.activity
            val adapter = fragment.adapter
            //默认账号使用名称和类型(可能有重复名称账号，使用名称和类型就能区别)
            val defaultAccount = AccountLabelManager.formatAccount(activity, adapter?.getItem(position))
            adapter?.setDefaultAccount(defaultAccount)
            adapter?.notifyDataSetChanged()

            PreferencesUtils.putString(
                fragment.activity,
                "preference_defaultCalendar",
                defaultAccount
            )
        }
    }

    private fun setupItemClickListener() {
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            handleItemClick(this@SelectDefaultCalendarFragment, parent, view, position, id)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<CalendarAccount>> {
        // Keeps calendars that are visible and that the user has at least editor access to, and
        // excludes one fixed account name and one fixed display name. The values are inlined, so
        // no selection arguments are passed.
        val selection = (Calendars.CALENDAR_ACCESS_LEVEL + ">=" + Calendars.CAL_ACCESS_EDITOR
                + " AND " + Calendars.VISIBLE + "=" + 1 + " AND " + Calendars.ACCOUNT_NAME + "!='Zui CustomCalendar'"
                + " AND " + Calendars.CALENDAR_DISPLAY_NAME + "!='calendar_displayname_birthday'")
        return CalendarAccountLoader(requireContext(), selection, null)
    }

    override fun onLoadFinished(loader: Loader<List<CalendarAccount>>, data: List<CalendarAccount>) {
        accounts.clear()
        accounts.addAll(data)
        adapter?.notifyDataSetChanged()
        // The list stays hidden behind ListFragment's progress view from onActivityCreated until
        // the first result arrives.
        setListShown(true)
    }

    override fun onLoaderReset(loader: Loader<List<CalendarAccount>>) {}
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listView = getListView()

        //首先设置 footer view来隐藏分割线
        val footerView = View(activity)
        listView.addFooterView(footerView)
        listView.setFooterDividersEnabled(false)
        // A new list is created just before the adapter, so both hold the same instance.
        accounts = ArrayList()
        adapter = SelectDefaultCalendarAccountAdapter(activity, accounts, defaultAccount)
        listView.adapter = adapter
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        setListShown(false)
        setupItemClickListener()
        // Loader id 0; when the fragment is recreated, initLoader reconnects to the existing
        // loader and its cached list instead of starting a new one.
        LoaderManager.getInstance(this).initLoader(0, null, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // A missing key gives "", which getView treats as no selection.
            defaultAccount = requireArguments().getString("bundle_key_default_account", "")
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated without a parent, so layout attributes on the root element are not applied; the
        // fragment framework attaches the returned view.
        val rootView: LinearLayout =
            inflater.inflate(R.layout.select_default_calendar_fragment, null) as LinearLayout

        // ListFragment's own content holds the list and progress views it looks up by id, so
        // getListView and setListShown work inside this custom root.
        val contentLayout =
                                                        super.onCreateView(inflater, container, savedInstanceState)
        val listLayout = rootView.findViewById<View>(R.id.listLayout) as FrameLayout
        listLayout.addView(contentLayout)

        return rootView
    }

    class SelectDefaultCalendarAccountAdapter(
        private val context: Context?, private val accounts: ArrayList<CalendarAccount>,
        private var defaultAccount: String?
    ) :
        ArrayAdapter<CalendarAccount>(context!!, 0, accounts) {
        class ViewHolder(view: View?) {
            val nameView: TextView? = view?.findViewById<TextView>(R.id.account_display_name)
            val radioButton: RadioButton? = view?.findViewById<RadioButton>(R.id.account_visible)
        }

        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getItem(position: Int): CalendarAccount? {
            // Bounds-checked so positions outside the data, such as the footer row, give null
            // instead of an exception.
            return if (position >= 0 && position < accounts.size) {
                accounts[position]
            } else null
        }

        fun setDefaultAccount(defaultAccount: String?) {
            this.defaultAccount = defaultAccount
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: ViewHolder
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.default_calendar_account_item, parent, false)
                holder = ViewHolder(convertView)
                convertView.tag = holder
            } else {
                // Recycled rows reuse the holder stored in the tag, so both views are looked up
                // only once per inflated row.
                holder = convertView.tag as ViewHolder
            }
            val account = getItem(position)
            if (account != null && holder.nameView != null) {
                holder.nameView.text = AccountLabelManager.describeAccount(context, account)
            }

            if (holder.radioButton != null) {
                // Computed on every bind because recycled rows keep their old checked state; e.g.
                // defaultAccount "Work(Mail)" checks only rows whose formatAccount string is
                // exactly "Work(Mail)".
                holder.radioButton.isChecked = (!TextUtils.isEmpty(defaultAccount) &&
                        defaultAccount == AccountLabelManager.formatAccount(context, account))
            }
            return convertView!!
        }

    }
}
