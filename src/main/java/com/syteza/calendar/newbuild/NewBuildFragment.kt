package com.syteza.calendar.newbuild

/**
 * Title defaults to an empty string, matching the view model's initial value.
 */
class NewBuildFragment(override var title: String? = "") : NewBuildBaseFragment()
