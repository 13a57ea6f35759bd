/*
 * Exposes NumberDraw.offsetX as a float property named "x" that ObjectAnimator can animate.
 */
package com.syteza.calendar.actionicon

import android.util.FloatProperty

class ActiveViewXProperty() : FloatProperty<NumberDraw>("x") {

    override fun setValue(numberDraw: NumberDraw, value: Float) {
        numberDraw.offsetX = value
    }

    override fun get(numberDraw: NumberDraw): Float {
        return numberDraw.offsetX
    }
}
