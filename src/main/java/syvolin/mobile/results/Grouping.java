/*
 * Holds a grouping record made of string fields plus a boolean enableDocuments. It is read from
 * org.json objects, with absent keys left null, and written back as JSON to a PrintWriter. It is
 * carried between Android components as a Parcelable, whose write and read orders must match field
 * for field.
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

public class Grouping implements Parcelable {

    private String _id
        ,name
        ,admin
        ,address
        ,description
        ,createdAt;

    private String imageUrl;

    private String phoneNumber;

    private boolean enableDocuments;

    public String _id() {
        return _id;
    }

    public void _id(String v) {
        this._id = v;
    }

    public String name() {
        return name;
    }

    public void name(String v) {
        this.name = v;
    }

    public String admin() {
        return admin;
    }

    public void admin(String v) {
        this.admin = v;
    }

    public String address() {
        return address;
    }

    public void address(String v) {
        this.address = v;
    }

    public String phoneNumber() {
        return phoneNumber;
    }

    public void phoneNumber(String v) {
        this.phoneNumber = v;
    }

    public String imageUrl() {
        return imageUrl;
    }

    public void imageUrl(String v) {
        this.imageUrl = v;
    }

    public String description() {
        return description;
    }

    public void description(String v) {
        this.description = v;
    }

    public String createdAt() {
        return createdAt;
    }

    public void createdAt(String v) {
        this.createdAt = v;
    }

    public boolean enableDocuments() {
        return enableDocuments;
    }

    public void enableDocuments(boolean v) {
        this.enableDocuments = v;
    }

    public Grouping() {

    }

    /**
     * Absent string keys give null, and enableDocuments uses optBoolean, so an absent key gives
     * false.
     */
    protected Grouping(JSONObject json) throws JSONException {
        this._id = json.has("_id") ? json.getString("_id") : null;
        this.name = json.has("name") ? json.getString("name") : null;
        this.admin = json.has("admin") ? json.getString("admin") : null;
        this.address = json.has("address") ? json.getString("address") : null;
        this.phoneNumber = json.has("phoneNumber") ? json.getString("phoneNumber") : null;
        this.imageUrl = json.has("imageUrl") ? json.getString("imageUrl") : null;
        this.description = json.has("description") ? json.getString("description") : null;
        this.createdAt = json.has("createdAt") ? json.getString("createdAt") : null;
        this.enableDocuments = json.optBoolean("enableDocuments");
    }

    public static Grouping fromJson(JSONObject json) throws JSONException {
        return new Grouping(json);
    }

    /**
     * Any element that is not an object makes getJSONObject throw JSONException, and the whole
     * list is lost.
     */
    public static ArrayList<Grouping> listFromJson(JSONArray json) throws JSONException {
        ArrayList<Grouping> res = new ArrayList<>(json.length());
        for (int i = 0, m = json.length();i < m;++i) {
            res.add(new Grouping(json.getJSONObject(i)));
        }
        return res;
    }

    /**
     * enableDocuments is a primitive and is always written first, so every later field can start
     * with a comma without the first-field flag that Document.toJson keeps. With only name set,
     * the output is {"enableDocuments":false,"name":...}.
     */
    public void toJson(final java.io.PrintWriter out) {
        out.print("{");
        // The boolean is passed as it is, not through jsonQuote as the strings are.
        PrintWriterUtils.print(out, "\"enableDocuments\":", this.enableDocuments);
        if ( _id != null ) {
            PrintWriterUtils.print(out, ",\"_id\":", JSONUtils.jsonQuote(_id));
        }
        if ( name != null ) {
            PrintWriterUtils.print(out, ",\"name\":", JSONUtils.jsonQuote(name));
        }
        if ( admin != null ) {
            PrintWriterUtils.print(out, ",\"admin\":", JSONUtils.jsonQuote(admin));
        }
        if ( address != null ) {
            PrintWriterUtils.print(out, ",\"address\":", JSONUtils.jsonQuote(address));
        }
        if ( phoneNumber != null ) {
            PrintWriterUtils.print(out, ",\"phoneNumber\":", JSONUtils.jsonQuote(phoneNumber));
        }
        if ( imageUrl != null ) {
            PrintWriterUtils.print(out, ",\"imageUrl\":", JSONUtils.jsonQuote(imageUrl));
        }
        if ( description != null ) {
            PrintWriterUtils.print(out, ",\"description\":", JSONUtils.jsonQuote(description));
        }
        if ( createdAt != null ) {
            PrintWriterUtils.print(out, ",\"createdAt\":", JSONUtils.jsonQuote(createdAt));
        }
        out.print("}");
    }

    /**
     * The array layout is left to PrintWriterUtils.toJson, and the callback writes each element
     * through the same writer.
     */
    public static void toJsonGrouping(final java.io.PrintWriter out,
                                       final Iterable<Grouping> it) {

        PrintWriterUtils.toJson(out, it, (t) -> t.toJson(out));
    }

    public static void toJsonGrouping(final java.io.PrintWriter out,
                                       final Map<Long,Grouping> it) {

        PrintWriterUtils.toJson(out, it, (t) -> t.toJson(out));
    }

    //Parcelable
    @Override
    public int describeContents() {
        // Zero means the parcel has no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(_id);
        out.writeString(name);
        out.writeString(admin);
        out.writeString(address);
        out.writeString(phoneNumber);
        out.writeString(imageUrl);
        out.writeString(description);
        out.writeString(createdAt);
        // The boolean is written as an int, 1 for true and 0 for false.
        out.writeInt(enableDocuments ? 1 : 0);
    }

    /**
     * Android looks this field up by name to rebuild Groupings from a Parcel.
     */
    public static final Parcelable.Creator<Grouping> CREATOR
        = new Parcelable.Creator<Grouping>() {

        @Override
        public Grouping createFromParcel(Parcel parcel) {
            return new Grouping(parcel);
        }

        @Override
        public Grouping[] newArray(int size) {
            return new Grouping[size];
        }
    };

    public Grouping(Parcel in) {
        this._id = in.readString();
        this.name = in.readString();
        this.admin = in.readString();
        this.address = in.readString();
        this.phoneNumber = in.readString();
        this.imageUrl = in.readString();
        this.description = in.readString();
        this.createdAt = in.readString();
        int _enableDocuments = in.readInt();
        // Only 1 reads back as true, and any other int gives false.
        this.enableDocuments = _enableDocuments == 1;
    }
}
