/*
 * Static hooks for authentication errors, one overload each for activities, fragment activities
 * and fragments; every body is empty, so calling them has no effect.
 */
package fob.vtr;

import fob.vtr.layouts.BaseActivity;
import fob.vtr.layouts.BaseFragment;
import fob.vtr.layouts.BaseFragmentActivity;

import syvolin.mobile.net.utils.RequestError;

public class GlobalEventListener {

    public static void onAuthenticationError(BaseActivity baseActivity, RequestError error){
    }

    public static void onAuthenticationError(BaseFragmentActivity baseFragmentActivity, RequestError error){
    }

    public static void onAuthenticationError(BaseFragment baseFragmentActivity, RequestError error){
    }


}
