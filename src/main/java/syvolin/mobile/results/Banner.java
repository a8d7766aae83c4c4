/*
 * Wraps a single image string, img, which can be read from JSON, written as JSON text and carried
 * in a Parcel. Unlike the PrintWriter-based result types, toJson returns a String, and
 * toJsonBanner joins those strings into a JSON array itself.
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

public class Banner implements Parcelable {



	private String img;

	public String img(){
		return this.img;
	}

	public void img(String img){
		this.img = img;
	}


     public Banner(){}


     protected Banner(JSONObject obj) throws JSONException{


         // A missing "img" key leaves img null.
         img = (obj.has("img")?obj.getString("img"):null);
     }


    public static Banner fromJson(JSONObject obj) throws JSONException{
       return new Banner(obj);
    }

    public static ArrayList<Banner> listFromJson(JSONArray array) throws JSONException{
      ArrayList<Banner> list = new ArrayList<>(array.length());
      for(int i=0,l=array.length(); i < l; i++){
         list.add(new Banner(array.getJSONObject(i)));
      }
      return list;
    }

    public String toJson(){
      StringBuffer sb = new StringBuffer();
      sb.append("{");
      // A null img gives the empty object {}.
      if(img!=null){
         sb.append("\"" + "img" + "\":");
         sb.append(JSONUtils.jsonQuote(img));
      }
      sb.append("}");
      return sb.toString();
    }

    /**
     * r starts as "[", so an empty iterable gives "[]". Otherwise the elements are joined with
     * commas: two banners give [{"img":...},{"img":...}].
     */
    public static String toJsonBanner(Iterable<Banner> list){
        String r="[";
        Iterator<Banner> it = list.iterator();
        if(it.hasNext()){
            r = "["+it.next().toJson();
            while (it.hasNext()){
                r+=","+it.next().toJson();
            }
        }
        return r+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

		// The only field is a single string. The Parcel constructor reads it back, and null comes
		// back as null.
		dest.writeString(img);

    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };


    public Banner(Parcel in) {

      img = in.readString();

    }
}
