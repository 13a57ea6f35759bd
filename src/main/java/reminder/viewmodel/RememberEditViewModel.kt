/*
 * Edits remember records by binding the base to the remember content uri with a fresh
 * RememberModel.
 */
package reminder.viewmodel

import android.app.Application
import app.reminder.model.RememberModel
import com.syteza.calendar.provider.CalendarContract2

class RememberEditViewModel constructor(application: Application) : BaseEditReminderViewModel<RememberModel>(application)  {

    override fun initModel() {
        uri = CalendarContract2.Event2.rememberUri
        editModel = RememberModel()
    }
}
