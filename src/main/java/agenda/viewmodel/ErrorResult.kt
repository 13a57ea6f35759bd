package agenda.viewmodel

/**
 * 表示失败的 [UiState]，带有失败的 [exception]。
 */
class ErrorResult(val exception: Throwable) : UiState<Nothing>()
