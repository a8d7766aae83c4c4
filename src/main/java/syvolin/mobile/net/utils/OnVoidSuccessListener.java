/*
 * Callback that signals success when there is no result value to pass.
 */
package syvolin.mobile.net.utils;

public interface OnVoidSuccessListener {
    void onSuccess();
}
