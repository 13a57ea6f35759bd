/*
 * Turns backup directories, whose names are millisecond timestamps, into list rows with a readable
 * label. getView inflates one of two row layouts depending on mode. It then builds the row text
 * from a string resource, the localized date and a clock time whose pattern depends on the default
 * locale.
 */
package com.syteza.calendar.common.backup

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.syteza.calendar.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The list is force-unwrapped, so passing null throws at construction.
 */
class BackupFileAdapter(private val mContext: Context, backups : ArrayList<File>?) : ArrayAdapter<File>(mContext, 0, backups!!) {

    /**
     * A value of 1 selects the plain row layout; any other value selects the action-mode layout.
     */
    var mode = 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view : View
        val backup = getItem(position)
        val inflater = LayoutInflater.from(mContext)
        if (mode == 1) {
            view = inflater.inflate(R.layout.xui_simple_list_item_1, null)

        } else {
            view = inflater.inflate(R.layout.xui_simple_list_item_1_action_mode, null)
        }
        // A fresh holder is made and tagged on every call, because convertView is never reused.
        val holder = ViewHolder()
        holder.textView = view.findViewById<TextView>(android.R.id.text1)
        view.tag = holder
        if (holder.textView != null) {
            val num = backup!!.name
            // The directory name is parsed as epoch milliseconds; a non-numeric name throws
            // NumberFormatException here.
            val time = num.toLong()
            val label = mContext.getString(R.string.edit_event_calendar_label)
            val locale = Locale.getDefault().toString()
            var sdf : SimpleDateFormat
            // Only a default locale whose string contains zh_CN gets the pattern with Chinese unit
            // characters; all others get HH_mm_ss.
            if (locale.contains("zh_CN")) {
                sdf = SimpleDateFormat("HH时mm分ss秒", Locale.getDefault())
            } else {
                sdf = SimpleDateFormat("HH_mm_ss", Locale.getDefault())
            }
            // For a time of 14:05:09 in a non-Chinese locale, the text is the label, an
            // underscore, the localized date with year, another underscore and 14_05_09.
            val name = label + "_" + DateUtils.formatDateTime(mContext, time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR) + "_" +
                sdf.format(Date(time))
            holder.textView!!.text = name
        }

        return view;
    }

    class ViewHolder {
        var textView: TextView? = null
    }

}
