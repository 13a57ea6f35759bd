package agenda.viewmodel

/**
 * 表示处于加载状态的 [UiState]。
 */
object Loading: UiState<Nothing>()
