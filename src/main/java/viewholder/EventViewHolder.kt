/*
 * Shows the time, title and location of an agenda item. The time text is chosen from the item's
 * all-day flag, its type and its start and end times.
 */
package viewholder

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.agenda.AgendaItem
import app.calendar.binding.DayDetailItemEventBinding
import com.syteza.calendar.R

/** An event, reminder, birthday, festival or course: its time, title and location. */
class EventViewHolder private constructor(private val binding: DayDetailItemEventBinding) :
    DayDetailViewHolder(binding.root) {

    override fun show(item: AgendaItem) {
        val context = itemView.context
        binding.title.text = item.title
        // Birthdays, festivals, anniversaries, countdowns and all-day events take the whole day.
        binding.dateText.text = when {
            // This branch is checked first, so an all-day or listed type, or a start at or before
            // zero, shows the all-day text even for type 6.
            item.allDay == 1 || item.type in ALL_DAY_TYPES || item.startTime <= 0L ->
                context.getString(R.string.allday)
            // Only type 6 with an end after its start shows a range; an equal or earlier end falls
            // through to the start time alone.
            item.type == 6 && item.endTime > item.startTime ->
                DateUtils.formatDateRange(context, item.startTime, item.endTime, DateUtils.FORMAT_SHOW_TIME)
            else -> DateUtils.formatDateTime(context, item.startTime, DateUtils.FORMAT_SHOW_TIME)
        }
        binding.eventLocation.text = item.location
        // A null or empty location hides its view, so no blank line remains.
        binding.eventLocation.visibility = if (item.location.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Seven single types plus the twelve from 19 to 30.
         */
        private val ALL_DAY_TYPES = setOf(1, 8, 9, 10, 12, 13, 32) + (19..30)

        fun create(parent: ViewGroup): EventViewHolder =
            EventViewHolder(DayDetailItemEventBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
