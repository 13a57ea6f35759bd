package flow.internal

import kotlinx.coroutines.internal.Symbol

/**
 * Object representing null value
 */
@JvmField
internal val NULL_SYMBOL: Symbol = Symbol("NULL")

/**
 * An object representing the value that has not yet been initialized.
 */
@JvmField
internal val UNINITIALIZED_SYMBOL: Symbol = Symbol("UNINITIALIZED")

/**
 * This marks completion. Symbols are compared by identity, not by name.
 */
@JvmField
internal val DONE_SYMBOL: Symbol = Symbol("DONE")
