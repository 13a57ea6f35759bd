package com.syteza.calendar.curriculum

import android.content.Intent
import android.view.MenuItem
import android.view.View
import com.syteza.calendar.R
import com.syteza.calendar.reminder.RepeatSelectedActivity

/**
 * The repeat picker of one time slot of the course editor: the repeat choices of
 * [RepeatSelectedActivity], the custom rule in [CurriculumCustomRepeatActivity], and the result
 * handed back with the slot's index ([CurriculumTimeAdapter.CURRICULUM_INDEX]).
 */
class CurriculumRepeatActivity : RepeatSelectedActivity() {

    override fun onClick(view: View?) {
        if (view?.id != R.id.repeatRlCustom) return super.onClick(view)
        setRepeatItem(CUSTOM_RULE)
        startActivityForResult(
            Intent(this, CurriculumCustomRepeatActivity::class.java)
                .putExtra(REPEAT_START, mViewModel.time)
                .putExtra(REPEAT_TYPE, mViewModel.flag)
                .putExtra(REPEAT_RULE, mViewModel.text), 1
        )
    }

    override fun onBackPressed() {
        setSlotResult()
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        setSlotResult()
        finish()
        return true
    }

    private fun setSlotResult() {
        setResult(
            RESULT, Intent()
                .putExtra(REPEAT_TYPE, mViewModel.flag)
                .putExtra(REPEAT_RULE_STRING, if (mViewModel.flag == CUSTOM_RULE) mViewModel.text else "")
                .putExtra(CurriculumTimeAdapter.CURRICULUM_INDEX, intent.getIntExtra(CurriculumTimeAdapter.CURRICULUM_INDEX, -1))
        )
    }
}
