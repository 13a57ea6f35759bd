package vcalendar;

import android.content.Context;
import android.net.Uri;

import app.util2.Logger;

/**
 * Imports a calendar file the user picked or opened (.ics/.vcs) into the local calendar:
 * {@link #prepare()} reads it and refuses a file that holds no calendar entries, {@link #execute()}
 * writes its events.
 */
public class VCalendarImporter {
	private static final String TAG = "VCalendarImporter";

	private final Uri uri;
	private final Context context;
	private final BackupCallback callback;
	private VCalImporter importer;

	public VCalendarImporter(Uri uri, Context context, BackupCallback callback) {
		this.uri = uri;
		this.context = context;
		this.callback = callback;
	}

	/** False when there is no file or it is no calendar (no VEVENT inside BEGIN:VCALENDAR). */
	public boolean prepare() {
		if (uri == null || context == null) {
			return false;
		}
		importer = new VCalImporter(uri, context, callback);
		if (importer.getCount() == 0) {
			Logger.error(TAG, "not a calendar file: " + uri);
			importer.finish();
			importer = null;
			return false;
		}
		return true;
	}

	/** Writes the prepared file's events; the number written (0 when prepare refused the file). */
	public int execute() {
		if (importer == null) {
			return 0;
		}
		int count = importer.importEvents();
		importer.finish();
		importer = null;
		return count;
	}
}
