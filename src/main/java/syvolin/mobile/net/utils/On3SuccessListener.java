/*
 * Callback that receives three success results, typed K, L and M, together.
 */
package syvolin.mobile.net.utils;

public interface On3SuccessListener<K,L,M> {
    void onSuccess(K item1, L item2, M item3);
}
