package festival.inject

/**
 * The id names no festival.
 */
object FestivalFailState : FestivalState()
