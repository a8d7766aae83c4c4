/*
 * Represents a ballot as string fields, an electoral flag, an optional pick count and an optional
 * list of BallotOption. It converts three ways: from a JSONObject or a JSONArray of them, to JSON
 * text on a PrintWriter, and to and from an Android Parcel. A missing JSON key becomes null,
 * except electoral, which becomes false. A Parcel is read by position, so writeToParcel and the
 * Parcel constructor must list the fields in the same order.
 */
package syvolin.mobile.results;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import syvolin.JSONUtils;
import syvolin.PrintWriterUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ballot implements Parcelable {



	private String _id;

	public String _id(){
		return this._id;
	}

	public void _id(String _id){
		this._id = _id;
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
    private String type;

	public String type(){
		return this.type;
	}

	public void type(String type){
		this.type = type;
	}
    private boolean electoral;

	public boolean electoral(){
		return this.electoral;
	}

	public void electoral(boolean electoral){
		this.electoral = electoral;
	}
    /**
     * Boxed so that a missing value stays null instead of 0. toJson omits it when null, and the
     * parcel carries it as a nullable string.
     */
    private Integer pickMultipleNumber;

	public Integer pickMultipleNumber(){
		return this.pickMultipleNumber;
	}

	public void pickMultipleNumber(Integer pickMultipleNumber){
		this.pickMultipleNumber = pickMultipleNumber;
	}
    private String grouping;

	public String grouping(){
		return this.grouping;
	}

	public void grouping(String grouping){
		this.grouping = grouping;
	}
    private String votingSession;

	public String votingSession(){
		return this.votingSession;
	}

	public void votingSession(String votingSession){
		this.votingSession = votingSession;
	}
    private String dateStart;

	public String dateStart(){
		return this.dateStart;
	}

	public void dateStart(String dateStart){
		this.dateStart = dateStart;
	}
    private String dateEnd;

	public String dateEnd(){
		return this.dateEnd;
	}

	public void dateEnd(String dateEnd){
		this.dateEnd = dateEnd;
	}
    private String createdAt;

	public String createdAt(){
		return this.createdAt;
	}

	public void createdAt(String createdAt){
		this.createdAt = createdAt;
	}
    private List<BallotOption> options;

	public List<BallotOption> options(){
		return this.options;
	}

	public void options(List<BallotOption> options){
		this.options = options;
	}


     public Ballot(){}


     protected Ballot(JSONObject obj) throws JSONException{


         // Each string field is guarded with has(), so a missing key gives null instead of a
         // JSONException.
         _id = (obj.has("_id")?obj.getString("_id"):null);

         name = (obj.has("name")?obj.getString("name"):null);

         description = (obj.has("description")?obj.getString("description"):null);

         type = (obj.has("type")?obj.getString("type"):null);

         // optBoolean gives false when the key is missing or not a boolean, so electoral always
         // has a value and is always serialized.
         electoral = obj.optBoolean("electoral");

         // When the key is present but its value cannot be read as a number, getInt throws a
         // JSONException and the whole ballot fails to parse.
         pickMultipleNumber = (obj.has("pickMultipleNumber")?Integer.valueOf(obj.getInt("pickMultipleNumber")):null);

         grouping = (obj.has("grouping")?obj.getString("grouping"):null);

         votingSession = (obj.has("votingSession")?obj.getString("votingSession"):null);

         dateStart = (obj.has("dateStart")?obj.getString("dateStart"):null);

         dateEnd = (obj.has("dateEnd")?obj.getString("dateEnd"):null);

         createdAt = (obj.has("createdAt")?obj.getString("createdAt"):null);

         // options stays null when the key is missing or is not an array. toJson tells this apart
         // from an empty list by leaving the key out entirely.
         JSONArray optionsArray = obj.optJSONArray("options");
         if(optionsArray!=null){
             options = BallotOption.listFromJson(optionsArray);
         }
     }


    public static Ballot fromJson(JSONObject obj) throws JSONException{
       return new Ballot(obj);
    }

    /**
     * The list is pre-sized to the array length. getJSONObject throws if any element is not an
     * object, and that aborts the whole list.
     */
    public static ArrayList<Ballot> listFromJson(JSONArray array) throws JSONException{
      ArrayList<Ballot> list = new ArrayList<>(array.length());
      for(int i=0,l=array.length(); i < l; i++){
         list.add(new Ballot(array.getJSONObject(i)));
      }
      return list;
    }

    public void toJson(PrintWriter pw){
      pw.print("{");
      // electoral is always written first and without a comma, so every later field can start with
      // a comma. For example, a ballot with only name set prints {"electoral":false,"name":"..."}.
      PrintWriterUtils.print(pw, "\"" + "electoral" + "\":", electoral);

      if(_id!=null){
         PrintWriterUtils.print(pw, "," + "\"" + "_id" + "\":", JSONUtils.jsonQuote(_id));

      }
      if(name!=null){
         PrintWriterUtils.print(pw, "," + "\"" + "name" + "\":", JSONUtils.jsonQuote(name));

      }
      if(description!=null){
         PrintWriterUtils.print(pw, "," + "\"" + "description" + "\":", JSONUtils.jsonQuote(description));

      }
      if(type!=null){
         PrintWriterUtils.print(pw, "," + "\"" + "type" + "\":", JSONUtils.jsonQuote(type));

      }

      if(pickMultipleNumber!=null){
        PrintWriterUtils.print(pw, "," + "\"" + "pickMultipleNumber" + "\":", pickMultipleNumber);

      }
      if(grouping!=null){
         PrintWriterUtils.print(pw, "," + "\"" + "grouping" + "\":", JSONUtils.jsonQuote(grouping));

      }
      if(votingSession!=null){
         PrintWriterUtils.print(pw, "," + "\"" + "votingSession" + "\":", JSONUtils.jsonQuote(votingSession));

      }
      if(dateStart!=null){
         PrintWriterUtils.print(pw, "," + "\"" + "dateStart" + "\":", JSONUtils.jsonQuote(dateStart));

      }
      if(dateEnd!=null){
         PrintWriterUtils.print(pw, "," + "\"" + "dateEnd" + "\":", JSONUtils.jsonQuote(dateEnd));

      }
      if(createdAt!=null){
         PrintWriterUtils.print(pw, "," + "\"" + "createdAt" + "\":", JSONUtils.jsonQuote(createdAt));

      }
      // The options key is written, then the list is printed as a JSON array through
      // BallotOption's list serializer. An empty list prints as an empty array, not as an absent
      // key.
      if(options!=null){

         pw.print("," + "\"" + "options" + "\":");
         BallotOption.toJsonBallotOption(pw, options);
      }
      pw.print("}");
    }

    public static void toJsonBallot(PrintWriter pw, Iterable<Ballot> list){
        PrintWriterUtils.toJson(pw, list,
        (o)-> {
            o.toJson(pw);
        });
    }

    /**
     * The map keys are Long. How keys and values are laid out is decided by
     * PrintWriterUtils.toJson, and each value writes itself through toJson.
     */
    public static void toJsonBallot(PrintWriter pw, Map<Long,Ballot> map){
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

		dest.writeString(_id);

        dest.writeString(name);

        dest.writeString(description);

        dest.writeString(type);

		// The flag travels as an int, 1 for true and 0 for false. The Parcel constructor turns it
		// back with ==1.
		dest.writeInt((electoral?1:0));

		// The nullable Integer is sent as a string so that null can survive the trip. For example,
		// 3 goes as "3" and null as null, and the reader passes it back through
		// JSONUtils.parseInt.
		dest.writeString(pickMultipleNumber==null?null:Integer.toString(pickMultipleNumber));

        dest.writeString(grouping);

        dest.writeString(votingSession);

        dest.writeString(dateStart);

        dest.writeString(dateEnd);

        dest.writeString(createdAt);

		// Each BallotOption is written as a Parcelable element. A null list is recorded as null,
		// and readArrayList then returns null.
		dest.writeList(options);

    }

    public static final Creator<Ballot> CREATOR = new Creator<Ballot>() {
        @Override
        public Ballot createFromParcel(Parcel in) {
            return new Ballot(in);
        }

        @Override
        public Ballot[] newArray(int size) {
            return new Ballot[size];
        }
    };


    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering either side would
     * shift values into the wrong fields or misread the stream.
     */
    public Ballot(Parcel in) {

      _id = in.readString();

      name = in.readString();

      description = in.readString();

      type = in.readString();

      electoral  = (in.readInt()==1);

      pickMultipleNumber =  JSONUtils.parseInt(in.readString()) ;

      grouping = in.readString();

      votingSession = in.readString();

      dateStart = in.readString();

      dateEnd = in.readString();

      createdAt = in.readString();

      // BallotOption's class loader lets readArrayList rebuild each element through
      // BallotOption.CREATOR.
      options= in.readArrayList(BallotOption.class.getClassLoader());

    }
}
