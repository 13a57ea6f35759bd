/*
 * Shows reminder lead times as a checkbox list that allows at most maxCount choices. When maxCount
 * is 1 it acts as a single choice. toggleItem changes the selected flags on the AheadItem objects
 * and keeps selectedCount in step. It then checks the outside noReminder switch when nothing is
 * selected, unchecks it otherwise, and redraws the rows. getView draws each label and checkbox
 * from the selected flag: greyed and disabled when isDisabled is set, otherwise with a text colour
 * chosen by night mode.
 */
package calendar.event.adapter

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView

import com.syteza.calendar.R

import calendar.event.AheadItem

import zui.widget.Switch

class EventAheadAdapter(mContext: Context, ahead: ArrayList<AheadItem>, private val maxCount: Int) : BaseAdapter() {

    /**
     * This is the caller's own list, so selection changes also show in it.
     */
    private val items: List<AheadItem?>?
    private val inflater: LayoutInflater
    private val context: Context
    /**
     * Starts at the number of items initially selected, and changes only in toggleItem.
     */
    private var selectedCount = ahead.count { it.selected }
    /**
     * Setting this does not redraw the rows by itself, and toggleItem still changes selections
     * while it is set.
     */
    var isDisabled = false

    override fun getItem(position: Int): AheadItem {
        return items!!.get(position)!!
    }

    inner class EventAheadViewHolder(convertView: View) {
        val nameView: TextView = convertView.findViewById(R.id.aheadName)
        val checkBox: CheckBox = convertView.findViewById(R.id.select)
    }

    init {
        items = ahead
        inflater = LayoutInflater.from(mContext)
        context = mContext
    }

    fun toggleItem(position: Int, noReminder: Switch) {
        var value = false
        // In multi-choice mode an item can always be deselected, but a new one is selected only
        // below the cap; with maxCount 3 and three items selected, tapping a fourth does nothing.
        if (maxCount != 1) {
            // 非单选
            if (getItem(position).selected) {
                getItem(position).selected = getItem(position).selected.not()
                --selectedCount
            } else if (selectedCount < maxCount) {
                getItem(position).selected = getItem(position).selected.not()
                ++selectedCount
            }
        } else {// 单选
            if (getItem(position).selected) {
                getItem(position).selected = getItem(position).selected.not()
                --selectedCount
            } else if (selectedCount <= maxCount) {
                // 单选时先取消其他选中项
                for (i in 0..items!!.size - 1) {
                    getItem(i).selected = false
                }
                getItem(position).selected = getItem(position).selected.not()
                // The count goes from 0 to 1; if another item was already selected it stays 1,
                // because that item was just cleared.
                if (selectedCount == 0) {
                    selectedCount = 1
                }
            }
        }
        if (selectedCount == 0)
            value = true
        // The switch is checked only when no item is selected.
        noReminder.setChecked(value)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (items != null) items.size else 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: EventAheadViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.event_ahead_items, parent, false)
            holder = EventAheadViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as EventAheadViewHolder
        }
        val aheadItem = getItem(position)
        val name = aheadItem.label
        holder.nameView.text = name
        holder.checkBox.isChecked = aheadItem.selected
        if (isDisabled) {
            holder.nameView.setTextColor(0xffb2b2b2.toInt())
            holder.checkBox.isEnabled = false
        } else {
            // Only the night bits of uiMode are kept: night mode gets light text, and every other
            // mode gets dark text.
            val nightModeMask = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val value = when (nightModeMask) {
                Configuration.UI_MODE_NIGHT_YES -> 0xffe0e0f0.toInt()
                else -> 0xff333333.toInt()
            }
            holder.nameView.setTextColor(value)
            holder.checkBox.isEnabled = true
        }
        return convertView!!
    }
}
