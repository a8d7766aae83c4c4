package syvolin.mobile.results;

import syvolin.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result model with an int id and an optional name, read from JSON and written to JSON as a
 * String.
 */
public class Departamento {
	private int id;
	private String nombre;

	protected Departamento(JSONObject obj) throws JSONException {
		super();
		// optInt yields 0 when "id" is missing or not numeric.
		this.id=obj.optInt("id");
		this.nombre=obj.has("nombre")?obj.getString("nombre"):null;
	}

	/**
	 * id is always emitted first; a null name is skipped, e.g. {"id":3}.
	 */
	public String toJson() {
		String ret = "\"id\":" + id;
		if(this.nombre!=null) ret += ",\"nombre\":"+JSONUtils.jsonQuote(this.nombre);
		return "{" + ret + "}";
	}
}
