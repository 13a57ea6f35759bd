package event

/** One system-calendar event as the multi-select delete list shows it. */
class EventInfo(
    val id: Int,
    val title: String?,
    val allDay: Boolean,
    val startMillis: Long,
    val endMillis: Long,
    val location: String?,
    private val rrule: String?
) {
    fun isRepeating(): Boolean = !rrule.isNullOrEmpty()
}
