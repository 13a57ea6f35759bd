/*
 * Draws each day cell of a month grid on top of the MonthView base: a two-circle selection
 * background, a dot for events, a day number and one line of secondary text. drawDayText scans the
 * day's scheme list once. It draws type-2 and type-3 labels at the cell's top right straight away
 * and collects lunar or type-4 text, then draws the day number plus either a static line or a
 * two-text cross-fade driven by the inherited fadeProgress. The paints are shared mutable state
 * that each draw call recolors before use, so a color set for one cell carries into the next
 * unless it is set again.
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
import com.syteza.calendar.widget.calendarview.MonthView;
import com.syteza.calendar.widget.calendarview.CalendarDate;

import app.ui.util.DisplayUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CustomMonthView extends MonthView {
    private final int circleGap;
    private final int dayNumberColor;
    private final Paint eventPaint = new Paint();
    private final Paint festivalPaint = new Paint();
    private final Paint holidayPaint = new Paint();
    private final int notFocusColor;
    private final float eventCircleSize;
    private final float textOffset;
    private final int daySize;
    private final int selectCircleCenter;
    /**
     * Rounds fade factors to four decimals. US symbols keep the decimal separator a '.', which
     * Float.parseFloat needs when the formatted string is parsed back in drawDayText.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));

    public CustomMonthView(Context context) {
        super(context);
        Resources resources = context.getResources();
        // This is the selection circle radius. The dimension is truncated to int, divided by 1.2
        // and truncated again, so for example 36px gives 30.
        this.daySize = (int) (((int) resources.getDimension(R.dimen.month_day_size)) / 1.2f);
        // This is the ring thickness: the inner selection circle's radius is daySize minus this
        // value, and the top-right labels are shifted by it.
        this.selectCircleCenter = resources.getInteger(R.integer.month_select_circle_center);
        this.holidayPaint.setTextSize(resources.getDimension(R.dimen.month_holiday_size));
        this.holidayPaint.setAntiAlias(true);
        this.dayNumberColor = getContext().getColor(R.color.month_day_number);
        this.notFocusColor = getContext().getColor(R.color.month_notfocus_color);
        // The color is also stored in the inherited festivalTextColor, which drawDayText uses for
        // the fade text and for selected secondary text on days with content.
        this.festivalPaint.setColor(this.festivalTextColor = getContext().getColor(R.color.festival_color));
        this.festivalPaint.setAntiAlias(true);
        this.festivalPaint.setTextAlign(Paint.Align.CENTER);
        this.eventPaint.setAntiAlias(true);
        this.eventPaint.setStyle(Paint.Style.FILL);
        this.eventPaint.setTextAlign(Paint.Align.CENTER);
        float sevenDp = DisplayUtils.dpToPx(context, 7.0f);
        this.circleGap = DisplayUtils.dpToPx(context, 3.0f);
        this.eventCircleSize = resources.getDimension(R.dimen.month_event_circle_size);
        Paint.FontMetrics fontMetrics = this.holidayPaint.getFontMetrics();
        // Gives the vertical offset of the top-right labels from the cell top: 7dp minus the
        // holiday font's descent, plus half its full height (bottom minus top), plus 1dp.
        this.textOffset = (sevenDp - fontMetrics.descent) + ((fontMetrics.bottom - fontMetrics.top)) / 2.0f + DisplayUtils.dpToPx(context, 1.0f);
    }

    @Override
    protected void drawRowLabel(Canvas canvas, String str, int listPosition, int listTop) {
        if (this.showRowLabels) {
            // The label must be an integer string, or parseInt throws NumberFormatException. Only
            // the label equal to highlightedLabel gets the system accent color.
            int timeNum = Integer.parseInt(str);
            if (timeNum == this.highlightedLabel) {
                this.rowLabelPaint.setColor(getContext().getColor(android.R.color.system_accent2_500));
            } else {
                this.rowLabelPaint.setColor(this.dayNumberColor);
            }
            // listTop serves as the x coordinate here, shifted right by the event circle radius,
            // and the text is vertically centered in row listPosition.
            canvas.drawText(str, listTop + this.eventCircleSize, (listPosition * this.itemHeight) + (this.itemHeight / 2), this.rowLabelPaint);
        }
    }

    /**
     * A selected day uses selectedTextPaint. Otherwise a leap day takes precedence over today, and
     * every other day uses otherTextPaint.
     */
    private void drawDayNumber(Canvas canvas, CalendarDate calendarDate, boolean selected, int cx, int cy) {
        if (selected) {
            canvas.drawText(
                    String.valueOf(calendarDate.getDay()),
                    cx,
                    cy + textBaseLine,
                    selectedTextPaint);
        } else {
            canvas.drawText(
                    String.valueOf(calendarDate.getDay()),
                    cx,
                    cy + textBaseLine,
                    calendarDate.isLeap() ? leapTextPaint : calendarDate.isToday() ? todayTextPaint : otherTextPaint);
        }
    }

    @Override
    protected void drawEventMarks(Canvas canvas, CalendarDate calendar, int x, int y) {
        // A selected day gets a transparent paint and the loop below also skips it, so no dot
        // shows under the selection circles.
        boolean drawSpecial = isSelectedDay(calendar);
        if (drawSpecial) {
            eventPaint.setColor(getContext().getColor(R.color.transparent));
        } else if (calendar.isToday()) {
            eventPaint.setColor(getContext().getColor(R.color.list_todayColor));
        } else {
            eventPaint.setColor(this.notFocusColor);
        }
        // Every type-1 scheme draws the same circle at the same point, 1.5 circleGaps above the
        // cell bottom, so several events still look like a single dot.
        for (int i = 0; i < calendar.getSchemes().size(); i++) {
            if (calendar.getSchemes().get(i).getType() == 1 && !drawSpecial) {
                canvas.drawCircle(
                        x + itemWidth / 2f,
                        (y + itemHeight) - circleGap * 1.5f,
                        eventCircleSize,
                        eventPaint);
            }
        }
    }

    @Override
    protected boolean drawSelectedBackground(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme) {
        // Draws an outer circle in the selected-today color with radius daySize, then an inner one
        // in the selection color with radius daySize minus selectCircleCenter. This leaves a ring
        // of that width, and both circles are centered 2px above 40% of the cell height.
        int wOffset = x + itemWidth / 2;
        selectedPaint.setColor(getContext().getColor(R.color.home_selected_today_color));
        canvas.drawCircle(
                wOffset,
                y + (itemHeight / 2.5f) - 2.0f,
                daySize,
                selectedPaint);
        selectedPaint.setColor(getContext().getColor(R.color.calendar_selected_color));
        canvas.drawCircle(
                wOffset,
                y + (itemHeight / 2.5f) - 2.0f,
                daySize - selectCircleCenter,
                selectedPaint);
        return true;
    }

    @Override
    protected void drawDayText(Canvas canvas, CalendarDate calendarDate, int x, int y, boolean drawSchemes, boolean isSelected) {
        int wOffset = x + itemWidth / 2;
        // The day number is drawn an eighth of the cell height above the inherited textBaseLine.
        int hOffset = y - (itemHeight / 8);
        boolean hasScheme = false, hasTranslateText = false, hasScheme4Text = false;
        int alpha = 0xff;
        Pair<String, String> translateText = null;
        String scheme5Text = "", scheme4Text = "";
        if (drawSchemes) {

            for (int i = 0; i < calendarDate.getSchemes().size(); i++) {
                CalendarDate.Scheme2 scheme = calendarDate.getSchemes().get(i);
                // The scheme text must be an integer string resource id, which getString resolves.
                // A selected cell draws it circleGap further right and circleGap higher than an
                // unselected one.
                if (scheme.getType() == 3 && showHoliday) {
                    if (calendarDate.isToday())
                        holidayPaint.setColor(scheme.getColor());
                    else
                        holidayPaint.setColor(notFocusColor);
                    if (isSelected)
                        canvas.drawText(getContext().getString(Integer.parseInt(scheme.getText())),
                                x + itemWidth - daySize + selectCircleCenter + circleGap,
                                y + textOffset,
                                holidayPaint);
                    else
                        canvas.drawText(getContext().getString(Integer.parseInt(scheme.getText())),
                                x + itemWidth - daySize + selectCircleCenter,
                                y + circleGap + textOffset,
                                holidayPaint);
                    // Once a type-3 label is drawn, later type-2 schemes in the list are skipped.
                    // A type-2 scheme that comes earlier is still drawn at the same spot.
                    hasScheme = true;
                } else if (!hasScheme && scheme.getType() == 2) {
                    if (calendarDate.isToday())
                        holidayPaint.setColor(scheme.getColor());
                    else
                        holidayPaint.setColor(otherLunarPaint.getColor());
                    if (isSelected)
                        canvas.drawText(getContext().getString(Integer.parseInt(scheme.getText())),
                                x + itemWidth - daySize + selectCircleCenter + circleGap,
                                y + textOffset,
                                holidayPaint);
                    else
                        canvas.drawText(getContext().getString(Integer.parseInt(scheme.getText())),
                                x + itemWidth - daySize + selectCircleCenter,
                                y + circleGap + textOffset,
                                holidayPaint);
                } else if (scheme.getType() == 5 && showLunar) {
                    scheme5Text = scheme.getText();
                } else if (scheme.getType() == 4 && showTranslation) {
                    // Text with two or more ';'-separated parts goes to pickFadeTexts for the
                    // cross-fade, and a single part becomes static secondary text. Java's split
                    // drops trailing empty parts, so "A;" counts as the single part "A".
                    String[] mixText = scheme.getText().split(";");
                    if (mixText.length > 1) {
                        hasTranslateText = true;
                        if (calendarDate.isToday()) {
                            fadeTextPaint.setColor(festivalTextColor);
                            // alpha keeps the paint color's own alpha, so the fade factors below
                            // scale it rather than replace it.
                            alpha = Color.alpha(festivalTextColor);
                        } else {
                            fadeTextPaint.setColor(notFocusColor);
                            alpha = Color.alpha(notFocusColor);
                        }
                        updateFadeProgress();
                        translateText = pickFadeTexts(mixText);
                        // Ends the scan, so schemes after the first multi-part type-4 text are
                        // neither drawn nor collected for this day.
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
                    (textBaseLine + y + (isSelected ? itemHeight / 3.8f : itemHeight / 7)) + textSize,
                    fadeTextPaint);
            fadeTextPaint.setAlpha(((int) (alpha * Float.parseFloat(decimalFormat.format(fadeProgress / 255.0f)))));
            canvas.drawText(translateText.second,
                    wOffset,
                    (textBaseLine + y + (isSelected ? itemHeight / 3.8f : itemHeight / 7)) + dis,
                    fadeTextPaint);
            // Restores the base alpha so the shared paint is not left partly transparent for the
            // next cell.
            fadeTextPaint.setAlpha(alpha);
        } else {
            // Single-part type-4 text wins over lunar text. With neither present, only the day
            // number is drawn.
            String day = chooseDisplayText(scheme5Text, scheme4Text);
            // A festival, solar term, holiday or single-part type-4 text marks the day as having
            // content, which switches its secondary text to the festival color.
            boolean hasContent = !TextUtils.isEmpty(calendarDate.getFestival()) || !TextUtils.isEmpty( calendarDate.getSolarTerm()) || !TextUtils.isEmpty( calendarDate.getHoliday()) || hasScheme4Text;
            if (isSelected) {
                // 判断是否有节日 及 选中
                if (hasContent) {
                    this.selectedLunarPaint.setColor(festivalTextColor);
                } else {
                    this.selectedLunarPaint.setColor(dayNumberColor);
                }
                if (day == null || day.isEmpty()) {
                    drawDayNumber(canvas, calendarDate, isSelected, wOffset, hOffset);
                } else {
                    drawDayNumber(canvas, calendarDate, isSelected, wOffset, hOffset);
                    // On a selected day the secondary line sits itemHeight/3.8 below the baseline,
                    // lower than the itemHeight/7 used for unselected days.
                    canvas.drawText(day,
                            wOffset,
                            textBaseLine + y + (itemHeight / 3.8f),
                            this.selectedLunarPaint);
                }

            } else {
                drawDayNumber(canvas, calendarDate, isSelected, wOffset, hOffset);
                if (day != null && !day.isEmpty()) {
                    // For unselected days the paint precedence is leap first, then today (festival
                    // paint if the day has content, else the today lunar paint), then the other
                    // lunar paint. Content on a day other than today does not change its color.
                    canvas.drawText(day,
                            wOffset,
                            textBaseLine + y + (itemHeight / 7),
                            calendarDate.isLeap() ? leapLunarPaint :
                                    calendarDate.isToday() ? (hasContent ? festivalPaint : todayLunarPaint) : otherLunarPaint);
                }
            }
        }

    }

    private String chooseDisplayText(String scheme5Text, String scheme4Text) {
        // Lunar text is blanked when showLunar is off, and a non-empty type-4 text is returned in
        // preference. For example, lunar "X" with type-4 "" gives "X", and type-4 "Y" gives "Y".
        scheme5Text = !showLunar ? "" : scheme5Text;
        return scheme4Text.equals("") ? scheme5Text : scheme4Text;
    }
    @Override
    protected void onPaintsUpdated() {
        // Matches the festival paint's size to the today lunar paint, since drawDayText uses both
        // for the same secondary line of today's cell.
        festivalPaint.setTextSize(todayLunarPaint.getTextSize());
    }
}
