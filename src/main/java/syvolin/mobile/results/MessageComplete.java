/*
 * Holds a message whose to and from are nested User objects, plus three plain string fields. It
 * converts the message between org.json input, JSON text on a PrintWriter and an Android Parcel.
 * The users are parsed, printed and parcelled by User's own code, so this class only decides where
 * they go in each form. writeToParcel and the Parcel constructor share one field order, and the
 * two must stay aligned.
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

public class MessageComplete implements Parcelable {

    private User to;
    private User from;
    private String grouping;
    private String message;
    private String createdAt;

    public User to() {
        return to;
    }

    public void to(User to) {
        this.to = to;
    }

    public User from() {
        return from;
    }

    public void from(User from) {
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

    public MessageComplete() {
    }

    /**
     * to and from are always built with new User, even when optJSONObject returns null because the
     * key is missing or not an object. After this constructor neither field is null, and what a
     * null source means is left to User. The three strings follow the has and getString pattern:
     * absent keys become null and getString failures propagate.
     */
    protected MessageComplete(JSONObject json) throws JSONException {
        to = new User(json.optJSONObject("to"));
        from = new User(json.optJSONObject("from"));
        grouping = json.has("grouping") ? json.getString("grouping") : null;
        message = json.has("message") ? json.getString("message") : null;
        createdAt = json.has("createdAt") ? json.getString("createdAt") : null;
    }

    public static MessageComplete fromJson(JSONObject json) throws JSONException {
        return new MessageComplete(json);
    }

    /**
     * A JSONException from any element aborts the whole list, including a non-object entry
     * rejected by getJSONObject. An empty array gives an empty list.
     */
    public static ArrayList<MessageComplete> listFromJson(JSONArray array) throws JSONException {
        ArrayList<MessageComplete> returnObj = new ArrayList<>(array.length());

        for (int indexi = 0, len = array.length(); indexi < len; indexi++) {
            returnObj.add(new MessageComplete(array.getJSONObject(indexi)));
        }

        return returnObj;
    }

    /**
     * Each user is written by User.toJson directly after its key, with no quoting added here.
     * Instances built from JSON always have non-null to and from, so both keys appear. An instance
     * made with the no-argument constructor and no setters called prints {}.
     */
    public void toJson(PrintWriter out) {
        out.print("{");
        boolean isFirst = true;
        if (to != null) {
            out.print("\"to\":");
            to.toJson(out);
            isFirst = false;
        }
        if (from != null) {
            if (isFirst) {
                out.print("\"from\":");
                from.toJson(out);
                isFirst = false;
            } else {
                out.print(",\"from\":");
                from.toJson(out);
            }
        }
        // From here on, isFirst decides whether the key needs a leading comma, so a missing to or
        // from never leaves a stray comma.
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
     * Each element is written by its own toJson onto the same PrintWriter, while
     * PrintWriterUtils.toJson handles the collection. The Map overload does the same for
     * Long-keyed maps.
     */
    public static void toJsonMessageComplete(PrintWriter out, Iterable<MessageComplete> it) {
        PrintWriterUtils.toJson(out, it, x -> x.toJson(out));
    }

    public static void toJsonMessageComplete(PrintWriter out, Map<Long, MessageComplete> it) {
        PrintWriterUtils.toJson(out, it, x -> x.toJson(out));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // writeParcelable records each User with its class so the reader can rebuild it. A null
        // user is written as a null marker and read back as null.
        out.writeParcelable(to, flag);
        out.writeParcelable(from, flag);
        out.writeString(grouping);
        out.writeString(message);
        out.writeString(createdAt);
    }

    public static final Creator<MessageComplete> CREATOR = new Creator<MessageComplete>() {
        @Override
        public MessageComplete createFromParcel(Parcel in) {
            return new MessageComplete(in);
        }

        @Override
        public MessageComplete[] newArray(int size) {
            return new MessageComplete[size];
        }
    };

    /**
     * Must read in the order writeToParcel wrote: the two users first, then grouping, message and
     * createdAt.
     */
    public MessageComplete(Parcel in) {
        // The system class loader cannot see app classes, so use the one that loaded User
        to = in.readParcelable(User.class.getClassLoader());
        from = in.readParcelable(User.class.getClassLoader());
        grouping = in.readString();
        message = in.readString();
        createdAt = in.readString();
    }

}
