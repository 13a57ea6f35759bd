package com.syteza.calendar.curriculum

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.calendar.binding.ToolbarDownInfoBinding
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarThemeActivity
import curriculum.search.CourseSyncHelper

/**
 * The timetable: [CurriculumListFragment] under the toolbar, with the empty view and the add button
 * it looks up here. Opening it asks for the signed-in student's courses from the course server.
 */
class CurriculumListActivity : CalendarThemeActivity() {
    private lateinit var binding: ToolbarDownInfoBinding

    override fun getToolbar(): Toolbar = binding.toolbar.toolbar

    override fun getTileTextView(): TextView = binding.toolbar.toolbarTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolbarDownInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configToolBar()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_frame, CurriculumListFragment.newInstance()).commit()
            CourseSyncHelper.enqueueCourseSync(this)
        }
    }

    companion object {
        /** Opens the list, or brings it back to the top (reloaded) when it is already open. */
        @JvmStatic
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, CurriculumListActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
