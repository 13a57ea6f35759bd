/*
 * Shows a hotel row in the same traffic layout that HolidayViewHolder uses, with a fixed icon and
 * the item's title and start. The status view is never shown.
 */
package viewholder

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.agenda.AgendaItem
import com.syteza.calendar.R

/** A hotel booking (41): icon, hotel and check-in time. */
class SeparatorViewHolder private constructor(view: View) : DayDetailViewHolder(view) {
    private val icon: ImageView = view.findViewById(R.id.traffic_type_mark)
    private val title: TextView = view.findViewById(R.id.day_detail_traffic_title)
    private val time: TextView = view.findViewById(R.id.day_detail_traffic_time)
    private val status: TextView = view.findViewById(R.id.day_detail_traffic_status)

    /** What a hotel row shows. */
    data class Item(val title: String?, val time: String?)

    override fun show(item: AgendaItem) {
        // Both flags together give date and time in one string, not two joined parts.
        val row = Item(item.title, DateUtils.formatDateTime(itemView.context, item.startTime,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME))
        icon.setImageResource(R.drawable.analytical_hotel_icon)
        title.text = row.title
        time.text = row.time
        // This is set on every bind, since a recycled traffic view may still be visible from an
        // earlier use.
        status.visibility = View.GONE
    }

    companion object {
        fun create(parent: ViewGroup): SeparatorViewHolder =
            SeparatorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.day_detail_item_traffic, parent, false))
    }
}
