package com.syteza.calendar.analytical

import androidx.fragment.app.Fragment
import com.syteza.calendar.theme.zui12_theme_adapter.InfoBaseActivity

/**
 * The card screen of an SMS card (plane, train, hotel, credit card, health check): the row of the
 * extra "id", shown by AnalyticalEventInfoFragment.
 */
class AnalyticalEventInfoActivity : InfoBaseActivity() {
    override fun getFragment(id: Long, isFromNotification: Boolean): Fragment {
        return AnalyticalEventInfoFragment.newInstance(id)
    }
}
