package com.syteza.calendar.reminder

import androidx.fragment.app.Fragment
import com.syteza.calendar.theme.zui12_theme_adapter.InfoBaseActivity

/** The reminder detail screen: [ReminderInfoFragment] for the row of the extra "id". */
class ReminderInfoActivity : InfoBaseActivity() {
    override fun getFragment(id: Long, isFromNotification: Boolean): Fragment =
        ReminderInfoFragment.newInstance(id, isFromNotification)
}
