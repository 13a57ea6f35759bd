/*
 * Keeps its title in a plain field that getTitle reads and setTitle replaces.
 */
package com.syteza.calendar.newbuild

class NewBuildFragment(private var text: String? = "") : NewBuildBaseFragment() {
    override fun getTitle(): String? = text

    override fun setTitle(title: String) {
        text = title
    }
}
