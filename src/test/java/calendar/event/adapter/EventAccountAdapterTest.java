/*
 * Builds an EventAccountAdapter over two accounts and checks that it counts both. The row for the
 * last account, created with no view to reuse, must show the account name followed by its type
 * label in parentheses, here EXCHANGE for the com.android.exchange type.
 */
package calendar.event.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.syteza.calendar.event.model.EventAccount;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account chooser lists every account, the last one too. */
@RunWith(RobolectricTestRunner.class)
public class EventAccountAdapterTest {
    @Test
    public void listsEveryAccount() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        EventAccountAdapter adapter = new EventAccountAdapter(context, new ArrayList<>(Arrays.asList(
                new EventAccount("me@home", "com.google", 1),
                new EventAccount("me@work", "com.android.exchange", 2))));

        assertEquals(2, adapter.getCount());
        TextView last = (TextView) adapter.getView(1, null, new FrameLayout(context));
        assertEquals("me@work(EXCHANGE)", last.getText().toString());
    }
}
