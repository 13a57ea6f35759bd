package agenda.viewmodel

/**
 * 表示特定数据源加载状态的类。它可能是：
 *
 * 正在加载时的 [Loading]
 * 在完成时会返回包含 [Success.data] 数据的 [Success] 或包含原因的 [SuccessWithReason]
 * 或代表失败的 [ErrorResult]。
 *
 * Using `sealed` restricts the possible types to the following (and only the following) subclasses.
 *（出现 when 的时候 可以不添加else）
 */
sealed class UiState<out R> {

    override fun toString(): String {
        // The when needs no else branch because UiState is sealed. Success is matched as
        // Success<*> because its type argument is erased at runtime.
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is SuccessWithReason -> "Success[reason=$reason]"
            is ErrorResult -> "Error[exception=$exception]"
            is Loading -> "Loading"
        }
    }
}
