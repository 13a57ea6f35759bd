/*
 * State set once the system share chooser has been started.
 */
package festival.share

internal object ResultSuccess : ShareResult()
