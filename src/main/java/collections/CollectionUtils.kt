package collections

/**
 * Small list helpers used by the loaders and the event detail helper.
 */
object CollectionUtils {

    /** A new mutable list holding the given items in order. */
    @JvmStatic
    fun <T> asList(vararg items: T): ArrayList<T> = arrayListOf(*items)

    /** Sorts the list in place by its elements' natural order (a stable sort). */
    @JvmStatic
    fun <T : Comparable<T>> sort(list: MutableList<T>) {
        list.sort()
    }

    /** Sorts the list in place, smallest first. */
    @JvmStatic
    fun <T : Comparable<T>> sortAscending(list: MutableList<T>) {
        list.sortWith(naturalOrder())
    }
}
