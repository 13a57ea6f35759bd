/*
 * Holds the views of a train row, which AgendaAdapter binds for TYPE_TRAIN items. When addMargin
 * is true, the init block sets the click layout's start and end margins from dimension resources.
 */
package app.agenda2

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.TrainItemBinding
import com.syteza.calendar.R

class TravelViewHolder(itemView: TrainItemBinding, addMargin: Boolean = false) : RecyclerView.ViewHolder(itemView.root) {
    var clickLayout: LinearLayout = itemView.clickLayout
    var title: TextView = itemView.title
    private var icon: ImageView = itemView.icon
    var today: TextView = itemView.today
    var departure: TextView = itemView.depart
    var departureTime: TextView = itemView.departtime
    var arrival: TextView = itemView.arrival
    var arrivalTime: TextView = itemView.arrivaltime

    init {
        if (addMargin) {
            setMargin()
        }
    }

    /**
     * Dimensions are read as floats and truncated with toInt(); the params are cast to
     * RecyclerView.LayoutParams and assigned back so the new margins are applied.
     */
    private fun setMargin() {
        val context = clickLayout.context
        (clickLayout.layoutParams as RecyclerView.LayoutParams).apply {
            marginStart = context.resources.getDimension(R.dimen.new_list_item_start_margin).toInt()
            marginEnd = context.resources.getDimension(R.dimen.new_list_item_end_margin).toInt()
            clickLayout.layoutParams = this
        }
    }
}
