/*
 * Persists BallotOption objects as JSON text in the app's private files and restores them. A
 * single value uses a file named "V" plus the name, and a list uses "L" plus the name. With a null
 * root the default files directory is used, otherwise the private directory getDir gives for root.
 * A list file is a sequence of comma-prefixed objects, which lets appendToList extend it in place;
 * retrieveList drops the first comma and adds brackets to parse it. Problems are returned as false
 * or null rather than thrown.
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

public class DBBallotOption {


	/**
	 * Truncating open: storing a value again replaces the earlier file content completely.
	 */
	private static FileOutputStream openWrite(String root, String name) throws IOException {
		if(root == null) return SyvoLinApp.getAppContext().openFileOutput(name, Context.MODE_PRIVATE);
		File dir = SyvoLinApp.getAppContext().getDir(root, Context.MODE_PRIVATE);
		return new FileOutputStream(new File(dir, name));
	}

	/**
	 * When the file does not exist, this throws FileNotFoundException, which the callers treat as
	 * nothing stored.
	 */
	private static InputStreamReader openRead(String root, String name) throws IOException {
		if(root == null) return new InputStreamReader(SyvoLinApp.getAppContext().openFileInput(name));
		File dir = SyvoLinApp.getAppContext().getDir(root, Context.MODE_PRIVATE);
		return new InputStreamReader(new FileInputStream(new File(dir, name)));
	}

	/**
	 * Append mode makes missing files as needed, so appending to an absent list creates it.
	 */
	private static FileOutputStream openAppend(String root, String name) throws IOException {
		if(root == null) return SyvoLinApp.getAppContext().openFileOutput(name, Context.MODE_PRIVATE|Context.MODE_APPEND);
		File dir = SyvoLinApp.getAppContext().getDir(root, Context.MODE_PRIVATE);
		return new FileOutputStream(new File(dir, name), true);
	}

	public static boolean store(String name,BallotOption v) {
		return store((String)null,name,v);
	}
	public static boolean store(String name,List<BallotOption> v) {
		return store((String)null,name,v);
	}

	public static BallotOption retrieve(String name) {
		return retrieve((String)null,name);
	}
	/**
	 * Returns false if opening or writing fails, and true after closing.
	 */
	public static boolean store(String root,String name,BallotOption v) {
		try {
		PrintWriter w = new PrintWriter(new OutputStreamWriter(openWrite(root,"V" + name), "UTF-8"));
			v.toJson(w);
			w.close();
			// Because PrintWriter hides IOExceptions, checkError after close is what reports write
			// or flush failures.
			return !w.checkError();
		} catch(IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return false;
	}

	public static boolean store(String root,String name, List<BallotOption> v) {
		try {
			PrintWriter w = new PrintWriter(new OutputStreamWriter(openWrite(root,"L" + name), "UTF-8"));
			// Each element is written with a comma in front, and an empty list produces an empty
			// file. retrieveList reads that empty file back as an empty list.
			for(BallotOption d : v) {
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

	public static boolean appendToList(String root,String name, BallotOption d) {
		try {
		PrintWriter w = new PrintWriter(new OutputStreamWriter(openAppend(root,"L" + name), "UTF-8"));
			// Appending keeps the comma-prefix format: ",{p}" grows to ",{p},{q}".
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

	public static BallotOption retrieve(String root,String name) {
		try {
			InputStreamReader r = openRead(root,"V" + name);
			String str="";
			char[] buffer = new char[512];
			int read;
			// The text is gathered in 512-char pieces and parsed only once it is complete.
			while((read=r.read(buffer)) != -1) {
				str += new String(buffer, 0,read);
			}
			r.close();
			// A missing file yields null silently, and I/O or JSON errors yield null, printed only
			// when DEBUG is set.
			return new BallotOption(new JSONObject(str));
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
			// Worked case: the file ",{p},{q}" minus its first comma is "{p},{q}", which becomes
			// "[{p},{q}]". For an empty file, the skip read returns -1 and "[]" parses to an empty
			// list.
			JSONArray objs = new JSONArray(str+"]");
			List<T> ret = new ArrayList<T>(objs.length());
			for(int i=0,l=objs.length();i<l;i++)
				ret.add((T)new BallotOption(objs.getJSONObject(i)));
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
		// Deletes only the single-value "V" file; the "L" list of the same name stays.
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
	 * Has no root parameter, so it reaches only files stored in the default directory.
	 */
	public static void delete(String name) {
		SyvoLinApp.getAppContext().deleteFile("V" + name);
	}

}
