/*
 * Flows of this type are returned unwrapped by distinctUntilChanged.
 */
package flow

interface StateFlow<T> : Flow<T>
