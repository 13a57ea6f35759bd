/*
 * Exposes NumberDraw.offsetY as a float property named "y", so an ObjectAnimator can move a number
 * vertically.
 */
package com.syteza.calendar.actionicon

import android.util.FloatProperty

class ActiveViewYProperty : FloatProperty<NumberDraw> {
    constructor() : super("y")

    override fun setValue(numberDraw: NumberDraw, value: Float) {
        numberDraw.offsetY = value
    }

    override fun get(numberDraw: NumberDraw): Float {
        return numberDraw.offsetY
    }
}
