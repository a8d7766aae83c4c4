package syvolin;

import org.json.JSONObject;

import java.io.PrintWriter;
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
		return s == null ? "null" : JSONObject.quote(s);
	}

	public static String jsonQuote(long l) { return Long.toString(l); }

	public static String jsonQuote(int i) { return Integer.toString(i); }

	public static String jsonQuote(double d) { return Double.toString(d); }

	public static String jsonQuote(boolean b) { return Boolean.toString(b); }

	/**
	 * Prints the list as a JSON array of strings, e.g. ["a","b"].
	 */
	public static void jsonQuoteString(PrintWriter out, List<String> list) {
		PrintWriterUtils.toJson(out, list, s -> out.print(jsonQuote(s)));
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
