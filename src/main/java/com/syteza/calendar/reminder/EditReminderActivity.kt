package com.syteza.calendar.reminder

import com.syteza.calendar.R
import com.syteza.calendar.newbuild.EditHostActivity
import com.syteza.calendar.newbuild.NewBuildBaseFragment

/** Edits the reminder of extra "id" (its detail screen's edit button). */
class EditReminderActivity : EditHostActivity() {
    override val titleRes = R.string.str_reminder

    override fun createFragment(): NewBuildBaseFragment =
        ReminderEditFragment2.newInstance(itemId(), itemTime())
}
