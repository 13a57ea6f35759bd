package com.syteza.calendar.reminder

import androidx.fragment.app.Fragment
import com.syteza.calendar.theme.zui12_theme_adapter.InfoBaseActivity

/** The anniversary detail screen: [ReminderDetailFragment] for the row of the extra "id". */
class RememberInfoActivity : InfoBaseActivity() {
    override fun getFragment(id: Long, isFromNotification: Boolean): Fragment =
        ReminderDetailFragment.newInstance(id, isFromNotification)
}
