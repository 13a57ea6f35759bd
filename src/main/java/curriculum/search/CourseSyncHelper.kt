package curriculum.search

import android.content.Context
import com.syteza.calendar.curriculum.sync.CourseSelectWorker
import java.util.concurrent.TimeUnit
import z0.k_2
import z0.l_2
import z0.s_2
import app.util2.PreferencesUtils
import app.util2.SystemPropertiesUtil

object CourseSyncHelper {
    @JvmStatic
    fun enqueueCourseSync(context: Context?) {
        if (context == null) {
            return
        }
        // Work is enqueued only when education mode is on and show_cta_prompt is true. An unset
        // preference counts as false.
        if (!SystemPropertiesUtil.isEducationEnabled()) {
            return
        }
        val showPrompt = PreferencesUtils.getBoolean(context, "show_cta_prompt", false)
        if (!showPrompt) {
            return
        }
        val constraints = z0.b_2.a_2()
            .b(k_2.CONNECTED)
            .a()
        val courseSelectWorkRequest = l_2.a_2(CourseSelectWorker::class.java)
            .i(
                z0.a_2.LINEAR,
                10000L,
                TimeUnit.MILLISECONDS
            )
            .j(constraints)
            .b()
        s_2.c(context).b(courseSelectWorkRequest)
    }
}
