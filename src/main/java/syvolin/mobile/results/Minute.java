/*
 * Holds a record of five nullable strings (grouping, subject, minute, fileUrl, createdAt) and
 * converts it between org.json objects or arrays, compact JSON text on a PrintWriter, and an
 * Android Parcel. fromJson and listFromJson build instances through the JSON constructor, and
 * CREATOR uses the Parcel constructor. The JSON output and the Parcel layout both follow the
 * declaration order of the fields, and the Parcel reader relies on it.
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

public class Minute implements Parcelable {

    private String grouping;
    private String subject;
    private String minute;
    private String fileUrl;
    private String createdAt;

    public String grouping() {
        return grouping;
    }

    public void grouping(String grouping) {
        this.grouping = grouping;
    }

    public String subject() {
        return subject;
    }

    public void subject(String subject) {
        this.subject = subject;
    }

    public String minute() {
        return minute;
    }

    public void minute(String minute) {
        this.minute = minute;
    }

    public String fileUrl() {
        return fileUrl;
    }

    public void fileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String createdAt() {
        return createdAt;
    }

    public void createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Minute() {
    }

    /**
     * Absent keys leave the field null, so a partial object still parses. A present key is read
     * with getString, and a JSONException from it propagates, so no Minute is returned.
     */
    protected Minute(JSONObject json) throws JSONException {
        grouping = json.has("grouping") ? json.getString("grouping") : null;
        subject = json.has("subject") ? json.getString("subject") : null;
        minute = json.has("minute") ? json.getString("minute") : null;
        fileUrl = json.has("fileUrl") ? json.getString("fileUrl") : null;
        createdAt = json.has("createdAt") ? json.getString("createdAt") : null;
    }

    public static Minute fromJson(JSONObject json) throws JSONException {
        return new Minute(json);
    }

    /**
     * Capacity is set from the array length up front. An empty array returns an empty list, and a
     * non-object element makes getJSONObject throw, which ends the whole conversion.
     */
    public static ArrayList<Minute> listFromJson(JSONArray array) throws JSONException {
        ArrayList<Minute> returnObj = new ArrayList<>(array.length());

        for (int indexi = 0, len = array.length(); indexi < len; indexi++) {
            returnObj.add(new Minute(array.getJSONObject(indexi)));
        }

        return returnObj;
    }

    /**
     * Null fields are skipped, and isFirst becomes false after the first key is written so that
     * every later key is prefixed with a comma. If only subject and fileUrl are set, the output is
     * {"subject":...,"fileUrl":...}. With nothing set it is {}.
     */
    public void toJson(PrintWriter out) {
        out.print("{");
        boolean isFirst = true;
        if (grouping != null) {
            print(out, "\"grouping\":", JSONUtils.jsonQuote(grouping));
            isFirst = false;
        }
        if (subject != null) {
            if (isFirst) {
                print(out, "\"subject\":", JSONUtils.jsonQuote(subject));
                isFirst = false;
            } else {
                print(out, ",\"subject\":", JSONUtils.jsonQuote(subject));
            }
        }
        if (minute != null) {
            if (isFirst) {
                print(out, "\"minute\":", JSONUtils.jsonQuote(minute));
                isFirst = false;
            } else {
                print(out, ",\"minute\":", JSONUtils.jsonQuote(minute));
            }
        }
        if (fileUrl != null) {
            if (isFirst) {
                print(out, "\"fileUrl\":", JSONUtils.jsonQuote(fileUrl));
                isFirst = false;
            } else {
                print(out, ",\"fileUrl\":", JSONUtils.jsonQuote(fileUrl));
            }
        }
        // createdAt is the last key, so isFirst need not be updated after writing it.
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
     * Delegates the collection to PrintWriterUtils.toJson, which calls back into each element's
     * toJson on the same writer. The Map overload does the same for Long-keyed maps.
     */
    public static void toJsonMinute(PrintWriter out, Iterable<Minute> it) {
        PrintWriterUtils.toJson(out, it, x -> x.toJson(out));
    }

    public static void toJsonMinute(PrintWriter out, Map<Long, Minute> it) {
        PrintWriterUtils.toJson(out, it, x -> x.toJson(out));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly, because Parcel values are read
     * back by position, not by name.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(grouping);
        out.writeString(subject);
        out.writeString(minute);
        out.writeString(fileUrl);
        out.writeString(createdAt);
    }

    /**
     * Android looks up this public static field to rebuild Minute objects from a Parcel. newArray
     * returns a typed array of the requested size with every slot null.
     */
    public static final Creator<Minute> CREATOR = new Creator<Minute>() {
        @Override
        public Minute createFromParcel(Parcel in) {
            return new Minute(in);
        }

        @Override
        public Minute[] newArray(int size) {
            return new Minute[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field. Any field added to one method must be added at the
     * same position in the other.
     */
    public Minute(Parcel in) {
        grouping = in.readString();
        subject = in.readString();
        minute = in.readString();
        fileUrl = in.readString();
        createdAt = in.readString();
    }

}
