/*
 * Shows reminder lead times as a single-choice radio list. selectItem clears the selected flag on
 * every item, sets it on the tapped one and redraws the rows. getView copies each item's label and
 * flag into a recycled row. The items are the caller's own list, so the selection lands on the
 * caller's AheadItem objects.
 */
package calendar.event.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton
import android.widget.TextView

import com.syteza.calendar.R

import calendar.event.AheadItem

class SingleEventAheadAdapter(context: Context?, ahead: ArrayList<AheadItem>?) : BaseAdapter() {

    private val items: List<AheadItem>?
    private val inflater: LayoutInflater

    override fun getItem(position: Int): AheadItem {
        return items!!.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class SingleEventAheadViewHolder(convertView: View) {
        val nameView: TextView
        val radioButton: RadioButton

        init {
            nameView = convertView.findViewById(R.id.aheadName)
            radioButton = convertView.findViewById(R.id.select)
        }

    }

    init {
        this.items = ahead
        inflater = LayoutInflater.from(context)
    }

    fun selectItem(position: Int) {
        // The item is read first, so a position out of range throws before any flag is cleared.
        val item = getItem(position)
        for (i in 0..items!!.size - 1) {
            getItem(i).selected = false
        }
        item.selected = true
        notifyDataSetChanged()

    }

    override fun getCount(): Int {
        return if (items != null) items.size else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: SingleEventAheadViewHolder? = null
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.single_event_ahead_items, parent, false)
            holder = SingleEventAheadViewHolder(convertView)
            convertView.tag = holder
        } else {
            // A recycled row already holds its holder in the tag, so no view lookup is repeated.
            holder = convertView.tag as SingleEventAheadViewHolder
        }
        val aheadItem = getItem(position)
        val name = aheadItem.label
        holder.nameView.text = name
        holder.radioButton.isChecked = aheadItem.selected
        return convertView!!
    }
}
