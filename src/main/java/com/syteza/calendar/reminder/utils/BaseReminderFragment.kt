package com.syteza.calendar.reminder.utils

import android.app.Activity
import android.text.Editable
import com.syteza.calendar.newbuild.NewBuildBaseFragment

/**
 * Base of the item editors (reminder, countdown, anniversary, birthday, course): the row being
 * edited (-1 for a new one), a guard against a second save while one runs, and the end of a
 * save, which closes the host screen with RESULT_OK.
 */
abstract class BaseReminderFragment : NewBuildBaseFragment(), SimpleTextWatcher {
    var eventId: Long = -1L
    var saveState = 0

    override fun afterTextChanged(editable: Editable?) = Unit

    /** Ends a save that wrote its row; [isNew] tells an insert from an update. */
    protected fun saveReminder(isNew: Boolean) {
        val host = activity ?: return
        host.setResult(Activity.RESULT_OK, host.intent.putExtra("id", eventId).putExtra("is_new", isNew))
        host.finish()
    }
}
