/*
 * Saves Banner objects as JSON text in the app's private storage, either in the default files area
 * or in a named subdirectory. A single Banner is written to a file named "V" plus the key, which
 * holds one JSON object. A list is written to "L" plus the key, with each object preceded by a
 * comma, so appendToList can add items without rewriting the file. retrieveList drops that leading
 * comma and wraps the rest in brackets to parse it as a JSON array. Failures come back as false or
 * null instead of exceptions.
 */
package syvolin.mobile.results;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.content.Context;

import syvolin.SyvoLinApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBBanner {

	/**
	 * A null folder selects the app's default files directory. Otherwise getDir resolves a private
	 * subdirectory, creating it if needed, and the file is opened there, which truncates any
	 * existing contents.
	 */
	private static FileOutputStream openWrite(String folder, String file) throws IOException {
		if(folder==null)
			return SyvoLinApp.getAppContext().openFileOutput(file, Context.MODE_PRIVATE);
		else {
			File f = SyvoLinApp.getAppContext().getDir(folder, Context.MODE_PRIVATE);
			return new FileOutputStream(new File(f, file));
		}
	}

	private static InputStreamReader openRead(String folder, String file) throws IOException {
		if(folder==null)
			return new InputStreamReader(SyvoLinApp.getAppContext().openFileInput(file));
		else {
			File f = SyvoLinApp.getAppContext().getDir(folder, Context.MODE_PRIVATE);
			return new InputStreamReader(new FileInputStream(new File(f, file)));
		}
	}


	/**
	 * Uses the same location rules as openWrite but opens in append mode, so existing bytes are
	 * kept and a missing file is created.
	 */
	private static FileOutputStream openAppend(String folder, String file) throws IOException {
		if(folder==null)
			return SyvoLinApp.getAppContext().openFileOutput(file, Context.MODE_PRIVATE | Context.MODE_APPEND);
		else {
			File f = SyvoLinApp.getAppContext().getDir(folder, Context.MODE_PRIVATE);
			return new FileOutputStream(new File(f, file), true);
		}
	}

	/**
	 * The overloads without a folder pass null, so they always use the default files directory.
	 */
	public static boolean store(String key, Banner banner) {
		return store(null, key, banner);
	}

	public static boolean store(String key, List<Banner> banners) {
		return store(null, key, banners);
	}

	public static Banner retrieve(String key) {
		return retrieve(null, key);
	}

	/**
	 * Overwrites the "V" file with the banner's JSON encoded as UTF-8, and returns false on an
	 * IOException.
	 */
	public static boolean store(String folder, String key, Banner banner) {
		try (FileOutputStream fOut = openWrite(folder, "V"+key)) {
			fOut.write(banner.toJson().getBytes(Charset.forName("UTF-8")));
			return true;
		} catch (IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return false;
	}

	/**
	 * With banners A and B, the file becomes ",A,B" in JSON form. An empty list leaves an empty
	 * file, which retrieveList reads back as an empty list.
	 */
	public static boolean store(String folder, String key, List<Banner> arr) {
		try (FileOutputStream fOut = openWrite(folder, "L"+key)) {
			String sep = ",";
			Iterator<Banner> it = arr.iterator();
			while(it.hasNext()) {
				fOut.write(sep.getBytes(Charset.forName("UTF-8")));
				fOut.write(it.next().toJson().getBytes(Charset.forName("UTF-8")));
			}
			return true;
		} catch (IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes the same ",item" shape as the list store, so storing [A] and then appending B leaves
	 * ",A,B".
	 */
	public static boolean appendToList(String folder, String key, Banner item) {
		try (FileOutputStream fOut = openAppend(folder, "L"+key)) {
			String sep = ",";
			fOut.write(sep.getBytes(Charset.forName("UTF-8")));
			fOut.write(item.toJson().getBytes(Charset.forName("UTF-8")));
			return true;
		} catch (IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return false;
	}



	/**
	 * Reads the whole file in 512-char chunks and parses it as one JSON object. A missing file or
	 * malformed JSON returns null.
	 */
	public static Banner retrieve(String folder, String key) {
		try {
			InputStreamReader fIn = openRead(folder, "V"+key);
			String r = "";
			char[] s = new char[512];
			int b=0;
			while((b = fIn.read(s))!=-1)
				r+=new String(s,0,b);
			fIn.close();
			return new Banner(new JSONObject(r));
		} catch (IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		} catch (JSONException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return null;
	}

	public static <T> List<T> retrieveList(String key) {
		return retrieveList(null, key);
	}

	/**
	 * T is filled by an unchecked cast from Banner, so callers must ask for List<Banner>. A
	 * missing or unparsable file returns null rather than an empty list.
	 */
	public static <T> List<T> retrieveList(String folder, String key) {
		try {
			InputStreamReader fIn = openRead(folder, "L"+key);
			String r = "[";
			//Primera ","
			fIn.read();
			char[] s = new char[512];
			int b=0;
			while((b = fIn.read(s))!=-1)
				r+=new String(s,0,b);
			fIn.close();
			// For ",A,B", skipping the first char leaves "A,B", which becomes "[A,B]". For an
			// empty file, read() hits the end and the text is "[]".
			JSONArray arr = new JSONArray(r+"]");
			List<T> lst = new ArrayList<T>(arr.length());
			for(int k = 0, n = arr.length(); k<n; k++)
				lst.add((T) new Banner(arr.getJSONObject(k)));
			return lst;
		} catch (IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		} catch (JSONException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return null;
	}

	public static void delete(String folder, String key) {
		if(folder==null)
			SyvoLinApp.getAppContext().deleteFile("V"+key);
		else {
			File f = SyvoLinApp.getAppContext().getDir(folder, Context.MODE_PRIVATE);
			new File(f, "V"+key).delete();
		}
	}

	/**
	 * Removes only the "L" file. A missing file is ignored because the delete result is discarded.
	 */
	public static void deleteList(String folder, String key) {
		if(folder==null)
			SyvoLinApp.getAppContext().deleteFile("L"+key);
		else {
			File f = SyvoLinApp.getAppContext().getDir(folder, Context.MODE_PRIVATE);
			new File(f, "L"+key).delete();
		}
	}

	/**
	 * Unlike delete(folder, key), this looks only in the default files directory and never touches
	 * the "L" list file.
	 */
	public static void delete(String key) {
		Context ac = SyvoLinApp.getAppContext();
		ac.deleteFile("V"+key);
	}



}
