/*
 * Opens the reminder-choice screen through the shared start helper with a bit mask of chosen
 * reminders and checks how that mask is spread over the screen's switch and checkbox rows.
 */
package com.syteza.calendar.reminder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.syteza.calendar.R;

import host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the reminder-choice screen the way the start command does and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
public class ReminderMultiSelectStartTest {
    @Test
    public void showsTheChosenReminders() throws Exception {
        // The mask 2 | 64 = 66 sets two bits; the screen is expected to tick rows 1 and 2, leave
        // row 0 unticked and keep the no-reminder switch off, since reminders are chosen.
        Intent intent = new Intent().setClassName(AppStart.PACKAGE, ReminderMultiSelectActivity.class.getName())
                .putExtra(ReminderMultiSelectActivity.KEY_REMINDERS, 2 | 64)
                .putExtra(ReminderMultiSelectActivity.KEY_IS_REMINDER, true);
        Activity activity = AppStart.start(intent);

        assertTrue(AppStart.visibleTexts(activity).contains("Reminder time"));
        assertFalse(((CompoundButton) activity.findViewById(R.id.no_reminder_switch)).isChecked());
        assertFalse(checkBox(activity, R.id.reminder_0_layout).isChecked());
        assertTrue(checkBox(activity, R.id.reminder_1_layout).isChecked());
        assertTrue(checkBox(activity, R.id.reminder_2_layout).isChecked());
    }

    /**
     * Each reminder row is a layout that holds its own checkbox under the same id, so the row is
     * found first and the box is looked up inside it.
     */
    private static CheckBox checkBox(Activity activity, int row) {
        return activity.findViewById(row).findViewById(R.id.reminder_checkbox);
    }
}
