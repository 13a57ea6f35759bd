package vcalformat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry of a calendar file (VEVENT, VTODO, or a VALARM inside one): its properties in order,
 * each a name, parameters and a value as written in the file, and its inner entries.
 * {@link #toString()} gives its text, BEGIN to END, lines separated by CRLF.
 */
public class VCalEvent {

	/** One property line: NAME;PARAM=VALUE:value. */
	public static class Property {
		public final String name;
		public final Map<String, String> params;
		public final String value;

		public Property(String name, Map<String, String> params, String value) {
			this.name = name;
			this.params = params;
			this.value = value;
		}

		public String param(String key) {
			return params.get(key);
		}
	}

	private final String type;
	private final List<Property> properties = new ArrayList<Property>();
	private final List<VCalEvent> components = new ArrayList<VCalEvent>();

	public VCalEvent(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void add(String name, String value) {
		add(name, new LinkedHashMap<String, String>(), value);
	}

	public void add(String name, Map<String, String> params, String value) {
		properties.add(new Property(name, params, value));
	}

	public void addComponent(VCalEvent component) {
		components.add(component);
	}

	public List<Property> getProperties() {
		return properties;
	}

	public List<VCalEvent> getComponents() {
		return components;
	}

	/** The first property of that name, or null. */
	public Property get(String name) {
		for (Property p : properties) {
			if (p.name.equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	/** The value of the first property of that name, unescaped, or null. */
	public String getText(String name) {
		Property p = get(name);
		return p == null ? null : VCalStrings.unescape(p.value);
	}

	public List<Property> getAll(String name) {
		List<Property> list = new ArrayList<Property>();
		for (Property p : properties) {
			if (p.name.equalsIgnoreCase(name)) {
				list.add(p);
			}
		}
		return list;
	}

	/**
	 * Reads the first entry (BEGIN:x ... END:x) of unfolded text, with its inner entries; null when
	 * the text holds none.
	 */
	public static VCalEvent parse(String text) {
		String[] lines = text.split("\r\n|\n|\r");
		List<VCalEvent> stack = new ArrayList<VCalEvent>();
		for (String line : lines) {
			if (line.trim().isEmpty()) {
				continue;
			}
			Property p = parseLine(line);
			if (p == null) {
				continue;
			}
			if (p.name.equals("BEGIN")) {
				VCalEvent c = new VCalEvent(p.value.trim().toUpperCase());
				if (!stack.isEmpty()) {
					stack.get(stack.size() - 1).addComponent(c);
				}
				stack.add(c);
			} else if (p.name.equals("END")) {
				if (stack.size() == 1) {
					return stack.get(0);
				}
				if (!stack.isEmpty()) {
					stack.remove(stack.size() - 1);
				}
			} else if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).properties.add(p);
			}
		}
		return stack.isEmpty() ? null : stack.get(0);
	}

	/** NAME;P1=V1;P2="V:2":value; null for a line without a colon. */
	static Property parseLine(String line) {
		int colon = -1;
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ':' && !quoted) {
				colon = i;
				break;
			}
		}
		if (colon < 0) {
			return null;
		}
		String[] head = line.substring(0, colon).split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 1; i < head.length; i++) {
			int eq = head[i].indexOf('=');
			if (eq > 0) {
				params.put(head[i].substring(0, eq).trim().toUpperCase(),
						head[i].substring(eq + 1).replace("\"", ""));
			} else {
				params.put(head[i].trim().toUpperCase(), "");
			}
		}
		return new Property(head[0].trim().toUpperCase(), params, line.substring(colon + 1));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:").append(type);
		for (Property p : properties) {
			sb.append(VCalStrings.CRLF).append(p.name);
			for (Map.Entry<String, String> e : p.params.entrySet()) {
				sb.append(';').append(e.getKey()).append('=').append(e.getValue());
			}
			sb.append(':').append(p.value);
		}
		for (VCalEvent c : components) {
			sb.append(VCalStrings.CRLF).append(c.toString());
		}
		sb.append(VCalStrings.CRLF).append("END:").append(type);
		return sb.toString();
	}
}
