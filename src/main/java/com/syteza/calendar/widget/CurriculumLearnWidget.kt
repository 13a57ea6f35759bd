package com.syteza.calendar.widget

/**
 * The course widget of learning mode, told of course changes by CurriculumWidgetUtils.
 */
class CurriculumLearnWidget : CurriculumWidget() {

    override fun getComponentName(): Class<*> = CurriculumLearnWidget::class.java

    override val widgetSize: String
        get() = if (isPad()) "2,2" else "4,4"
}
