/*
 * Holds the views of a row with departure and arrival fields for a RecyclerView, taken from its
 * binding, and widens the side margins when the row appears in the all-items list. The @JvmField
 * fields are exposed to Java as plain public fields.
 */
package app.agenda2

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.PlaneItemBinding
import com.syteza.calendar.R

class TrainItemHolder(itemBinding: PlaneItemBinding, isAllList: Boolean = false) :
    RecyclerView.ViewHolder(
        (itemBinding.getRoot())
    )
{
    @JvmField
    var clickLayout: LinearLayout = itemBinding.clickLayout
    @JvmField
    var title: TextView = itemBinding.title
    private var icon: ImageView = itemBinding.icon
    @JvmField
    var today: TextView = itemBinding.today
    @JvmField
    var depart: TextView = itemBinding.depart
    @JvmField
    var departTime: TextView = itemBinding.departtime
    @JvmField
    var arrival: TextView = itemBinding.arrival
    @JvmField
    var arrivalTime: TextView = itemBinding.arrivaltime

    init {
        if (isAllList) {
            applyMargins()
        }
    }

    /**
     * This follows the same margin rule as the other row holders: dimension values are truncated
     * to pixels, and clickLayout must carry RecyclerView.LayoutParams or the cast throws.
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
