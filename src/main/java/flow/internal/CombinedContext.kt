/*
 * Wraps a coroutine context, delegating all its operations, and carries an optional throwable
 * cause.
 */
package flow.internal

import kotlin.coroutines.CoroutineContext

internal class CombinedContext(
    @JvmField val cause: Throwable?,
    delegate: CoroutineContext
) : CoroutineContext by delegate
