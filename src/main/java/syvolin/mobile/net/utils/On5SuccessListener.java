/*
 * Callback that receives five success results, typed K through O, in one call.
 */
package syvolin.mobile.net.utils;

public interface On5SuccessListener<K,L,M,N,O> {
    void onSuccess(K item1, L item2, M item3, N item4, O item5);
}
