/*
 * Tells a widget provider in another app's package that curriculum data changed. It sends the
 * curriculum changed action as an explicit broadcast to that fixed component, and a null context
 * only logs. Unlike sendCurriculumChangedBroadcast, it first checks for nothing.
 */
package com.syteza.calendar.widget.curriculum

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import app.util2.Logger

/**
 * 给天骄发送课程变更广播
 */
fun sendTianjiaoChangedBroadcast(context: Context?) {
    if (context == null) {
        Logger.warn("sendTianJiaoChangedBroadcast：context is null")
        return
    }
    val intent = Intent("com.syteza.calendar.widget.curriculum.CURRICULUM_CHANGED_ACTION")
    intent.setComponent(
        ComponentName(
            "com.lenovo.lfh.tianjiao.tablet",
            "com.lenovo.lfh.tianjiao.tablet.module.provider.widget.LFHWidgetProvider"
        )
    )
    context.sendBroadcast(intent)
    Logger.warn("Send notifications to the large and small parts of the Tianjiao course, course")
}
