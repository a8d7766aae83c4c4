/*
 * Static helpers for HTTP over HttpURLConnection: one writes a string body as UTF-8 to a
 * connection's output stream, one drains an input stream into text, and one builds a Basic
 * authorization header value from a user name and password. Streams are flushed or read here but
 * left open for the caller to close.
 */
package syvolin.mobile.net.utils;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

public class HTTPUtils {

    public static void putContent(HttpURLConnection con, String content) throws IOException {
        OutputStream os = con.getOutputStream();
        os.write(content.getBytes(Charset.forName("UTF-8")));
        os.flush();
    }

    /**
     * Reads until the reader returns -1 and appends only the len chars filled on each pass. The
     * InputStreamReader decodes with the platform default charset.
     */
    public static StringBuilder readResponse(InputStream in) throws IOException {
        char[] buffer = new char[1024];
        int len;
        StringBuilder sb = new StringBuilder(1024);
        InputStreamReader sr = new InputStreamReader(in);
        while ((len = sr.read(buffer)) != -1){
            sb.append(buffer, 0, len);
        }
        return sb;
    }

    /**
     * Joins the two values with a colon, Base64-encodes them and prefixes "Basic ". For example,
     * "user" and "pass" give "Basic dXNlcjpwYXNz".
     */
    public static String getAuthToken(String username, String password){
        final String plainCreds = username + ":" + password;
        final byte[] plainCredsBytes = plainCreds.getBytes();
        byte[] base64CredsBytes = Base64.encode(plainCredsBytes, Base64.DEFAULT);
        String base64Creds = new String(base64CredsBytes);
        // Base64.DEFAULT wraps long output and ends it with a newline. Stripping "\n" keeps the
        // header value on a single line.
        base64Creds = base64Creds.replace("\n","");
        final String authHeader= "Basic " + base64Creds;
        return authHeader;
    }
}
