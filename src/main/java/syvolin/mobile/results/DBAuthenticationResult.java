/*
 * Saves AuthenticationResult objects as JSON text in the app's private storage and reads them
 * back. A single value lives in a file named "V" plus the name, and a list in one named "L" plus
 * the name. A null root means the app's default files directory; otherwise a private directory
 * named root, obtained from getDir, is used. Lists are kept as comma-prefixed objects, so
 * appendToList can add one without rewriting the file, and retrieveList turns that text into a
 * JSON array. Failures come back as false or null instead of exceptions.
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

public class DBAuthenticationResult {


	/**
	 * Opens without append, so any existing file of that name is truncated and replaced.
	 */
	private static FileOutputStream openWrite(String root, String name) throws IOException {
		if(root == null) return SyvoLinApp.getAppContext().openFileOutput(name, Context.MODE_PRIVATE);
		File dir = SyvoLinApp.getAppContext().getDir(root, Context.MODE_PRIVATE);
		return new FileOutputStream(new File(dir, name));
	}

	/**
	 * Throws FileNotFoundException when nothing was stored under that name, which the retrieve
	 * methods treat as an ordinary miss.
	 */
	private static InputStreamReader openRead(String root, String name) throws IOException {
		if(root == null) return new InputStreamReader(SyvoLinApp.getAppContext().openFileInput(name));
		File dir = SyvoLinApp.getAppContext().getDir(root, Context.MODE_PRIVATE);
		return new InputStreamReader(new FileInputStream(new File(dir, name)));
	}

	/**
	 * Both branches open in append mode and create the file if it is absent, so the first append
	 * to a missing list works.
	 */
	private static FileOutputStream openAppend(String root, String name) throws IOException {
		if(root == null) return SyvoLinApp.getAppContext().openFileOutput(name, Context.MODE_PRIVATE|Context.MODE_APPEND);
		File dir = SyvoLinApp.getAppContext().getDir(root, Context.MODE_PRIVATE);
		return new FileOutputStream(new File(dir, name), true);
	}

	public static boolean store(String name,AuthenticationResult v) {
		return store((String)null,name,v);
	}
	public static boolean store(String name,List<AuthenticationResult> v) {
		return store((String)null,name,v);
	}

	public static AuthenticationResult retrieve(String name) {
		return retrieve((String)null,name);
	}
	public static boolean store(String root,String name,AuthenticationResult v) {
		try {
		PrintWriter w = new PrintWriter(new OutputStreamWriter(openWrite(root,"V" + name), "UTF-8"));
			v.toJson(w);
			w.close();
			// PrintWriter swallows IOExceptions, so success is judged by checkError after close,
			// which also covers the final flush.
			return !w.checkError();
		} catch(IOException e) {
			if(SyvoLinApp.DEBUG)
				e.printStackTrace();
		}
		return false;
	}

	public static boolean store(String root,String name, List<AuthenticationResult> v) {
		try {
			PrintWriter w = new PrintWriter(new OutputStreamWriter(openWrite(root,"L" + name), "UTF-8"));
			// Every element, including the first, is written with a leading comma. An empty list
			// therefore leaves an empty file.
			for(AuthenticationResult d : v) {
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

	public static boolean appendToList(String root,String name, AuthenticationResult d) {
		try {
		PrintWriter w = new PrintWriter(new OutputStreamWriter(openAppend(root,"L" + name), "UTF-8"));
			// Appending keeps the same format: a file holding ",{a}" becomes ",{a},{b}".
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

	public static AuthenticationResult retrieve(String root,String name) {
		try {
			InputStreamReader r = openRead(root,"V" + name);
			String str="";
			char[] buffer = new char[512];
			int read;
			// The whole file is collected in 512-char chunks, because JSONObject needs the
			// complete text before parsing.
			while((read=r.read(buffer)) != -1) {
				str += new String(buffer, 0,read);
			}
			r.close();
			// A missing file returns null without output, while read and parse errors are printed
			// only when DEBUG is set.
			return new AuthenticationResult(new JSONObject(str));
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
			// For a file ",{a},{b}", the skipped comma leaves "{a},{b}", which is wrapped into
			// "[{a},{b}]". For an empty file, the single read returns -1 and the text becomes
			// "[]", giving an empty list.
			JSONArray objs = new JSONArray(str+"]");
			List<T> ret = new ArrayList<T>(objs.length());
			for(int i=0,l=objs.length();i<l;i++)
				ret.add((T)new AuthenticationResult(objs.getJSONObject(i)));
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
		// Removes only the single-value "V" file; list files are removed by deleteList.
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
	 * Works only in the default files directory; values stored under a root need the two-argument
	 * delete.
	 */
	public static void delete(String name) {
		SyvoLinApp.getAppContext().deleteFile("V" + name);
	}

}
