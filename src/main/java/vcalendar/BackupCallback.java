package vcalendar;

/**
 * What the backup, restore, export and calendar-file import report while they run: the start of a
 * job ({@code what} names it), each entry written or read, the end with its result, or a failure.
 */
public interface BackupCallback {

	void onStart(int what);

	void onProgress(int what, int count, int total);

	void onComplete(int what, int result, Object param);

	void onFailure(int what, int total);
}
