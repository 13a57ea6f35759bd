/*
 * Shows each File in a two-line platform list row, with the file name on top and its last-modified
 * time below, formatted with DATE_FORMAT. Rows are recycled through a ViewHolder stored in the
 * view's tag, so the text views are looked up only when a row is first inflated.
 */
package com.syteza.calendar.selectevent

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import java.io.File
import java.util.ArrayList

class SelectFileAdapter(
    private val mContext: Context,
    list: ArrayList<File>,
    private val mListView: ListView
) : ArrayAdapter<File>(mContext, 0, list) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        val item = getItem(position)
        if (convertView == null) {
            // The platform's simple_list_item_2 layout supplies the text1 and text2 views looked
            // up below.
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, null)
            holder = ViewHolder()
            holder.name = view.findViewById<TextView>(android.R.id.text1)
            holder.date = view.findViewById<TextView>(android.R.id.text2)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        holder.checkBox?.isChecked = mListView.isItemChecked(position)
        holder.name?.text = item?.name
        // A null item is formatted as time 0, the epoch, in the device's time zone.
        holder.date?.text = DateFormat.format(DATE_FORMAT, item?.lastModified() ?: 0L).toString()
        return view
    }

    class ViewHolder {
        var name: TextView? = null
        var date: TextView? = null
        var checkBox: CheckBox? = null
    }

    companion object {
        private const val DATE_FORMAT = "yyyy-MM-dd kk:mm"
    }
}
