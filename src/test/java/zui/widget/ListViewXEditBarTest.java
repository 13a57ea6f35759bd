/*
 * Puts a ListViewX with three adapter rows and one footer into a Robolectric activity and starts
 * edit mode. The edit bar comes out through the listener's prepareCustomizedTitle. The test then
 * clicks select all twice and checks the checked count, the title text and the button's label
 * after each click.
 */
package zui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import zui.platform.R;

/** The edit bar of a list in edit mode: select all toggles, and a footer row never counts. */
@RunWith(RobolectricTestRunner.class)
public class ListViewXEditBarTest {

    @Test
    public void selectAllTogglesOverTheRowsLessTheFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListViewX list = new ListViewX(activity);
        // The footer adds a fourth position, but select all must check only the three adapter
        // rows.
        list.addFooterView(new TextView(activity));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        activity.setContentView(list);
        // The anonymous listener can capture only effectively final locals, so a one-element array
        // carries the bar view out of it.
        View[] bar = new View[1];
        list.setOnEditModeStateListener(new ListViewX.OnEditModeStateListener() {
            public void onPrepareEditMode(ListView view, boolean[] mask) {}
            public void prepareCustomizedTitle(ListView view, View title) { bar[0] = title; }
            public void onExitEditMode(ListView view, boolean[] mask) {}
            public void onItemCheckedChanged(ListView view, int pos, long id, boolean checked) {}
            public void onMultiItemCheckedChanged(ListView view, boolean[] mask) {}
            public String getCustomizedTitle(ListView view, int count) { return null; }
        });
        // Runs the main-thread work still pending from setup before edit mode starts.
        ShadowLooper.idleMainLooper();
        list.startEditMode();
        // The lookup needs startEditMode to have called prepareCustomizedTitle already; if it has
        // not, bar[0] is null and this line throws.
        TextView selectAll = bar[0].findViewById(R.id.listviewx_select_all);
        TextView title = bar[0].findViewById(R.id.listviewx_edit_title);

        selectAll.performClick();
        assertEquals(3, list.getCheckedItemCount());
        assertEquals(activity.getString(R.string.listview_x_title_items_selected, 3), title.getText().toString());
        // Guards against a title format string that does not show the count.
        assertTrue(title.getText().toString().contains("3"));
        // With every row checked, the same button offers unselect all. The second click clears the
        // checks and turns the label back to select all.
        assertEquals(activity.getString(R.string.listview_x_title_unselect_all), selectAll.getText().toString());

        selectAll.performClick();
        assertEquals(0, list.getCheckedItemCount());
        assertEquals(activity.getString(R.string.listview_x_title_select_all), selectAll.getText().toString());
    }
}
