/*
 * Maps a flag to VISIBLE or INVISIBLE; unlike GONE, INVISIBLE keeps the view's layout space.
 */
package com.syteza.calendar.widget.curriculum

import android.view.View

object VisibilityUtils {
    fun toVisibility(visible: Boolean): Int {
        return if (visible) View.VISIBLE else View.INVISIBLE
    }
}
