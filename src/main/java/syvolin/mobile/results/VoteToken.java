/*
 * Maps one vote token record between org.json input, JSON text on a PrintWriter, and an Android
 * Parcel, using the same pattern as the user record. Its single boolean, physical, is always
 * present, while every other field is a string that is null when absent. The JSON constructor
 * reads it in and toJson writes it back out. writeToParcel and the Parcel constructor, which
 * CREATOR calls, must keep the same field order.
 */
package syvolin.mobile.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import syvolin.JSONUtils;
import syvolin.PrintWriterUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteToken implements Parcelable{
	private String _id; public String _id() { return this._id; } public void _id(String _id) { this._id = _id; }
	private String option; public String option() { return this.option; } public void option(String option) { this.option = option; }
	/**
	 * A primitive with no absent state; it defaults to false both in a new instance and when the
	 * JSON has no "physical" key.
	 */
	private boolean physical; public boolean physical() { return this.physical; } public void physical(boolean physical) { this.physical = physical; }
	private String grouping; public String grouping() { return this.grouping; } public void grouping(String grouping) { this.grouping = grouping; }
	private String votingSession; public String votingSession() { return this.votingSession; } public void votingSession(String votingSession) { this.votingSession = votingSession; }
	private String ballot; public String ballot() { return this.ballot; } public void ballot(String ballot) { this.ballot = ballot; }
	private String user; public String user() { return this.user; } public void user(String user) { this.user = user; }
	private String unit; public String unit() { return this.unit; } public void unit(String unit) { this.unit = unit; }
	private String createdAt; public String createdAt() { return this.createdAt; } public void createdAt(String createdAt) { this.createdAt = createdAt; }

	public VoteToken() {  }
	/**
	 * Keys that are missing leave their string field null instead of throwing, because has() is
	 * checked before getString.
	 */
	protected VoteToken(JSONObject jobj) throws JSONException {
		this._id = jobj.has("_id") ? jobj.getString("_id") : null;
		this.option = jobj.has("option") ? jobj.getString("option") : null;
		// optBoolean returns false for a missing key, so {"_id":"x"} gives physical false and is
		// later written as "physical":false.
		this.physical = jobj.optBoolean("physical");
		this.grouping = jobj.has("grouping") ? jobj.getString("grouping") : null;
		this.votingSession = jobj.has("votingSession") ? jobj.getString("votingSession") : null;
		this.ballot = jobj.has("ballot") ? jobj.getString("ballot") : null;
		this.user = jobj.has("user") ? jobj.getString("user") : null;
		this.unit = jobj.has("unit") ? jobj.getString("unit") : null;
		this.createdAt = jobj.has("createdAt") ? jobj.getString("createdAt") : null;
	}
	public static VoteToken fromJson(JSONObject jobj) throws JSONException {
		return new VoteToken(jobj);
	}
	public static ArrayList<VoteToken> listFromJson(JSONArray jarr) throws JSONException {
		// Element order is kept; an element that is not a JSON object makes getJSONObject throw
		// JSONException, and the whole call then fails.
		ArrayList<VoteToken> lst = new ArrayList<>(jarr.length());
		for (int n=0,s=jarr.length();n<s;n++) {
			lst.add(new VoteToken(jarr.getJSONObject(n)));
		}
		return lst;
	}
	public void toJson(java.io.PrintWriter out) {
		out.print("{");
		// physical is always written, and first, so every optional field after it can begin with a
		// comma no matter which ones are null.
		PrintWriterUtils.print(out,"\"physical\":", physical );
		// Null fields are left out, so a token read from {"physical":true,"_id":"a"} is written
		// back with exactly those two keys.
		if(this._id != null) PrintWriterUtils.print(out,",\"_id\":", JSONUtils.jsonQuote(this._id));
		if(this.option != null) PrintWriterUtils.print(out,",\"option\":", JSONUtils.jsonQuote(this.option));
		if(this.grouping != null) PrintWriterUtils.print(out,",\"grouping\":", JSONUtils.jsonQuote(this.grouping));
		if(this.votingSession != null) PrintWriterUtils.print(out,",\"votingSession\":", JSONUtils.jsonQuote(this.votingSession));
		if(this.ballot != null) PrintWriterUtils.print(out,",\"ballot\":", JSONUtils.jsonQuote(this.ballot));
		if(this.user != null) PrintWriterUtils.print(out,",\"user\":", JSONUtils.jsonQuote(this.user));
		if(this.unit != null) PrintWriterUtils.print(out,",\"unit\":", JSONUtils.jsonQuote(this.unit));
		if(this.createdAt != null) PrintWriterUtils.print(out,",\"createdAt\":", JSONUtils.jsonQuote(this.createdAt));
		out.print("}");
	}
	/**
	 * Each token is serialized by its own toJson into the shared writer.
	 */
	public static void toJsonVoteToken(java.io.PrintWriter out,java.lang.Iterable<VoteToken> lst) {
		PrintWriterUtils.toJson(out, lst, (o) -> o.toJson(out));
	}
	public static void toJsonVoteToken(java.io.PrintWriter out,java.util.Map<Long,VoteToken> lst) {
		PrintWriterUtils.toJson(out, lst, (o) -> o.toJson(out));
	}
	@Override public int describeContents() { return 0; }
	/**
	 * This write order defines the parcel layout, and the Parcel constructor reads the fields in
	 * exactly this order; a mismatch would shift every later field.
	 */
	@Override public void writeToParcel(Parcel parcel,int flags) {
		parcel.writeString(this._id);
		parcel.writeString(this.option);
		// Written as 1 or 0 and decoded by comparing with 1.
		parcel.writeInt(this.physical ? 1 : 0);
		parcel.writeString(this.grouping);
		parcel.writeString(this.votingSession);
		parcel.writeString(this.ballot);
		parcel.writeString(this.user);
		parcel.writeString(this.unit);
		parcel.writeString(this.createdAt);
	}
	/**
	 * Android rebuilds Parcelable objects through this static CREATOR, which calls the Parcel
	 * constructor and also allocates typed arrays.
	 */
	public static final Creator<VoteToken> CREATOR = new Creator<VoteToken>() {
		@Override public VoteToken createFromParcel(Parcel parcel) { return new VoteToken(parcel);}
		@Override public VoteToken[] newArray(int size) { return new VoteToken[size];}
	};
	public VoteToken(Parcel parcel) {
		this._id = parcel.readString();
		this.option = parcel.readString();
		this.physical = parcel.readInt() == 1;
		this.grouping = parcel.readString();
		this.votingSession = parcel.readString();
		this.ballot = parcel.readString();
		this.user = parcel.readString();
		this.unit = parcel.readString();
		this.createdAt = parcel.readString();
	}
}
