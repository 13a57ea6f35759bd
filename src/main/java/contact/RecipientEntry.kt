package contact

import android.net.Uri
import android.text.util.Rfc822Tokenizer

/**
 * A (more or less) read-only recipient entry.
 */
class RecipientEntry private constructor(
    val entryId: Int,
    val displayName: String?,
    /**
     * Destination for the recipient, e.g. an email address.
     */
    val destination: String?,
    val destinationType: Int,
    val destinationLabel: String?,
    val contactId: Long,
    val dataId: Long?,
    val rawContactId: Long,
    val thumbnailUri: Uri?,
    val isFromProvider: Boolean,
    val isValidEntry: Boolean,
    val extra: String?
) {
    /**
     * Both accessors lock the entry itself, so a reference written on one thread is seen whole on
     * another.
     */
    var cachedData: ByteArray? = null
        @Synchronized get
        @Synchronized set

    /**
     * Every factory below passes 0 as the id, so entries built through them always report
     * unassigned.
     */
    val isUnassigned: Boolean
        get() = entryId == 0

    override fun toString(): String {
        return "$displayName <$destination>, isValid=$isValidEntry"
    }

    companion object Factory {

        /**
         * Create a RecipientEntry from the address of the first RFC 822 token,
         * or from the whole string if there is no token.
         */
        @JvmStatic
        fun parse(name: String?, isValid: Boolean): RecipientEntry {
            val tokens = Rfc822Tokenizer.tokenize(name)

            // Only the first token's address is kept. With no tokens, the raw input (possibly
            // null) becomes both name and destination.
            val address = if (tokens.isNotEmpty()) tokens[0].address else name

            return RecipientEntry(
                0, address
                , address, -1, null, -1, null, -1, null, true, isValid, null
            )
        }

        @JvmStatic
        fun isSpecialId(id: Long): Boolean {
            // create stores -1 and createWithId stores -2 as contact and raw-contact ids, so
            // entries from both count as special.
            return (id == -1L) || (id == -2L)
        }


        /**
         * Determine which display name to use: the address for destination types up to 20,
         * the name otherwise.
         */
        private fun pickDisplayName(destinationType: Int, name: String, address: String): String {

            // The bound is inclusive: type 20 shows the address, while 21 shows the name.
            return if (destinationType <= 20) {
                address
            } else {
                name
            }
        }

        /**
         * Create a RecipientEntry just by a destination.
         *
         * @param address Any string representation of a recipient. destination.
         */
        @JvmStatic
        fun create(address: String?, isValid: Boolean): RecipientEntry {
            return RecipientEntry(
                0, address, address
                , -1, null, -1, null, -1, null, true, isValid, null
            )
        }

        /**
         * Create a RecipientEntry when just given a name and destination.
         *
         */
        @JvmStatic
        fun createWithId(name: String?, destination: String?, isValid: Boolean): RecipientEntry {
            return RecipientEntry(
                0, name, destination
                , -1, null, -2, null, -2, null, true, isValid, null
            )
        }

        /**
         * Create a RecipientEntry based on all the information given.
         *
         */
        @JvmStatic
        fun createEntry(
            displayName: String, destinationType: Int,
            destination: String, type: Int, label: String?, contactId: Long, dataId: Long?, rawContactId: Long, thumbnailUriString: String?, isValid: Boolean, extra: String?
        ): RecipientEntry {
            val pickedName: String =
                pickDisplayName(destinationType, displayName, destination)

            // A null thumbnail string gives a null Uri. This matches createDirectoryEntry except
            // that isFromProvider is false.
            return RecipientEntry(
                0, pickedName, destination
                , type, label, contactId, dataId, rawContactId
                , if (thumbnailUriString == null) null else Uri.parse(thumbnailUriString)
                , false, isValid, extra
            )
        }

        /**
         * Create a RecipientEntry based on all the information given, marked as from provider.
         *
         */
        @JvmStatic
        fun createDirectoryEntry(
            displayName: String, destinationType: Int,
            destination: String, type: Int, label: String?, contactId: Long, dataId: Long?, rawContactId: Long, thumbnailUriString: String?, isValid: Boolean, extra: String?
        ): RecipientEntry {
            val pickedName: String =
                pickDisplayName(destinationType, displayName, destination)

            // Same as createEntry except that isFromProvider is true.
            return RecipientEntry(
                0, pickedName, destination
                , type, label, contactId, dataId, rawContactId
                , if (thumbnailUriString == null) null else Uri.parse(thumbnailUriString)
                , true, isValid, extra
            )
        }
    }
}
