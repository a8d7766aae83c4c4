/*
 * Holds a message record as five nullable strings and converts it between three forms: org.json
 * objects or arrays, compact JSON text on a PrintWriter, and an Android Parcel. fromJson and
 * listFromJson both go through the JSON constructor, and CREATOR goes through the Parcel
 * constructor. Both the JSON output and the Parcel layout use the field order to, from, grouping,
 * message, createdAt, and the Parcel reader depends on that order.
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

public class Message implements Parcelable {

    private String to;
    private String from;
    private String grouping;
    private String message;
    private String createdAt;

    public String to() {
        return to;
    }

    public void to(String to) {
        this.to = to;
    }

    public String from() {
        return from;
    }

    public void from(String from) {
        this.from = from;
    }

    public String grouping() {
        return grouping;
    }

    public void grouping(String grouping) {
        this.grouping = grouping;
    }

    public String message() {
        return message;
    }

    public void message(String message) {
        this.message = message;
    }

    public String createdAt() {
        return createdAt;
    }

    public void createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Message() {
    }

    /**
     * A missing key leaves its field null rather than failing. A present key is read with
     * getString, and any JSONException it throws escapes to the caller, so one bad value rejects
     * the whole object.
     */
    protected Message(JSONObject json) throws JSONException {
        to = json.has("to") ? json.getString("to") : null;
        from = json.has("from") ? json.getString("from") : null;
        grouping = json.has("grouping") ? json.getString("grouping") : null;
        message = json.has("message") ? json.getString("message") : null;
        createdAt = json.has("createdAt") ? json.getString("createdAt") : null;
    }

    public static Message fromJson(JSONObject json) throws JSONException {
        return new Message(json);
    }

    /**
     * The list is presized to the array length, and an empty array yields an empty list.
     * getJSONObject throws on any element that is not an object, which aborts the whole list
     * rather than skipping that entry.
     */
    public static ArrayList<Message> listFromJson(JSONArray array) throws JSONException {
        ArrayList<Message> returnObj = new ArrayList<>(array.length());

        for (int indexi = 0, len = array.length(); indexi < len; indexi++) {
            returnObj.add(new Message(array.getJSONObject(indexi)));
        }

        return returnObj;
    }

    /**
     * Null fields are left out entirely, and isFirst records whether any key has been written yet
     * so that only later keys get a leading comma. With only from and createdAt set the output is
     * {"from":...,"createdAt":...}, and with every field null it is {}.
     */
    public void toJson(PrintWriter out) {
        out.print("{");
        boolean isFirst = true;
        if (to != null) {
            print(out, "\"to\":", JSONUtils.jsonQuote(to));
            isFirst = false;
        }
        if (from != null) {
            if (isFirst) {
                print(out, "\"from\":", JSONUtils.jsonQuote(from));
                isFirst = false;
            } else {
                print(out, ",\"from\":", JSONUtils.jsonQuote(from));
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
        if (message != null) {
            if (isFirst) {
                print(out, "\"message\":", JSONUtils.jsonQuote(message));
                isFirst = false;
            } else {
                print(out, ",\"message\":", JSONUtils.jsonQuote(message));
            }
        }
        // isFirst is not cleared in this branch because no field is written after createdAt.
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
     * PrintWriterUtils.toJson handles the collection, and the callback writes each element through
     * toJson onto the same PrintWriter. The Map overload below does the same for Long-keyed maps.
     */
    public static void toJsonMessage(PrintWriter out, Iterable<Message> it) {
        PrintWriterUtils.toJson(out, it, x -> x.toJson(out));
    }

    public static void toJsonMessage(PrintWriter out, Map<Long, Message> it) {
        PrintWriterUtils.toJson(out, it, x -> x.toJson(out));
    }

    /**
     * Zero declares that the flattened form carries no file descriptors; only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings in the same order the Parcel constructor reads them. Adding, removing or
     * reordering a field here without the same change there shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(to);
        out.writeString(from);
        out.writeString(grouping);
        out.writeString(message);
        out.writeString(createdAt);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. A null written there comes back as null
     * here.
     */
    public Message(Parcel in) {
        to = in.readString();
        from = in.readString();
        grouping = in.readString();
        message = in.readString();
        createdAt = in.readString();
    }

}
