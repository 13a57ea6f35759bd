/*
 * Holds one digit image of a day number together with its pixel size and the whole day; a null
 * bitmap leaves width and height at -1.
 */
package com.syteza.calendar.actionicon

import android.graphics.Bitmap

class NumberBitmap {
    var bitmap: Bitmap? = null
        private set
    @JvmField
    var width: Int
    @JvmField
    var height: Int
    @JvmField
    var day: Int
    private var y = -1
    private var x = -1

    constructor(bitmap: Bitmap?, day: Int) {
        width = -1
        height = -1
        this.day = -1
        if (null != bitmap) {
            this.bitmap = bitmap
            width = bitmap.width
            height = bitmap.height
        }
        this.day = day
    }
}
