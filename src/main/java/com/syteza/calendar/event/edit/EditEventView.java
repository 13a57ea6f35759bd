package com.syteza.calendar.event.edit;

import android.content.Context;

import java.util.ArrayList;

/**
 * The view of the event editor.
 */
public class EditEventView {

    /**
     * Position of {@code minutes} in the offered reminder values; a value that is not offered
     * gives the first position.
     */
    public static int findMinutesInReminderList(Context context, ArrayList<Integer> values, int minutes,
            boolean isAllDay) {
        int index = values.indexOf(minutes);
        return index == -1 ? 0 : index;
    }
}
