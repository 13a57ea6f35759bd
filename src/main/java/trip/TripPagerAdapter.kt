/*
 * ViewPager2 adapter that serves a fixed list of fragment instances and their tab titles. The page
 * count comes from the fragment list alone, so titles must be set with at least as many entries.
 */
package trip

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class TripPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val fragments: MutableList<Fragment>
    private lateinit var titles: Array<String>

    init {
        fragments = ArrayList()
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance for the position rather than building a new fragment.
        return fragments[position]
    }

    fun setFragments(fragments: List<Fragment>?) {
        // A null list leaves the current pages as they are; a non-null list replaces them all.
        fragments?.let {
            this.fragments.clear()
            this.fragments.addAll(fragments)
        }
    }

    fun setTitles(titles: Array<String>) {
        this.titles = titles
    }

    fun getTitle(position: Int): String {
        // Throws if setTitles has not been called yet, because titles is lateinit.
        return titles[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
