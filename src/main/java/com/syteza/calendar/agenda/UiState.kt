package com.syteza.calendar.agenda

/**
 * A look of the agenda screen (normal pages or search), switched by NewBuildList.StateController,
 * which tells states apart by name.
 */
abstract class UiState(val name: String) {
    abstract fun onEnter()

    abstract fun onExit()
}
