/*
 * Holds a RecyclerView row with a single text view, taken from its binding.
 */
package app.agenda2

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.TodayNullBinding

class TodayNullHolder(itemBinding: TodayNullBinding) :
    RecyclerView.ViewHolder(itemBinding.getRoot()) {
    val todayNullTv: TextView = itemBinding.todaynullTv
}
