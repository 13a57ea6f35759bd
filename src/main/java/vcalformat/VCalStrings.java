package vcalformat;

/**
 * The fixed text around the entries of a calendar file, and the escaping of its text values.
 */
public final class VCalStrings {

	public static final String CRLF = "\r\n";

	private VCalStrings() {
	}

	/** The opening lines of a calendar file, each ending with CRLF. */
	public static String header() {
		return "BEGIN:VCALENDAR" + CRLF
				+ "VERSION:2.0" + CRLF
				+ "PRODID:-//com.syteza.calendar//Calendar//EN" + CRLF;
	}

	/** The closing line of a calendar file, without its line end. */
	public static String footer() {
		return "END:VCALENDAR";
	}

	/** Escapes a text value: backslash, semicolon, comma and line ends. */
	public static String escape(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case ';': sb.append("\\;"); break;
			case ',': sb.append("\\,"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Undoes {@link #escape}. */
	public static String unescape(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				char n = text.charAt(++i);
				sb.append(n == 'n' || n == 'N' ? '\n' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
