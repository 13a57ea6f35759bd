package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as a phone does it: resolves the intent (the launcher's by default) to the app's
 * activity, starts it, lets the main looper run, and reads back what the window shows.
 */
public final class AppStart {
    public static final String PACKAGE = "com.syteza.calendar";

    private AppStart() {
    }

    /** The launcher's intent, or the one that the system properties start.activity, start.action, start.data
     * and start.extra.NAME describe; NAME:int, NAME:long, NAME:boolean or NAME:string gives the extra's type,
     * else a whole number is put as a long, true/false as a boolean. */
    public static Intent intentFromProperties() {
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        if (System.getProperty("start.action") == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        String activity = System.getProperty("start.activity");
        if (activity != null) {
            intent.setClassName(PACKAGE, activity);
        }
        String data = System.getProperty("start.data");
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            if (!key.startsWith("start.extra.")) {
                continue;
            }
            String name = key.substring("start.extra.".length());
            String value = e.getValue().toString();
            String type = name.contains(":") ? name.substring(name.indexOf(':') + 1) : "";
            name = name.contains(":") ? name.substring(0, name.indexOf(':')) : name;
            if (type.equals("int")) {
                intent.putExtra(name, Integer.parseInt(value));
            } else if (type.equals("string")) {
                intent.putExtra(name, value);
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(name, Long.parseLong(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(name, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(name, value);
            }
        }
        return intent;
    }

    /** Starts the activity that the intent resolves to and lets the main looper run. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        intent.setPackage(PACKAGE);
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("No activity of the app answers " + intent);
            }
            name = info.activityInfo.name;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Draws the window as the user sees it into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts of the window's shown text views, in drawing order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
