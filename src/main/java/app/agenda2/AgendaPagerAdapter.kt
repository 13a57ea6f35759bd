/*
 * Supplies a fixed set of agenda pages to a ViewPager. The page count and the fragments come from
 * the given list, and each page title comes from the string resource at the same index. As the
 * pager creates pages, the adapter keeps each one in a typed field chosen by its position, and it
 * also records the page the pager reports as primary. The getters read these references, and each
 * one stays null until the pager has created that page.
 */
package app.agenda2

import android.content.res.Resources
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.syteza.calendar.R
import com.syteza.calendar.agenda.AgendaBaseFragment
import java.util.ArrayList

class AgendaPagerAdapter(
    private val resources: Resources,
    fragmentManager: FragmentManager?,
    private val fragments: ArrayList<Fragment>
) : FragmentPagerAdapter(fragmentManager!!) {
    private var currentFragment: AgendaBaseFragment? = null
    private var allFragment: AgendaBaseFragment? = null
    private var reminderFragment: AgendaBaseFragment? = null
    private var eventFragment: AgendaBaseFragment? = null
    private var curriculumFragment: AgendaBaseFragment? = null
    private var countdownFragment: AgendaBaseFragment? = null
    private var birthdayFragment: AgendaBaseFragment? = null
    private var rememberFragment: AgendaBaseFragment? = null
    private var tripFragment: AgendaBaseFragment? = null

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Titles are read from TITLE_IDS by position, so the fragment list must hold at most eight
        // entries, or a later position throws.
        return resources.getString(TITLE_IDS[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The super call may return a fragment the FragmentManager already holds rather than the
        // list entry, so the reference is stored from here. Every page must be an
        // AgendaBaseFragment, or the cast throws.
        val fragment = super.instantiateItem(container, position) as AgendaBaseFragment
        // Positions follow the TITLE_IDS order. A position above 7 is returned but not stored.
        when (position) {
            0 -> allFragment = fragment
            1 -> reminderFragment = fragment
            2 -> eventFragment = fragment
            3 -> curriculumFragment = fragment
            4 -> countdownFragment = fragment
            5 -> birthdayFragment = fragment
            6 -> rememberFragment = fragment
            7 -> tripFragment = fragment
        }
        return fragment
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // This runs each time the pager reports its primary page, so getCurrentFragment returns
        // the page shown last, or null before the first call.
        currentFragment = `object` as AgendaBaseFragment
        super.setPrimaryItem(container, position, `object`)
    }

    override fun getItem(fragmentIndex: Int): Fragment {
        return fragments[fragmentIndex]
    }

    fun getCurrentFragment(): AgendaBaseFragment? {
        return currentFragment
    }

    fun getAllFragment(): AgendaBaseFragment? {
        return allFragment
    }

    fun getReminderFragment(): AgendaBaseFragment? {
        return reminderFragment
    }

    fun getEventFragment(): AgendaBaseFragment? {
        return eventFragment
    }

    fun getCurriculumFragment(): AgendaBaseFragment? {
        return curriculumFragment
    }

    fun getCountdownFragment(): AgendaBaseFragment? {
        return countdownFragment
    }

    fun getBirthdayFragment(): AgendaBaseFragment? {
        return birthdayFragment
    }

    fun getRememberFragment(): AgendaBaseFragment? {
        return rememberFragment
    }

    fun getTripFragment(): AgendaBaseFragment? {
        return tripFragment
    }

    companion object {
        private val TITLE_IDS = intArrayOf(
            R.string.list_page_tile_all,
            R.string.list_page_tile_reminders,
            R.string.list_page_tile_events,
            R.string.curriculum_course,
            R.string.list_page_tile_countdown,
            R.string.list_page_tile_birthdays,
            R.string.list_page_tile_remembers,
            R.string.analytical_trip
        )
    }
}
