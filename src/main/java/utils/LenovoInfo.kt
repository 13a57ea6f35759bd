/*
 * Immutable result of token, status and id, whose defaults describe a logged-out state with no id.
 */
package utils

data class LenovoInfo constructor(
    val token: String = "",
    val status: Int = 0,
    val studentId: Long = -1
) {
    fun isValid(): Boolean = !token.isBlank() && studentId != -1L && status == 1
}
