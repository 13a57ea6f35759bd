package com.syteza.calendar.reminder

import com.syteza.calendar.R
import com.syteza.calendar.newbuild.EditHostActivity
import com.syteza.calendar.newbuild.NewBuildBaseFragment

/** Edits the countdown of extra "id" (its detail screen's edit button). */
class EditCountDownActivity : EditHostActivity() {
    override val titleRes = R.string.countdownday

    override fun createFragment(): NewBuildBaseFragment =
        CountDownFragment.newInstance(itemId(), itemTime())
}
