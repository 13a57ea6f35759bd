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
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.CalendarTheme);
        View root = LayoutInflater.from(activity).inflate(R.layout.edit_event, null);
        EditEventView view = new EditEventView(activity, root, null, new Fragment());
        EventAttendees model = new EventAttendees();
        model.uri = "content://com.android.calendar/events/7";
        Calendar start = Calendar.getInstance();
        start.set(2030, Calendar.JANUARY, 7, 9, 0, 0);
        model.start = start.getTimeInMillis();
        model.end = model.start + 3600_000L;
        model.rrule = "FREQ=WEEKLY;BYDAY=MO";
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
}
