/*
 * Builds a two-tab screen. A pager adapter gets the plane and train fragments with matching
 * titles, and TabLayoutMediator names each tab from the adapter's title at the same position. The
 * binding is inflated before configToolBar because the toolbar getters read its views.
 */
package com.syteza.calendar.trip

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.calendar.binding.ActivityNewTripBinding
import app.train.TrainInfoFragment
import app.trip.plane.NewPlaneFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarEditThemeActivity
import trip.TripPagerAdapter

/**
 * Trip entry, opened from the trip card: a plane page and a train page; each saves its ticket as a
 * card row and opens that card's screen.
 */
class NewTripActivity : CalendarEditThemeActivity() {
    private lateinit var binding: ActivityNewTripBinding

    override fun getToolbar(): Toolbar = binding.toolbar.toolbar

    override fun getTileTextView(): TextView = binding.toolbar.toolbarTitle

    override fun getBackTextView(): ImageView = binding.toolbar.backButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before configToolBar, since getToolbar, getTileTextView and
        // getBackTextView all read it. Calling them earlier would throw on the uninitialized
        // lateinit.
        binding = ActivityNewTripBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configToolBar()
        val adapter = TripPagerAdapter(supportFragmentManager, lifecycle)
        // The fragment and title lists are index-aligned: position 0 is the plane page, 1 the
        // train page.
        adapter.setFragments(listOf(NewPlaneFragment.create(), TrainInfoFragment.newInstance()))
        adapter.setTitles(arrayOf(getString(R.string.trip_tab_plane), getString(R.string.trip_tab_train)))
        binding.tripViewPager.adapter = adapter
        // The mediator is attached after the adapter is set, so it builds one tab per page with
        // that page's title.
        TabLayoutMediator(binding.tripTabLayout, binding.tripViewPager) { tab, position ->
            tab.text = adapter.getTitle(position)
        }.attach()
    }
}
