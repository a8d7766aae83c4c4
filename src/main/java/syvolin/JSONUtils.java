package syvolin;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Writes values as JSON literals and reads back the numbers that models keep as text.
 */
public class JSONUtils {

	/**
	 * A quoted JSON string with its quotes, backslashes and control characters escaped, e.g.
	 * a"b gives "a\"b". Null gives null.
	 */
	public static String jsonQuote(String s) {
		if (s == null) return "null";
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('"');
		for (int i = 0, l = s.length(); i < l; i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
					else sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	public static String jsonQuote(long l) { return Long.toString(l); }

	public static String jsonQuote(int i) { return Integer.toString(i); }

	public static String jsonQuote(double d) { return Double.toString(d); }

	public static String jsonQuote(boolean b) { return Boolean.toString(b); }

	/**
	 * Prints the list as a JSON array of strings, e.g. ["a","b"].
	 */
	public static void jsonQuoteString(PrintWriter out, List<String> list) {
		out.print("[");
		Iterator<String> it = list.iterator();
		while (it.hasNext()) {
			out.print(jsonQuote(it.next()));
			if (it.hasNext()) out.print(",");
		}
		out.print("]");
	}

	/**
	 * A missing or malformed number gives null.
	 */
	public static Integer parseInt(String s) {
		if (s == null) return null;
		try {
			return Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
