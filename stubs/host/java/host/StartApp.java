package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the app in Robolectric as a phone would, writes the window to
 * target/start.png and prints the texts it shows. Run only by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Hosts.register();
        // The policy server, trusted; the app's start may already have asked it (a failed check waits for
        // the next start).
        PolicyServerStandIn policyServer = PolicyServerStandIn.start();
        policyServer.trust();
        Activity activity = AppStart.start(AppStart.intentFromProperties());
        File png = AppStart.screenshot(activity, new File(System.getProperty("start.out", "target"), "start.png"));
        System.out.println("Started " + activity.getClass().getName() + "; screen: " + png);
        for (String text : AppStart.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        policyServer.stop();
    }
}
