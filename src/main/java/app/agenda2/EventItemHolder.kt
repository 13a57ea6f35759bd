/*
 * Holds the views of an event row in a RecyclerView and sets the row's divider and height from
 * which of its text views are visible. At construction it may widen the side margins for the
 * all-items list, and then it runs refreshVisibility once. Because that method reads the current
 * visibility of time1, time2 and subTitle, callers that change those views should call it again.
 */
package app.agenda2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.AllListItemBinding
import com.syteza.calendar.R

class EventItemHolder(itemBinding: AllListItemBinding, isAllList: Boolean = false) : RecyclerView.ViewHolder(itemBinding.getRoot()) {
    val clickLayout: LinearLayout = itemBinding.clickLayout
    val title: TextView = itemBinding.title
    val line: View = itemBinding.line
    val subTitle: TextView = itemBinding.subTitle
    val todayImg: ImageView = itemBinding.todayImg
    val time1: TextView = itemBinding.time1
    val time2: TextView = itemBinding.time2

    init {
        if (isAllList) {
            applyMargins()
        }
        refreshVisibility()
    }

    private fun applyMargins() {
        val context = clickLayout.context
        val params = (clickLayout.layoutParams as RecyclerView.LayoutParams)
        params.marginStart = context.getResources().getDimension(R.dimen.new_list_item_start_margin)
            .toInt()
        params.marginEnd = context.getResources().getDimension(R.dimen.new_list_item_end_margin)
            .toInt()
        clickLayout.setLayoutParams(params)
    }

    fun refreshVisibility() {
        val context = clickLayout.context
        // Determine line visibility based on time visibility
        val shouldShowLine = time1.getVisibility() == View.VISIBLE
                || time2.getVisibility() == View.VISIBLE
        line.visibility =
            if (shouldShowLine) View.VISIBLE else View.GONE

        // Determine item height based on subtitle and time visibility
        val params =
            (clickLayout.getLayoutParams() as RecyclerView.LayoutParams)
        // For example, time1 VISIBLE and subTitle GONE selects event_item_right_one_height. With
        // time1 hidden and subTitle visible, no branch matches, so the row keeps the height
        // already in its params, which on a reused holder may have been set earlier.
        if ((time1.visibility != View.VISIBLE) && (subTitle.visibility != View.VISIBLE)) {
            // Only title displayed
            params.height = context.getResources().getDimension(R.dimen.event_item_one_height)
                .toInt()
        } else if ((time1.visibility == View.VISIBLE) && (subTitle.visibility != View.VISIBLE)) {
            // Title + 1 line of time
            params.height = context.getResources().getDimension(R.dimen.event_item_right_one_height)
                .toInt()
        } else if ((time1.visibility == View.VISIBLE) && (subTitle.visibility == View.VISIBLE)) {
            // Title + 1 line of time + subtitle
            params.height = context.getResources().getDimension(R.dimen.event_item_right_two_height)
                .toInt()
        }
        // Writing the params back makes the view request a new layout, so the new height takes
        // effect.
        clickLayout.setLayoutParams(params)
    }
}
