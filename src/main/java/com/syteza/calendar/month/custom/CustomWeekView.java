/*
 * Draws each day of a single week row on top of the WeekView base, with the same cell layout as
 * the month grid but no per-row y offset: every coordinate is relative to the row top. drawDayText
 * scans the day's schemes once, drawing top-right labels immediately and collecting lunar or
 * type-4 text, then draws the day number and either a static secondary line or a cross-fade
 * between two texts paced by the inherited fadeProgress. This class also sets up the inherited
 * fadeTextPaint in its constructor. Its paints are shared mutable state that each draw call
 * recolors before use.
 */
package com.syteza.calendar.month.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Pair;

import com.syteza.calendar.R;
import com.syteza.calendar.widget.calendarview.WeekView;
import com.syteza.calendar.widget.calendarview.CalendarDate;

import app.ui.util.DisplayUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CustomWeekView extends WeekView {
    private final int selectCircleCenter;
    private final int dayNumberColor;
    private final Paint eventPaint = new Paint();
    private final Paint festivalPaint = new Paint();
    private final Paint holidayPaint = new Paint();
    private final int notFocusColor;
    private final float eventCircleSize;
    private final float textOffset;
    private final int circleGap;
    private final int daySize;
    private final int festivalColor;
    /**
     * Rounds fade factors to four decimals. ROOT symbols keep a '.' decimal separator, so
     * Float.parseFloat can read the formatted string back.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.ROOT));

    public CustomWeekView(Context context) {
        super(context);
        Resources resources = context.getResources();
        // This is the selection circle radius: the dimension is truncated, divided by 1.2 and
        // truncated again, so 36px gives 30.
        this.daySize = (int) (((int) resources.getDimension(R.dimen.month_day_size)) / 1.2f);
        this.selectCircleCenter = resources.getInteger(R.integer.month_select_circle_center);
        this.dayNumberColor = getContext().getColor(R.color.month_day_number);
        this.festivalColor = getContext().getColor(R.color.festival_color);
        this.notFocusColor = getContext().getColor(R.color.month_notfocus_color);
        this.holidayPaint.setTextSize(resources.getDimension(R.dimen.month_holiday_size));
        this.holidayPaint.setAntiAlias(true);
        this.festivalPaint.setColor(this.festivalColor);
        this.festivalPaint.setAntiAlias(true);
        this.festivalPaint.setTextAlign(Paint.Align.CENTER);
        // The fade text uses the lunar text size, and that size also sets how far each fading text
        // is shifted vertically in drawDayText.
        this.fadeTextPaint.setTextSize(resources.getDimension(R.dimen.month_lunar_size));
        this.fadeTextPaint.setColor(festivalColor);
        this.fadeTextPaint.setAntiAlias(true);
        this.fadeTextPaint.setTextAlign(Paint.Align.CENTER);
        this.eventPaint.setAntiAlias(true);
        this.eventPaint.setStyle(Paint.Style.FILL);
        this.eventPaint.setTextAlign(Paint.Align.CENTER);
        // drawEventMarks recolors this paint before every use, so this initial red is not what
        // gets drawn.
        this.eventPaint.setColor(Color.RED);

        float sevenDp = DisplayUtils.dpToPx(context, 7.0f);
        this.circleGap = DisplayUtils.dpToPx(context, 3.0f);
        this.eventCircleSize = resources.getDimension(R.dimen.month_event_circle_size);
        Paint.FontMetrics fontMetrics = this.holidayPaint.getFontMetrics();
        // Gives the top-right label offset from the row top: 7dp minus the holiday font descent,
        // plus half the font's top-to-bottom height, plus 1dp.
        this.textOffset = (sevenDp - fontMetrics.descent) + ((fontMetrics.bottom - fontMetrics.top)) / 2.0f + DisplayUtils.dpToPx(context, 1.0f);
    }

    @Override
    protected void drawRowLabel(Canvas canvas, String str, int listPosition, int listTop) {
        if (!this.showRowLabels) {
            return;
        }
        // Labels must be integer strings, or parseInt throws NumberFormatException. Only the one
        // equal to highlightedLabel gets the system accent color.
        int timeNum = Integer.parseInt(str);
        if (timeNum == this.highlightedLabel) {
            this.rowLabelPaint.setColor(getContext().getColor(android.R.color.system_accent2_500));
        } else {
            this.rowLabelPaint.setColor(dayNumberColor);
        }
        canvas.drawText(str, listTop + this.eventCircleSize, (listPosition * this.itemHeight) + (this.itemHeight / 2), this.rowLabelPaint);
    }

    /**
     * A selected day uses selectedTextPaint. Otherwise a leap day outranks today, and every other
     * day uses otherTextPaint.
     */
    private void drawDayNumber(Canvas canvas, CalendarDate calendarDate, boolean selected, int cx, int cy) {
        if (selected) {
            canvas.drawText(
                    String.valueOf(calendarDate.getDay()),
                    cx,
                    cy + this.textBaseLine,
                    selectedTextPaint);
        } else {
            canvas.drawText(
                    String.valueOf(calendarDate.getDay()),
                    cx,
                    cy + this.textBaseLine,
                    calendarDate.isLeap() ? leapTextPaint : calendarDate.isToday() ? todayTextPaint : otherTextPaint);
        }
    }

    /**
     * Lunar text is dropped when showLunar is off, and a non-empty type-4 text is preferred. Lunar
     * "X" with type-4 "" yields "X".
     */
    private String chooseDisplayText(String scheme5Text, String scheme4Text) {
        scheme5Text = !showLunar ? "" : scheme5Text;
        return scheme4Text.equals("") ? scheme5Text : scheme4Text;
    }

    @Override
    protected void onPaintsUpdated() {
        // Keeps the festival paint the same size as the today lunar paint, so both render the
        // secondary line at one size.
        festivalPaint.setTextSize(todayLunarPaint.getTextSize());
    }

    @Override
    protected void drawEventMarks(Canvas canvas, CalendarDate calendar, int x) {
        // A selected day gets a transparent paint and is also skipped by the loop, so no event dot
        // appears under the selection.
        boolean drawSpecial = isSelectedDay(calendar);
        if (drawSpecial) {
            eventPaint.setColor(getContext().getColor(R.color.transparent));
        } else if (calendar.isToday()) {
            eventPaint.setColor(getContext().getColor(R.color.list_todayColor));
        } else {
            eventPaint.setColor(this.notFocusColor);
        }
        // Each type-1 scheme draws an identical circle 1.5 circleGaps above the row bottom, so any
        // number of events shows as one dot.
        for (int i = 0; i < calendar.getSchemes().size(); i++) {
            if (calendar.getSchemes().get(i).getType() == 1 && !drawSpecial) {
                canvas.drawCircle(
                        x + itemWidth / 2f,
                        itemHeight - circleGap * 1.5f,
                        eventCircleSize,
                        eventPaint);
            }
        }
    }

    @Override
    protected boolean drawSelectedBackground(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme) {
        // Draws an outer circle of radius daySize in the selected-today color, then an inner
        // circle smaller by selectCircleCenter in the selection color, leaving a ring. Both are
        // centered 2px above 40% of the row height.
        int wOffset = x + itemWidth / 2;
        selectedPaint.setColor(getContext().getColor(R.color.home_selected_today_color));
        canvas.drawCircle(
                wOffset,
                itemHeight / 2.5f - 2.0f,
                daySize,
                selectedPaint);
        selectedPaint.setColor(getContext().getColor(R.color.calendar_selected_color));
        canvas.drawCircle(
                wOffset,
                itemHeight / 2.5f - 2.0f,
                daySize - selectCircleCenter,
                selectedPaint);
        return true;
    }

    @Override
    protected void drawDayText(Canvas canvas, CalendarDate calendarDate, int x, boolean drawSchemes, boolean isSelected) {
        int wOffset = x + itemWidth / 2;
        // The day number baseline is raised an eighth of the row height above textBaseLine.
        int hOffset = -(itemHeight / 8);
        boolean hasScheme = false, hasTranslateText = false, hasScheme4Text = false;
        int alpha = 0xff;
        Pair<String, String> translateText = null;
        String scheme5Text = "", scheme4Text = "";
        if (drawSchemes) {

            for (int i = 0; i < calendarDate.getSchemes().size(); i++) {
                CalendarDate.Scheme2 scheme = calendarDate.getSchemes().get(i);
                // The scheme text must parse as an integer string resource id. When selected, the
                // label moves right and up by circleGap relative to the unselected position.
                if (scheme.getType() == 3 && showHoliday) {
                    if (calendarDate.isToday())
                        holidayPaint.setColor(scheme.getColor());
                    else
                        holidayPaint.setColor(notFocusColor);
                    if (isSelected)
                        canvas.drawText(getContext().getString(Integer.parseInt(scheme.getText())),
                                x + itemWidth - daySize + selectCircleCenter + circleGap,
                                textOffset,
                                holidayPaint);
                    else
                        canvas.drawText(getContext().getString(Integer.parseInt(scheme.getText())),
                                x + itemWidth - daySize + selectCircleCenter,
                                circleGap + textOffset,
                                holidayPaint);
                    // After a type-3 label, later type-2 schemes are skipped. One listed earlier
                    // is still drawn in the same spot.
                    hasScheme = true;
                } else if (!hasScheme && scheme.getType() == 2) {
                    if (calendarDate.isToday())
                        holidayPaint.setColor(scheme.getColor());
                    else
                        holidayPaint.setColor(notFocusColor);
                    if (isSelected)
                        canvas.drawText(getContext().getString(Integer.parseInt(scheme.getText())),
                                x + itemWidth - daySize + selectCircleCenter + circleGap,
                                textOffset,
                                holidayPaint);
                    else
                        canvas.drawText(getContext().getString(Integer.parseInt(scheme.getText())),
                                x + itemWidth - daySize + selectCircleCenter,
                                circleGap + textOffset,
                                holidayPaint);
                } else if (scheme.getType() == 5 && showLunar) {
                    scheme5Text = scheme.getText();
                } else if (scheme.getType() == 4 && showTranslation) {
                    // Two or more ';'-separated parts start a cross-fade through pickFadeTexts,
                    // and one part becomes static text. split drops trailing empty parts, so "A;"
                    // is treated as a single part.
                    String[] mixText = scheme.getText().split(";");
                    if (mixText.length > 1) {
                        hasTranslateText = true;
                        if (calendarDate.isToday()) {
                            fadeTextPaint.setColor(festivalColor);
                            // Keeps the color's own alpha so the fade factors scale it instead of
                            // forcing it opaque.
                            alpha = Color.alpha(festivalColor);
                        } else {
                            fadeTextPaint.setColor(notFocusColor);
                            alpha = Color.alpha(notFocusColor);
                        }
                        updateFadeProgress();
                        translateText = pickFadeTexts(mixText);
                        // Stops scanning, so schemes after the first multi-part type-4 text are
                        // ignored for this day.
                        break;
                    } else {
                        scheme4Text = mixText[0];
                        hasScheme4Text = true;
                    }
                }

            }
        }

        if (hasTranslateText) {
            drawDayNumber(canvas, calendarDate, isSelected, wOffset, hOffset);
            // 按 fadeProgress 交替淡入淡出两段文字
            int fadeOutAlpha = (int) (alpha * Float.parseFloat(decimalFormat.format((255 - fadeProgress) / 255.0f)));
            float textSize = (fadeProgress / 255.0f) * fadeTextPaint.getTextSize();
            float dis = Float.parseFloat(decimalFormat.format((255 - fadeProgress) / 255.0f)) * fadeTextPaint.getTextSize();
            fadeTextPaint.setAlpha(fadeOutAlpha);
            canvas.drawText(translateText.first,
                    wOffset,
                    (isSelected ? (textBaseLine + itemHeight / 3.8f) : (textBaseLine + itemHeight / 7)) + textSize,
                    fadeTextPaint);
            fadeTextPaint.setAlpha(((int) (alpha * Float.parseFloat(decimalFormat.format(fadeProgress / 255.0f)))));
            canvas.drawText(translateText.second,
                    wOffset,
                    (isSelected ? (textBaseLine + itemHeight / 3.8f) : (textBaseLine + itemHeight / 7)) + dis,
                    fadeTextPaint);
            // Resets the shared paint to its base alpha so the next cell does not inherit a
            // partial fade.
            fadeTextPaint.setAlpha(alpha);
        } else {
            String day = chooseDisplayText(scheme5Text, scheme4Text);
            // A festival, solar term, holiday or single-part type-4 text counts as content and
            // turns the secondary text the festival color.
            boolean hasContent = !TextUtils.isEmpty(calendarDate.getFestival()) || !TextUtils.isEmpty( calendarDate.getSolarTerm()) || !TextUtils.isEmpty( calendarDate.getHoliday()) || hasScheme4Text;
            if (isSelected) {
                // 判断是否有节日 及 选中
                if (hasContent) {
                    this.selectedLunarPaint.setColor(festivalColor);
                } else {
                    this.selectedLunarPaint.setColor(dayNumberColor);
                }
                if (day == null || day.isEmpty()) {
                    drawDayNumber(canvas, calendarDate, isSelected, wOffset, hOffset);
                } else {
                    drawDayNumber(canvas, calendarDate, isSelected, wOffset, hOffset);
                    // A selected day places the secondary line itemHeight/3.8 below the baseline,
                    // lower than the itemHeight/7 used for unselected days.
                    canvas.drawText(day,
                            wOffset,
                            textBaseLine + itemHeight / 3.8f,
                            this.selectedLunarPaint);
                }
            } else {
                drawDayNumber(canvas, calendarDate, isSelected, wOffset, hOffset);
                if (day != null && !day.isEmpty()) {
                    canvas.drawText(day,
                            wOffset,
                            textBaseLine + itemHeight / 7,
                            calendarDate.isLeap() ? leapLunarPaint : hasContent ? festivalPaint : calendarDate.isToday() ? todayLunarPaint : otherLunarPaint);
                }
            }

        }

    }
}
