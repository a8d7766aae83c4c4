/*
 * Holds a record of six nullable strings, including an _id and a weight that is also kept as a
 * string. It converts the record between org.json objects or arrays, compact JSON text on a
 * PrintWriter, and an Android Parcel. Parsing and parcel reading go through the two non-default
 * constructors, which fromJson, listFromJson and CREATOR call. The JSON output and the Parcel
 * layout both use the order _id, name, grouping, ownerEmail, weight, createdAt.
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

import static syvolin.PrintWriterUtils.print;

public class Unit implements Parcelable {

    private String _id;
    private String name;
    private String grouping;
    private String ownerEmail;
    private String weight;
    private String createdAt;

    public String _id() {
        return _id;
    }

    public void _id(String _id) {
        this._id = _id;
    }

    public String name() {
        return name;
    }

    public void name(String name) {
        this.name = name;
    }

    public String grouping() {
        return grouping;
    }

    public void grouping(String grouping) {
        this.grouping = grouping;
    }

    public String ownerEmail() {
        return ownerEmail;
    }

    public void ownerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public String weight() {
        return weight;
    }

    public void weight(String weight) {
        this.weight = weight;
    }

    public String createdAt() {
        return createdAt;
    }

    public void createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Unit() {
    }

    /**
     * Every field, weight included, is read with getString only when its key exists, and otherwise
     * stays null. A JSONException from getString reaches the caller and no Unit is built.
     */
    protected Unit(JSONObject json) throws JSONException {
        _id = json.has("_id") ? json.getString("_id") : null;
        name = json.has("name") ? json.getString("name") : null;
        grouping = json.has("grouping") ? json.getString("grouping") : null;
        ownerEmail = json.has("ownerEmail") ? json.getString("ownerEmail") : null;
        weight = json.has("weight") ? json.getString("weight") : null;
        createdAt = json.has("createdAt") ? json.getString("createdAt") : null;
    }

    public static Unit fromJson(JSONObject json) throws JSONException {
        return new Unit(json);
    }

    /**
     * The result list is sized to the array up front. An empty array gives an empty list, and one
     * element that is not an object makes getJSONObject throw, so the caller gets no partial list.
     */
    public static ArrayList<Unit> listFromJson(JSONArray array) throws JSONException {
        ArrayList<Unit> returnObj = new ArrayList<>(array.length());

        for (int indexi = 0, len = array.length(); indexi < len; indexi++) {
            returnObj.add(new Unit(array.getJSONObject(indexi)));
        }

        return returnObj;
    }

    /**
     * Null fields are omitted, and isFirst tracks whether a key has been written so that only
     * later keys carry a leading comma. With _id and grouping set and the rest null, the output is
     * {"_id":...,"grouping":...}. Weight passes through jsonQuote like every other field rather
     * than being printed bare.
     */
    public void toJson(PrintWriter out) {
        out.print("{");
        boolean isFirst = true;
        if (_id != null) {
            print(out, "\"_id\":", JSONUtils.jsonQuote(_id));
            isFirst = false;
        }
        if (name != null) {
            if (isFirst) {
                print(out, "\"name\":", JSONUtils.jsonQuote(name));
                isFirst = false;
            } else {
                print(out, ",\"name\":", JSONUtils.jsonQuote(name));
            }
        }
        if (grouping != null) {
            if (isFirst) {
                print(out, "\"grouping\":", JSONUtils.jsonQuote(grouping));
                isFirst = false;
            } else {
                print(out, ",\"grouping\":", JSONUtils.jsonQuote(grouping));
            }
        }
        if (ownerEmail != null) {
            if (isFirst) {
                print(out, "\"ownerEmail\":", JSONUtils.jsonQuote(ownerEmail));
                isFirst = false;
            } else {
                print(out, ",\"ownerEmail\":", JSONUtils.jsonQuote(ownerEmail));
            }
        }
        if (weight != null) {
            if (isFirst) {
                print(out, "\"weight\":", JSONUtils.jsonQuote(weight));
                isFirst = false;
            } else {
                print(out, ",\"weight\":", JSONUtils.jsonQuote(weight));
            }
        }
        // createdAt is written last, so isFirst is not updated after it.
        if (createdAt != null) {
            if (isFirst) {
                print(out, "\"createdAt\":", JSONUtils.jsonQuote(createdAt));
            } else {
                print(out, ",\"createdAt\":", JSONUtils.jsonQuote(createdAt));
            }
        }
        out.print("}");
    }

    /**
     * Each element writes itself through toJson onto the same PrintWriter, and
     * PrintWriterUtils.toJson handles the enclosing collection. The overload below accepts a
     * Long-keyed map instead.
     */
    public static void toJsonUnit(PrintWriter out, Iterable<Unit> it) {
        PrintWriterUtils.toJson(out, it, x -> x.toJson(out));
    }

    public static void toJsonUnit(PrintWriter out, Map<Long, Unit> it) {
        PrintWriterUtils.toJson(out, it, x -> x.toJson(out));
    }

    /**
     * Zero marks the flattened form as free of file descriptors; only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six strings in the order the Parcel constructor reads them. A Parcel has no field
     * names, so a mismatch silently shifts values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(_id);
        out.writeString(name);
        out.writeString(grouping);
        out.writeString(ownerEmail);
        out.writeString(weight);
        out.writeString(createdAt);
    }

    /**
     * Android finds this public static field to rebuild Unit objects from a Parcel. newArray gives
     * a typed array of the requested size with every slot null.
     */
    public static final Creator<Unit> CREATOR = new Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel in) {
            return new Unit(in);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    /**
     * Reads _id, name, grouping, ownerEmail, weight and createdAt in the exact order writeToParcel
     * wrote them. Nulls written there come back as null.
     */
    public Unit(Parcel in) {
        _id = in.readString();
        name = in.readString();
        grouping = in.readString();
        ownerEmail = in.readString();
        weight = in.readString();
        createdAt = in.readString();
    }

}
