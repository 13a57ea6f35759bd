/*
 * Maps the three timing states of a curriculum card to the drawables and color resources that
 * style it; the adapter picks one state per bound item and reads every field to color that card's
 * views.
 */
package com.syteza.calendar.launcher_cards

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.syteza.calendar.R

/**
 * The title color is applied to both the start time and the title, and the subtitle color to both
 * the end time and the app text, so changing one field restyles two views.
 */
enum class CurriculumCardState(
    @DrawableRes val leftDrawableRes: Int,
    @DrawableRes val backgroundRes: Int,
    @ColorRes val titleColor: Int,
    @ColorRes val subtitleColor: Int,
    @ColorRes val lineColor: Int,
    @ColorRes val timeColor: Int
) {
    OVERDUE(
        R.drawable.curriculum_card_overdue_left,
        R.drawable.curriculum_card_overdue,
        R.color.curriculum_card_item_overdue_title,
        R.color.curriculum_card_item_overdue_subtitle,
        R.color.curriculum_card_item_overdue_line,
        R.color.curriculum_card_item_overdue_time
    ),
    ONGOING(
        R.drawable.curriculum_card_ongoing_left,
        R.drawable.curriculum_card_ongoing,
        R.color.curriculum_card_item_ongoing_title,
        R.color.curriculum_card_item_ongoing_subtitle,
        R.color.curriculum_card_item_ongoing_line,
        R.color.curriculum_card_item_ongoing_time
    ),
    UN_START(
        R.drawable.curriculum_card_un_start_left,
        R.drawable.curriculum_card_un_start,
        R.color.curriculum_card_item_un_start_title,
        R.color.curriculum_card_item_un_start_subtitle,
        R.color.curriculum_card_item_un_start_line,
        R.color.curriculum_card_item_un_start_time
    )
}
