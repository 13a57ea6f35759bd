package com.syteza.calendar.reminder

import com.syteza.calendar.R
import com.syteza.calendar.newbuild.EditHostActivity
import com.syteza.calendar.newbuild.NewBuildBaseFragment

/** Edits the anniversary of extra "id" (its detail screen's edit button). */
class EditRememberActivity : EditHostActivity() {
    override val titleRes = R.string.rememberday

    override fun createFragment(): NewBuildBaseFragment =
        ReminderEditFragment.newInstance(itemId(), itemTime())
}
