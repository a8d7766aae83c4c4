/*
 * Holds one document record made of string fields, an optional nested Category and a timestamp
 * string. It is built from org.json objects, where each absent key leaves its field null. It is
 * written back as JSON straight to a PrintWriter with null fields left out, and it is passed
 * between Android components as a Parcelable. The field order in writeToParcel and in
 * Document(Parcel) must stay the same, because a Parcel is read back by position.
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

public class Document implements Parcelable {

    private String id
        ,name
        ,description
        ,documentUrl;

    private Category category;

    private String updatedAt;

    public String id() {
        return id;
    }

    public void id(String v) {
        this.id = v;
    }

    public String name() {
        return name;
    }

    public void name(String v) {
        this.name = v;
    }

    public String description() {
        return description;
    }

    public void description(String v) {
        this.description = v;
    }

    public String documentUrl() {
        return documentUrl;
    }

    public void documentUrl(String v) {
        this.documentUrl = v;
    }

    public Category category() {
        return category;
    }

    public void category(Category v) {
        this.category = v;
    }

    public String updatedAt() {
        return updatedAt;
    }

    public void updatedAt(String v) {
        this.updatedAt = v;
    }


    public Document() {

    }

    /**
     * Each string field is read only when its key is present and is null otherwise. Category uses
     * optJSONObject, so an absent key and a value that is not an object both give null.
     */
    protected Document(JSONObject json) throws JSONException {
        this.id = json.has("id") ? json.getString("id") : null;
        this.name = json.has("name") ? json.getString("name") : null;
        this.description = json.has("description") ? json.getString("description") : null;
        this.documentUrl = json.has("documentUrl") ? json.getString("documentUrl") : null;
        JSONObject objCategory = json.optJSONObject("category");
        this.category = objCategory == null ? null : new Category(objCategory);
        this.updatedAt = json.has("updatedAt") ? json.getString("updatedAt") : null;
    }

    /**
     * This is the public entry point, since the JSON constructor is protected.
     */
    public static Document fromJson(JSONObject json) throws JSONException {
        return new Document(json);
    }

    /**
     * Each array element must be an object; getJSONObject throws JSONException on any other
     * element, and the whole list is lost.
     */
    public static ArrayList<Document> listFromJson(JSONArray json) throws JSONException {
        ArrayList<Document> res = new ArrayList<>(json.length());
        for (int i = 0, m = json.length();i < m;++i) {
            res.add(new Document(json.getJSONObject(i)));
        }
        return res;
    }

    /**
     * cnt stays true until the first field is written and decides whether a field needs a leading
     * comma. With only name and updatedAt set, the output is {"name":...,"updatedAt":...}, and
     * with every field null it is {}. updatedAt comes last, so cnt is not cleared after it.
     */
    public void toJson(final java.io.PrintWriter out) {
        out.print("{");
        boolean cnt=true;
        if ( id != null ) {
            PrintWriterUtils.print(out, "\"id\":", JSONUtils.jsonQuote(id));
            cnt=false;
        }
        if ( name != null ) {
            if ( cnt ) {
                PrintWriterUtils.print(out, "\"name\":", JSONUtils.jsonQuote(name));
                cnt = false;
            } else {
                PrintWriterUtils.print(out, ",\"name\":",

            JSONUtils.jsonQuote(name));
            }
        }
        if ( description != null ) {
            if ( cnt ) {
                PrintWriterUtils.print(out, "\"description\":", JSONUtils.jsonQuote(description));
                cnt = false;
            } else {
                PrintWriterUtils.print(out, ",\"description\":",

            JSONUtils.jsonQuote(description));
            }
        }
        if ( documentUrl != null ) {
            if ( cnt ) {
                PrintWriterUtils.print(out, "\"documentUrl\":", JSONUtils.jsonQuote(documentUrl));
                cnt = false;
            } else {
                PrintWriterUtils.print(out, ",\"documentUrl\":",

            JSONUtils.jsonQuote(documentUrl));
            }
        }
        // Category writes its own object to the same writer, nested as the value of this key.
        if ( category != null ) {
            if ( cnt ) {
                out.print("\"category\":");
                category.toJson(out);
                cnt = false;
            } else {
                out.print(",\"category\":");
                category.toJson(out);
            }
        }
        if ( updatedAt != null ) {
            if ( cnt ) {
                PrintWriterUtils.print(out, "\"updatedAt\":", JSONUtils.jsonQuote(updatedAt));
            } else {
                PrintWriterUtils.print(out, ",\"updatedAt\":",

            JSONUtils.jsonQuote(updatedAt));
            }
        }
        out.print("}");
    }

    /**
     * The array layout is left to PrintWriterUtils.toJson, and the callback writes each element
     * through the same writer.
     */
    public static void toJsonDocument(final java.io.PrintWriter out,
                                       final Iterable<Document> it) {

        PrintWriterUtils.toJson(out, it, (t) -> t.toJson(out));
    }

    public static void toJsonDocument(final java.io.PrintWriter out,
                                       final Map<Long,Document> it) {

        PrintWriterUtils.toJson(out, it, (t) -> t.toJson(out));
    }

    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(description);
        out.writeString(documentUrl);
        out.writeParcelable(category, flags);
        out.writeString(updatedAt);
    }

    /**
     * Android finds this field by its name to rebuild Documents from a Parcel.
     */
    public static final Parcelable.Creator<Document> CREATOR
        = new Parcelable.Creator<Document>() {

        @Override
        public Document createFromParcel(Parcel parcel) {
            return new Document(parcel);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    public Document(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.documentUrl = in.readString();
        // Category's class loader is passed so that the framework can locate and create that
        // class.
        this.category = (Category) in.readParcelable(Category.class.getClassLoader());
        this.updatedAt = in.readString();
    }
}
