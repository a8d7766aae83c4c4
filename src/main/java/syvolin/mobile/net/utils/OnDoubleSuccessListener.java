/*
 * Callback that receives a primitive double success result, with no boxing.
 */
package syvolin.mobile.net.utils;

public interface OnDoubleSuccessListener {
    void onSuccess(double item);
}
