/*
 * Keeps Grouping objects as JSON text in the app's private storage, in the root files directory
 * when the folder is null or in a named directory from getDir otherwise. The name is prefixed with
 * "V" for a single value and "L" for a list, so the two kinds never overwrite each other. A list
 * file is a run of comma-prefixed objects: store writes it whole, appendToList adds to its end,
 * and retrieveList wraps the text in brackets to parse it as one JSON array. Errors become false
 * or null, with stack traces only when DEBUG is set.
 */
package syvolin.mobile.results;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import syvolin.SyvoLinApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBGrouping {
	/**
	 * Opening with mode 0 (private) truncates, so store replaces whatever value or list was there.
	 */
	private static FileOutputStream openWrite(String dir, String name)
			throws IOException {
		if (dir == null)
			return SyvoLinApp.getAppContext().openFileOutput(name, 0);
		else {
			File d = SyvoLinApp.getAppContext().getDir(dir, 0);
			return new FileOutputStream(new File(d, name));
		}
	}

	/**
	 * A missing file raises FileNotFoundException, which the retrieve methods treat as "nothing
	 * stored" and answer with null.
	 */
	private static InputStreamReader openRead(String dir, String name)
			throws IOException {
		if (dir == null) {
			return new InputStreamReader(SyvoLinApp.getAppContext()
					.openFileInput(name));
		} else {
			File d = SyvoLinApp.getAppContext().getDir(dir, 0);
			return new InputStreamReader(new FileInputStream(new File(d, name)));
		}
	}

	/**
	 * Unlike openWrite, keeps existing content and writes at the end, creating the file if needed.
	 */
	private static FileOutputStream openAppend(String dir, String name)
			throws IOException {
		if (dir == null)
			return SyvoLinApp.getAppContext().openFileOutput(name,
					Context.MODE_APPEND);
		else {
			File d = SyvoLinApp.getAppContext().getDir(dir, 0);
			return new FileOutputStream(new File(d, name), true);
		}
	}

	public static boolean store(String name, Grouping grouping) {
		return store(null, name, grouping);
	}

	public static boolean store(String name, List<Grouping> groupings) {
		return store(null, name, groupings);
	}

	public static Grouping retrieve(String name) {
		return retrieve(null, name);
	}

	public static boolean store(String folder, String name, Grouping grouping) {
		try {
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(openWrite(
					folder, "V" + name), "UTF-8"));
			grouping.toJson(pw);
			pw.close();
			// close flushes the buffered text before checkError reports any write failure, so the
			// order of these two calls matters.
			return !pw.checkError();
		} catch (IOException e) {
			if (SyvoLinApp.DEBUG)
				e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes a comma before every grouping; three groupings give ",{g1},{g2},{g3}", and an empty
	 * list leaves the file empty.
	 */
	public static boolean store(String folder, String name, List<Grouping> groupings) {
		try {
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(openWrite(
					folder, "L" + name), "UTF-8"));
			for (Grouping grouping : groupings) {
				pw.print(",");
				grouping.toJson(pw);
			}
			pw.close();
			return !pw.checkError();
		} catch (IOException e) {
			if (SyvoLinApp.DEBUG)
				e.printStackTrace();
			return false;
		}
	}

	/**
	 * Adds one grouping without loading the list; this only stays readable because every entry,
	 * including the first, starts with a comma.
	 */
	public static boolean appendToList(String folder, String name,
			Grouping grouping) {

		try {
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(openAppend(
					folder, "L" + name), "UTF-8"));
			pw.print(",");
			grouping.toJson(pw);
			pw.close();
			return !pw.checkError();
		} catch (IOException e) {
			if (SyvoLinApp.DEBUG)
				e.printStackTrace();
			return false;
		}
	}

	/**
	 * Collects all characters in 512-char chunks before parsing; an empty or malformed file makes
	 * the JSONObject constructor throw, and null is returned.
	 */
	public static Grouping retrieve(String folder, String name) {
		try {
			InputStreamReader isr = openRead(folder, "V" + name);
			String x = "";
			char[] buf = new char[512];
			int n;
			while ((n = isr.read(buf)) != -1) {
				x += new String(buf, 0, n);
			}
			isr.close();
			return new Grouping(new JSONObject(x));
		} catch (FileNotFoundException e) {
			// Nic nie szkodzi
		} catch (IOException e) {
			if (SyvoLinApp.DEBUG)
				e.printStackTrace();
		} catch (JSONException e) {
			if (SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return null;
	}

	public static <T> List<T> retrieveList(String name) {
		return retrieveList(null, name);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> retrieveList(String folder, String name) {
		try {
			InputStreamReader isr = openRead(folder, "L" + name);
			String x = "[";
			// The skipped first character is the leading comma, so ",{a},{b}" plus the closing
			// bracket parses as "[{a},{b}]".
			isr.read(); // Zabawa z przecinkiem
			char[] buf = new char[512];
			int n;
			while ((n = isr.read(buf)) != -1) {
				x += new String(buf, 0, n);
			}
			isr.close();
			JSONArray ar = new JSONArray(x + "]");
			List<T> rets = new ArrayList(ar.length());
			for (int i = 0, c = ar.length(); i < c; i++) {
				// Elements are always Grouping instances, so T must be Grouping or a supertype or
				// reading from the list throws ClassCastException.
				rets.add((T) new Grouping(ar.getJSONObject(i)));
			}
			return rets;
		} catch (FileNotFoundException e) {
			// Nic nie szkodzi
		} catch (IOException e) {
			if (SyvoLinApp.DEBUG)
				e.printStackTrace();
		} catch (JSONException e) {
			if (SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		// Null means no readable list, while an existing empty file yields an empty list, so
		// callers must check for null.
		return null;
	}

	public static void delete(String folder, String name) {
		if (folder == null) {
			SyvoLinApp.getAppContext().deleteFile("V" + name);
		} else {
			File d = SyvoLinApp.getAppContext().getDir(folder, 0);
			new File(d, "V" + name).delete();
		}
	}

	/**
	 * Removes the list file only; the single value of that name stays until delete is called.
	 */
	public static void deleteList(String folder, String name) {
		if (folder == null) {
			SyvoLinApp.getAppContext().deleteFile("L" + name);
		} else {
			File d = SyvoLinApp.getAppContext().getDir(folder, 0);
			new File(d, "L" + name).delete();
		}
	}

	/**
	 * Equivalent to delete(null, name): it never looks inside a named directory.
	 */
	public static void delete(String name) {
		SyvoLinApp.getAppContext().deleteFile("V" + name);
	}
}
