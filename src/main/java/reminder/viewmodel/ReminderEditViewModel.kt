/*
 * Edits reminder records by binding the base to the reminder content uri with a fresh
 * ReminderModel.
 */
package reminder.viewmodel

import android.app.Application
import app.reminder.model.ReminderModel
import com.syteza.calendar.provider.CalendarContract2

class ReminderEditViewModel constructor(application: Application) : BaseEditReminderViewModel<ReminderModel>(application)  {

    override fun initModel() {
        uri = CalendarContract2.Event2.reminderUri
        editModel = ReminderModel()
    }
}
