/*
 * Wraps the calls to a JSON REST backend. Each public static method builds one request task for a
 * single endpoint and either starts it at once or queues it on a NetChain. Each endpoint has a
 * private NetTask subclass: getUrl forms the address, doRequest opens an HttpURLConnection and
 * returns the parsed JSONArray or JSONObject on a 2xx status (null otherwise), and onPostExecute
 * turns that JSON into result objects for the success listener or reports a RequestError. The
 * tasks use the base-class fields onError, error and $chain. error is written in doRequest and
 * read in onPostExecute, so a failure's details only reach the listener through that
 * request-then-post-execute order.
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
import java.util.ArrayList;
import java.util.List;

import syvolin.SyvoLinApp;
import syvolin.mobile.net.NetChain;
import syvolin.mobile.net.NetTask;
import syvolin.mobile.net.utils.HTTPUtils;
import syvolin.mobile.net.utils.On1SuccessListener;
import syvolin.mobile.net.utils.OnErrorListener;
import syvolin.mobile.net.utils.OnVoidSuccessListener;
import syvolin.mobile.net.utils.RequestError;
import syvolin.mobile.net.utils.TipoError;
import syvolin.mobile.results.Ballot;
import syvolin.mobile.results.Grouping;
import syvolin.mobile.results.Message;
import syvolin.mobile.results.MessageComplete;
import syvolin.mobile.results.Minute;
import syvolin.mobile.results.Unit;
import syvolin.mobile.results.User;
import syvolin.mobile.results.VoteToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each endpoint has five overloads of one static method, all sharing that endpoint's task class.
 * HOST, declared at the bottom, is the only static state held here.
 */
public class ManagerApi {
	/**
	 * Starts the ballot-groupings request at once. The (String[])null argument satisfies
	 * AsyncTask.execute's varargs without passing any parameters, because the task keeps its id in
	 * a field. The returned task can be used with AsyncTask's cancel and status methods.
	 */
	public static AsyncTask ballot_groupings_$id(Activity activity, String id, On1SuccessListener<List<Ballot>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new BallotGroupingsTask(activity, id, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Same as the Activity form, except that NetTask's Fragment constructor receives the context
	 * instead of its Activity constructor.
	 */
	public static AsyncTask ballot_groupings_$id(Fragment fragment, String id, On1SuccessListener<List<Ballot>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new BallotGroupingsTask(fragment, id, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * For a Fragment that also implements OnErrorListener. The intersection type lets the same
	 * object serve as both context and error listener, so no separate listener argument is passed.
	 */
	public static <T extends Fragment & OnErrorListener> AsyncTask ballot_groupings_$id(T fragment, String id, On1SuccessListener<List<Ballot>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new BallotGroupingsTask(fragment, id, onSuccess, fragment);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Activity counterpart of the overload above. Passing four arguments still selects the
	 * explicit-listener form, so the two never compete in overload resolution.
	 */
	public static <T extends Activity & OnErrorListener> AsyncTask ballot_groupings_$id(T activity, String id, On1SuccessListener<List<Ballot>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new BallotGroupingsTask(activity, id, onSuccess, activity);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Executes nothing: the task is only handed to chain.add, with the chain itself acting as the
	 * error listener. chain.fragment is preferred, and chain.activity is used only when fragment
	 * is null, so a chain holding both binds its tasks to the fragment.
	 */
	public static void ballot_groupings_$id(NetChain chain, String id, On1SuccessListener<List<Ballot>> onSuccess) {
		if (chain.fragment != null)
			chain.add(new BallotGroupingsTask(chain.fragment, id, onSuccess, chain));
		else
			chain.add(new BallotGroupingsTask(chain.activity, id, onSuccess, chain));
	}
	
	/**
	 * GET /grouping/{id}. The overloads mirror ballot_groupings_$id, but the reply is one
	 * JSONObject decoded into a single Grouping instead of a list.
	 */
	public static AsyncTask grouping_$id(Activity activity, String id, On1SuccessListener<Grouping> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONObject> task = new GroupingTask(activity, id, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static AsyncTask grouping_$id(Fragment fragment, String id, On1SuccessListener<Grouping> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONObject> task = new GroupingTask(fragment, id, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Fragment & OnErrorListener> AsyncTask grouping_$id(T fragment, String id, On1SuccessListener<Grouping> onSuccess){
		AsyncTask<String, Void, JSONObject> task = new GroupingTask(fragment, id, onSuccess, fragment);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Activity & OnErrorListener> AsyncTask grouping_$id(T activity, String id, On1SuccessListener<Grouping> onSuccess){
		AsyncTask<String, Void, JSONObject> task = new GroupingTask(activity, id, onSuccess, activity);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Queued rather than started, with the same fragment-first choice of context as the other
	 * chain overloads.
	 */
	public static void grouping_$id(NetChain chain, String id, On1SuccessListener<Grouping> onSuccess) {
		if (chain.fragment != null)
			chain.add(new GroupingTask(chain.fragment, id, onSuccess, chain));
		else
			chain.add(new GroupingTask(chain.activity, id, onSuccess, chain));
	}
	
	/**
	 * Posts a list of messages. The task keeps a reference to this list until doRequest serializes
	 * it, so changing the list after the call changes what gets sent.
	 */
	public static AsyncTask message(Activity activity, List<Message> body, On1SuccessListener<Message> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONObject> task = new MessageTask(activity, body, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static AsyncTask message(Fragment fragment, List<Message> body, On1SuccessListener<Message> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONObject> task = new MessageTask(fragment, body, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Fragment & OnErrorListener> AsyncTask message(T fragment, List<Message> body, On1SuccessListener<Message> onSuccess){
		AsyncTask<String, Void, JSONObject> task = new MessageTask(fragment, body, onSuccess, fragment);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Activity & OnErrorListener> AsyncTask message(T activity, List<Message> body, On1SuccessListener<Message> onSuccess){
		AsyncTask<String, Void, JSONObject> task = new MessageTask(activity, body, onSuccess, activity);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Chain form of message: the POST runs only when the chain starts this task, and its errors go
	 * to the chain.
	 */
	public static void message(NetChain chain, List<Message> body, On1SuccessListener<Message> onSuccess) {
		if (chain.fragment != null)
			chain.add(new MessageTask(chain.fragment, body, onSuccess, chain));
		else
			chain.add(new MessageTask(chain.activity, body, onSuccess, chain));
	}
	
	/**
	 * GET /message/{to}/{from}. The two ids go into the path in parameter order, so the caller's
	 * order picks the route.
	 */
	public static AsyncTask message_$to_$from(Activity activity, String to, String from, On1SuccessListener<List<MessageComplete>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new MessageBetweenUsersTask(activity, to, from, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static AsyncTask message_$to_$from(Fragment fragment, String to, String from, On1SuccessListener<List<MessageComplete>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new MessageBetweenUsersTask(fragment, to, from, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Fragment & OnErrorListener> AsyncTask message_$to_$from(T fragment, String to, String from, On1SuccessListener<List<MessageComplete>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new MessageBetweenUsersTask(fragment, to, from, onSuccess, fragment);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Activity & OnErrorListener> AsyncTask message_$to_$from(T activity, String to, String from, On1SuccessListener<List<MessageComplete>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new MessageBetweenUsersTask(activity, to, from, onSuccess, activity);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Chained variant; the context is chosen exactly as in ballot_groupings_$id(NetChain, ...).
	 */
	public static void message_$to_$from(NetChain chain, String to, String from, On1SuccessListener<List<MessageComplete>> onSuccess) {
		if (chain.fragment != null)
			chain.add(new MessageBetweenUsersTask(chain.fragment, to, from, onSuccess, chain));
		else
			chain.add(new MessageBetweenUsersTask(chain.activity, to, from, onSuccess, chain));
	}
	
	/**
	 * GET /minute/grouping/{id}, delivering the decoded Minute list to onSuccess.
	 */
	public static AsyncTask minute_grouping_$id(Activity activity, String id, On1SuccessListener<List<Minute>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new MinuteGroupingTask(activity, id, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static AsyncTask minute_grouping_$id(Fragment fragment, String id, On1SuccessListener<List<Minute>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new MinuteGroupingTask(fragment, id, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Fragment & OnErrorListener> AsyncTask minute_grouping_$id(T fragment, String id, On1SuccessListener<List<Minute>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new MinuteGroupingTask(fragment, id, onSuccess, fragment);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Activity & OnErrorListener> AsyncTask minute_grouping_$id(T activity, String id, On1SuccessListener<List<Minute>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new MinuteGroupingTask(activity, id, onSuccess, activity);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Adds the minutes request to the chain without running it.
	 */
	public static void minute_grouping_$id(NetChain chain, String id, On1SuccessListener<List<Minute>> onSuccess) {
		if (chain.fragment != null)
			chain.add(new MinuteGroupingTask(chain.fragment, id, onSuccess, chain));
		else
			chain.add(new MinuteGroupingTask(chain.activity, id, onSuccess, chain));
	}
	
	/**
	 * GET /unit/user/{id}. Each array element of the reply becomes one Unit.
	 */
	public static AsyncTask unit_user_$id(Activity activity, String id, On1SuccessListener<List<Unit>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new UnitUserTask(activity, id, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static AsyncTask unit_user_$id(Fragment fragment, String id, On1SuccessListener<List<Unit>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new UnitUserTask(fragment, id, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Fragment & OnErrorListener> AsyncTask unit_user_$id(T fragment, String id, On1SuccessListener<List<Unit>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new UnitUserTask(fragment, id, onSuccess, fragment);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Activity & OnErrorListener> AsyncTask unit_user_$id(T activity, String id, On1SuccessListener<List<Unit>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new UnitUserTask(activity, id, onSuccess, activity);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Chained units request, using the chain as the error listener.
	 */
	public static void unit_user_$id(NetChain chain, String id, On1SuccessListener<List<Unit>> onSuccess) {
		if (chain.fragment != null)
			chain.add(new UnitUserTask(chain.fragment, id, onSuccess, chain));
		else
			chain.add(new UnitUserTask(chain.activity, id, onSuccess, chain));
	}
	
	/**
	 * Sends body with PUT to /user/{id} and returns the server's copy of the user. body is
	 * referenced, not copied, until doRequest writes it.
	 */
	public static AsyncTask saveUser(Activity activity, String id, User body, On1SuccessListener<User> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONObject> task = new SaveUserTask(activity, id, body, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static AsyncTask saveUser(Fragment fragment, String id, User body, On1SuccessListener<User> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONObject> task = new SaveUserTask(fragment, id, body, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Fragment & OnErrorListener> AsyncTask saveUser(T fragment, String id, User body, On1SuccessListener<User> onSuccess){
		AsyncTask<String, Void, JSONObject> task = new SaveUserTask(fragment, id, body, onSuccess, fragment);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Activity & OnErrorListener> AsyncTask saveUser(T activity, String id, User body, On1SuccessListener<User> onSuccess){
		AsyncTask<String, Void, JSONObject> task = new SaveUserTask(activity, id, body, onSuccess, activity);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Chained save; the write happens only when the chain runs this task.
	 */
	public static void saveUser(NetChain chain, String id, User body, On1SuccessListener<User> onSuccess) {
		if (chain.fragment != null)
			chain.add(new SaveUserTask(chain.fragment, id, body, onSuccess, chain));
		else
			chain.add(new SaveUserTask(chain.activity, id, body, onSuccess, chain));
	}
	
	/**
	 * POSTs one VoteToken to /vote-token and receives the token decoded from the reply.
	 */
	public static AsyncTask vote__token(Activity activity, VoteToken body, On1SuccessListener<VoteToken> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONObject> task = new CreateVoteTokenTask(activity, body, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static AsyncTask vote__token(Fragment fragment, VoteToken body, On1SuccessListener<VoteToken> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONObject> task = new CreateVoteTokenTask(fragment, body, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Fragment & OnErrorListener> AsyncTask vote__token(T fragment, VoteToken body, On1SuccessListener<VoteToken> onSuccess){
		AsyncTask<String, Void, JSONObject> task = new CreateVoteTokenTask(fragment, body, onSuccess, fragment);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Activity & OnErrorListener> AsyncTask vote__token(T activity, VoteToken body, On1SuccessListener<VoteToken> onSuccess){
		AsyncTask<String, Void, JSONObject> task = new CreateVoteTokenTask(activity, body, onSuccess, activity);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Chained token creation. Its failure reaches the chain, not a caller-supplied listener.
	 */
	public static void vote__token(NetChain chain, VoteToken body, On1SuccessListener<VoteToken> onSuccess) {
		if (chain.fragment != null)
			chain.add(new CreateVoteTokenTask(chain.fragment, body, onSuccess, chain));
		else
			chain.add(new CreateVoteTokenTask(chain.activity, body, onSuccess, chain));
	}
	
	/**
	 * DELETE /vote-token/{id}. OnVoidSuccessListener fits because the reply's content is never
	 * read, only whether it parsed.
	 */
	public static AsyncTask deleteVote(Activity activity, String id, OnVoidSuccessListener onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONObject> task = new DeleteVoteTask(activity, id, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static AsyncTask deleteVote(Fragment fragment, String id, OnVoidSuccessListener onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONObject> task = new DeleteVoteTask(fragment, id, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Fragment & OnErrorListener> AsyncTask deleteVote(T fragment, String id, OnVoidSuccessListener onSuccess){
		AsyncTask<String, Void, JSONObject> task = new DeleteVoteTask(fragment, id, onSuccess, fragment);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Activity & OnErrorListener> AsyncTask deleteVote(T activity, String id, OnVoidSuccessListener onSuccess){
		AsyncTask<String, Void, JSONObject> task = new DeleteVoteTask(activity, id, onSuccess, activity);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Chained delete, with the same fragment-first context selection.
	 */
	public static void deleteVote(NetChain chain, String id, OnVoidSuccessListener onSuccess) {
		if (chain.fragment != null)
			chain.add(new DeleteVoteTask(chain.fragment, id, onSuccess, chain));
		else
			chain.add(new DeleteVoteTask(chain.activity, id, onSuccess, chain));
	}
	
	/**
	 * GET /vote-token/{userId}/{ballotId}, returning a list of VoteToken even though the path
	 * names a single user and ballot.
	 */
	public static AsyncTask vote__token_$userId_$ballotId(Activity activity, String userId, String ballotId, On1SuccessListener<List<VoteToken>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new VoteTokenByUserBallotTask(activity, userId, ballotId, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static AsyncTask vote__token_$userId_$ballotId(Fragment fragment, String userId, String ballotId, On1SuccessListener<List<VoteToken>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new VoteTokenByUserBallotTask(fragment, userId, ballotId, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Fragment & OnErrorListener> AsyncTask vote__token_$userId_$ballotId(T fragment, String userId, String ballotId, On1SuccessListener<List<VoteToken>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new VoteTokenByUserBallotTask(fragment, userId, ballotId, onSuccess, fragment);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Activity & OnErrorListener> AsyncTask vote__token_$userId_$ballotId(T activity, String userId, String ballotId, On1SuccessListener<List<VoteToken>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new VoteTokenByUserBallotTask(activity, userId, ballotId, onSuccess, activity);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Queues the user-and-ballot token lookup on the chain.
	 */
	public static void vote__token_$userId_$ballotId(NetChain chain, String userId, String ballotId, On1SuccessListener<List<VoteToken>> onSuccess) {
		if (chain.fragment != null)
			chain.add(new VoteTokenByUserBallotTask(chain.fragment, userId, ballotId, onSuccess, chain));
		else
			chain.add(new VoteTokenByUserBallotTask(chain.activity, userId, ballotId, onSuccess, chain));
	}
	
	/**
	 * GET /vote-token/voting-session/{sessionId}, returning the tokens of that session as a list.
	 */
	public static AsyncTask vote__token_voting__session_$sessionId(Activity activity, String sessionId, On1SuccessListener<List<VoteToken>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new VoteTokenSessionTask(activity, sessionId, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static AsyncTask vote__token_voting__session_$sessionId(Fragment fragment, String sessionId, On1SuccessListener<List<VoteToken>> onSuccess, OnErrorListener onError){
		AsyncTask<String, Void, JSONArray> task = new VoteTokenSessionTask(fragment, sessionId, onSuccess, onError);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Fragment & OnErrorListener> AsyncTask vote__token_voting__session_$sessionId(T fragment, String sessionId, On1SuccessListener<List<VoteToken>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new VoteTokenSessionTask(fragment, sessionId, onSuccess, fragment);
		task.execute((String[])null);
		return task;
	}
	
	public static <T extends Activity & OnErrorListener> AsyncTask vote__token_voting__session_$sessionId(T activity, String sessionId, On1SuccessListener<List<VoteToken>> onSuccess){
		AsyncTask<String, Void, JSONArray> task = new VoteTokenSessionTask(activity, sessionId, onSuccess, activity);
		task.execute((String[])null);
		return task;
	}
	
	/**
	 * Chained session lookup; nothing runs until the chain starts it.
	 */
	public static void vote__token_voting__session_$sessionId(NetChain chain, String sessionId, On1SuccessListener<List<VoteToken>> onSuccess) {
		if (chain.fragment != null)
			chain.add(new VoteTokenSessionTask(chain.fragment, sessionId, onSuccess, chain));
		else
			chain.add(new VoteTokenSessionTask(chain.activity, sessionId, onSuccess, chain));
	}
	
	/**
	 * Fetches the vote tokens of one voting session. doRequest yields a JSONArray, which
	 * onPostExecute maps element by element with VoteToken.fromJson.
	 */
	private static class VoteTokenSessionTask extends NetTask<JSONArray>{
		/**
		 * Appended to the path verbatim with no URL encoding, so it must already be a valid single
		 * path segment.
		 */
		private final String sessionId;
		/**
		 * Called without a null check once parsing succeeds, so it must not be null. As an
		 * AsyncTask onPostExecute callback, it runs on the main thread.
		 */
		private final On1SuccessListener<List<VoteToken>> onSuccess;
		/**
		 * The two constructors differ only in the context type given to NetTask. The error
		 * listener is passed to the base class, and the onError field read below belongs to that
		 * class.
		 */
		private VoteTokenSessionTask(Activity context, String sessionId, On1SuccessListener<List<VoteToken>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.sessionId = sessionId;
			this.onSuccess = onSuccess;
		}
		private VoteTokenSessionTask(Fragment context, String sessionId, On1SuccessListener<List<VoteToken>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.sessionId = sessionId;
			this.onSuccess = onSuccess;
		}
		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// Example: sessionId "42" gives HOST followed by /vote-token/voting-session/42.
			String url = HOST + "/vote-token/voting-session/" + sessionId;
			if (SyvoLinApp.DEBUG) System.out.println("GET " + url);
			return url;
		}
		@Override
		protected JSONArray doRequest() throws Exception {
			// Request method and properties must be set before connect(), because
			// HttpURLConnection rejects them once connected.
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			// Caps only connection setup, at 60000 ms (60 seconds); no read timeout is set on this
			// connection.
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty ("Accept", "application/json");
			conn.connect();
			
			// getResponseCode waits for the status line. The whole range 200 to 299 counts as
			// success: 200 and 201 pass, while 199 or 300 go to the error branch.
			int code = conn.getResponseCode();
			if (code >= 200 && code <= 299) {
				// The body is read completely and the connection closed before parsing. A body
				// that is not a JSON array makes the JSONArray constructor throw out of doRequest.
				StringBuilder sb = HTTPUtils.readResponse(conn.getInputStream());
				conn.disconnect();
				if (SyvoLinApp.DEBUG) System.out.println(sb);
				return new JSONArray(sb.toString());
			} else {
				// The error body is read only when there is a listener to receive it. Without one,
				// the connection is just closed and error is left unset.
				if (onError != null) {
					StringBuilder msg = HTTPUtils.readResponse(conn.getErrorStream());
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					conn.disconnect();
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					// Kept in the base-class field because onPostExecute receives only the null
					// result; this is how the status code and server text reach the listener.
					error = new RequestError(code, msg.toString());
				} else
					conn.disconnect();
			}
			// Null is the failure signal that onPostExecute checks, for every non-2xx status.
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONArray json) {
			// If the context is no longer active, nothing happens: neither listener fires and
			// $chain.endTask() is skipped, so a chain waiting on this task does not advance.
			if (isContextActive()) {
				if (json != null) {
					
					try {
						// Presized to the array length. A JSONException on any element discards
						// the partial list, so onSuccess gets either every decoded token or
						// nothing.
						List<VoteToken> list = new ArrayList<VoteToken>(json.length());
						for (int i=0,l=json.length(); i<l; i++)
							list.add(VoteToken.fromJson(json.getJSONObject(i)));
						
						// An empty array yields an empty list, which still counts as a success.
						onSuccess.onSuccess(list);
					} catch (JSONException e) {
						if (SyvoLinApp.DEBUG)
							e.printStackTrace();
						// The HTTP status was 2xx here, so a parse failure is reported as
						// SERVER_ERROR with a fixed user-facing message instead of a status code.
						if (onError != null)
							onError.onError(new RequestError(TipoError.SERVER_ERROR, "Ocurrió un error con el servidor"));
					}
					
					
				} else
					if (onError != null)
						onError.onError(error);
				
				// Runs after whichever listener fired, so a NetChain moves on only once this
				// task's outcome has been delivered.
				if ($chain != null) $chain.endTask();
			}
		}
	}
	
	/**
	 * Same connection, status and parsing flow as VoteTokenSessionTask, but keyed by a user and a
	 * ballot instead of a session.
	 */
	private static class VoteTokenByUserBallotTask extends NetTask<JSONArray>{
		private final String userId;
		private final String ballotId;
		private final On1SuccessListener<List<VoteToken>> onSuccess;
		private VoteTokenByUserBallotTask(Activity context, String userId, String ballotId, On1SuccessListener<List<VoteToken>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.userId = userId;
			this.ballotId = ballotId;
			this.onSuccess = onSuccess;
		}
		private VoteTokenByUserBallotTask(Fragment context, String userId, String ballotId, On1SuccessListener<List<VoteToken>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.userId = userId;
			this.ballotId = ballotId;
			this.onSuccess = onSuccess;
		}
		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// Example: userId "u1" and ballotId "b9" give HOST + /vote-token/u1/b9, with the user
			// first and the ballot second; neither value is encoded.
			String url = HOST + "/vote-token/" + userId + "/" + ballotId;
			if (SyvoLinApp.DEBUG) System.out.println("GET " + url);
			return url;
		}
		@Override
		protected JSONArray doRequest() throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty ("Accept", "application/json");
			conn.connect();
			
			int code = conn.getResponseCode();
			// Only a 2xx status produces a JSONArray; every other status returns null after error
			// is filled in, if a listener exists.
			if (code >= 200 && code <= 299) {
				StringBuilder sb = HTTPUtils.readResponse(conn.getInputStream());
				conn.disconnect();
				if (SyvoLinApp.DEBUG) System.out.println(sb);
				return new JSONArray(sb.toString());
			} else {
				if (onError != null) {
					StringBuilder msg = HTTPUtils.readResponse(conn.getErrorStream());
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					conn.disconnect();
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					error = new RequestError(code, msg.toString());
				} else
					conn.disconnect();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONArray json) {
			// Same gate as the session task: a context that is no longer active suppresses both
			// callbacks and the chain step.
			if (isContextActive()) {
				if (json != null) {
					
					try {
						List<VoteToken> list = new ArrayList<VoteToken>(json.length());
						for (int i=0,l=json.length(); i<l; i++)
							list.add(VoteToken.fromJson(json.getJSONObject(i)));
						
						onSuccess.onSuccess(list);
					} catch (JSONException e) {
						if (SyvoLinApp.DEBUG)
							e.printStackTrace();
						if (onError != null)
							onError.onError(new RequestError(TipoError.SERVER_ERROR, "Ocurrió un error con el servidor"));
					}
					
					
				} else
					if (onError != null)
						onError.onError(error);
				
				if ($chain != null) $chain.endTask();
			}
		}
	}
	
	/**
	 * Sends DELETE for one vote token. The reply must still parse as a JSON object, but only the
	 * fact that parsing succeeded is used.
	 */
	private static class DeleteVoteTask extends NetTask<JSONObject>{
		private final String id;
		private final OnVoidSuccessListener onSuccess;
		private DeleteVoteTask(Activity context, String id, OnVoidSuccessListener onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}
		private DeleteVoteTask(Fragment context, String id, OnVoidSuccessListener onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}
		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// Example: id "7" gives HOST + /vote-token/7.
			String url = HOST + "/vote-token/" + id;
			if (SyvoLinApp.DEBUG) System.out.println("GET " + url);
			return url;
		}
		@Override
		protected JSONObject doRequest() throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(60000);
			// Differs from the GET tasks only in the method; no body is written, so doOutput stays
			// unset.
			conn.setRequestMethod("DELETE");
			conn.setRequestProperty ("Accept", "application/json");
			conn.connect();
			
			int code = conn.getResponseCode();
			if (code >= 200 && code <= 299) {
				StringBuilder sb = HTTPUtils.readResponse(conn.getInputStream());
				conn.disconnect();
				if (SyvoLinApp.DEBUG) System.out.println(sb);
				// A 2xx reply is parsed only to produce a non-null result for onPostExecute; none
				// of its fields are read.
				return new JSONObject(sb.toString());
			} else {
				if (onError != null) {
					StringBuilder msg = HTTPUtils.readResponse(conn.getErrorStream());
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					conn.disconnect();
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					error = new RequestError(code, msg.toString());
				} else
					conn.disconnect();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			if (isContextActive()) {
				// Any non-null object counts as success, so onSuccess is called with no arguments.
				if (json != null) {
					
					onSuccess.onSuccess();
					
					
					
				} else
					if (onError != null)
						onError.onError(error);
				
				// The chain advances here too, after success or error, provided the context is
				// still active.
				if ($chain != null) $chain.endTask();
			}
		}
	}
	
	/**
	 * Posts one VoteToken as JSON and passes the token decoded from the reply to onSuccess.
	 */
	private static class CreateVoteTokenTask extends NetTask<JSONObject>{
		private final VoteToken body;
		private final On1SuccessListener<VoteToken> onSuccess;
		private CreateVoteTokenTask(Activity context, VoteToken body, On1SuccessListener<VoteToken> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.body = body;
			this.onSuccess = onSuccess;
		}
		private CreateVoteTokenTask(Fragment context, VoteToken body, On1SuccessListener<VoteToken> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.body = body;
			this.onSuccess = onSuccess;
		}
		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// No path parameter: everything about the new token travels in the request body.
			String url = HOST + "/vote-token";
			if (SyvoLinApp.DEBUG) System.out.println("POST " + url);
			return url;
		}
		@Override
		protected JSONObject doRequest() throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("POST");
			// setDoOutput(true) must be set before connect and getOutputStream, otherwise the
			// connection refuses to provide an output stream.
			conn.setDoOutput(true);
			conn.setRequestProperty ("Accept", "application/json");
			conn.setRequestProperty ("Content-Type","application/json");
			conn.connect();
			// A UTF-8 writer over the request stream. Flushing and closing it before
			// getResponseCode makes sure the whole JSON body is sent before the response is read.
			PrintWriter wr = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"), true);
			makeBody(wr, body);
			wr.flush();
			wr.close();
			// The status is read only after the body stream is closed, so it belongs to the
			// complete request.
			int code = conn.getResponseCode();
			
			if (code >= 200 && code <= 299) {
				
				StringBuilder sb = HTTPUtils.readResponse(conn.getInputStream());
				conn.disconnect();
				if (SyvoLinApp.DEBUG) System.out.println(sb);
				return new JSONObject(sb.toString());
			} else {
				if (onError != null) {
					StringBuilder msg = HTTPUtils.readResponse(conn.getErrorStream());
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					conn.disconnect();
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					error = new RequestError(code, msg.toString());
				} else
					conn.disconnect();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			if (isContextActive()) {
				if (json != null) {
					
					try {
						// The reply is decoded as a single VoteToken. A decode failure becomes
						// SERVER_ERROR, as in the list tasks.
						onSuccess.onSuccess(VoteToken.fromJson(json));
					} catch (JSONException e) {
						if (SyvoLinApp.DEBUG)
							e.printStackTrace();
						if (onError != null)
							onError.onError(new RequestError(TipoError.SERVER_ERROR, "Ocurrió un error con el servidor"));
					}
					
					
				} else
					if (onError != null)
						onError.onError(error);
				
				if ($chain != null) $chain.endTask();
			}
		}
		
		/**
		 * Serialization is left to VoteToken.toJson, which writes directly into the request
		 * stream.
		 */
		private void makeBody(PrintWriter writer, VoteToken obj) {
			obj.toJson(writer);
		}
	}
	
	/**
	 * Updates one user with PUT /user/{id}, sending the User as JSON and returning the User
	 * decoded from the reply.
	 */
	private static class SaveUserTask extends NetTask<JSONObject>{
		private final String id;
		private final User body;
		private final On1SuccessListener<User> onSuccess;
		private SaveUserTask(Activity context, String id, User body, On1SuccessListener<User> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.body = body;
			this.onSuccess = onSuccess;
		}
		private SaveUserTask(Fragment context, String id, User body, On1SuccessListener<User> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.body = body;
			this.onSuccess = onSuccess;
		}
		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// Example: id "15" gives HOST + /user/15.
			String url = HOST + "/user/" + id;
			if (SyvoLinApp.DEBUG) System.out.println("POST " + url);
			return url;
		}
		@Override
		protected JSONObject doRequest() throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(60000);
			// A PUT with a body, so it needs the same doOutput setting and write-then-read order
			// as the POST tasks.
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setRequestProperty ("Accept", "application/json");
			conn.setRequestProperty ("Content-Type","application/json");
			conn.connect();
			PrintWriter wr = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"), true);
			makeBody(wr, id, body);
			wr.flush();
			wr.close();
			int code = conn.getResponseCode();
			
			if (code >= 200 && code <= 299) {
				
				StringBuilder sb = HTTPUtils.readResponse(conn.getInputStream());
				conn.disconnect();
				if (SyvoLinApp.DEBUG) System.out.println(sb);
				return new JSONObject(sb.toString());
			} else {
				if (onError != null) {
					StringBuilder msg = HTTPUtils.readResponse(conn.getErrorStream());
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					conn.disconnect();
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					error = new RequestError(code, msg.toString());
				} else
					conn.disconnect();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			if (isContextActive()) {
				if (json != null) {
					
					try {
						// User.fromJson builds the result from the server's reply, not from the
						// object that was sent.
						onSuccess.onSuccess(User.fromJson(json));
					} catch (JSONException e) {
						if (SyvoLinApp.DEBUG)
							e.printStackTrace();
						if (onError != null)
							onError.onError(new RequestError(TipoError.SERVER_ERROR, "Ocurrió un error con el servidor"));
					}
					
					
				} else
					if (onError != null)
						onError.onError(error);
				
				if ($chain != null) $chain.endTask();
			}
		}
		
		/**
		 * Only obj is serialized; the id reaches the server through the URL.
		 */
		private void makeBody(PrintWriter writer, String id, User obj) {
			obj.toJson(writer);
		}
	}
	
	/**
	 * Lists the units linked to one user via GET /unit/user/{id}, mapping each array element with
	 * Unit.fromJson.
	 */
	private static class UnitUserTask extends NetTask<JSONArray>{
		private final String id;
		private final On1SuccessListener<List<Unit>> onSuccess;
		private UnitUserTask(Activity context, String id, On1SuccessListener<List<Unit>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}
		private UnitUserTask(Fragment context, String id, On1SuccessListener<List<Unit>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}
		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// Example: id "3" gives HOST + /unit/user/3.
			String url = HOST + "/unit/user/" + id;
			if (SyvoLinApp.DEBUG) System.out.println("GET " + url);
			return url;
		}
		@Override
		protected JSONArray doRequest() throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty ("Accept", "application/json");
			conn.connect();
			
			int code = conn.getResponseCode();
			if (code >= 200 && code <= 299) {
				StringBuilder sb = HTTPUtils.readResponse(conn.getInputStream());
				conn.disconnect();
				if (SyvoLinApp.DEBUG) System.out.println(sb);
				return new JSONArray(sb.toString());
			} else {
				if (onError != null) {
					StringBuilder msg = HTTPUtils.readResponse(conn.getErrorStream());
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					conn.disconnect();
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					error = new RequestError(code, msg.toString());
				} else
					conn.disconnect();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONArray json) {
			if (isContextActive()) {
				if (json != null) {
					
					try {
						// A JSONException on any element drops the whole list and reports
						// SERVER_ERROR instead.
						List<Unit> list = new ArrayList<Unit>(json.length());
						for (int i=0,l=json.length(); i<l; i++)
							list.add(Unit.fromJson(json.getJSONObject(i)));
						
						onSuccess.onSuccess(list);
					} catch (JSONException e) {
						if (SyvoLinApp.DEBUG)
							e.printStackTrace();
						if (onError != null)
							onError.onError(new RequestError(TipoError.SERVER_ERROR, "Ocurrió un error con el servidor"));
					}
					
					
				} else
					if (onError != null)
						onError.onError(error);
				
				if ($chain != null) $chain.endTask();
			}
		}
	}
	
	/**
	 * Lists the minutes of one grouping from GET /minute/grouping/{id}, one Minute per array
	 * element.
	 */
	private static class MinuteGroupingTask extends NetTask<JSONArray>{
		private final String id;
		private final On1SuccessListener<List<Minute>> onSuccess;
		private MinuteGroupingTask(Activity context, String id, On1SuccessListener<List<Minute>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}
		private MinuteGroupingTask(Fragment context, String id, On1SuccessListener<List<Minute>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}
		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// Example: id "5" gives HOST + /minute/grouping/5.
			String url = HOST + "/minute/grouping/" + id;
			if (SyvoLinApp.DEBUG) System.out.println("GET " + url);
			return url;
		}
		@Override
		protected JSONArray doRequest() throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty ("Accept", "application/json");
			conn.connect();
			
			int code = conn.getResponseCode();
			if (code >= 200 && code <= 299) {
				StringBuilder sb = HTTPUtils.readResponse(conn.getInputStream());
				conn.disconnect();
				if (SyvoLinApp.DEBUG) System.out.println(sb);
				return new JSONArray(sb.toString());
			} else {
				if (onError != null) {
					StringBuilder msg = HTTPUtils.readResponse(conn.getErrorStream());
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					conn.disconnect();
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					error = new RequestError(code, msg.toString());
				} else
					conn.disconnect();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONArray json) {
			if (isContextActive()) {
				if (json != null) {
					
					try {
						// Capacity matches the array length; an empty array still leads to
						// onSuccess with an empty list.
						List<Minute> list = new ArrayList<Minute>(json.length());
						for (int i=0,l=json.length(); i<l; i++)
							list.add(Minute.fromJson(json.getJSONObject(i)));
						
						onSuccess.onSuccess(list);
					} catch (JSONException e) {
						if (SyvoLinApp.DEBUG)
							e.printStackTrace();
						if (onError != null)
							onError.onError(new RequestError(TipoError.SERVER_ERROR, "Ocurrió un error con el servidor"));
					}
					
					
				} else
					if (onError != null)
						onError.onError(error);
				
				if ($chain != null) $chain.endTask();
			}
		}
	}
	
	/**
	 * Loads the messages exchanged between two users as MessageComplete objects, one per array
	 * element.
	 */
	private static class MessageBetweenUsersTask extends NetTask<JSONArray>{
		private final String to;
		private final String from;
		private final On1SuccessListener<List<MessageComplete>> onSuccess;
		private MessageBetweenUsersTask(Activity context, String to, String from, On1SuccessListener<List<MessageComplete>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.to = to;
			this.from = from;
			this.onSuccess = onSuccess;
		}
		private MessageBetweenUsersTask(Fragment context, String to, String from, On1SuccessListener<List<MessageComplete>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.to = to;
			this.from = from;
			this.onSuccess = onSuccess;
		}
		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// Example: to "a" and from "b" give HOST + /message/a/b. Swapping the arguments
			// requests /message/b/a instead.
			String url = HOST + "/message/" + to + "/" + from;
			if (SyvoLinApp.DEBUG) System.out.println("GET " + url);
			return url;
		}
		@Override
		protected JSONArray doRequest() throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty ("Accept", "application/json");
			conn.connect();
			
			int code = conn.getResponseCode();
			if (code >= 200 && code <= 299) {
				StringBuilder sb = HTTPUtils.readResponse(conn.getInputStream());
				conn.disconnect();
				if (SyvoLinApp.DEBUG) System.out.println(sb);
				return new JSONArray(sb.toString());
			} else {
				if (onError != null) {
					StringBuilder msg = HTTPUtils.readResponse(conn.getErrorStream());
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					conn.disconnect();
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					error = new RequestError(code, msg.toString());
				} else
					conn.disconnect();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONArray json) {
			if (isContextActive()) {
				if (json != null) {
					
					try {
						List<MessageComplete> list = new ArrayList<MessageComplete>(json.length());
						for (int i=0,l=json.length(); i<l; i++)
							list.add(MessageComplete.fromJson(json.getJSONObject(i)));
						
						onSuccess.onSuccess(list);
					} catch (JSONException e) {
						if (SyvoLinApp.DEBUG)
							e.printStackTrace();
						if (onError != null)
							onError.onError(new RequestError(TipoError.SERVER_ERROR, "Ocurrió un error con el servidor"));
					}
					
					
				} else
					if (onError != null)
						onError.onError(error);
				
				if ($chain != null) $chain.endTask();
			}
		}
	}
	
	/**
	 * Posts a list of Message objects in one request but expects a single JSON object back,
	 * decoded into one Message.
	 */
	private static class MessageTask extends NetTask<JSONObject>{
		private final List<Message> body;
		private final On1SuccessListener<Message> onSuccess;
		private MessageTask(Activity context, List<Message> body, On1SuccessListener<Message> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.body = body;
			this.onSuccess = onSuccess;
		}
		private MessageTask(Fragment context, List<Message> body, On1SuccessListener<Message> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.body = body;
			this.onSuccess = onSuccess;
		}
		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			String url = HOST + "/message";
			if (SyvoLinApp.DEBUG) System.out.println("POST " + url);
			return url;
		}
		@Override
		protected JSONObject doRequest() throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty ("Accept", "application/json");
			conn.setRequestProperty ("Content-Type","application/json");
			conn.connect();
			PrintWriter wr = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"), true);
			// The JSON layout of the list is decided by Message.toJsonMessage, which writes into
			// the open request stream.
			makeBody(wr, body);
			wr.flush();
			wr.close();
			int code = conn.getResponseCode();
			
			if (code >= 200 && code <= 299) {
				
				StringBuilder sb = HTTPUtils.readResponse(conn.getInputStream());
				conn.disconnect();
				if (SyvoLinApp.DEBUG) System.out.println(sb);
				return new JSONObject(sb.toString());
			} else {
				if (onError != null) {
					StringBuilder msg = HTTPUtils.readResponse(conn.getErrorStream());
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					conn.disconnect();
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					error = new RequestError(code, msg.toString());
				} else
					conn.disconnect();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			if (isContextActive()) {
				if (json != null) {
					
					try {
						// Although several messages may be sent, exactly one Message is decoded
						// from the reply and passed on.
						onSuccess.onSuccess(Message.fromJson(json));
					} catch (JSONException e) {
						if (SyvoLinApp.DEBUG)
							e.printStackTrace();
						if (onError != null)
							onError.onError(new RequestError(TipoError.SERVER_ERROR, "Ocurrió un error con el servidor"));
					}
					
					
				} else
					if (onError != null)
						onError.onError(error);
				
				if ($chain != null) $chain.endTask();
			}
		}
		
		private void makeBody(PrintWriter writer, List<Message> list) {
			Message.toJsonMessage(writer, list);
		}
	}

	/**
	 * Fetches one grouping. Unlike the list tasks, a 2xx reply must be a single JSON object or
	 * parsing throws.
	 */
	private static class GroupingTask extends NetTask<JSONObject>{
		private final String id;
		private final On1SuccessListener<Grouping> onSuccess;
		private GroupingTask(Activity context, String id, On1SuccessListener<Grouping> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}
		private GroupingTask(Fragment context, String id, On1SuccessListener<Grouping> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}
		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// Example: id "8" gives HOST + /grouping/8.
			String url = HOST + "/grouping/" + id;
			if (SyvoLinApp.DEBUG) System.out.println("GET " + url);
			return url;
		}
		@Override
		protected JSONObject doRequest() throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty ("Accept", "application/json");
			conn.connect();
			
			int code = conn.getResponseCode();
			if (code >= 200 && code <= 299) {
				StringBuilder sb = HTTPUtils.readResponse(conn.getInputStream());
				conn.disconnect();
				if (SyvoLinApp.DEBUG) System.out.println(sb);
				return new JSONObject(sb.toString());
			} else {
				if (onError != null) {
					StringBuilder msg = HTTPUtils.readResponse(conn.getErrorStream());
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					conn.disconnect();
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					error = new RequestError(code, msg.toString());
				} else
					conn.disconnect();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			if (isContextActive()) {
				if (json != null) {
					
					try {
						// Grouping.fromJson throwing JSONException turns the successful HTTP reply
						// into a SERVER_ERROR report.
						onSuccess.onSuccess(Grouping.fromJson(json));
					} catch (JSONException e) {
						if (SyvoLinApp.DEBUG)
							e.printStackTrace();
						if (onError != null)
							onError.onError(new RequestError(TipoError.SERVER_ERROR, "Ocurrió un error con el servidor"));
					}
					
					
				} else
					if (onError != null)
						onError.onError(error);
				
				if ($chain != null) $chain.endTask();
			}
		}
	}

	/**
	 * Returns the ballots for a grouping id from GET /ballot/groupings/{id}, one Ballot per array
	 * element.
	 */
	private static class BallotGroupingsTask extends NetTask<JSONArray>{
		private final String id;
		private final On1SuccessListener<List<Ballot>> onSuccess;
		private BallotGroupingsTask(Activity context, String id, On1SuccessListener<List<Ballot>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}
		private BallotGroupingsTask(Fragment context, String id, On1SuccessListener<List<Ballot>> onSuccess, OnErrorListener onError){
			super(context, onError);
			this.id = id;
			this.onSuccess = onSuccess;
		}
		@Override
		protected String getUrl() throws UnsupportedEncodingException {
			// Example: id "8" gives HOST + /ballot/groupings/8.
			String url = HOST + "/ballot/groupings/" + id;
			if (SyvoLinApp.DEBUG) System.out.println("GET " + url);
			return url;
		}
		@Override
		protected JSONArray doRequest() throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty ("Accept", "application/json");
			conn.connect();
			
			int code = conn.getResponseCode();
			if (code >= 200 && code <= 299) {
				StringBuilder sb = HTTPUtils.readResponse(conn.getInputStream());
				conn.disconnect();
				if (SyvoLinApp.DEBUG) System.out.println(sb);
				return new JSONArray(sb.toString());
			} else {
				if (onError != null) {
					StringBuilder msg = HTTPUtils.readResponse(conn.getErrorStream());
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					conn.disconnect();
					if (SyvoLinApp.DEBUG) System.out.println(msg);
					error = new RequestError(code, msg.toString());
				} else
					conn.disconnect();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONArray json) {
			if (isContextActive()) {
				if (json != null) {
					
					try {
						// All elements must decode; a single bad one discards the list and routes
						// to the error listener.
						List<Ballot> list = new ArrayList<Ballot>(json.length());
						for (int i=0,l=json.length(); i<l; i++)
							list.add(Ballot.fromJson(json.getJSONObject(i)));
						
						onSuccess.onSuccess(list);
					} catch (JSONException e) {
						if (SyvoLinApp.DEBUG)
							e.printStackTrace();
						if (onError != null)
							onError.onError(new RequestError(TipoError.SERVER_ERROR, "Ocurrió un error con el servidor"));
					}
					
					
				} else
					if (onError != null)
						onError.onError(error);
				
				if ($chain != null) $chain.endTask();
			}
		}
	}

	/**
	 * Read once, when the class is initialized, from the syvolin.api system property, with the
	 * built-in default used if the property is unset. Setting the property later has no effect on
	 * this constant.
	 */
	private static final String HOST = System.getProperty("syvolin.api", "https://backend.example/api");
	
}
