/*
 * Holds a local record made of a numeric id and string fields, with latitude and longitude also
 * kept as strings. It is built from org.json objects, where an absent id becomes 0 and absent
 * strings become null. Unlike Document and Grouping, its JSON is built up as a String and returned
 * instead of being written to a PrintWriter. It is carried between Android components as a
 * Parcelable, with matching write and read order.
 */
package syvolin.mobile.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import syvolin.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Local implements Parcelable {

    private long id;

    private String nombre
        ,direccion
        ,latitude
        ,longitude
        ,telefono
        ,celular;

    public long id() {
        return id;
    }

    public void id(long v) {
        this.id = v;
    }

    public String nombre() {
        return nombre;
    }

    public void nombre(String v) {
        this.nombre = v;
    }

    public String direccion() {
        return direccion;
    }

    public void direccion(String v) {
        this.direccion = v;
    }

    public String latitude() {
        return latitude;
    }

    public void latitude(String v) {
        this.latitude = v;
    }

    public String longitude() {
        return longitude;
    }

    public void longitude(String v) {
        this.longitude = v;
    }

    public String telefono() {
        return telefono;
    }

    public void telefono(String v) {
        this.telefono = v;
    }

    public String celular() {
        return celular;
    }

    public void celular(String v) {
        this.celular = v;
    }

    public Local() {

    }

    protected Local(JSONObject json) throws JSONException {
        // optLong gives 0 when the id key is absent, so a stored id of 0 cannot be told apart from
        // a missing one.
        this.id = json.optLong("id",0);
        this.nombre = json.has("nombre") ? json.getString("nombre") : null;
        this.direccion = json.has("direccion") ? json.getString("direccion") : null;
        this.latitude = json.has("latitude") ? json.getString("latitude") : null;
        this.longitude = json.has("longitude") ? json.getString("longitude") : null;
        this.telefono = json.has("telefono") ? json.getString("telefono") : null;
        this.celular = json.has("celular") ? json.getString("celular") : null;
    }

    public static Local fromJson(JSONObject json) throws JSONException {
        return new Local(json);
    }

    public static ArrayList<Local> listFromJson(JSONArray json) throws JSONException {
        ArrayList<Local> res = new ArrayList<>(json.length());
        for (int i = 0, m = json.length();i < m;++i) {
            res.add(new Local(json.getJSONObject(i)));
        }
        return res;
    }

    /**
     * id is a primitive and always comes first as a bare number, so each later field starts with a
     * comma. With id 5 and only nombre set, the result is {"id":5,"nombre":...}.
     */
    public String toJson() {
        //Number
        String out = "\"id\":"+id;
        if ( nombre != null ) {
            out += ",\"nombre\":"+ JSONUtils.jsonQuote(nombre);
        }
        if ( direccion != null ) {
            out += ",\"direccion\":"+ JSONUtils.jsonQuote(direccion);
        }
        if ( latitude != null ) {
            out += ",\"latitude\":"+ JSONUtils.jsonQuote(latitude);
        }
        if ( longitude != null ) {
            out += ",\"longitude\":"+ JSONUtils.jsonQuote(longitude);
        }
        if ( telefono != null ) {
            out += ",\"telefono\":"+ JSONUtils.jsonQuote(telefono);
        }
        if ( celular != null ) {
            out += ",\"celular\":"+ JSONUtils.jsonQuote(celular);
        }
        return "{"+out+"}";
    }

    /**
     * The first element goes in without a comma and each later one with it, so three locals give
     * "[a,b,c]". An empty iterable keeps the initial "[" and returns "[]".
     */
    public static String toJsonLocal(Iterable<Local> it) {
        String out = "[";
        Iterator<Local> itr = it.iterator();
        if ( itr.hasNext() ) {
            out = "[" + itr.next().toJson();
            while ( itr.hasNext() ) {
                out += ","+itr.next().toJson();
            }
        }
        return out + "]";
    }

    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match Local(Parcel), which reads the values back by position.
        out.writeLong(id);
        out.writeString(nombre);
        out.writeString(direccion);
        out.writeString(latitude);
        out.writeString(longitude);
        out.writeString(telefono);
        out.writeString(celular);
    }

    /**
     * Android looks this field up by name to rebuild Locals from a Parcel.
     */
    public static final Parcelable.Creator<Local> CREATOR
        = new Parcelable.Creator<Local>() {

        @Override
        public Local createFromParcel(Parcel parcel) {
            return new Local(parcel);
        }

        @Override
        public Local[] newArray(int size) {
            return new Local[size];
        }
    };

    public Local(Parcel in) {
        this.id = in.readLong();
        this.nombre = in.readString();
        this.direccion = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.telefono = in.readString();
        this.celular = in.readString();
    }
}
