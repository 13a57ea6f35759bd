package app.festival

/** A festival of the nines and the fu days: its name string and its FestivalId id. */
class LunarFestival(val nameRes: Int, val id: Int)
