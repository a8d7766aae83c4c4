/*
 * Callback that receives a primitive long success result, with no boxing.
 */
package syvolin.mobile.net.utils;

public interface OnLongSuccessListener {
    void onSuccess(long item);
}
