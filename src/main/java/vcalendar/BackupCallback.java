package vcalendar;

/**
 * What the backup, restore and calendar-file import report while they run: start, progress of
 * each entry written or read, messages, and the end.
 */
public interface BackupCallback {

	void onStart(int id);

	void onProgress(int id, int progress, int max);

	void onMessage(int what, int arg1, Object obj);

	void onFinish(int id, int result);
}
