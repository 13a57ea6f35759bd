package com.syteza.calendar.widget.curriculum

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.util2.Logger
import calendar.widget.WidgetUtils
import com.syteza.calendar.widget.CurriculumLearnWidget

/**
 * Tells the learning-mode course widget that the courses changed.
 */
object CurriculumBroadcastSender {
    @JvmStatic
    fun sendCurriculumChangedBroadcast(context: Context?) {
        if (context == null) {
            Logger.warn("sendEventChangedBroadcast：context is null")
            return
        }
        // The broadcast is sent only while at least one such widget is placed, and the explicit
        // component limits it to that provider.
        if (WidgetUtils.hasWidgets(context, CurriculumLearnWidget::class.java)) {
            val intent = Intent("com.syteza.calendar.widget.curriculum.CURRICULUM_CHANGED_ACTION")
            intent.setComponent(
                ComponentName(
                    context,
                    CurriculumLearnWidget::class.java
                )
            )
            context.sendBroadcast(intent)
            Logger.warn("sendCurriculumChangedBroadcast：给天骄课程小部件发通知")
        }
    }
}
