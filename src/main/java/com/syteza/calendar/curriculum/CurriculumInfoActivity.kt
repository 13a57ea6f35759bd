/*
 * Hosts the course detail screen. The base activity asks for a fragment for an item id and
 * notification flag, and this adds the study flag read from the launching intent, which defaults
 * to false.
 */
package com.syteza.calendar.curriculum

import androidx.fragment.app.Fragment
import com.syteza.calendar.theme.zui12_theme_adapter.InfoBaseActivity

class CurriculumInfoActivity : InfoBaseActivity() {
    override fun getFragment(
        id: Long,
        isFromNotif: Boolean,
    ): Fragment {
        val isStudy = intent.getBooleanExtra(IS_STUDY, false)
        return CurriculumInfoFragment.newInstance(id, isFromNotif, isStudy)
    }

    companion object {
        private const val IS_STUDY = "is_study"
    }
}
