/*
 * Callback handed a JSONObject. An implementation may throw JSONException while reading it.
 */
package syvolin.mobile.net.utils;

import org.json.JSONException;
import org.json.JSONObject;

public interface OnServerResponse {
    void onSuccess(JSONObject json) throws JSONException;
}
