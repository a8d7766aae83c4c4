/*
 * Holds app-wide settings: the server base URL (overridable by the syvolin.url system property),
 * the application Context, and the version name and code read from the package manager when the
 * context is set. normalizeURL resolves paths against that base.
 */
package syvolin;

import android.content.Context;
import android.content.pm.PackageInfo;

public class SyvoLinApp{
	public static final String URL = System.getProperty("syvolin.url", "https://voting-server.example");
	private static Context context;
	public static String APP_VERSION = "None";
	public static int APP_CODE;
	public static boolean DEBUG;
	public static void setAppContext(Context context) {
	    SyvoLinApp.context = context;
	    try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			APP_VERSION = pi.versionName;
			APP_CODE = pi.versionCode;
		} catch (Exception e) {
			// APP_CODE keeps its earlier value, which is 0 if it was never set.
			APP_VERSION = "Error";
		}
    }
	public static Context getAppContext() {
	    return SyvoLinApp.context;
	}
	public static String normalizeURL(String url) {
		// null or the string "null" gives the base URL; "/x" and "./x" are appended to it
		// unchanged, so "./x" becomes the base plus "./x".
		if(url==null || url.equals("null")) return URL;
		else if(url.startsWith("/") || url.startsWith("./")) 
			return URL+url;
		else return url;
	}
}
