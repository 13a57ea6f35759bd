/*
 * Starts GrabVoteInfoActivity through AppStart with the extras the cards send, including id_ as a
 * String, and checks the visible texts. Without the id_ extra the activity must finish at once.
 */
package com.syteza.calendar.reminder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opens a ticket-sale item the way the cards send it (id as a String under "id_"). */
@RunWith(RobolectricTestRunner.class)
public class GrabVoteInfoStartTest {
    @Test
    public void showsTitleAndReminderState() throws Exception {
        Intent intent = new Intent().setClassName(AppStart.PACKAGE, GrabVoteInfoActivity.class.getName())
                .putExtra("title", "Train G101 tickets")
                .putExtra("hasReminder", true)
                .putExtra("isReminderOn", true)
                .putExtra("begintime", 1_700_000_000_000L)
                .putExtra("id_", "42");
        // With hasReminder and isReminderOn both true, the title and the Reminder on text must
        // both be visible.
        Activity activity = AppStart.start(intent);

        assertTrue(AppStart.visibleTexts(activity).contains("Train G101 tickets"));
        assertTrue(AppStart.visibleTexts(activity).contains("Reminder on"));
    }

    @Test
    public void closesWithoutId() throws Exception {
        // Only the title is given, and the missing id_ alone must make the activity finish.
        Activity activity = AppStart.start(new Intent().setClassName(AppStart.PACKAGE,
                GrabVoteInfoActivity.class.getName()).putExtra("title", "x"));
        assertTrue(activity.isFinishing());
    }
}
