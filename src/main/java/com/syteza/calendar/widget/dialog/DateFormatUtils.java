package com.syteza.calendar.widget.dialog;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats of the user's locale.
 */
public class DateFormatUtils {

    /** Month and day in the locale's order, e.g. "Dec 16" or "12月16日". */
    public static java.text.DateFormat getLocalizedDateFormatWithoutYear(Context context) {
        Locale locale = Locale.getDefault();
        return new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "MMMd"), locale);
    }
}
