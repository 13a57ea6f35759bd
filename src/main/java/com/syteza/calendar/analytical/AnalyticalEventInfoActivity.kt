package com.syteza.calendar.analytical

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.syteza.calendar.theme.zui12_theme_adapter.InfoBaseActivity

/**
 * The card screen of an SMS card (plane, train, hotel, credit card, health check): the row of the
 * extra "id", shown by AnalyticalEventInfoFragment. The fragment is made by its class name, as
 * its newInstance does (argument "arg_key_id"), until the fragment itself joins the build.
 */
class AnalyticalEventInfoActivity : InfoBaseActivity() {
    override fun getFragment(id: Long, isFromNotification: Boolean): Fragment {
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
            classLoader, "com.syteza.calendar.analytical.AnalyticalEventInfoFragment"
        )
        fragment.arguments = Bundle().apply { putLong("arg_key_id", id) }
        return fragment
    }
}
