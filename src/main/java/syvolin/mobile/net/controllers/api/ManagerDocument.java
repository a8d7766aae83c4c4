/*
 * Fetches lists of documents from the backend by grouping id, optionally narrowed by a name, and
 * delivers them as Document objects. There are two parallel sets of overloads, one per endpoint,
 * and each creates a task bound to an Activity or a Fragment. That task is either started
 * immediately or added to a NetChain. Both tasks issue a GET, and doRequest returns the parsed
 * JSON array on a 2xx status or returns null with the inherited error field set otherwise.
 * onPostExecute then converts every element with Document.fromJson before calling the success
 * listener, or it forwards the error, and it signals the chain when one is present.
 */
package syvolin.mobile.net.controllers.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import syvolin.SyvoLinApp;
import syvolin.mobile.net.NetChain;
import syvolin.mobile.net.NetTask;
import syvolin.mobile.net.utils.HTTPUtils;
import syvolin.mobile.net.utils.On1SuccessListener;
import syvolin.mobile.net.utils.OnErrorListener;
import syvolin.mobile.net.utils.RequestError;
import syvolin.mobile.net.utils.TipoError;
import syvolin.mobile.results.Document;

import org.json.JSONArray;
import org.json.JSONException;

public class ManagerDocument {

	/**
	 * Starts the request at once and returns the running task. The Fragment overload differs only
	 * in the context it binds to.
	 */
	public static AsyncTask grouping_$id(Activity activity, String id, On1SuccessListener<List<Document>> onSuccess, OnErrorListener onError) {
		GroupingTask task = new GroupingTask(activity, id, onSuccess, onError);
		task.execute((String[]) null);
		return task;
	}

	public static AsyncTask grouping_$id(Fragment fragment, String id, On1SuccessListener<List<Document>> onSuccess, OnErrorListener onError) {
		GroupingTask task = new GroupingTask(fragment, id, onSuccess, onError);
		task.execute((String[]) null);
		return task;
	}

	/**
	 * Lets a fragment that also implements OnErrorListener act as its own error listener. The
	 * Activity form below does the same.
	 */
	public static <T extends Fragment & OnErrorListener> AsyncTask grouping_$id(T fragment, String id,
			On1SuccessListener<List<Document>> onSuccess) {
		GroupingTask task = new GroupingTask(fragment, id, onSuccess, fragment);
		task.execute((String[]) null);
		return task;
	}

	public static <T extends Activity & OnErrorListener> AsyncTask grouping_$id(T activity, String id,
			On1SuccessListener<List<Document>> onSuccess) {
		GroupingTask task = new GroupingTask(activity, id, onSuccess, activity);
		task.execute((String[]) null);
		return task;
	}

	/**
	 * Adds the task to the chain instead of executing it. The task binds to the chain's fragment
	 * when set, otherwise to its activity, and reports errors to the chain.
	 */
	public static void grouping_$id(NetChain chain, String id, On1SuccessListener<List<Document>> onSuccess) {
		if (chain.fragment != null) {
			chain.add(new GroupingTask(chain.fragment, id, onSuccess, chain));
		} else {
			chain.add(new GroupingTask(chain.activity, id, onSuccess, chain));
		}

	}

	private static class GroupingTask extends NetTask<JSONArray> {
		/**
		 * Appended to the URL path as it stands, with no encoding.
		 */
		private final String id;
		private final On1SuccessListener<List<Document>> onSuccess;

		private GroupingTask(Activity activity, String id, On1SuccessListener<List<Document>> onSuccess, OnErrorListener onError) {
			super(activity, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}

		private GroupingTask(Fragment fragment, String id, On1SuccessListener<List<Document>> onSuccess, OnErrorListener onError) {
			super(fragment, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}

		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// The base address comes from the syvolin.backend system property, or the built-in
			// default when that property is unset.
			String url = System.getProperty("syvolin.backend", "https://app-backend.example") + "/api/document/grouping/" + id;
			if (SyvoLinApp.DEBUG)
				System.out.println("GET " + url);
			return url;
		}

		@Override
		protected JSONArray doRequest() throws Exception {
			HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
			// 60000 ms, that is 60 seconds, to establish the connection.
			connection.setConnectTimeout(60000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "application/json");
			connection.connect();

			int code = connection.getResponseCode();
			// Any status from 200 to 299 counts as success. The body must then be a JSON array, or
			// the JSONArray constructor throws JSONException.
			if (code >= 200 && code <= 299) {
				StringBuilder output = HTTPUtils.readResponse(connection.getInputStream());
				connection.disconnect();
				if (SyvoLinApp.DEBUG)
					System.out.println(output);
				JSONArray response = new JSONArray(output.toString());
				return response;
			} else {
				// The error stream is read only when an error listener exists to receive its text.
				// Otherwise the connection is closed and error is left as it was.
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
		protected void onPostExecute(JSONArray data) {
			// Nothing is delivered once the bound context is no longer active, and the chain is
			// not signalled in that case either.
			if (isContextActive()) {
				if (data != null) {
					try {
						// Each element must be a JSON object. If any element fails getJSONObject
						// or Document.fromJson, the partial list is dropped and a generic server
						// error is reported instead. An empty array yields an empty list for
						// onSuccess.
						List<Document> res = new ArrayList<>(data.length());
						int length = data.length();
						for (int i = 0; i < length; i++) {
							res.add(Document.fromJson(data.getJSONObject(i)));
						}
						onSuccess.onSuccess(res);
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
				// Signals the chain after success or failure, so it learns this task is done.
				if ($chain != null)
					$chain.endTask();
			}
		}
	}

	/**
	 * The same four direct forms as grouping_$id, with a name added as a second path segment after
	 * the id.
	 */
	public static AsyncTask grouping_$id_$name(Activity activity, String id, String name,
			On1SuccessListener<List<Document>> onSuccess, OnErrorListener onError) {
		GroupingByNameTask task = new GroupingByNameTask(activity, id, name, onSuccess, onError);
		task.execute((String[]) null);
		return task;
	}

	public static AsyncTask grouping_$id_$name(Fragment fragment, String id, String name,
			On1SuccessListener<List<Document>> onSuccess, OnErrorListener onError) {
		GroupingByNameTask task = new GroupingByNameTask(fragment, id, name, onSuccess, onError);
		task.execute((String[]) null);
		return task;
	}

	public static <T extends Fragment & OnErrorListener> AsyncTask grouping_$id_$name(T fragment, String id,
			String name, On1SuccessListener<List<Document>> onSuccess) {
		GroupingByNameTask task = new GroupingByNameTask(fragment, id, name, onSuccess, fragment);
		task.execute((String[]) null);
		return task;
	}

	public static <T extends Activity & OnErrorListener> AsyncTask grouping_$id_$name(T activity, String id,
			String name, On1SuccessListener<List<Document>> onSuccess) {
		GroupingByNameTask task = new GroupingByNameTask(activity, id, name, onSuccess, activity);
		task.execute((String[]) null);
		return task;
	}

	/**
	 * Adds the task to the chain the same way as the grouping_$id chain overload, binding to the
	 * fragment first and the activity otherwise.
	 */
	public static void grouping_$id_$name(NetChain chain, String id, String name,
			On1SuccessListener<List<Document>> onSuccess) {
		if (chain.fragment != null) {
			chain.add(new GroupingByNameTask(chain.fragment, id, name, onSuccess, chain));
		} else {
			chain.add(new GroupingByNameTask(chain.activity, id, name, onSuccess, chain));
		}

	}

	private static class GroupingByNameTask extends NetTask<JSONArray> {
		private final String id;
		private final String name;
		private final On1SuccessListener<List<Document>> onSuccess;

		private GroupingByNameTask(Activity activity, String id, String name,
				On1SuccessListener<List<Document>> onSuccess, OnErrorListener onError) {
			super(activity, onError);
			this.id = id;
			this.name = name;
			this.onSuccess = onSuccess;
		}

		private GroupingByNameTask(Fragment fragment, String id, String name,
				On1SuccessListener<List<Document>> onSuccess, OnErrorListener onError) {
			super(fragment, onError);
			this.id = id;
			this.name = name;
			this.onSuccess = onSuccess;
		}

		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// id and name become two path segments, the name encoded. For example, id "42" and name
			// "a b" give .../grouping/42/a%20b.
			String url = (String.valueOf(System.getProperty("syvolin.backend", "https://app-backend.example") + "/api/document/grouping/" + id) + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
			if (SyvoLinApp.DEBUG)
				System.out.println("GET " + url);
			return url;
		}

		@Override
		protected JSONArray doRequest() throws Exception {
			HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
			connection.setConnectTimeout(60000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "application/json");
			connection.connect();

			int code = connection.getResponseCode();
			// Response handling matches GroupingTask.doRequest. A 2xx body is parsed as a JSON
			// array, and other statuses set error only when an error listener exists.
			if (code >= 200 && code <= 299) {
				StringBuilder output = HTTPUtils.readResponse(connection.getInputStream());
				connection.disconnect();
				if (SyvoLinApp.DEBUG)
					System.out.println(output);
				JSONArray response = new JSONArray(output.toString());
				return response;
			} else {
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
		protected void onPostExecute(JSONArray data) {
			if (isContextActive()) {
				if (data != null) {
					try {
						// Element conversion and error reporting follow GroupingTask. One bad
						// element drops the whole list in favour of a generic server error.
						List<Document> res = new ArrayList<>(data.length());
						int length = data.length();
						for (int i = 0; i < length; i++) {
							res.add(Document.fromJson(data.getJSONObject(i)));
						}
						onSuccess.onSuccess(res);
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
				// endTask runs only when the context was active, after either outcome.
				if ($chain != null)
					$chain.endTask();
			}
		}
	}

}
