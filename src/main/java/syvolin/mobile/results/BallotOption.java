/*
 * Holds one ballot option as four optional strings: id, name, description and image. It can be
 * built from JSON, written as JSON text to a PrintWriter, and passed through an Android Parcel.
 * Ballot calls its listFromJson and toJsonBallotOption to handle its own options array. Any field
 * may be null: the JSON writer leaves null fields out, and the parcel carries them as null
 * strings.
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

public class BallotOption implements Parcelable {



	private String id;

	public String id(){
		return this.id;
	}

	public void id(String id){
		this.id = id;
	}
    private String name;

	public String name(){
		return this.name;
	}

	public void name(String name){
		this.name = name;
	}
    private String description;

	public String description(){
		return this.description;
	}

	public void description(String description){
		this.description = description;
	}
    private String image;

	public String image(){
		return this.image;
	}

	public void image(String image){
		this.image = image;
	}


     public BallotOption(){}


     protected BallotOption(JSONObject obj) throws JSONException{


         // Each key is checked with has(), so a missing key leaves the field null instead of
         // throwing.
         id = (obj.has("id")?obj.getString("id"):null);

         name = (obj.has("name")?obj.getString("name"):null);

         description = (obj.has("description")?obj.getString("description"):null);

         image = (obj.has("image")?obj.getString("image"):null);
     }


    public static BallotOption fromJson(JSONObject obj) throws JSONException{
       return new BallotOption(obj);
    }

    /**
     * Builds one BallotOption per element, pre-sized to the array length. A non-object element
     * makes getJSONObject throw.
     */
    public static ArrayList<BallotOption> listFromJson(JSONArray array) throws JSONException{
      ArrayList<BallotOption> list = new ArrayList<>(array.length());
      for(int i=0,l=array.length(); i < l; i++){
         list.add(new BallotOption(array.getJSONObject(i)));
      }
      return list;
    }

    public void toJson(PrintWriter pw){
      pw.print("{");
      // ignoreComma records whether any field has been printed yet, so only the first printed
      // field omits its leading comma. For example, with id null and name and image set, the
      // output is {"name":...,"image":...}. With all four null, the output is {}.
      boolean ignoreComma=true;
      if(id!=null){
         ignoreComma=false;
         PrintWriterUtils.print(pw, "\"" + "id" + "\":", JSONUtils.jsonQuote(id));
      }
      if(name!=null){
         if(ignoreComma==true) {
            ignoreComma = false;
            PrintWriterUtils.print(pw, "\"" + "name" + "\":", JSONUtils.jsonQuote(name));
         }
         else {
            PrintWriterUtils.print(pw, "," + "\"" + "name" + "\":", JSONUtils.jsonQuote(name));
         }
      }
      if(description!=null){
         if(ignoreComma==true) {
            ignoreComma = false;
            PrintWriterUtils.print(pw, "\"" + "description" + "\":", JSONUtils.jsonQuote(description));
         }
         else {
            PrintWriterUtils.print(pw, "," + "\"" + "description" + "\":", JSONUtils.jsonQuote(description));
         }
      }
      if(image!=null){
         if(ignoreComma==true) {
            ignoreComma = false;
            PrintWriterUtils.print(pw, "\"" + "image" + "\":", JSONUtils.jsonQuote(image));
         }
         else {
            PrintWriterUtils.print(pw, "," + "\"" + "image" + "\":", JSONUtils.jsonQuote(image));
         }
      }
      pw.print("}");
    }

    /**
     * The array brackets and separators come from PrintWriterUtils.toJson, and each element prints
     * itself through toJson. Ballot.toJson calls this for its options.
     */
    public static void toJsonBallotOption(PrintWriter pw, Iterable<BallotOption> list){
        PrintWriterUtils.toJson(pw, list,
        (o)-> {
            o.toJson(pw);
        });
    }

    public static void toJsonBallotOption(PrintWriter pw, Map<Long,BallotOption> map){
        PrintWriterUtils.toJson(pw,map,
        (o)->{
            o.toJson(pw);
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

		// The order here must match the Parcel constructor: id, name, description, image.
		dest.writeString(id);

        dest.writeString(name);

        dest.writeString(description);

        dest.writeString(image);

    }

    public static final Creator<BallotOption> CREATOR = new Creator<BallotOption>() {
        @Override
        public BallotOption createFromParcel(Parcel in) {
            return new BallotOption(in);
        }

        @Override
        public BallotOption[] newArray(int size) {
            return new BallotOption[size];
        }
    };


    /**
     * CREATOR calls this, including when Ballot's readArrayList rebuilds its options. It reads the
     * four strings in the order writeToParcel wrote them.
     */
    public BallotOption(Parcel in) {

      id = in.readString();

      name = in.readString();

      description = in.readString();

      image = in.readString();

    }
}
