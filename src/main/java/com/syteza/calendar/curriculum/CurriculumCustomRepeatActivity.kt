/*
 * Reuses the reminder repeat screen for courses. It keeps the parent's rule controls but hides the
 * press-type row, the week text row and both week divider lines once the parent has built them.
 */
package com.syteza.calendar.curriculum

import android.view.View
import android.widget.LinearLayout
import com.syteza.calendar.R
import com.syteza.calendar.reminder.RepeatActivity
import com.syteza.calendar.widget.XuiDashLine

class CurriculumCustomRepeatActivity : RepeatActivity() {
    override fun initRuleUI() {
        super.initRuleUI()
        findViewById<LinearLayout>(R.id.press_type).visibility = View.GONE
        findViewById<LinearLayout>(R.id.week_ll_text).visibility = View.GONE
        findViewById<XuiDashLine>(R.id.repeat_week_line).visibility = View.GONE
        findViewById<XuiDashLine>(R.id.repeat_week_line2).visibility = View.GONE
    }
}
