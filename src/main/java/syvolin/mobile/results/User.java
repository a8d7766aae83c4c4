/*
 * Maps one user record between three forms: an org.json object, JSON text written to a
 * PrintWriter, and an Android Parcel. The JSON constructor and fromJson/listFromJson read JSON in;
 * toJson and the toJsonUser overloads write it back out. writeToParcel and the Parcel constructor,
 * reached through CREATOR, move the same fields between Android components. Optional strings and
 * the groupings list use null to mean "absent", so a key missing from the input is also left out
 * of the output.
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

public class User implements Parcelable{
	private String id; public String id() { return this.id; } public void id(String id) { this.id = id; }
	private String _id; public String _id() { return this._id; } public void _id(String _id) { this._id = _id; }
	private String names; public String names() { return this.names; } public void names(String names) { this.names = names; }
	private String lastNames; public String lastNames() { return this.lastNames; } public void lastNames(String lastNames) { this.lastNames = lastNames; }
	private String email; public String email() { return this.email; } public void email(String email) { this.email = email; }
	private String password; public String password() { return this.password; } public void password(String password) { this.password = password; }
	private String phoneNumber; public String phoneNumber() { return this.phoneNumber; } public void phoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
	private String countryCode; public String countryCode() { return this.countryCode; } public void countryCode(String countryCode) { this.countryCode = countryCode; }
	private String role; public String role() { return this.role; } public void role(String role) { this.role = role; }
	/**
	 * A primitive, so unlike the string fields it has no absent state; a new User starts with
	 * false.
	 */
	private boolean enabled; public boolean enabled() { return this.enabled; } public void enabled(boolean enabled) { this.enabled = enabled; }
	private String imageUrl; public String imageUrl() { return this.imageUrl; } public void imageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	private String grouping; public String grouping() { return this.grouping; } public void grouping(String grouping) { this.grouping = grouping; }
	/**
	 * Null means the JSON had no "groupings" array, which is distinct from an empty list that came
	 * from "groupings":[].
	 */
	private java.util.List<String> groupings; public java.util.List<String> groupings() { return this.groupings; } public void groupings(java.util.List<String> groupings) { this.groupings = groupings; }
	private String createdAt; public String createdAt() { return this.createdAt; } public void createdAt(String createdAt) { this.createdAt = createdAt; }

	public User() {  }
	/**
	 * Each string field is set only when its key exists, so a missing key leaves null rather than
	 * throwing; a key present with a non-string value is still read through getString.
	 */
	protected User(JSONObject jobj) throws JSONException {
		this.id = jobj.has("id") ? jobj.getString("id") : null;
		this._id = jobj.has("_id") ? jobj.getString("_id") : null;
		this.names = jobj.has("names") ? jobj.getString("names") : null;
		this.lastNames = jobj.has("lastNames") ? jobj.getString("lastNames") : null;
		this.email = jobj.has("email") ? jobj.getString("email") : null;
		this.password = jobj.has("password") ? jobj.getString("password") : null;
		this.phoneNumber = jobj.has("phoneNumber") ? jobj.getString("phoneNumber") : null;
		this.countryCode = jobj.has("countryCode") ? jobj.getString("countryCode") : null;
		this.role = jobj.has("role") ? jobj.getString("role") : null;
		// optBoolean gives false when the key is missing, so {"names":"A"} ends with enabled false
		// and later writes "enabled":false.
		this.enabled = jobj.optBoolean("enabled");
		this.imageUrl = jobj.has("imageUrl") ? jobj.getString("imageUrl") : null;
		this.grouping = jobj.has("grouping") ? jobj.getString("grouping") : null;
		{
			// optJSONArray returns null when the key is missing or is not an array, which leaves
			// groupings null; an array builds a new list in the same order, with getString applied
			// to each element.
			JSONArray jarr = jobj.optJSONArray("groupings");
			java.util.List<String> list = null;
			if(jarr != null) {
				list = new java.util.ArrayList<>();
				for(int n=0, s=jarr.length();n<s;n++) {
					list.add(jarr.getString(n));
				}
			}
			this.groupings = list;
		}
		this.createdAt = jobj.has("createdAt") ? jobj.getString("createdAt") : null;
	}
	public static User fromJson(JSONObject jobj) throws JSONException {
		return new User(jobj);
	}
	public static ArrayList<User> listFromJson(JSONArray jarr) throws JSONException {
		// The list is presized to the array length and keeps element order; getJSONObject throws
		// JSONException if any element is not an object, and no partial list is returned.
		ArrayList<User> lst = new ArrayList<>(jarr.length());
		for (int n=0,s=jarr.length();n<s;n++) {
			lst.add(new User(jarr.getJSONObject(n)));
		}
		return lst;
	}
	public void toJson(java.io.PrintWriter out) {
		out.print("{");
		// enabled is always present, so it is written first without a comma; every later field can
		// then start with ",", whatever subset of them is null.
		PrintWriterUtils.print(out,"\"enabled\":", enabled );
		if(this.id != null) PrintWriterUtils.print(out,",\"id\":", JSONUtils.jsonQuote(this.id));
		if(this._id != null) PrintWriterUtils.print(out,",\"_id\":", JSONUtils.jsonQuote(this._id));
		if(this.names != null) PrintWriterUtils.print(out,",\"names\":", JSONUtils.jsonQuote(this.names));
		if(this.lastNames != null) PrintWriterUtils.print(out,",\"lastNames\":", JSONUtils.jsonQuote(this.lastNames));
		if(this.email != null) PrintWriterUtils.print(out,",\"email\":", JSONUtils.jsonQuote(this.email));
		if(this.password != null) PrintWriterUtils.print(out,",\"password\":", JSONUtils.jsonQuote(this.password));
		if(this.phoneNumber != null) PrintWriterUtils.print(out,",\"phoneNumber\":", JSONUtils.jsonQuote(this.phoneNumber));
		if(this.countryCode != null) PrintWriterUtils.print(out,",\"countryCode\":", JSONUtils.jsonQuote(this.countryCode));
		if(this.role != null) PrintWriterUtils.print(out,",\"role\":", JSONUtils.jsonQuote(this.role));
		if(this.imageUrl != null) PrintWriterUtils.print(out,",\"imageUrl\":", JSONUtils.jsonQuote(this.imageUrl));
		if(this.grouping != null) PrintWriterUtils.print(out,",\"grouping\":", JSONUtils.jsonQuote(this.grouping));
		// Null fields are skipped entirely, so absent input keys stay absent: {"enabled":true}
		// reads in and writes out as {"enabled":true}.
		if(this.groupings != null) {
			out.print(",\"groupings\":");
			JSONUtils.jsonQuoteString(out, this.groupings);
		}
		if(this.createdAt != null) PrintWriterUtils.print(out,",\"createdAt\":", JSONUtils.jsonQuote(this.createdAt));
		out.print("}");
	}
	/**
	 * Each element is written by its own toJson into the same writer that the list output uses.
	 */
	public static void toJsonUser(java.io.PrintWriter out,java.lang.Iterable<User> lst) {
		PrintWriterUtils.toJson(out, lst, (o) -> o.toJson(out));
	}
	public static void toJsonUser(java.io.PrintWriter out,java.util.Map<Long,User> lst) {
		PrintWriterUtils.toJson(out, lst, (o) -> o.toJson(out));
	}
	@Override public int describeContents() { return 0; }
	/**
	 * The order of these writes is the wire format: the Parcel constructor must read the same
	 * fields in the same order, and adding or moving a field means changing both places together.
	 */
	@Override public void writeToParcel(Parcel parcel,int flags) {
		parcel.writeString(this.id);
		parcel.writeString(this._id);
		parcel.writeString(this.names);
		parcel.writeString(this.lastNames);
		parcel.writeString(this.email);
		parcel.writeString(this.password);
		parcel.writeString(this.phoneNumber);
		parcel.writeString(this.countryCode);
		parcel.writeString(this.role);
		// The boolean is stored as an int, 1 or 0, and read back as "== 1".
		parcel.writeInt(this.enabled ? 1 : 0);
		parcel.writeString(this.imageUrl);
		parcel.writeString(this.grouping);
		parcel.writeStringList(this.groupings);
		parcel.writeString(this.createdAt);
	}
	/**
	 * Android finds a Parcelable's static CREATOR field to rebuild instances from a Parcel and to
	 * allocate typed arrays of them.
	 */
	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override public User createFromParcel(Parcel parcel) { return new User(parcel);}
		@Override public User[] newArray(int size) { return new User[size];}
	};
	public User(Parcel parcel) {
		this.id = parcel.readString();
		this._id = parcel.readString();
		this.names = parcel.readString();
		this.lastNames = parcel.readString();
		this.email = parcel.readString();
		this.password = parcel.readString();
		this.phoneNumber = parcel.readString();
		this.countryCode = parcel.readString();
		this.role = parcel.readString();
		this.enabled = parcel.readInt() == 1;
		this.imageUrl = parcel.readString();
		this.grouping = parcel.readString();
		// readStringList fills a list that the caller supplies, so one is created first; after
		// unparcelling, groupings is a non-null ArrayList.
		this.groupings = new java.util.ArrayList<>();
		parcel.readStringList(this.groupings);
		this.createdAt = parcel.readString();
	}
}
