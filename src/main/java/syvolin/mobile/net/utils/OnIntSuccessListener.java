/*
 * Callback that receives a primitive int success result, with no boxing.
 */
package syvolin.mobile.net.utils;

public interface OnIntSuccessListener {
    void onSuccess(int item);
}
