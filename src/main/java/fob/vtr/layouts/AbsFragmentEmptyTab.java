/*
 * Base fragment that inflates the empty-tab layout. Having no indicator of its own, it forwards
 * show and hide indicator calls to the host activity when that host is a BaseActivity; other hosts
 * get no indicator.
 */
package fob.vtr.layouts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fob.vtr.R;

public abstract class AbsFragmentEmptyTab extends BaseFragment {

    /**
     * Final, so subclasses cannot swap in another layout.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The instanceof check also covers a fragment that has no host, since null is not an instance.
     */
    @Override
    public void showActivityIndicator() {
        if(getActivity() instanceof BaseActivity) ((BaseActivity)getActivity()).showActivityIndicator();
    }

    @Override
    public void hideActivityIndicator() {
        if(getActivity() instanceof BaseActivity) ((BaseActivity)getActivity()).hideActivityIndicator();
    }

}
