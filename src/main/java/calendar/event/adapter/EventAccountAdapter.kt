/*
 * Shows calendar accounts in a list, one row each with the text "name(type)". A null list counts
 * as zero rows. getView reuses recycled row views, keeping their TextView in a holder stored in
 * the view's tag.
 */
package calendar.event.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.syteza.calendar.R
import com.syteza.calendar.event.model.EventAccount

/**
 * 日历账号选择Adapter
 */
class EventAccountAdapter(context: Context?, accounts: ArrayList<EventAccount>?) : BaseAdapter() {

    private val accounts: List<EventAccount>?
    private val inflater: LayoutInflater

    inner class EventAccountViewHolder(convertView: View) {
        val accountName: TextView = convertView.findViewById(R.id.accountName)
    }

    init {
        this.accounts = accounts
        this.inflater = LayoutInflater.from(context)
    }

    override fun getItem(position: Int): EventAccount {
        // With a null list getCount is 0, so no row asks for an item.
        return accounts!!.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return if (accounts == null) 0 else accounts.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: EventAccountViewHolder
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the row to it.
            convertView = inflater.inflate(R.layout.event_account_items, parent, false)
            holder = EventAccountViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as EventAccountViewHolder
        }

        val eventAccount = getItem(position)
        val name = eventAccount.getName()
        var type = eventAccount.getType()
        // Any type containing "exchange" in all lower or all upper case is shown as EXCHANGE;
        // mixed case such as "Exchange" is left unchanged.
        if (type.contains("exchange")) {
            type = "EXCHANGE"
        } else if (type.contains("EXCHANGE")) {
            type = "EXCHANGE"
        }
        val text = "$name($type)"
        holder.accountName.text = text
        return convertView!!
    }


}
