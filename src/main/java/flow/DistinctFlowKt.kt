package flow

/**
 * These are single shared instances, so the identity checks below can spot a flow already wrapped
 * with them.
 */
private val IdentitySelector = { it: Any? -> it }

private val EqualsComparer = { a: Any?, b: Any? ->
    a == b
}

fun <T> Flow<T>.distinctUntilChanged(): Flow<T> =
    /* a StateFlow is returned unchanged */
    if (this is StateFlow<*>) this
    else distinctUntilChangedBy(IdentitySelector, EqualsComparer)

private fun <T> Flow<T>.distinctUntilChangedBy(
    keySelector: (T) -> Any?,
    keyEquality: (Any?, Any?) -> Boolean
): Flow<T> {
    /*
     * A flow that is already distinct by the same (keySelector, keyEquality) is not wrapped again.
     */
    if (this is DistinctFlowImpl &&
        this.keySelector === keySelector &&
        this.keyEquality === keyEquality
    ) {
        // Wrapping again would only repeat the same comparison.
        return this
    }

    return DistinctFlowImpl(this, keySelector, keyEquality)
}
