/*
 * Backs a list with sticky headers in which calendars sit under one header per account type, each
 * row showing a localized name and a visibility checkbox. The grouping depends on the order of the
 * input: getHeaderId derives an id from the account type, so only neighbouring items of the same
 * type share a header. Within a type, getView draws a divider where the owner account changes.
 * toggleVisible flips the flag only on the in-memory object and does not write to the provider.
 */
package com.syteza.calendar.selectcalendars

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.syteza.calendar.R
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter

class SettingAccountAdapter(private val context: Context) : BaseAdapter(), StickyListHeadersAdapter {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The adapter's own list holds references to the caller's account objects, so toggling
     * visibility changes those same objects.
     */
    private val accounts: MutableList<CalendarAccount?> = ArrayList<CalendarAccount?>()
    /**
     * Read once at construction; every row uses this colour.
     */
    private val visibleColor: Int = context.getResources().getColor(R.color.account_calendar_visible, null)

    override fun getItem(position: Int): CalendarAccount? {
        return accounts.get(position)
    }

    fun setAccounts(accounts: List<CalendarAccount?>?) {
        // When a different list is passed, the old entries are cleared; a null or empty argument
        // then leaves the adapter empty.
        if (this.accounts !== accounts) {
            this.accounts.clear()
        }

        if (accounts != null && !accounts.isEmpty()) {
            this.accounts.addAll(accounts)
        }
        notifyDataSetChanged()
    }

    // 同一账号类型的条目共用一个分组头
    override fun getHeaderId(position: Int): Long {
        // Every item of one type gets the same id from its type's hashCode; a null type maps to 0.
        val accountType = getItem(position)!!.accountType
        return if (accountType != null) accountType.hashCode().toLong() else 0
    }

    /**
     * 切换显示和不显示 Account
     * @param position
     */
    fun toggleVisible(position: Int) {
        val account = getItem(position)
        // The flip happens only in memory; notifyDataSetChanged redraws the checkbox.
        account!!.visible = !account.visible
        notifyDataSetChanged()
    }

    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: HeaderViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.settings_account_header, parent, false)
            holder = HeaderViewHolder(convertView)
            convertView.setTag(holder)
        } else {
            holder = convertView.getTag() as HeaderViewHolder
        }
        val account: CalendarAccount? = getItem(position)

        // Looks up the type label first, then localizes that text.
        var accountLabel: CharSequence? = AccountLabelManager.labelFor(context, account!!.accountType)
        accountLabel = AccountLabelManager.localizeAccountType(context, accountLabel.toString())
        holder.title.setText(accountLabel)

        // The first header hides its divider but keeps its space with INVISIBLE; the others show
        // it.
        if (position != 0) {
            holder.divider.setVisibility(View.VISIBLE)
        } else {
            holder.divider.setVisibility(View.INVISIBLE)
        }
        return convertView!!
    }

    override fun getCount(): Int {
        return accounts.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.settings_account_items, parent, false)
            holder = ViewHolder(convertView)
            convertView.setTag(holder)
        } else {
            holder = convertView.getTag() as ViewHolder
        }

        val account: CalendarAccount? = getItem(position)
        // With rows A (owner x, type t) and B (owner y, type t), a divider appears above B. If B's
        // type differed, a new header would separate them, so no divider is drawn.
        if (position > 0) {
            // 上一个账号
            val preAccount: CalendarAccount? = getItem(position - 1)
            if (account!!.ownerAccount != preAccount!!.ownerAccount && account.accountType == preAccount.accountType) {
                holder.divider.setVisibility(View.VISIBLE)
            } else {
                holder.divider.setVisibility(View.GONE)
            }
        } else {
            holder.divider.setVisibility(View.GONE)
        }
        holder.displayName.setText(AccountLabelManager.localizeAccountName(context, account!!.calendarDisplayName))
        // Rows are recycled, so the position tag and checked state are rewritten on every bind.
        holder.visibleCheckBox.setTag(position)
        holder.visibleCheckBox.setChecked(account.visible)
        holder.displayName.setTextColor(visibleColor)
        return convertView!!
    }

    /**
     * The position is used as the id, so ids are not stable across setAccounts calls.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    internal class ViewHolder(convertView: View) {
        val displayName: TextView

        val visibleCheckBox: CheckBox

        val divider: View

        init {
            this.displayName = convertView.findViewById<TextView>(R.id.account_display_name)
            this.visibleCheckBox = convertView.findViewById<CheckBox>(R.id.account_visible)
            this.divider = convertView.findViewById<View>(R.id.divider)
        }
    }

    /**
     * Caches the header's title and dashline views for recycled headers.
     */
    internal class HeaderViewHolder(convertView: View) {
        val title: TextView
        val divider: View

        init {
            this.title = convertView.findViewById<TextView>(R.id.account_type)
            this.divider = convertView.findViewById<View>(R.id.dashline)
        }
    }
}
