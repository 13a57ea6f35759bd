package com.syteza.calendar.event.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.syteza.calendar.R;

import host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The event reminder picker: starts with the caller's lead times and hands back the chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class EventAheadActivityTest {
    @Test
    public void returnsTheChosenLeadTimes() throws Exception {
        Intent intent = new Intent().setClassName(AppStart.PACKAGE, EventAheadActivity.class.getName())
                .putExtra(EventAheadActivity.AHEAD_TIME, "15,60")
                .putExtra(EventAheadActivity.MAX_AHEAD, 5);
        Activity activity = AppStart.start(intent);

        ListView list = activity.findViewById(R.id.eventAheadListView);
        // of the caller's 15 minutes and one hour, the hour (row 4) is dropped; two hours (row 5) added
        list.performItemClick(null, 4, 4);
        list.performItemClick(null, 5, 5);
        activity.onBackPressed();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(-15, shadow.getResultCode());
        boolean[] expected = new boolean[16];
        expected[2] = true;
        expected[5] = true;
        assertArrayEquals(expected, shadow.getResultIntent().getBooleanArrayExtra("ahead_array"));
    }
}
