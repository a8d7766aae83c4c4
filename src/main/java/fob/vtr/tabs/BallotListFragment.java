/*
 * Loads the stored grouping's ballots and the member's units in that grouping, then asks for the
 * vote tokens of each ballot's session, and keeps the ids of ballots where any of those units has
 * voted in a set that drives each row's check mark. The list is drawn as soon as the ballots
 * arrive and redrawn after each token answer, so checks appear one by one. Selecting a row hands
 * the ballot to MainManuActivity.
 */
package fob.vtr.tabs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import fob.vtr.MainManuActivity;
import fob.vtr.layouts.AbsFragmentBallotList;
import fob.vtr.layouts.AbsGenRowBallotList;
import fob.vtr.utils.BallotUtils;
import fob.vtr.utils.UnitUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import syvolin.mobile.net.controllers.ManagerApi;
import syvolin.mobile.results.Ballot;
import syvolin.mobile.results.DBGrouping;
import syvolin.mobile.results.DBUser;
import syvolin.mobile.results.Grouping;
import syvolin.mobile.results.Unit;
import syvolin.mobile.results.VoteToken;

/**
 * Ballots tab: the stored grouping's ballots, with a check on those the member has voted in with
 * any of their units of this grouping. Tapping one opens its vote.
 */
public class BallotListFragment extends AbsFragmentBallotList {

    //region Private Members

    private List<Ballot> ballots = new ArrayList<>();
    /**
     * Only the member's units whose grouping is the stored one; filled by the units answer and
     * read both by the token answers and by row selection.
     */
    private List<Unit> groupingUnits = new ArrayList<>();
    /**
     * Ids of ballots with at least one vote from a grouping unit; a set, so a ballot found voted
     * by two units is stored once.
     */
    private Set<String> voted = new HashSet<>();

    //endregion

    //region Lifecycle Methods

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Grouping grouping = DBGrouping.retrieve("grouping");

        showActivityIndicator();

        // Units first, so the votes of each ballot's session can be matched against them.
        chaining(chain -> {
            ManagerApi.unit_user_$id(chain, DBUser.retrieve("user").id(), units -> {
                // Cleared so units from an earlier onViewCreated on the same fragment are not
                // counted twice.
                groupingUnits.clear();
                for (Unit unit : units) {
                    if (grouping._id().equals(unit.grouping())) groupingUnits.add(unit);
                }
            });
            ManagerApi.ballot_groupings_$id(chain, grouping._id(), result -> {
                hideActivityIndicator();
                ballots = result;
                Table_notifyDatasetChanged();

                for (Ballot ballot : result) {
                    // Each ballot asks, on the same chain, for the tokens of its voting session; a
                    // session can hold several ballots, so the loop below keeps only tokens whose
                    // ballot is this one.
                    ManagerApi.vote__token_voting__session_$sessionId(chain, ballot.votingSession(), tokens -> {
                        List<VoteToken> ballotTokens = new ArrayList<>();
                        for (VoteToken token : tokens) {
                            if (ballot._id().equals(token.ballot())) ballotTokens.add(token);
                        }
                        for (Unit unit : groupingUnits) {
                            if (!UnitUtils.getVotes(unit, ballotTokens).isEmpty()) voted.add(ballot._id());
                        }
                        Table_notifyDatasetChanged();
                    });
                }
            });
        });
    }

    //endregion

    //region Table manager methods

    @Override
    public int Table_rows_in(int s) {
        return ballots.size();
    }

    @Override
    public void Table_configCellFor(AbsGenRowBallotList cell, int s, int r) {
        Ballot ballot = ballots.get(r);
        cell.txtTitle.setText(ballot.name());
        cell.txtType.setText(BallotUtils.getTypeClient(ballot));
        cell.txtElectoral.setText(ballot.electoral() ? "E" : "");
        cell.txtDate.setText(BallotUtils.formatDate(ballot.dateEnd(), BallotUtils.SDF_USER));
        // INVISIBLE rather than GONE keeps the check's space, so the rows stay aligned.
        cell.imgCheck.setVisibility(voted.contains(ballot._id()) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * With several units in the grouping the member chooses whether to vote the same for all.
     */
    @Override
    public void Table_selectCell(AbsGenRowBallotList cell, int s, int r) {
        Ballot ballot = ballots.get(r);
        MainManuActivity root = (MainManuActivity) getActivity();
        // Until the units answer arrives groupingUnits is empty, so a tap then takes the
        // single-unit path with false.
        if (groupingUnits.size() > 1) {
            // The dialog's answer is passed straight on as voteEverything; a dismissed dialog
            // counts as no.
            showYesNoQuestion("Do you want to vote the same for all your units?", voteEverything -> root.goToBallotVote(ballot, voteEverything));
        } else {
            root.goToBallotVote(ballot, false);
        }
    }

    //endregion
}
