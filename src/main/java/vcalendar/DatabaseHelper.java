package vcalendar;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a calendar file (.vcs/.ics, a file or content Uri) and hands out its top-level entries
 * (VEVENT, VTODO) one at a time, each as its text from BEGIN to END with folded lines joined.
 * Entries outside BEGIN:VCALENDAR are not read, so a file that is no calendar has none.
 */
public class DatabaseHelper {
	private final List<String> entries = new ArrayList<String>();
	private boolean calendar;
	private int next;

	public DatabaseHelper(final Uri uri, final Context context) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			List<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				// A line starting with a space or tab continues the one before it.
				if (!lines.isEmpty() && (line.startsWith(" ") || line.startsWith("\t"))) {
					int last = lines.size() - 1;
					lines.set(last, lines.get(last) + line.substring(1));
				} else {
					lines.add(line);
				}
			}
			split(lines);
		}
	}

	private void split(List<String> lines) {
		StringBuilder entry = null;
		String type = null;
		for (String line : lines) {
			String upper = line.replace("\uFEFF", "").trim().toUpperCase();
			if (upper.equals("BEGIN:VCALENDAR")) {
				calendar = true;
			} else if (entry == null && upper.startsWith("BEGIN:") && calendar) {
				type = upper.substring(6);
				if (type.equals("VEVENT") || type.equals("VTODO")) {
					entry = new StringBuilder(line.trim());
				}
			} else if (entry != null) {
				entry.append("\r\n").append(line);
				if (upper.equals("END:" + type)) {
					entries.add(entry.toString());
					entry = null;
				}
			}
		}
	}

	public int getCount() {
		return entries.size();
	}

	public boolean hasNext() throws IOException {
		return next < entries.size();
	}

	/** The next entry's text, or null after the last. */
	public String readNext() throws IOException {
		return next < entries.size() ? entries.get(next++) : null;
	}

	public void close() throws IOException {
		entries.clear();
		next = 0;
	}
}
