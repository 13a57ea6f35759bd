package festival.inject

import app.calendar.data.FestivalId

/**
 * A known festival: its picture and its name.
 */
data class FestivalImageState(val festivalId: Int) : FestivalState() {
    fun imageResId(): Int = FestivalId.findIconRes(festivalId)

    fun nameResId(): Int = FestivalId.getTitleResIdById(festivalId)
}
