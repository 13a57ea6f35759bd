package com.syteza.calendar.birthday

import com.syteza.calendar.R
import com.syteza.calendar.newbuild.EditHostActivity
import com.syteza.calendar.newbuild.NewBuildBaseFragment

/**
 * Edits the birthday of extra "id", or adds one when the caller sends no id; the detail screen
 * starts it for a result.
 */
class EditBirthdayActivity : EditHostActivity() {
    override val titleRes = R.string.birthday

    override fun createFragment(): NewBuildBaseFragment =
        EditBirthdayFragment.create(itemId(), itemTime())
}
