/*
 * Edit-screen view model for birthdays: initModel points the base reminder view model at the
 * birthday content URI and starts from an empty EditBirthdayModel.
 */
package com.syteza.calendar.birthday

import android.app.Application
import com.syteza.calendar.provider.CalendarContract2
import reminder.viewmodel.BaseEditReminderViewModel

class EditBirthdayViewModel(application: Application) : BaseEditReminderViewModel<EditBirthdayModel>(application) {
    
    override fun initModel() {
        uri = CalendarContract2.Birthday.birthdayUri
        editModel = EditBirthdayModel()
    }

    var currentId: Long = -1L
}
