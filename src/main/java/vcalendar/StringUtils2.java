/*
 * Reports whether a string is null or only whitespace, after trimming.
 */
package vcalendar;

public final class StringUtils2 {
	public static boolean isBlank(String str) {
		if ((str == null) || (str.trim().length() == 0)) {
			  return true;
			}
		return false;
    }
}
