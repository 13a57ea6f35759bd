/*
 * Edits countdown records: initModel points the shared base at the countdown content uri and
 * starts from an empty CountDownModel.
 */
package reminder.viewmodel

import android.app.Application
import app.reminder.model.CountDownModel
import com.syteza.calendar.provider.CalendarContract2

class CountdownEditViewModel constructor(application: Application) : BaseEditReminderViewModel<CountDownModel>(application)  {

    override fun initModel() {
        uri = CalendarContract2.Event2.countdownUri
        editModel = CountDownModel()
    }
}
