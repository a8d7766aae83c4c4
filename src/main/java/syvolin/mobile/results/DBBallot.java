/*
 * Saves Ballot objects as JSON text in private app storage and loads them again. One value goes to
 * a file named "V" plus the name, and a list goes to "L" plus the name. A null root picks the
 * default files directory, and a non-null root picks the private directory that getDir returns for
 * it. List files hold objects each preceded by a comma, which supports cheap appends; retrieveList
 * rebuilds a JSON array from that text. Errors are reported by a false or null result.
 */
package syvolin.mobile.results;

import android.content.Context;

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

import syvolin.SyvoLinApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBBallot {


	/**
	 * Without an append flag, an existing file is overwritten from the start.
	 */
	private static FileOutputStream openWrite(String root, String name) throws IOException {
		if(root == null) return SyvoLinApp.getAppContext().openFileOutput(name, Context.MODE_PRIVATE);
		File dir = SyvoLinApp.getAppContext().getDir(root, Context.MODE_PRIVATE);
		return new FileOutputStream(new File(dir, name));
	}

	/**
	 * A missing file surfaces as FileNotFoundException, which the retrieve methods swallow and
	 * turn into null.
	 */
	private static InputStreamReader openRead(String root, String name) throws IOException {
		if(root == null) return new InputStreamReader(SyvoLinApp.getAppContext().openFileInput(name));
		File dir = SyvoLinApp.getAppContext().getDir(root, Context.MODE_PRIVATE);
		return new InputStreamReader(new FileInputStream(new File(dir, name)));
	}

	/**
	 * Append mode creates a missing file, so appendToList can start a list that was never stored.
	 */
	private static FileOutputStream openAppend(String root, String name) throws IOException {
		if(root == null) return SyvoLinApp.getAppContext().openFileOutput(name, Context.MODE_PRIVATE|Context.MODE_APPEND);
		File dir = SyvoLinApp.getAppContext().getDir(root, Context.MODE_PRIVATE);
		return new FileOutputStream(new File(dir, name), true);
	}

	public static boolean store(String name,Ballot v) {
		return store((String)null,name,v);
	}
	public static boolean store(String name,List<Ballot> v) {
		return store((String)null,name,v);
	}

	public static Ballot retrieve(String name) {
		return retrieve((String)null,name);
	}
	public static boolean store(String root,String name,Ballot v) {
		try {
		PrintWriter w = new PrintWriter(new OutputStreamWriter(openWrite(root,"V" + name), "UTF-8"));
			v.toJson(w);
			w.close();
			// close flushes the writer, and checkError then reveals any write failure that
			// PrintWriter hid.
			return !w.checkError();
		} catch(IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return false;
	}

	public static boolean store(String root,String name, List<Ballot> v) {
		try {
			PrintWriter w = new PrintWriter(new OutputStreamWriter(openWrite(root,"L" + name), "UTF-8"));
			// The comma goes before each element, not between them, matching appendToList and the
			// single-character skip in retrieveList.
			for(Ballot d : v) {
				w.print(",");
				d.toJson(w);
			}
			w.close();
			return !w.checkError();
		} catch(IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return false;
	}

	public static boolean appendToList(String root,String name, Ballot d) {
		try {
		PrintWriter w = new PrintWriter(new OutputStreamWriter(openAppend(root,"L" + name), "UTF-8"));
			// A stored ",{x}" becomes ",{x},{y}" after this call, so the file stays readable by
			// retrieveList.
			w.print(",");
			d.toJson(w);
			w.close();
			return !w.checkError();
		} catch(IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return false;
	}

	public static Ballot retrieve(String root,String name) {
		try {
			InputStreamReader r = openRead(root,"V" + name);
			String str="";
			char[] buffer = new char[512];
			int read;
			// Reads the file fully before parsing, because a partial text would not form a
			// JSONObject.
			while((read=r.read(buffer)) != -1) {
				str += new String(buffer, 0,read);
			}
			r.close();
			// Any parse failure ends in JSONException and a null result, the same as a missing
			// file.
			return new Ballot(new JSONObject(str));
		}catch(FileNotFoundException e){
		}catch(IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}catch(JSONException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return null;
	}

	public static <T> List<T> retrieveList(String name) {
		return retrieveList(null, name);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> retrieveList(String root,String name) {
		try {
		InputStreamReader r = openRead(root,"L" + name);
			String str="[";
			int read;
			// skip the leading separator written before the first element
			r.read();
			char[] buffer = new char[512];
			while((read=r.read(buffer)) != -1) {
				str += new String(buffer, 0,read);
			}
			r.close();
			// For example, ",{x},{y}" loses its first comma and becomes "[{x},{y}]". An empty file
			// gives "[]" and an empty list.
			JSONArray objs = new JSONArray(str+"]");
			List<T> ret = new ArrayList<T>(objs.length());
			for(int i=0,l=objs.length();i<l;i++)
				ret.add((T)new Ballot(objs.getJSONObject(i)));
			return ret;
		}catch(FileNotFoundException e){
		}catch(IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}catch(JSONException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return null;

	}
	public static void delete(String root,String name) {
		// Only the "V" file is removed, and the list stored under the same name is left in place.
		if(root == null)
			SyvoLinApp.getAppContext().deleteFile("V" + name);
		else {
			File dir = SyvoLinApp.getAppContext().getDir(root, Context.MODE_PRIVATE);
			new File(dir, "V" + name).delete();
		}
	}
	public static void deleteList(String root,String name) {
		if(root == null)
			SyvoLinApp.getAppContext().deleteFile("L" + name);
		else {
			File dir = SyvoLinApp.getAppContext().getDir(root, Context.MODE_PRIVATE);
			new File(dir, "L" + name).delete();
		}
	}
	/**
	 * Ignores roots and always targets the default files directory.
	 */
	public static void delete(String name) {
		SyvoLinApp.getAppContext().deleteFile("V" + name);
	}

}
