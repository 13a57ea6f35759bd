package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * Contract that launches the given [Intent] as is and wraps the returned result code
 * and data in an [ActivityResult].
 */
class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {
    companion object {}

    /**
     * Result code and data pass through unparsed; the intent may be null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) =
        ActivityResult(resultCode, intent)

    /**
     * The input intent is returned unchanged and the context is not used.
     */
    override fun createIntent(context: Context, input: Intent) = input
}
