package com.syteza.calendar.event.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import calendar.event.EventAttendees;

import com.syteza.calendar.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The event editor's fields back into the model: title, guests, the picked lead times and the repeat's end. */
@RunWith(RobolectricTestRunner.class)
public class EditEventViewTest {
    @Test
    public void fieldsGoBackIntoTheModel() {
        EditEventView view = editor();
        EventAttendees model = event(7, "FREQ=WEEKLY;BYDAY=MO");
        view.setModel(model);

        view.mTitleTextView.setText("Yoga");
        ((EditText) root.findViewById(R.id.event_attendees)).setText("ann@example.com, bob@example.com");
        boolean[] aheads = new boolean[16];
        aheads[2] = true;
        aheads[4] = true;
        view.onSetAhead(aheads);
        view.onLastDateSet(2030, Calendar.JANUARY, 31);
        assertTrue(view.prepareForSave());

        assertEquals("Yoga", model.title);
        assertEquals(2, model.attendees.size());
        assertEquals(60, model.reminders.get(0).getMinutes());
        assertEquals(15, model.reminders.get(1).getMinutes());
        assertEquals(3, view.getRepeatItem());
        assertEquals("FREQ=WEEKLY;BYDAY=MO;UNTIL=20300131T235959Z", model.rrule);
    }

    /** A rule with a count, or with parts the repeat list does not offer, is saved as it was. */
    @Test
    public void aRuleTheListDoesNotOfferIsSavedAsItWas() {
        EditEventView view = editor();
        for (String rule : new String[] {"FREQ=DAILY;COUNT=5", "FREQ=MONTHLY;BYMONTHDAY=5;INTERVAL=2"}) {
            EventAttendees model = event(5, rule);
            view.setModel(model);

            view.mTitleTextView.setText("Yoga");
            assertTrue(view.prepareForSave());
            assertEquals(rule, model.rrule);
        }
    }

    private View root;

    /** The editor on the edit_event layout, whose views stay in root. */
    private EditEventView editor() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.CalendarTheme);
        root = LayoutInflater.from(activity).inflate(R.layout.edit_event, null);
        return new EditEventView(activity, root, null, new Fragment());
    }

    /** A saved event at 9:00 on the given day of January 2030, an hour long, with the rule. */
    private static EventAttendees event(int day, String rrule) {
        EventAttendees model = new EventAttendees();
        model.uri = "content://com.android.calendar/events/7";
        Calendar start = Calendar.getInstance();
        start.set(2030, Calendar.JANUARY, day, 9, 0, 0);
        model.start = start.getTimeInMillis();
        model.end = model.start + 3600_000L;
        model.rrule = rrule;
        return model;
    }
}
