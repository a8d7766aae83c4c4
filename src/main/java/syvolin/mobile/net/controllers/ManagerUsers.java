/*
 * Authenticates a user by POSTing an email and password as JSON and passing the parsed result to a
 * success listener. Each public overload builds an AuthenticationTask bound to an Activity or a
 * Fragment. The direct overloads start the task at once, while the NetChain overload only adds it
 * to the chain. doRequest makes the HTTP call and returns the response object, or returns null
 * with the inherited error field set. onPostExecute then turns the object into an
 * AuthenticationResult or forwards that error, and signals the chain if there is one.
 */
package syvolin.mobile.net.controllers;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import syvolin.SyvoLinApp;
import syvolin.JSONUtils;
import syvolin.PrintWriterUtils;
import syvolin.mobile.net.NetChain;
import syvolin.mobile.net.NetTask;
import syvolin.mobile.net.utils.HTTPUtils;
import syvolin.mobile.net.utils.On1SuccessListener;
import syvolin.mobile.net.utils.OnErrorListener;
import syvolin.mobile.net.utils.RequestError;
import syvolin.mobile.net.utils.TipoError;
import syvolin.mobile.results.AuthenticationResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerUsers {

	/**
	 * Starts the task immediately and returns it so the caller can keep a handle on it. The
	 * Fragment overload below differs only in the context it binds to.
	 */
	public static AsyncTask authenticate(Activity activity, String email, String password, On1SuccessListener<AuthenticationResult> onSuccess,
			OnErrorListener onError) {
		AuthenticationTask task = new AuthenticationTask(activity, email, password, onSuccess, onError);
		task.execute((String[]) null);
		return task;
	}

	public static AsyncTask authenticate(Fragment fragment, String email, String password, On1SuccessListener<AuthenticationResult> onSuccess,
			OnErrorListener onError) {
		AuthenticationTask task = new AuthenticationTask(fragment, email, password, onSuccess, onError);
		task.execute((String[]) null);
		return task;
	}

	/**
	 * For a caller that is both the context and the error listener, the same object fills both
	 * roles.
	 */
	public static <T extends Fragment & OnErrorListener> AsyncTask authenticate(T fragment, String email, String password,
			On1SuccessListener<AuthenticationResult> onSuccess) {
		AuthenticationTask task = new AuthenticationTask(fragment, email, password, onSuccess, fragment);
		task.execute((String[]) null);
		return task;
	}

	public static <T extends Activity & OnErrorListener> AsyncTask authenticate(T activity, String email, String password,
			On1SuccessListener<AuthenticationResult> onSuccess) {
		AuthenticationTask task = new AuthenticationTask(activity, email, password, onSuccess, activity);
		task.execute((String[]) null);
		return task;
	}

	/**
	 * Nothing runs here. The task is added to the chain, bound to the chain's fragment when it has
	 * one and otherwise to its activity, and the chain itself receives errors.
	 */
	public static void authenticate(NetChain chain, String email, String password, On1SuccessListener<AuthenticationResult> onSuccess) {
		if (chain.fragment != null) {
			chain.add(new AuthenticationTask(chain.fragment, email, password, onSuccess, chain));
		} else {
			chain.add(new AuthenticationTask(chain.activity, email, password, onSuccess, chain));
		}

	}

	private static class AuthenticationTask extends NetTask<JSONObject> {
		private final String email;
		private final String password;
		private final On1SuccessListener<AuthenticationResult> onSuccess;

		private AuthenticationTask(Activity activity, String email, String password, On1SuccessListener<AuthenticationResult> onSuccess,
				OnErrorListener onError) {
			super(activity, onError);
			this.email = email;
			this.password = password;
			this.onSuccess = onSuccess;
		}

		private AuthenticationTask(Fragment fragment, String email, String password, On1SuccessListener<AuthenticationResult> onSuccess,
				OnErrorListener onError) {
			super(fragment, onError);
			this.email = email;
			this.password = password;
			this.onSuccess = onSuccess;
		}

		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// The base address comes from the syvolin.backend system property and falls back to
			// the built-in default when that property is unset.
			String url = System.getProperty("syvolin.backend", "https://app-backend.example") + "/users/authenticate";
			if (SyvoLinApp.DEBUG)
				System.out.println("POST " + url);
			return url;
		}

		@Override
		protected JSONObject doRequest() throws Exception {
			HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
			// 60000 ms, that is 60 seconds, to establish the connection.
			connection.setConnectTimeout(60000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.connect();
			// The body must be fully written and the stream closed before getResponseCode, which
			// completes the request and waits for the status.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"), true);
			makeBody(writer, email, password);
			writer.flush();
			writer.close();

			int code = connection.getResponseCode();
			if (code >= 200 && code <= 299) {
				StringBuilder output = HTTPUtils.readResponse(connection.getInputStream());
				connection.disconnect();
				if (SyvoLinApp.DEBUG)
					System.out.println(output);
				JSONObject response = new JSONObject(output.toString());
				// A 2xx reply counts as success unless it carries "success": false. In that case
				// its "code" (0 when missing) and its "msg" become the error, and getString throws
				// JSONException if "msg" is absent.
				boolean isSuccess = response.optBoolean("success", true);
				if (isSuccess) {
					return response;
				} else if (!isSuccess) {
					error = new RequestError(response.optInt("code", 0), response.getString("msg"));
				} else {
					error = new RequestError(TipoError.SERVER_ERROR, response.getString("msg"));
				}
			} else {
				// The error body is read only when a listener will receive it. Without an error
				// listener the connection is just closed and null is returned.
				if (onError != null) {
					StringBuilder output = HTTPUtils.readResponse(connection.getErrorStream());
					if (SyvoLinApp.DEBUG)
						System.out.println(output);
					connection.disconnect();
					if (SyvoLinApp.DEBUG)
						System.out.println(output);
					error = new RequestError(code, output.toString());
				} else {
					connection.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			// Callbacks and endTask run only while the bound context is still active.
			if (isContextActive()) {
				if (data != null) {
					try {
						// A JSONException from AuthenticationResult.fromJson becomes a generic
						// server error instead of reaching the caller.
						onSuccess.onSuccess(AuthenticationResult.fromJson(data));
					} catch (JSONException ex) {
						if (SyvoLinApp.DEBUG)
							ex.printStackTrace();
						if (onError != null) {
							onError.onError(new RequestError(TipoError.SERVER_ERROR, "Ocurrió un error con el servidor"));
						}
					}
				} else {
					if (onError != null) {
						onError.onError(error);
					}
				}
				// The chain is told this task finished, whether it succeeded or failed.
				if ($chain != null)
					$chain.endTask();
			}
		}

		// Writes the JSON request body, leaving out null fields.
		private void makeBody(PrintWriter writer, String email, String password) {
			writer.print("{");
			// first makes the comma appear only between fields. Email "a" and password "b" give
			// {"email":…,"password":…} with each value passed through jsonQuote. A password alone
			// gives no leading comma, and both null give {}.
			boolean first = true;
			if ((email != null)) {
				PrintWriterUtils.print(writer, "\"email\":", JSONUtils.jsonQuote(email));
				first = false;
			}
			if ((password != null)) {
				if (first)
					PrintWriterUtils.print(writer, "\"password\":", JSONUtils.jsonQuote(password));
				else
					PrintWriterUtils.print(writer, ",\"password\":", JSONUtils.jsonQuote(password));
				first = false;
			}
			writer.print("}");
		}
	}

}
