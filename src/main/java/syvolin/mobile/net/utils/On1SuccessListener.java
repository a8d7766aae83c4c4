/*
 * Callback that receives a single success result of generic type K.
 */
package syvolin.mobile.net.utils;

public interface On1SuccessListener<K> {
    void onSuccess(K item);
}
