/*
 * A CreationExtras whose map can be written with set. The constructor copies the entries of
 * initialExtras, so later writes here do not touch that object's map.
 */
package app.viewmodel

class MutableCreationExtras(
    initialExtras: CreationExtras = Empty
) : CreationExtras() {
    init {
        map.putAll(initialExtras.map)
    }

    override operator fun <T : Any> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return map[key] as T?
    }

    operator fun <T : Any> set(key: Key<T>, t: T?) {
        // Storing null keeps the key in the map, but get then returns null, the same as for an
        // absent key.
        map[key] = t
    }
}
