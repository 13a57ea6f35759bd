package com.syteza.calendar.festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.syteza.calendar.R;

import host.AppStart;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opens the festival screen as a festival tap does and reads what it shows and shares. */
@RunWith(RobolectricTestRunner.class)
public class FestivalActivityTest {

    private static Activity open(int festivalId) throws Exception {
        Intent intent = new Intent().setClassName(AppStart.PACKAGE, FestivalActivity.class.getName())
                .putExtra("FestivalID", festivalId)
                .putExtra("FestivalType", "TYPE_FESTIVAL");
        return AppStart.start(intent);
    }

    @Test
    public void showsTheSolarAndTheLunarFestivalsPictureAndName() throws Exception {
        int[][] festivals = {
                {1000, R.drawable.yuandan, R.string.festival_solar_1_1},
                {2000, R.drawable.chunjie, R.string.festival_lunar_1_1},
        };
        for (int[] festival : festivals) {
            Activity activity = open(festival[0]);
            ImageView image = activity.findViewById(R.id.festival_image);

            assertEquals(View.VISIBLE, image.getVisibility());
            assertEquals(festival[1], shadowOf(image.getDrawable()).getCreatedFromResId());
            assertTrue(AppStart.visibleTexts(activity).contains(activity.getString(festival[2])));
        }
    }

    @Test
    public void shareWritesTheJpegAndOffersItThroughTheChooser() throws Exception {
        // FileProvider keeps the folders of the first app it served; each test's app has its own.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        ComponentName receiver = new ComponentName("com.example.share", "com.example.share.ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(receiver);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(receiver, filter);
        Activity activity = open(2000);

        activity.findViewById(R.id.festival_action_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.syteza.calendar.fileprovider", uri.getAuthority());
        File written = new File(activity.getExternalCacheDir(), "share/" + uri.getLastPathSegment());
        try (InputStream in = new FileInputStream(written)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertTrue(activity.findViewById(R.id.action_menu_view).isEnabled());
    }

    @Test
    public void anUnknownFestivalShowsTheFailure() throws Exception {
        Activity activity = open(99999);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.festival_fail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.festival_image).getVisibility());
        assertTrue(AppStart.visibleTexts(activity).contains(activity.getString(R.string.festival_load_fail)));
    }
}
