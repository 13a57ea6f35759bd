package com.syteza.calendar.curriculum

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syteza.calendar.R
import com.syteza.calendar.newbuild.SaveClickListener
import com.syteza.calendar.theme.CalendarEditThemeActivity

/**
 * The course editor on a screen of its own (launcher card, widget, course list, the detail's edit):
 * the edit toolbar over [EditCurriculumFragment] for the row of the extra "id" (-1: a new course,
 * starting at the extra "mills"). The toolbar's save goes to the fragment, which closes the screen.
 */
class EditCurriculumActivity : CalendarEditThemeActivity(), SaveClickListener {

    override fun getToolbar(): Toolbar = findViewById(R.id.toolbar)

    override fun getTileTextView(): TextView = findViewById(R.id.toolbar_title)

    override fun getBackTextView(): ImageView = findViewById(R.id.backtext)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_curriculum_activity)
        configToolBar()
        if (savedInstanceState == null) {
            val id = intent.getLongExtra("id", -1L)
            val fragment = EditCurriculumFragment.newInstance(
                id, intent.getLongExtra("mills", System.currentTimeMillis()),
                intent.getBooleanExtra(EXTRA_NEW, id == -1L)
            )
            supportFragmentManager.beginTransaction().replace(R.id.edit_curriculum_frame, fragment).commit()
        }
    }

    override fun onSaveClicked() {
        (supportFragmentManager.findFragmentById(R.id.edit_curriculum_frame) as? EditCurriculumFragment)
            ?.onMenuItemSelected(R.id.save)
    }

    companion object {
        private const val EXTRA_NEW = "isNewCurriculum"

        /**
         * A new course. [isNewCurriculum] fills a slot's end 45 minutes after its start;
         * [isCurriculum] opens the course list after the save.
         */
        @JvmStatic
        fun start(context: Context?, isNewCurriculum: Boolean, isCurriculum: Boolean) {
            context ?: return
            context.startActivity(intent(context).putExtra(EXTRA_NEW, isNewCurriculum).putExtra("isCurriculum", isCurriculum))
        }

        /** Edits the course of row [id]. */
        @JvmStatic
        fun startActivity(context: Context?, id: Long) {
            context ?: return
            context.startActivity(intent(context).putExtra("id", id).putExtra(EXTRA_NEW, false))
        }

        private fun intent(context: Context): Intent = Intent(context, EditCurriculumActivity::class.java).apply {
            // The launcher's cards start it from outside an activity.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
