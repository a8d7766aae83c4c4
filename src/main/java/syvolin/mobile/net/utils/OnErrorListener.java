/*
 * Callback invoked with a RequestError value when an operation fails.
 */
package syvolin.mobile.net.utils;

public interface OnErrorListener {
    void onError(RequestError error);
}
