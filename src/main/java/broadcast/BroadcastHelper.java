/*
 * Holds one process-wide LocalBroadcastManager behind a singleton created on first use and
 * forwards intents to it.
 */
package broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The app's in-process broadcasts (e.g. "agendabc", which the overview list listens for), sent
 * through androidx LocalBroadcastManager.
 */
public final class BroadcastHelper {
    private static BroadcastHelper sInstance;
    private final LocalBroadcastManager mManager;

    private BroadcastHelper(Context context) {
        mManager = LocalBroadcastManager.getInstance(context);
    }

    public static synchronized BroadcastHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored because the static instance is never cleared, so
            // it keeps no activity or service of the first caller alive.
            sInstance = new BroadcastHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Returns true when at least one registered receiver matched the intent.
     */
    public boolean sendBroadcast(Intent intent) {
        return mManager.sendBroadcast(intent);
    }
}
