/*
 * Fills the shared traffic-row layout from an agenda item. show first copies the item into an
 * Item, with the location as status, the title as name and the start time formatted twice, once as
 * a date and once as a time. It then sets the views from that Item.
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

/** A plane (36) or train (38) booking: icon, title, departure date and time, route. */
class HolidayViewHolder private constructor(view: View) : DayDetailViewHolder(view) {
    /**
     * Each view is looked up once per holder and kept for every later bind.
     */
    private val icon: ImageView = view.findViewById(R.id.traffic_type_mark)
    private val name: TextView = view.findViewById(R.id.day_detail_traffic_title)
    private val time: TextView = view.findViewById(R.id.day_detail_traffic_time)
    private val status: TextView = view.findViewById(R.id.day_detail_traffic_status)

    /** What a traffic row shows. */
    data class Item(
        val status: String?, val name: String?, val price: String?,
        val date: String?, val time: String?, val iconRes: Int
    )

    override fun show(item: AgendaItem) {
        val context = itemView.context
        // price is always null here, and no view shows it.
        val row = Item(
            item.location, item.title, null,
            DateUtils.formatDateTime(context, item.startTime, DateUtils.FORMAT_SHOW_DATE),
            DateUtils.formatDateTime(context, item.startTime, DateUtils.FORMAT_SHOW_TIME),
            if (item.type == 36) R.drawable.analytical_plane_icon else R.drawable.analytical_train_icon
        )
        icon.setImageResource(row.iconRes)
        name.text = row.name
        // Date and time are joined with one space, for example the formatted date, a space, then
        // the formatted time.
        time.text = "${row.date} ${row.time}"
        status.text = row.status
        // The status view is hidden when the item has no location.
        status.visibility = if (row.status.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        fun create(parent: ViewGroup): HolidayViewHolder =
            HolidayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.day_detail_item_traffic, parent, false))
    }
}
