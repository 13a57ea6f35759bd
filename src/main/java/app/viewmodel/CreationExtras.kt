package app.viewmodel

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
abstract class CreationExtras {
    /**
     * Subclasses share this map; MutableCreationExtras copies another instance's entries from it.
     */
    val map = mutableMapOf<Key<*>, Any?>()
    /**
     * A key for the corresponding value of type [T] in this [CreationExtras].
     */
    interface Key<T>

    /**
     * The [Key] is associated with the element of type [T] in this [CreationExtras].
     */
    abstract operator fun <T : Any> get(key: Key<T>): T?

    /**
     * An empty [CreationExtras] to be used when nothing is available.
     */
    object Empty : CreationExtras() {
        // Every lookup on Empty returns null, whatever the map holds.
        override fun <T : Any> get(key: Key<T>): T? = null
    }

}
