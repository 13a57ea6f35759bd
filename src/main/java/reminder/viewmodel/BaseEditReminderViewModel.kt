/*
 * Base ViewModel for editing one reminder-like record through a ContentResolver. Each subclass
 * sets the base uri and a blank model in initModel. loadModel then reads a row by id, replaces
 * editModel from the cursor, and publishes it through LiveData. insertModel and updateModel write
 * editModel back as ContentValues. loadDefaultTime separately reads a preferred time of day into
 * defaultHour and defaultMinute.
 */
package reminder.viewmodel

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.reminder.model.CursorModel
import app.util.query
import app.util2.Logger
import com.syteza.calendar.utils.CalendarUtils
import java.text.ParseException
import java.text.SimpleDateFormat

//具有入参，Model类型要继承CursorModel
abstract class BaseEditReminderViewModel<T : CursorModel<T>> constructor(application: Application)
    : androidx.lifecycle.AndroidViewModel(application) {
    lateinit var editModel: CursorModel<T>
    lateinit var uri: Uri

    private val modelLiveData = MutableLiveData<CursorModel<T>>()
    protected val resolver: ContentResolver

    var defaultHour = 0
    var defaultMinute = 0;

    fun getEditModelTyped(): T {
        return editModel as T
    }
    fun getModelLiveData(): LiveData<CursorModel<T>> = modelLiveData

    protected fun getMutableModelLiveData() = modelLiveData

    /**
     * initModel runs from this base constructor, before subclass property initializers.
     * Implementations must set uri and editModel without relying on subclass fields.
     */
    init {
        resolver = application.contentResolver
        initModel()
    }

    abstract fun initModel()

    /**
     * Reads the row at "$uri/$id", for example "$uri/5". An equal model is not re-posted, which
     * avoids redundant observer calls. An empty or null cursor posts null. setValue is used, so
     * this must run on the main thread.
     */
    open fun loadModel(id: Long) {
        val readUri =  Uri.parse("$uri/$id")
        Logger.log("queryModel uri:${readUri}")

        val cursor = resolver.query(readUri)
        if(null!=cursor && cursor.count >= 1) {
            editModel = editModel.fromCursor(cursor)

            val value = modelLiveData.value
            if (value != null && value == editModel) {
                Logger.log("两个一致，不进行赋值")
            } else {
                modelLiveData.value = editModel;
            }
        }else{
            Logger.log("cursor count is 0, return");
            getMutableModelLiveData().value = null
        }
        cursor?.close()
    }

    fun insertModel(): Uri? {
        return resolver.insert(uri, editModel.toContentValues())
    }

    fun updateModel(id: Long): Int {
        val updateUri = Uri.parse("$uri/$id")
        return resolver.update(updateUri, editModel.toContentValues(), null, null)
    }

    /**
     * allDay chooses the all-day preference key, otherwise the birthday key. For example, "8:15"
     * gives 8 and 15. Text that fails to parse keeps the 9:00 fallback.
     */
    fun loadDefaultTime(allDay: Boolean) {
        val time = if (allDay)
            CalendarUtils.getStringPref(getApplication<Application>(), "key_preference_default_time_allday", "9:00")
        else
            CalendarUtils.getStringPref(getApplication<Application>(), "key_preference_default_time_birthday", "9:00")

        var hour = 9
        var minute = 0
        try {
            val timeStr = SimpleDateFormat("HH:mm").parse(time)
            if(timeStr != null){
                hour = timeStr.hours
                minute = timeStr.minutes
            }
        } catch (e: ParseException) {
        }
        defaultHour = hour
        defaultMinute = minute
    }
}
