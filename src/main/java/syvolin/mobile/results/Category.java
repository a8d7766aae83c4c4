/*
 * Holds one category record with an id, a name and a flag, and converts it between JSON, text
 * written to a PrintWriter, and an Android Parcel. JSON input goes through the protected
 * constructor, reached via fromJson or listFromJson. Output goes through toJson, which the two
 * static helpers reuse for collections. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package syvolin.mobile.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;

import syvolin.JSONUtils;
import syvolin.PrintWriterUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Parcelable {
	private String _id;
	private String name;
	private boolean enableMoreDocuments;

	public String _id() {return _id;}
	public void _id(String _id) {this._id=_id;}
	public String name() {return name;}
	public void name(String name) {this.name=name;}
	public boolean enableMoreDocuments() {return enableMoreDocuments;}
	public void enableMoreDocuments(boolean enableMoreDocuments) {this.enableMoreDocuments=enableMoreDocuments;}

	public Category() {
		super();
	}

	protected Category(JSONObject obj) throws JSONException {
		super();
		// A missing key leaves the field null instead of throwing, and toJson later skips null
		// fields.
		this._id=obj.has("_id")?obj.getString("_id"):null;
		this.name=obj.has("name")?obj.getString("name"):null;
		// optBoolean gives false when the key is absent, so a missing flag and an explicit false
		// look the same.
		this.enableMoreDocuments=obj.optBoolean("enableMoreDocuments");
	}

	public static Category fromJson(JSONObject obj) throws JSONException {
		return new Category(obj);
	}
	public static ArrayList<Category> listFromJson(JSONArray obj) throws JSONException {
		// The list is presized to the array length; a JSONArray with a non-object element makes
		// getJSONObject throw and aborts the whole list.
		ArrayList<Category> list = new ArrayList<Category>(obj.length());
		for(int i=0,l=obj.length();i<l;i++) list.add(new Category(obj.getJSONObject(i)));
		return list;
	}

	public void toJson(PrintWriter pw) {
		pw.print("{");
		// The flag is always printed first, so each optional field can safely begin with a comma.
		// For example, a category with only a name prints
		// {"enableMoreDocuments":false,"name":<quoted name>}.
		PrintWriterUtils.print(pw, "\"enableMoreDocuments\":",this.enableMoreDocuments);
		if(this._id!=null) PrintWriterUtils.print(pw, ",\"_id\":",JSONUtils.jsonQuote(this._id));
		if(this.name!=null) PrintWriterUtils.print(pw, ",\"name\":",JSONUtils.jsonQuote(this.name));
		pw.print("}");
	}

	public static void toJsonCategory(PrintWriter pw, Iterable<Category> iter) {
		PrintWriterUtils.toJson(pw, iter, item -> item.toJson(pw));
	}
	public static void toJsonCategory(PrintWriter pw, Map<Long,Category> map) {
		PrintWriterUtils.toJson(pw, map, item -> item.toJson(pw));
	}
	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>()
	{
		@Override
		public Category createFromParcel(Parcel source) {
			return new Category(source);
		}
		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int i) {
		dest.writeString(_id);
		dest.writeString(name);
		// The boolean is stored as int 1 or 0, and the Parcel constructor reads it back by
		// comparing to 1.
		dest.writeInt(enableMoreDocuments?1:0);
	}

	public Category(Parcel src) {
		// Reads in exactly the order writeToParcel wrote. Reordering either side would shift every
		// later field into the wrong slot.
		_id=src.readString();
		name=src.readString();
		enableMoreDocuments=src.readInt()==1;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
