/*
 * Shows calendar instances. queryCursors reads rows from the given instance uri, filtered by
 * queryFilter and ordered by START_DAY, into eventInitData. addDayEntries then passes that list to
 * EventAgendaBuilder for each day buildAgenda walks.
 */
package agenda.viewmodel

import agenda.EventAgendaBuilder
import model.AgendaItem
import android.app.Application
import android.net.Uri
import android.provider.CalendarContract
import app.util.queryWithProjection
import calendar.event.EventProjection
import java.util.Calendar

class EventViewModel(application: Application) : BaseListViewModel(application) {

    override fun addDayEntries(
        app: Application,
        fesTime: Calendar,
        year: Int,
        month: Int,
        day: Int,
        agendaList: ArrayList<AgendaItem>
    ): Int {
        return if (hasEventData()) EventAgendaBuilder.addEventsToAgenda(fesTime, eventInitData, agendaList) else 0
    }

    override fun queryCursors(uri: Uri?) {
        // Both calendar permission and a non-null uri are needed; otherwise nothing is queried and
        // eventInitData keeps its earlier value. If it was never set, every day returns 0.
        if (hasCalendarPermission() && uri != null) {
            dayCursor = contentResolver.queryWithProjection(
                uri,
                EventProjection.PROJECTION,
                queryFilter,
                CalendarContract.Instances.START_DAY + " ASC"
            )
            eventInitData = EventAgendaBuilder.readEvents(dayCursor)
        }
    }
}
