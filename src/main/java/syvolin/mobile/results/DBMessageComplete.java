package syvolin.mobile.results;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import syvolin.SyvoLinApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flat file database.<br/>
 * Each file is named by a prefix followed by the eid.<br/>
 * - V define a MessageComplete value<br/>
 * - L define a MessageComplete list<br/>
 * <b>Note database is not synchronized.</b> */
public class DBMessageComplete {
	/**
	 * Truncates any existing file. A null baseDir means the app's private files directory;
	 * otherwise the private directory from getDir, which is created if missing.
	 */
	private static FileOutputStream openWrite(String baseDir, String name) throws IOException{
		FileOutputStream out;
		if(baseDir == null){
			out = SyvoLinApp.getAppContext().openFileOutput(name, Context.MODE_PRIVATE);
		}else{
			File base = SyvoLinApp.getAppContext().getDir(baseDir, Context.MODE_PRIVATE);
			out = new FileOutputStream(new File(base, name));
		}
		return out;
	}
	/**
	 * Uses the platform default charset, UTF-8 on Android, matching the writers.
	 */
	private static InputStreamReader openRead(String baseDir, String name) throws IOException{
		InputStreamReader in;
		if(baseDir == null){
			in = new InputStreamReader(SyvoLinApp.getAppContext().openFileInput(name));
		}else{
			File base = SyvoLinApp.getAppContext().getDir(baseDir, Context.MODE_PRIVATE);
			in = new InputStreamReader(new FileInputStream(new File(base, name)));
		}
		return in;
	}
	/**
	 * Creates the file when absent.
	 */
	private static FileOutputStream openAppend(String baseDir, String name) throws IOException{
		FileOutputStream out;
		if(baseDir == null){
			out = SyvoLinApp.getAppContext().openFileOutput(name, Context.MODE_PRIVATE | Context.MODE_APPEND);
		}else{
			File base = SyvoLinApp.getAppContext().getDir(baseDir, Context.MODE_PRIVATE);
			out = new FileOutputStream(new File(base, name), true);
		}
		return out;
	}
	/**
	 * Store a single item in the database.<br/>NOTE: this will overwrite
	 * any previous instances of this item in the database
	 */
	public static boolean store(String eid, MessageComplete msgComp) {
		return store(null, eid, msgComp);
	}

	/**
	 * Store a list of items in the database<br/>NOTE: this will overwrite
	 * any previous instances of this item in the database
	 */
	public static boolean store(String eid, List<MessageComplete> msgCompList) {
		return store(null, eid, msgCompList);
	}
	/**
	 * Retrieve the item from the database or null if not found
	 */
	public static MessageComplete retrieve(String eid) {
		return retrieve(null, eid);
	}

	/**
	 * Store a single item in the database.<br/>NOTE: this will overwrite
	 * any previous instances of this item in the database
	 */
	public static boolean store(String baseDir, String eid, MessageComplete msgComp) {
		try {
			// The "V" prefix keeps a value apart from a list under the same eid, which uses "L".
			OutputStream out = openWrite(baseDir, "V"+eid);
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
			msgComp.toJson(pw);
			// PrintWriter does not throw on write errors; checkError after close reports them.
			pw.close();
			return !pw.checkError();
		} catch (IOException e) {
			if(SyvoLinApp.DEBUG){
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Store a list of items in the database<br/>NOTE: this will overwrite
	 * any previous instances of this item in the database
	 */
	public static boolean store(String baseDir, String eid, List<MessageComplete> msgCompList) {
		try {
			OutputStream out = openWrite(baseDir, "L"+eid);
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
			// Each item, even the first, is preceded by a comma: ",{...},{...}". An empty list
			// leaves an empty file, which reads back as an empty list.
			for(MessageComplete msgComp : msgCompList){
				pw.print(',');
				msgComp.toJson(pw);
			}
			pw.close();
			return !pw.checkError();
		} catch (IOException e) {
			if(SyvoLinApp.DEBUG){
				e.printStackTrace();
			}
			return false;
		}
	}
	/**
	 * Append a MessageComplete to a list
	 */
	public static boolean appendToList(String baseDir, String eid, MessageComplete item){
		try {
			OutputStream out = openAppend(baseDir, "L"+eid);
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
			// Same leading-comma format as store, so appending to a missing file yields a one-item
			// list.
			pw.print(',');
			item.toJson(pw);
			pw.close();
			return !pw.checkError();
		} catch (IOException e) {
			if(SyvoLinApp.DEBUG){
				e.printStackTrace();
			}
			return false;
		}
	}
	/**
	 * Retrieve the item from the database or null if not found
	 */
	public static MessageComplete retrieve(String baseDir, String eid) {
		// A missing file gives null silently. Read or parse errors give null and are printed only
		// when SyvoLinApp.DEBUG is set. An empty file also gives null.
		try {
			InputStreamReader in = openRead(baseDir, "V"+eid);
			String json = "";
			char[] buf = new char[512];
			int read;
			while(true){
				read = in.read(buf);
				if(read == -1){
					break;
				}
				json += new String(buf, 0, read);
			}
			in.close();
			return new MessageComplete(new JSONObject(json));
		} catch (FileNotFoundException e){
		} catch (IOException e) {
			if(SyvoLinApp.DEBUG){
				e.printStackTrace();
			}
		} catch (JSONException e) {
			if(SyvoLinApp.DEBUG){
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Retrieve the list of items from the database or null if not found
	 */
	public static <T> List<T> retrieveList(String eid) {
		return retrieveList(null, eid);
	}

	/**
	 * Retrieve the list of items from the database or null if not found
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> retrieveList(String baseDir, String eid) {
		try {
			InputStreamReader in = openRead(baseDir, "L"+eid);
			// ",{a},{b}" loses its first comma and gains brackets: "[{a},{b}]". An empty file
			// becomes "[]".
			String json = "[";
			// skip the leading separator written before the first item
			in.read();
			char[] buf = new char[512];
			int read;
			while(true){
				read = in.read(buf);
				if(read == -1){
					break;
				}
				json += new String(buf, 0, read);
			}
			in.close();
			JSONArray arr = new JSONArray(json + "]");
			// Elements are always MessageComplete whatever T the caller picks; any other T fails
			// with ClassCastException on use.
			List<T> msgCompList = (List<T>) new ArrayList<MessageComplete>(arr.length());
			for(int i = 0, stop = arr.length(); i < stop; i++){
				msgCompList.add((T) new MessageComplete(arr.getJSONObject(i)));
			}
			return msgCompList;
		} catch (FileNotFoundException e){
		} catch (IOException e) {
			if(SyvoLinApp.DEBUG){
				e.printStackTrace();
			}
		} catch (JSONException e) {
			if(SyvoLinApp.DEBUG){
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Delete the item from the database
	 */
	public static void delete(String baseDir, String eid) {
		// Removes only the value file; the list under the same eid stays.
		if(baseDir == null){
			SyvoLinApp.getAppContext().deleteFile("V"+eid);
		}else{
			File base = SyvoLinApp.getAppContext().getDir(baseDir, Context.MODE_PRIVATE);
			new File(base, "V"+eid).delete();
		}
	}
	/**
	 * Delete the list of items from the database
	 */
	public static void deleteList(String baseDir, String eid) {
		if(baseDir == null){
			SyvoLinApp.getAppContext().deleteFile("L"+eid);
		}else{
			File base = SyvoLinApp.getAppContext().getDir(baseDir, Context.MODE_PRIVATE);
			new File(base, "L"+eid).delete();
		}
	}
	/**
	 * Delete the item from the database
	 */
	public static void delete(String eid) {
		// Always the app's private files directory, never a baseDir.
		SyvoLinApp.getAppContext().deleteFile("V"+eid);
	}
}
