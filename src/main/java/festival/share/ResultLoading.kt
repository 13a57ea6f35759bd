/*
 * State set as soon as a share starts, before any rendering.
 */
package festival.share

internal object ResultLoading : ShareResult()
