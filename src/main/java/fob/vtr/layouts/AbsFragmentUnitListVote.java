/*
 * Gives fragments a base that inflates the fragment_unit_list_vote layout and binds its ballot
 * header text views, info tab frame and unit pager to protected fields for subclasses to fill in.
 * onCreateView only inflates; the lookups happen in onViewCreated, so the fields stay null until
 * then. Indicator calls are passed to the host only when it is a BaseActivity.
 */
package fob.vtr.layouts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fob.vtr.R;

/**
 * A fragment built on the layout
 * {@link R.layout#fragment_unit_list_vote fragment_unit_list_vote}
 */
public abstract class AbsFragmentUnitListVote extends BaseFragment {

    /**
     * Null until onViewCreated runs, so a subclass that overrides it must call super first.
     */
    protected FrameLayout tabSupInfo;
    protected TextView txtBallotTitle;
    protected TextView txtBallotType;
    protected TextView txtElectoralWarning;
    protected TextView txtElectoral;
    protected ViewPager unitPager;

    /**
     * Final, so every subclass uses this layout; attachToRoot is false because the fragment
     * manager attaches the returned view itself.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unit_list_vote, container, false);
    }
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabSupInfo = (FrameLayout) view.findViewById(R.id.tab_sup_info);
        txtBallotTitle = (TextView) view.findViewById(R.id.txt_ballot_title);
        txtBallotType = (TextView) view.findViewById(R.id.txt_ballot_type);
        txtElectoralWarning = (TextView) view.findViewById(R.id.txt_electoral_warning);
        txtElectoral = (TextView) view.findViewById(R.id.txt_electoral);
        unitPager = (ViewPager) view.findViewById(R.id.unit_pager);
    }

    /**
     * Hides the activity indicator against the main holder Activity implementation
     */
    public void hideActivityIndicator() {
        // When detached, getActivity() is null, the instanceof test fails and the call does
        // nothing.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).hideActivityIndicator();
    }

    /**
     * Shows the activity indicator against the main holder Activity implementation
     */
    public void showActivityIndicator() {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).showActivityIndicator();
    }

}
