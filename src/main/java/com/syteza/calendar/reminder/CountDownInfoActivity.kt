package com.syteza.calendar.reminder

import androidx.fragment.app.Fragment
import com.syteza.calendar.theme.zui12_theme_adapter.InfoBaseActivity

/** The countdown detail screen: [ReminderFragment] for the row of the extra "id". */
class CountDownInfoActivity : InfoBaseActivity() {
    override fun getFragment(id: Long, isFromNotification: Boolean): Fragment =
        ReminderFragment.newInstance(id, isFromNotification)
}
