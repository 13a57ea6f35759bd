/*
 * Holds the date header row of a RecyclerView and exposes its layout and the left and right date
 * text views from the binding.
 */
package app.agenda2

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.DateHeadBinding

class HeadHolder(itemBinding: DateHeadBinding) :
    RecyclerView.ViewHolder(itemBinding.getRoot()) {
    val headLayout: RelativeLayout = itemBinding.headLayout
    val dateLeft: TextView = itemBinding.dateLeft
    val dateRight: TextView = itemBinding.dateRight
}
