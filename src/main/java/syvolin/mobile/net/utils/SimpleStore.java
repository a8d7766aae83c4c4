/*
 * Static key-value helpers over one private SharedPreferences file named "vault". Every method
 * reopens that file from the given Context, so all of them share the same set of keys. Each write
 * uses commit(), which writes synchronously before returning. A missing key gives a default that
 * depends on the type: -1 for longs, 0 for ints, false or a caller default for booleans, and null
 * or a caller default for strings.
 */
package syvolin.mobile.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SimpleStore {
    public SimpleStore(){}


    /**
     * Reads with a null default so that a missing key can be detected, then returns def in its
     * place. For example, with key "x" unset and def "a", the result is "a".
     */
    static public String getString(Context c, String k, String def){
        SharedPreferences p = c.getSharedPreferences("vault", Context.MODE_PRIVATE);
        String r = p.getString(k, null);
        if(r==null){
            return def;
        }
        return r;
    }

    static public String getString(Context c, String k){
        SharedPreferences p = c.getSharedPreferences("vault", Context.MODE_PRIVATE);
        return p.getString(k, null);
    }

    static public void putString(Context c, String k, String v){
        SharedPreferences p = c.getSharedPreferences("vault", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        // A null value removes the key instead of storing it, so later reads give null or the
        // caller's default.
        if (v==null){
            e.remove(k);
        }else {
            e.putString(k, v);
        }
        e.commit();
    }

    static public long getLong(Context c, String k){
        SharedPreferences p = c.getSharedPreferences("vault", Context.MODE_PRIVATE);
        // -1 stands for a missing key, so it cannot be told apart from a stored -1.
        return p.getLong(k, -1);
    }

    static public void putLong(Context c, String k, long v){
        SharedPreferences p = c.getSharedPreferences("vault", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.putLong(k, v);
        e.commit();
    }


    static public int getInt(Context c, String k){
        SharedPreferences p = c.getSharedPreferences("vault", Context.MODE_PRIVATE);
        return p.getInt(k, 0);
    }

    /**
     * Starts from 0 when the key is missing, so the first call stores and returns 1. Later calls
     * store and return the previous value plus one.
     */
    static public int incInt(Context c, String k){
        SharedPreferences p = c.getSharedPreferences("vault", Context.MODE_PRIVATE);
        int r = p.getInt(k, 0);
        r++;
        SharedPreferences.Editor e = p.edit();
        e.putInt(k, r);
        e.commit();
        return r;
    }

    static public void putInt(Context c, String k, int i){
        SharedPreferences p = c.getSharedPreferences("vault", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.putInt(k, i);
        e.commit();
    }

    static public boolean getBoolean(Context c, String k, boolean def){
        SharedPreferences p = c.getSharedPreferences("vault", Context.MODE_PRIVATE);
        return p.getBoolean(k, def);
    }

    static public void putBoolean(Context c, String k, boolean v){
        SharedPreferences p = c.getSharedPreferences("vault", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.putBoolean(k, v);
        e.commit();
    }

}
