/*
 * Holds a record of an int id and four optional strings (titulo, sumario, texto, imageUrl). It
 * reads the record from JSON, writes it as a JSON string, and moves it through an Android Parcel.
 * Unlike a streaming writer, toJson builds and returns a whole String. toJsonConsejo joins those
 * strings into JSON array text.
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

public class Consejo implements Parcelable {
	private int id;
	private String titulo;
	private String sumario;
	private String texto;
	private String imageUrl;

	public int id() {return id;}
	public void id(int id) {this.id=id;}
	public String titulo() {return titulo;}
	public void titulo(String titulo) {this.titulo=titulo;}
	public String sumario() {return sumario;}
	public void sumario(String sumario) {this.sumario=sumario;}
	public String texto() {return texto;}
	public void texto(String texto) {this.texto=texto;}
	public String imageUrl() {return imageUrl;}
	public void imageUrl(String imageUrl) {this.imageUrl=imageUrl;}

	public Consejo() {
		super();
	}

	protected Consejo(JSONObject obj) throws JSONException {
		super();
		// optInt yields 0 when "id" is absent, so a missing id cannot be told apart from id 0.
		this.id=obj.optInt("id");
		// Each string field stays null when its key is missing, and toJson then omits it.
		this.titulo=obj.has("titulo")?obj.getString("titulo"):null;
		this.sumario=obj.has("sumario")?obj.getString("sumario"):null;
		this.texto=obj.has("texto")?obj.getString("texto"):null;
		this.imageUrl=obj.has("imageUrl")?obj.getString("imageUrl"):null;
	}

	public static Consejo fromJson(JSONObject obj) throws JSONException {
		return new Consejo(obj);
	}
	public static ArrayList<Consejo> listFromJson(JSONArray obj) throws JSONException {
		ArrayList<Consejo> list = new ArrayList<Consejo>(obj.length());
		for(int i=0,l=obj.length();i<l;i++) list.add(new Consejo(obj.getJSONObject(i)));
		return list;
	}

	public String toJson() {
		// The id is always emitted first, which lets every optional field start with a comma. For
		// example, id 7 with only titulo set gives {"id":7,"titulo":<quoted titulo>}, and id 7
		// with no strings gives {"id":7}.
		String ret = "\"id\":" + id;
		if(this.titulo!=null) ret += ",\"titulo\":"+JSONUtils.jsonQuote(this.titulo);
		if(this.sumario!=null) ret += ",\"sumario\":"+JSONUtils.jsonQuote(this.sumario);
		if(this.texto!=null) ret += ",\"texto\":"+JSONUtils.jsonQuote(this.texto);
		if(this.imageUrl!=null) ret += ",\"imageUrl\":"+JSONUtils.jsonQuote(this.imageUrl);
		return "{" + ret + "}";
	}

	public static String toJsonConsejo(Iterable<Consejo> iter) {
		String ret = "[";
		Iterator<Consejo> i = iter.iterator();
		// The first element gets no leading comma and each later one gets one. An empty iterable
		// therefore yields "[]", and two records yield "[{...},{...}]".
		if(i.hasNext()) {
			ret += i.next().toJson();
			while(i.hasNext()) ret += "," + i.next().toJson();
		}
		return ret+"]";
	}
	public static final Parcelable.Creator<Consejo> CREATOR = new Parcelable.Creator<Consejo>()
	{
		@Override
		public Consejo createFromParcel(Parcel source) {
			return new Consejo(source);
		}
		@Override
		public Consejo[] newArray(int size) {
			return new Consejo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int i) {
		// Field order here must match the Parcel constructor: the int comes first, then the four
		// strings.
		dest.writeInt(id);
		dest.writeString(titulo);
		dest.writeString(sumario);
		dest.writeString(texto);
		dest.writeString(imageUrl);
	}

	public Consejo(Parcel src) {
		// Reads in the same order writeToParcel wrote, so adding a field means changing both
		// methods together.
		id=src.readInt();
		titulo=src.readString();
		sumario=src.readString();
		texto=src.readString();
		imageUrl=src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
