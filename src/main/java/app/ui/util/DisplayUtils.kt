/*
 * Converts density-independent pixels to physical pixels using the context's display density, and
 * logs the screen size in both units for diagnostics.
 */
package app.ui.util

import android.content.Context
import app.util2.Logger
import kotlin.math.min

object DisplayUtils {
    fun logScreenMetrics(context: Context) {
        val displayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val density = displayMetrics.density
        Logger.d("width:$width height:$height density:$density")
        val widthDp = width/density
        val heightDp = height / density
        Logger.d("minWidth:$widthDp minHeight:$heightDp min:${
            min(
                widthDp,
                heightDp
            )}")
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 28.0, so 28.
        return (dp * scale + 0.5f).toInt()
    }

}
