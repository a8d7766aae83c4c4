/*
 * Callback that receives a primitive boolean success result, with no boxing.
 */
package syvolin.mobile.net.utils;

public interface OnBooleanSuccessListener {
    void onSuccess(boolean item);
}
