package festival.inject

/**
 * What the festival screen shows: the festival's picture or the failure text.
 */
sealed class FestivalState
