/*
 * Sealed base for the share states that FestivalShareImpl publishes through state.
 */
package festival.share

sealed class ShareResult
