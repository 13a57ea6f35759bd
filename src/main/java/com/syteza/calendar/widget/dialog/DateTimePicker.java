/*
 * Builds a date-and-time chooser from a seven-entry day wheel, hour and minute wheels, an AM/PM
 * wheel for 12-hour mode and a lunar toggle. One Calendar holds the chosen moment: each wheel
 * handler writes its part into it, then notifyChanged reports the fields and the toggle state. The
 * day wheel moves by offset, adding the index difference in days, and its labels are then rebuilt
 * so the chosen day sits back at its usual index. setTime loads a new moment and, when state is 1,
 * also refreshes the wheels.
 */
package com.syteza.calendar.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.calendar.data.LunarUtil;
import app.util.ScheduleUtils;

import com.syteza.calendar.widget.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import zui.widget.Switch;

/**
 * A view for selecting a date and time, with an optional lunar display.
 */
public class DateTimePicker extends FrameLayout {

    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker amPmPicker;

    private int amPm;
    private int hour;
    private int minute;

    private boolean is24Hour;

    private final StringBuilder builder = new StringBuilder();
    private LunarUtil lunarHelper;
    private boolean lunarChecked = false;
    private Switch lunarToggle;

    private Calendar calendar;

    // 自定义界面修改的监听器
    private OnDateTimeChangedListener listener;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Follows the device's 12/24-hour setting, which decides the hour wheel's range and
        // formatter and whether the AM/PM wheel is shown.
        is24Hour = DateFormat.is24HourFormat(context);
        lunarHelper = LunarUtil.obtain(context);

        View.inflate(context, R.layout.date_time_picker, this);

        dayPicker = findViewById(R.id.julianday_picker); // calendar
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(6);
        updateDayLabels();
        dayPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onDayChanged(picker, oldVal, newVal));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.timepicker_12hour_date_width), ViewGroup.LayoutParams.MATCH_PARENT);
        dayPicker.setLayoutParams(params);

        if (ScheduleUtils.isChineseFormat()) {
            amPmPicker = findViewById(R.id.apm_picker);
        } else {
            amPmPicker = findViewById(R.id.apm_en_picker);
        }
        amPmPicker.setMinValue(0);
        amPmPicker.setMaxValue(1);
        updateAmPmLabels();
        // Derived from the 24-hour value: hour 15 gives 1 (PM) and hour 9 gives 0 (AM).
        amPm = hour > 11 ? 1 : 0;
        amPmPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onAmPmChanged(picker, oldVal, newVal));
        if (!is24Hour) {
            amPmPicker.setVisibility(View.VISIBLE);
        }

        hourPicker = findViewById(R.id.hour_picker);
        hourPicker.setMaxValue(is24Hour ? 23 : 12);
        hourPicker.setMinValue(is24Hour ? 0 : 1);
        // In 12-hour mode, hour 0 shows as 12 and hour 13 shows as 1.
        hourPicker.setValue(is24Hour ? hour : (hour % 12 == 0 ? 12 : hour % 12));
        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onHourChanged(picker, oldVal, newVal));
        if (!is24Hour) {
            hourPicker.setFormatter(NumberPicker.createFormatter("%d"));
        } else {
            hourPicker.setFormatter(NumberPicker.getTwoDigitFormatter(null));
        }

        minutePicker = findViewById(R.id.minute_picker);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(minute);
        minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onMinuteChanged(picker, oldVal, newVal));
        minutePicker.setFormatter(NumberPicker.getTwoDigitFormatter(null));

        lunarToggle = findViewById(R.id.lunarToggle);
        lunarToggle.setOnCheckedChangeListener((button, checked) -> onLunarToggled(button, checked));

        updateHandler = new UpdateHandler(context);
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }

    public void setTime(long time, int state) {

        calendar.setTimeInMillis(time);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Any other state only moves the Calendar and the hour and minute fields, and leaves the
        // wheels and labels as they were.
        if (state == 1) {
            updateDayLabels();
            // Runs before the 12-hour conversion below, because updateAmPmLabels picks AM or PM
            // from hour while it still holds the 24-hour value.
            updateAmPmLabels();

            if (!is24Hour) {
                // In 12-hour mode the hour picker gets Calendar.HOUR shown as 1–12 and the AM/PM
                // picker gets the matching flag.
                hour = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
                amPm = calendar.get(Calendar.AM_PM);
                amPmPicker.setValue(amPm);
            }

            hourPicker.setValue(hour);
            minutePicker.setValue(minute);
        }
    }

    private UpdateHandler updateHandler = null;
    private final Runnable updateTask = () -> updateDayLabels();

    private void onDayChanged(NumberPicker picker, int oldVal, int newVal) {
        // Labels are centred so the chosen day sits at index 3. Moving to index 4 gives diff 1 and
        // advances the date by one day; moving to index 2 steps it back one day.
        int diff = newVal - oldVal;
        calendar.add(Calendar.DATE, diff);

        // Removing the pending task first keeps at most one rebuild queued. Posting defers the
        // relabel until after this wheel callback returns.
        updateHandler.removeCallbacks(updateTask);
        updateHandler.post(updateTask);

        notifyChanged();
    }

    private void onAmPmChanged(NumberPicker picker, int oldVal, int newVal) {
        amPm = newVal;
        // Only the Calendar's AM_PM field changes; the hour field and the hour wheel keep their
        // values.
        if (newVal == 0) {
            calendar.set(Calendar.AM_PM, Calendar.AM);
        } else {
            calendar.set(Calendar.AM_PM, Calendar.PM);
        }
        notifyChanged();
    }

    private void onHourChanged(NumberPicker picker, int oldVal, int newVal) {
        hour = newVal;
        if (!is24Hour) {
            // Rolling the 12-hour wheel between 11 and 12 crosses noon or midnight, so the AM/PM
            // flag flips: 11 AM moved to 12 becomes 12 PM.
            if (((oldVal == 11) && (newVal == 12)) || ((oldVal == 12) && (newVal == 11))) {
                amPm = (amPm) == 1 ? 0 : 1;
                amPmPicker.setValue(amPm);
            }
            // 下午
            if (amPm == 1) {
                // Converts to 24-hour time: PM 3 becomes 15 and PM 12 stays 12, while AM 12
                // becomes 0 and other AM hours stay as they are.
                if (hour != 12) {
                    hour += 12;
                }
            } else {
                if (hour == 12) {
                    hour -= 12;
                }
            }
            calendar.set(Calendar.AM_PM, amPm);
        }
        // HOUR_OF_DAY takes the 24-hour value in both modes.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        notifyChanged();
    }

    private void onMinuteChanged(NumberPicker picker, int oldVal, int newVal) {
        minute = minutePicker.getValue();
        calendar.set(Calendar.MINUTE, minute);
        notifyChanged();
    }

    private void onLunarToggled(CompoundButton button, boolean isChecked) {
        setLunarChecked(isChecked);
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            // Calendar.MONTH is zero-based, so March is reported as 2. The lunar flag comes from
            // the toggle, not from lunarChecked.
            listener.onDateTimeChanged(this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    lunarToggle.isChecked());
        }
    }

    private final String[] amPmLabels = new String[2];

    private void updateAmPmLabels() {
        amPmLabels[0] = ScheduleUtils.isChineseFormat() ?
                getResources().getString(R.string.time_morning) : "AM";
        amPmLabels[1] = ScheduleUtils.isChineseFormat() ?
                getResources().getString(R.string.time_afternoon) : "PM";
        amPmPicker.setDisplayedValues(amPmLabels);
        // Selects PM for hours 12–23, reading hour as a 24-hour value.
        amPmPicker.setValue(hour > 11 ? 1 : 0);
        amPmPicker.invalidate();
    }

    private final String[] dayLabels = new String[7];

    private void updateDayLabels() {
        Calendar currentDate = Calendar.getInstance();
        Calendar firstDisplayDate = Calendar.getInstance();
        firstDisplayDate.setTimeInMillis(calendar.getTimeInMillis());

        int selectIndex;
        //do not use calendar make changes on start time
        int _year = firstDisplayDate.get(Calendar.YEAR);
        int _month = firstDisplayDate.get(Calendar.MONTH);
        int _date = firstDisplayDate.get(Calendar.DATE);
        // Dates from 1 to 3 January 1970 pin the window to 1–7 January with wrapping off. The
        // selected index is the day minus one, so 2 January is index 1.
        if (_year == 1970 && _month == 0 && _date <= 3) {
            firstDisplayDate.set(Calendar.YEAR, 1970);
            firstDisplayDate.set(Calendar.MONTH, 0);
            firstDisplayDate.set(Calendar.DATE, 1);
            firstDisplayDate.add(Calendar.DATE, -1);
            dayPicker.setWrapSelectorWheel(false);

            if (_date == 1) {
                selectIndex = 0;
            } else if (_date == 2) {
                selectIndex = 1;
            } else if (_date == 3) {
                selectIndex = 2;
            } else {
                selectIndex = 3;
            }
        } else if (_year == 2037 && _month == 11 && _date >= 29) {
            // Dates from 29 to 31 December 2037 pin the window to 25–31 December with wrapping
            // off, and days 29, 30 and 31 map to indices 4, 5 and 6.
            firstDisplayDate.set(Calendar.YEAR, 2037);
            firstDisplayDate.set(Calendar.MONTH, 11);
            firstDisplayDate.set(Calendar.DATE, 25);
            firstDisplayDate.add(Calendar.DATE, -1);
            dayPicker.setWrapSelectorWheel(false);
            if (_date == 29) {
                selectIndex = 4;
            } else if (_date == 30) {
                selectIndex = 5;
            } else if (_date == 31) {
                selectIndex = 6;
            } else {
                selectIndex = 3;
            }
        } else {
            dayPicker.setWrapSelectorWheel(true);
            selectIndex = 3;
            // The loop adds a day before each label, so starting four days back yields the chosen
            // date minus 3 through plus 3. For 10 March the labels run from 7 to 13 March, with 10
            // March at index 3.
            firstDisplayDate.add(Calendar.DAY_OF_YEAR, -4);
        }

        dayPicker.setDisplayedValues(null);

        int len = 7;
        for (int i = 0; i < len; i++) {
            firstDisplayDate.add(Calendar.DAY_OF_YEAR, 1);
            // A label reads Today when its year and day of year match the device's current date.
            if (currentDate.get(Calendar.YEAR) == firstDisplayDate.get(Calendar.YEAR)
                    && currentDate.get(Calendar.DAY_OF_YEAR) == firstDisplayDate.get(Calendar.DAY_OF_YEAR)) {
                dayLabels[i] = ScheduleUtils.isChineseFormat() ? getResources().getString(R.string.str_today) : "Today";
            } else {
                dayLabels[i] = formatDate(firstDisplayDate);
            }

        }

        dayPicker.setDisplayedValues(dayLabels);
        dayPicker.setValue(selectIndex);
        dayPicker.invalidate();
    }

    /**
     * 格式化日期选择器中显示的日期文本，农历模式下显示农历月日和星期
     */
    private String formatDate(Calendar calendar) {
        // Lunar mode shows the lunar month and day followed by a weekday. The shared builder is
        // emptied first because it is reused on each call.
        if (lunarChecked) {
            builder.delete(0, builder.length());
            builder.append(lunarHelper.getMonthDayText(calendar));
            builder.append(" ");
            builder.append(DateFormat.format(ScheduleUtils.isChineseFormat()? "EE" : "EEE", calendar));
            return builder.toString();
        } else {
            // For Chinese format, solar mode shows month and day with resource suffixes and a
            // weekday. Otherwise it uses the EEE, MMM d pattern: abbreviated weekday, month and
            // day.
            return (String) DateFormat.format(ScheduleUtils.isChineseFormat() ? "M" +
                            getResources().getString(R.string.month_suffix) +
                            "d" + getResources().getString(R.string.day_suffix) + " EE" :
                    "EEE, MMM d", calendar);
        }
    }

    public void setDayPickerVisible(boolean visible) {
        if (visible) {
            dayPicker.setVisibility(View.VISIBLE);
        } else {
            dayPicker.setVisibility(View.GONE);
        }
    }

    public void setLunarChecked(boolean checked) {
        lunarChecked = checked;
        lunarToggle.setChecked(lunarChecked);
        // Relabels the day wheel so its seven entries switch between lunar and solar text.
        updateDayLabels();
    }

    /**
     * 当时间或者星期改变的时候回调
     */
    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, int year,
                               int month, int dayOfMonth, int hour, int minute, boolean isChecked);
    }

    /**
     * Holds the Context weakly, and onUpdate does nothing. This view only posts and cancels
     * updateTask with it, and posted Runnables run through their own callback rather than through
     * handleMessage.
     */
    public static class UpdateHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public UpdateHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context != null) {
                onUpdate();
            }
        }

        public void onUpdate() {
        }
    }

}
