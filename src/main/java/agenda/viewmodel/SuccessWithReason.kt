package agenda.viewmodel

/**
 * 表示成功但没有数据的 [UiState]，带有原因 [reason]。
 */
class SuccessWithReason(val reason: String) : UiState<Nothing>()
