/*
 * Binds each EventInfo to a row of a multiple-choice list, showing its title, a formatted time,
 * its location, a repeat icon and a check box. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag, so child views are looked up only on first inflation. Check
 * state is not stored here but read back from the ListView passed in, so the owner must call
 * notifyDataSetChanged after changing checks for visible rows to redraw.
 */
package com.syteza.calendar.selectevent

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils
import event.EventInfo
import java.util.ArrayList

class SelectEventAdapter(
    private val mContext: Context,
    list: ArrayList<EventInfo>,
    private val mListView: ListView
) : ArrayAdapter<EventInfo>(mContext, 0, list) {
    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        val item = getItem(position)
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.select_event_item, null)
            holder = ViewHolder()
            holder.title = view.findViewById(R.id.ItemTitle)
            holder.time = view.findViewById(R.id.ItemTime)
            holder.location = view.findViewById(R.id.ItemLocation)
            holder.repeatIcon = view.findViewById(R.id.ItemRepeatIcon)
            holder.checkBox = view.findViewById(R.id.CBEventCheck)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        // A reused row still carries the check mark of the position it last showed, so it is reset
        // from the list's choice state on every bind.
        holder.checkBox?.isChecked = mListView.isItemChecked(position)
        holder.title?.text = item?.title
        val time: String =
            if (item?.allDay == true) {
                val startMillis: Long = item.startMillis
                DateUtils.formatDateTime(
                    mContext,
                    startMillis,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                ) + " " + mContext.resources.getString(R.string.edit_event_all_day_label)
            } else
                CalendarUtils.formatDateRange(mContext,
                    item?.startMillis ?: 0L, item?.endMillis ?: 0L,
                    DateUtils.FORMAT_SHOW_DATE
                        or DateUtils.FORMAT_NO_YEAR
                        or DateUtils.FORMAT_SHOW_TIME
                        or DateUtils.FORMAT_ABBREV_MONTH
                )
        holder.time?.text = time
        holder.location?.text = item?.location
        // GONE rather than INVISIBLE, so rows without a repeat rule reserve no space for the icon.
        holder.repeatIcon?.visibility = if (item?.isRepeating() == true) View.VISIBLE else View.GONE
        return view
    }

    class ViewHolder {
        var time: TextView? = null
        var title: TextView? = null
        var location: TextView? = null
        var repeatIcon: ImageView? = null
        var checkBox: CheckBox? = null
    }
}
