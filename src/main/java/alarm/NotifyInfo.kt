/*
 * Holds the ticker, title and body text of one notification, each nullable and null by default.
 * Equality and the hash compare all three strings, so two infos with the same text are equal. With
 * all fields null, the hash is 0.
 */
package alarm

class NotifyInfo(var ticker: String? = null, var contentTitle: String? = null, var contentText: String? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotifyInfo) return false

        if (ticker != other.ticker) return false
        if (contentTitle != other.contentTitle) return false
        if (contentText != other.contentText) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ticker?.hashCode() ?: 0
        result = 31 * result + (contentTitle?.hashCode() ?: 0)
        result = 31 * result + (contentText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NotifyInfo(ticker=$ticker, contentTitle=$contentTitle, contentText=$contentText)"
    }
}
