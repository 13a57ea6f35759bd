/*
 * Requests runtime permissions and maps each one to whether it was granted. getSynchronousResult
 * runs first and skips launching when nothing is missing. Otherwise the companion createIntent
 * builds the request, and parseResult turns the returned name and grant-code arrays into the map.
 */
package app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.core.content.ContextCompat

/**
 * Contract that requests a set of runtime permissions and returns, for each requested
 * permission, whether it was granted.
 *
 * If every permission is already granted, the result is delivered synchronously without
 * launching the request.
 */
class RequestMultiplePermissions : ActivityResultContract<Array<String>, @JvmSuppressWildcards Map<String, Boolean>>() {

    companion object {
        fun createIntent(
            input: Array<String>
        ): Intent {
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }
    }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createIntent(input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<@JvmSuppressWildcards Map<String, Boolean>>? {
        if (input.isEmpty()) {
            // An empty request completes at once with an empty map.
            return SynchronousResult(mapOf())
        }
        for (permission in input) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // One missing permission is enough to launch the request for the whole array.
                return null
            }
        }

        // Duplicate names collapse into one true entry.
        return SynchronousResult(input.associateWith { true })
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): @JvmSuppressWildcards Map<String, Boolean>{
        // A cancelled or failed result gives an empty map, not an all-false map.
        if (resultCode != Activity.RESULT_OK) {
            return emptyMap()
        }

        if(intent == null){
            return emptyMap()
        }
        val permissions = intent
            .getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")

        val grantResults = intent
            .getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        if (grantResults == null || permissions == null) {
            return emptyMap()
        }

        val resultSize = grantResults.size
        val result: MutableList<Boolean> = ArrayList(resultSize)
        // Each grant code becomes a boolean by position, e.g. codes [0, -1] give [true, false].
        for (j in 0 until resultSize) {
            result.add(j, grantResults[j] == PackageManager.PERMISSION_GRANTED)
        }

        // zip stops at the shorter array, and toMap keeps the last value of a repeated name.
        return permissions.zip(result).toMap()
    }
}
