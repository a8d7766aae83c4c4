/*
 * Holds the outcome of an authentication call: a token string and a User. It can be built from a
 * JSONObject, written as JSON text to a PrintWriter, and passed through an Android Parcel. Each
 * getter and setter pair shares its field's name and differs only by argument count. writeToParcel
 * writes token and then user, and the Parcel constructor must read them back in that same order.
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

public class AuthenticationResult implements Parcelable {



	private String token;

	public String token(){
		return this.token;
	}

	public void token(String token){
		this.token = token;
	}
    private User user;

	public User user(){
		return this.user;
	}

	public void user(User user){
		this.user = user;
	}


     public AuthenticationResult(){}


     protected AuthenticationResult(JSONObject obj) throws JSONException{


         // A missing "token" key leaves token null, and toJson then skips it.
         token = (obj.has("token")?obj.getString("token"):null);

         // optJSONObject gives null for a missing or non-object "user", and that value is passed
         // on. user is always a new User here and is never left null by this constructor.
         user = new User(obj.optJSONObject("user"));
     }


    public static AuthenticationResult fromJson(JSONObject obj) throws JSONException{
       return new AuthenticationResult(obj);
    }

    public static ArrayList<AuthenticationResult> listFromJson(JSONArray array) throws JSONException{
      ArrayList<AuthenticationResult> list = new ArrayList<>(array.length());
      for(int i=0,l=array.length(); i < l; i++){
         list.add(new AuthenticationResult(array.getJSONObject(i)));
      }
      return list;
    }

    public void toJson(PrintWriter pw){
      pw.print("{");
      // ignoreComma stays true until a field has been printed, so only the first field lacks a
      // leading comma. With token null, the output starts {"user":.
      boolean ignoreComma=true;
      if(token!=null){
         ignoreComma=false;
         PrintWriterUtils.print(pw, "\"" + "token" + "\":", JSONUtils.jsonQuote(token));
      }
      if(user!=null){
         if(ignoreComma==true) {
            ignoreComma = false;
            pw.print("\"" + "user" + "\":");
         }
         else {
            pw.print("," + "\"" + "user" + "\":");
         }
         user.toJson(pw);
      }
      pw.print("}");
    }

    /**
     * PrintWriterUtils.toJson frames the collection, and each element writes itself through toJson
     * on the same writer.
     */
    public static void toJsonAuthenticationResult(PrintWriter pw, Iterable<AuthenticationResult> list){
        PrintWriterUtils.toJson(pw, list,
        (o)-> {
            o.toJson(pw);
        });
    }

    public static void toJsonAuthenticationResult(PrintWriter pw, Map<Long,AuthenticationResult> map){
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

		dest.writeString(token);
		// user goes in as a nested Parcelable with the same flags. The Parcel constructor reads it
		// back with User's class loader.
		dest.writeParcelable(user, flags);

    }

    public static final Creator<AuthenticationResult> CREATOR = new Creator<AuthenticationResult>() {
        @Override
        public AuthenticationResult createFromParcel(Parcel in) {
            return new AuthenticationResult(in);
        }

        @Override
        public AuthenticationResult[] newArray(int size) {
            return new AuthenticationResult[size];
        }
    };


    public AuthenticationResult(Parcel in) {




      token=in.readString();

      // Must follow writeToParcel's order: token is read first, then user.
      user=in.readParcelable(User.class.getClassLoader());

    }
}
