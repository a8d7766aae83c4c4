/*
 * Callback that receives two success results, typed K and L, together.
 */
package syvolin.mobile.net.utils;

public interface On2SuccessListener<K,L> {
    void onSuccess(K item1,L item2);
}
