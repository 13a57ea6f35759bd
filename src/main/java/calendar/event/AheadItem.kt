package calendar.event

/**
 * One reminder lead time in the pickers: [value] minutes before the start, shown as [label];
 * [ordinal] is its row.
 */
class AheadItem(val value: Int, val label: String, val ordinal: Int) {
    var selected = false
}
