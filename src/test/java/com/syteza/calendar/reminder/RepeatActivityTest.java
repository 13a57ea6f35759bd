/*
 * Checks that the custom repeat screen parses an incoming RRULE into its weekday boxes and, on
 * back, hands the edited rule back as its result.
 */
package com.syteza.calendar.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.syteza.calendar.R;

import host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The custom repeat rule: a rule comes in, is changed on screen and goes back as an RRULE. */
@RunWith(RobolectricTestRunner.class)
public class RepeatActivityTest {
    @Test
    public void ruleRoundTrip() throws Exception {
        Intent intent = new Intent().setClassName(AppStart.PACKAGE, RepeatActivity.class.getName())
                .putExtra("start", 0L)
                .putExtra("rule", "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE");
        Activity activity = AppStart.start(intent);

        LinearLayout week = activity.findViewById(R.id.week_ll_text);
        // Child 1 of the weekday row must be ticked because MO is in the incoming BYDAY; ticking
        // child 5 then adds FR.
        assertTrue(((CheckBox) week.getChildAt(1)).isChecked());
        ((CheckBox) week.getChildAt(5)).setChecked(true);
        // Back is how the screen returns: RESULT_OK with the rebuilt rule under rule_string, where
        // INTERVAL=2 carries through and FR follows MO,WE.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE,FR",
                Shadows.shadowOf(activity).getResultIntent().getStringExtra("rule_string"));
    }
}
