/*
 * Checks whether Build.MODEL contains a case-sensitive model code anywhere, not only at its start.
 * The model is read lazily once and then reused by every check.
 */
package app.util

import android.os.Build

object DeviceModels {
    private val buildModelLazy = lazy { Build.MODEL }

    private fun getBuildModel(): String = buildModelLazy.value

    private fun matchesModel(modelPrefix: String): Boolean =
        getBuildModel().contains(modelPrefix, ignoreCase = false)

    fun isTB330(): Boolean = matchesModel("TB330")

    fun isTB360(): Boolean = matchesModel("TB360")

    fun isTB240(): Boolean = matchesModel("TB240")
}
