package app.agenda

import android.view.ViewGroup
import viewholder.DayDetailViewHolder
import viewholder.EventViewHolder
import viewholder.HolidayViewHolder
import viewholder.SeparatorViewHolder
import viewholder.TitleViewHolder

object HolderFactory {
    /**
     * viewType is the adapter's view type, which is AgendaItem.type. Type 11 gets a title holder, 36
     * and 38 holiday holders, and 41 a separator. Every other listed type gets an EventViewHolder,
     * and any unlisted type throws.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): DayDetailViewHolder {
        return when (viewType) {
            5, 6, 12, 13 -> EventViewHolder.create(parent)
            7, 8, 9, 10 -> EventViewHolder.create(
                parent
            )
            11 -> TitleViewHolder.create(parent)
            18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30 -> EventViewHolder.create(parent)
            1, 2, 3, 32 -> EventViewHolder.create(parent)
            36, 38 -> HolidayViewHolder.create(parent)
            37, 39 -> EventViewHolder.create(parent)
            41 -> SeparatorViewHolder.create(parent)
            50 -> EventViewHolder.create(parent)
            else -> throw IllegalArgumentException("unresolved type: $viewType")
        }
    }
}
