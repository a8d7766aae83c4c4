/*
 * Saves and loads VoteToken objects as JSON text in the app's private storage. A single token goes
 * in a file named "V" plus the given name, and a list goes in a file named "L" plus that name. A
 * null path means the Context's default files directory, and any other path names a private
 * directory from Context.getDir. A list file holds objects that each start with a comma, so
 * appendToList can add one at the end without rewriting the file, and retrieveList drops the first
 * character and wraps the rest in brackets to parse it as one JSON array. Failures come back as
 * false or null instead of exceptions, and stack traces are printed only when DEBUG is set.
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

public class DBVoteToken {

    //================================================================
    //================ FILE IO UTILS =================================
    //================================================================

    private static FileOutputStream openWrite(String path,String file) throws IOException {
        Context context = SyvoLinApp.getAppContext();
        if ( path == null ) {
            return context.openFileOutput(file,Context.MODE_PRIVATE);
        }
        File dir = context.getDir(path,Context.MODE_PRIVATE);
        File fe = new File(dir,file);
        return new FileOutputStream(fe);
    }

    /**
     * Throws FileNotFoundException when the file is absent, and both retrieve methods treat that
     * as having nothing stored.
     */
    private static InputStreamReader openRead(String path,String file) throws IOException {
        Context context = SyvoLinApp.getAppContext();
        if ( path == null ) {
            return new InputStreamReader(context.openFileInput(file));
        }
        File dir = context.getDir(path,Context.MODE_PRIVATE);
        File fe = new File(dir,file);
        return new InputStreamReader(new FileInputStream(fe));
    }

    /**
     * Opens the file for appending and creates it if it is absent, so the first append to a new
     * list gives the same ",{...}" layout that store writes.
     */
    private static FileOutputStream openAppend(String path,String file) throws IOException {
        Context context = SyvoLinApp.getAppContext();
        if ( path == null  ) {
            return context.openFileOutput(file,Context.MODE_APPEND);
        }
        File dir = context.getDir(path,Context.MODE_PRIVATE);
        File fe = new File(dir,file);
        return new FileOutputStream(fe,true);
    }

    //=========================================================
    //================ STORE =================================
    //=========================================================

    public static boolean store(String fl,VoteToken token) {
        return store(null,fl,token);
    }

    public static boolean store(String fl,List<VoteToken> tokens) {
        return store(null,fl,tokens);
    }

    public static VoteToken retrieve(String fl) {
        return retrieve(null,fl);
    }

    /**
     * PrintWriter does not throw on write errors and only records them, so success is read from
     * checkError after close, which also covers the final flush. A failure while opening reaches
     * the catch and returns false.
     */
    public static boolean store(String path,String fl,VoteToken token) {
        try {
            final PrintWriter out = new PrintWriter(new OutputStreamWriter(openWrite(path,"V"+fl),"UTF-8"));
            token.toJson(out);
            out.close();
            return !out.checkError();
        } catch (IOException e) {
            if ( SyvoLinApp.DEBUG ) {e.printStackTrace();}
            return false;
        }
    }

    /**
     * Rewrites the whole list file with a comma before each token. Two tokens give ",{...},{...}",
     * and an empty list gives an empty file, which retrieveList reads back as an empty list.
     */
    public static boolean store(String path,String fl,List<VoteToken> tokens) {
        try {
            final PrintWriter out = new PrintWriter(new OutputStreamWriter(openWrite(path,"L"+fl),"UTF-8"));
            for ( VoteToken tk : tokens) {
                out.print(",");
                tk.toJson(out);
            }
            out.close();
            return !out.checkError();
        } catch (IOException e) {
            if ( SyvoLinApp.DEBUG ) {e.printStackTrace();}
            return false;
        }
    }

    /**
     * Adds one token to the end of an existing list, so ",{a}" becomes ",{a},{b}"; nothing is read
     * back, so the list is not parsed or checked here.
     */
    public static boolean appendToList(String path,String fl,VoteToken tk) {
        try {
            final PrintWriter out = new PrintWriter(new OutputStreamWriter(openAppend(path,"L"+fl),"UTF-8"));
            out.print(",");
            tk.toJson(out);
            out.close();
            return !out.checkError();
        } catch (IOException e) {
            if ( SyvoLinApp.DEBUG ) {e.printStackTrace();}
            return false;
        }
    }

    /**
     * Collects the whole file in 512-char chunks and parses it as one JSON object. A missing file
     * returns null silently, and read or parse errors also return null.
     */
    public static VoteToken retrieve(String path,String fl) {
        try {
            InputStreamReader in = openRead(path,"V"+fl);
            String jsonStr = "";
            char[] buf = new char[512];
            int read;
            while ( (read = in.read(buf)) != -1 ) {
                jsonStr += new String(buf,0,read);
            }
            in.close();
            return new VoteToken(new JSONObject(jsonStr));
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            if ( SyvoLinApp.DEBUG ) {e.printStackTrace();}
        } catch (JSONException e) {
            if ( SyvoLinApp.DEBUG ) {e.printStackTrace();}

        }
        return null;
    }

    public static<T> List<T> retrieveList(String fl) {
        return retrieveList(null,fl);
    }

    /**
     * Each element is built as a VoteToken and cast to T unchecked, so the caller must ask for a
     * type that VoteToken fits, or the error shows up later where an element is used. A missing
     * file or bad JSON gives null, not an empty list.
     */
    public static<T> List<T> retrieveList(String path,String fl) {
        try {
            InputStreamReader in = openRead(path,"L"+fl);
            // The bracket goes first so that, once the leading comma is dropped, the file's
            // comma-separated objects become array elements. On an empty file the single read
            // returns -1 and the loop adds nothing, which leaves "[]".
            String tmp = "[";
            // skip the leading separator comma
            in.read();
            char[] buf = new char[512];
            int read;
            while ( (read = in.read(buf)) != -1 ) {
                tmp +=new String(buf,0,read);
            }
            in.close();
            // A file holding ",{a},{b}" becomes "[{a},{b}]" at this point.
            JSONArray jss = new JSONArray(tmp+"]");
            List<T> res = new ArrayList<>(jss.length());
            for ( int i = 0 ,m = jss.length();i<m;++i) {
                res.add((T)new VoteToken(jss.getJSONObject(i)));
            }
            return res;
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            if ( SyvoLinApp.DEBUG ) {e.printStackTrace();}
        } catch (JSONException e) {
            if ( SyvoLinApp.DEBUG ) {e.printStackTrace();}
        }
        return null;
    }

    /**
     * Removes only the single-token "V" file; list files need deleteList. The boolean results of
     * deleteFile and File.delete are dropped, so a missing file passes without notice.
     */
    public static void delete(String path,String fl) {
        if ( path == null ) {
            SyvoLinApp.getAppContext().deleteFile("V"+fl);
            return;
        }
        File dir = SyvoLinApp.getAppContext().getDir(path,Context.MODE_PRIVATE);
        File fe = new File(dir,"V"+fl);
        fe.delete();
    }

    public static void deleteList(String path, String fl) {
        if ( path == null ) {
            SyvoLinApp.getAppContext().deleteFile("L"+fl);
            return;
        }
        File dir = SyvoLinApp.getAppContext().getDir(path,Context.MODE_PRIVATE);
        File fe = new File(dir,"L"+fl);
        fe.delete();

    }

    /**
     * Behaves the same as delete(null, fl).
     */
    public static void delete(String fl) {
        SyvoLinApp.getAppContext().deleteFile("V"+fl);
    }

}
