/*
 * Implemented by a host activity to receive taps on the toolbar save view.
 */
package com.syteza.calendar.newbuild

interface SaveClickListener {

    fun onSaveClicked()
}
