/*
 * Holds the views of a departure row for a RecyclerView, taken from its binding, and widens the
 * row's side margins when it is shown in the all-items list.
 */
package app.agenda2

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.HotelItemBinding
import com.syteza.calendar.R

class DepartHolder(itemBinding: HotelItemBinding, isAllList: Boolean = false) :
    RecyclerView.ViewHolder(itemBinding.getRoot()) {
    @JvmField
    var clickLayout: LinearLayout = itemBinding.clickLayout
    private var title: TextView = itemBinding.title
    @JvmField
    var today: TextView = itemBinding.today
    @JvmField
    var depart: TextView = itemBinding.depart
    @JvmField
    var departTime: TextView = itemBinding.departtime

    init {
        if (isAllList) {
            applyMargins()
        }
    }

    /**
     * Sets the start and end margins from dimension resources, truncated to whole pixels. The cast
     * requires clickLayout to carry RecyclerView.LayoutParams, which holds when it is the row's
     * root view.
     */
    private fun applyMargins() {
        val context = clickLayout.getContext()
        val params = (clickLayout.layoutParams as RecyclerView.LayoutParams)
        params.marginStart = context.getResources().getDimension(R.dimen.new_list_item_start_margin)
            .toInt()
        params.marginEnd = context.getResources().getDimension(R.dimen.new_list_item_end_margin)
            .toInt()
        clickLayout.setLayoutParams(params)
    }
}
