package fob.vtr.layouts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fob.vtr.R;

/**
 * A fragment built on the layout
 * {@link R.layout#fragment_voting_end fragment_voting_end}
 */
public abstract class AbsFragmentVotingEnd extends BaseFragment {

    /**
     * Null until onViewCreated runs.
     */
    protected ImageView imgBallotEnd;

    /**
     * Final so every subclass inflates this layout, which holds the id looked up below.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voting_end, container, false);
    }
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgBallotEnd = (ImageView) view.findViewById(R.id.img_ballot_end);
    }

    /**
     * Hides the activity indicator against the main holder Activity implementation
     */
    public void hideActivityIndicator() {
        // getActivity() is null while detached and instanceof is then false, so nothing happens.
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
