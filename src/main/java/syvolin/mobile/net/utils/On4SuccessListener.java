/*
 * Callback that receives four success results, typed K through N, in one call.
 */
package syvolin.mobile.net.utils;

public interface On4SuccessListener<K,L,M,N> {
    void onSuccess(K item1, L item2, M item3, N item4);
}
