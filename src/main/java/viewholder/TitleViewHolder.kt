package viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.agenda.AgendaItem
import com.syteza.calendar.R

/** The almanac row at the top of the day: the day's lunar date. */
class TitleViewHolder private constructor(view: android.view.View) : DayDetailViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.day_detail_title)

    override fun show(item: AgendaItem) {
        title.text = item.title
    }

    companion object {
        fun create(parent: ViewGroup): TitleViewHolder =
            TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.day_detail_item_title, parent, false))
    }
}
