/*
 * Stand-in for the phone's launcher, which hosts the app's left-screen cards and its animated date icon:
 * it puts each given view (a class by name, or a card layout "layout/NAME" whose root is the card) into an
 * empty window, lets it attach and sends the show broadcast. Tests use host(); run by name
 * (-Dtest=LauncherStandIn) it does the same for -Dlauncher.views=CLASS,layout/NAME and writes
 * target/launcher.png.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStandIn {
    public static final String ACTION_SHOW = "zui.intent.action.LEFTSCREEN_SHOW";

    /** The launcher's window: an empty activity. */
    public static class Window extends Activity {
    }

    /** Puts the views named into a window, one below the other, then sends the show broadcast. */
    public static Activity host(String... viewClasses) throws Exception {
        Activity window = Robolectric.buildActivity(Window.class).setup().get();
        LinearLayout column = new LinearLayout(window);
        column.setOrientation(LinearLayout.VERTICAL);
        for (String name : viewClasses) {
            // "layout/NAME" inflates the app's card layout (its root is the card); else a view class by name.
            View view = name.startsWith("layout/")
                    ? android.view.LayoutInflater.from(window).inflate(window.getResources().getIdentifier(
                            name.substring(7), "layout", window.getPackageName()), column, false)
                    : (View) Class.forName(name).getConstructor(Context.class, AttributeSet.class)
                            .newInstance(window, null);
            column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        }
        window.setContentView(column);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        window.sendBroadcast(new Intent(ACTION_SHOW));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return window;
    }

    @Test
    public void start() throws Exception {
        Hosts.register();
        String views = System.getProperty("launcher.views", "com.syteza.calendar.actionicon.ActiveView");
        Activity window = host(views.split(","));
        File png = AppStart.screenshot(window, new File(System.getProperty("start.out", "target"), "launcher.png"));
        System.out.println("Launcher window: " + png);
    }
}
