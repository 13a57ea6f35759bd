/*
 * Wraps a load result. Equality and hash depend only on data, and null data hashes to 0.
 */
package agenda.viewmodel

/**
 * 表示成功 [UiState]，其中包含 [data] 的实例。
 */
class Success<T> constructor(val data: T): UiState<T>() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Success<*>) return false
        return data == other.data
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    /**
     * Overrides the Success[...] text from UiState.
     */
    override fun toString(): String = "AgendaSuccess(data=$data)"
}
