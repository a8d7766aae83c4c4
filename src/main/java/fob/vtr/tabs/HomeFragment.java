/*
 * Shows the stored grouping's picture, a ballot count text, and a list of ballots whose end time
 * has not passed, headed by an "Events" row. reload does all the loading, so the host can call it
 * again after the stored grouping changes; one ballots request fills both the count and the
 * events.
 */
package fob.vtr.tabs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.squareup.picasso.Picasso;

import fob.vtr.MainManuActivity;
import fob.vtr.layouts.AbsFragmentHome;
import fob.vtr.layouts.AbsGenOptHeader;
import fob.vtr.layouts.AbsGenRowEvent;
import fob.vtr.utils.BallotUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import syvolin.SyvoLinApp;
import syvolin.mobile.net.controllers.ManagerApi;
import syvolin.mobile.net.utils.SimpleStore;
import syvolin.mobile.results.Ballot;
import syvolin.mobile.results.DBGrouping;
import syvolin.mobile.results.Grouping;

/**
 * Home tab: the stored grouping's picture, its open ballot count and the open ballots as events.
 * Tapping an event or the count opens the ballots tab.
 */
public class HomeFragment extends AbsFragmentHome {

    //region Private Members

    private List<Ballot> events = new ArrayList<>();

    //endregion

    //region Lifecycle Methods

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The count area and every event row lead to the same handler, which opens the ballots
        // tab; the cast requires MainManuActivity as host.
        middleBallotInfo.setOnClickListener(v -> ((MainManuActivity) getActivity()).onClickGoToBallor(v));

        reload();
    }

    //endregion

    //region Public Service Methods

    /**
     * Loads again for the grouping stored now.
     */
    public void reload() {
        Grouping grouping = DBGrouping.retrieve("grouping");

        Picasso.with(getActivity()).load(SyvoLinApp.normalizeURL(grouping.imageUrl())).into(imgNewsletter);

        showActivityIndicator();

        ManagerApi.ballot_groupings_$id(this, grouping._id(), ballots -> {
            hideActivityIndicator();

            // The count text is read from SimpleStore only after processBallotsFromServer has run
            // on this answer, so these two lines must keep this order.
            BallotUtils.processBallotsFromServer(getContext(), ballots);
            txtBallots.setText(SimpleStore.getString(getContext(), "ballotsMessage"));

            // Cleared so a reload replaces the events instead of adding to them.
            events.clear();
            for (Ballot ballot : ballots) {
                try {
                    // Open means the end time is at or after now, so a ballot ending this very
                    // millisecond is still listed.
                    if (BallotUtils.SDF_SERVER.parse(ballot.dateEnd()).getTime() >= System.currentTimeMillis()) {
                        events.add(ballot);
                    }
                } catch (ParseException e) {
                    // Not counted as open, as in processBallotsFromServer.
                }
            }

            Table_notifyDatasetChanged();
        });
    }

    //endregion

    //region Table manager methods

    @Override
    public int Table_rows_in(int s) {
        // The header row is added only when there is an event: three events give four rows, none
        // gives zero and no header.
        return events.isEmpty() ? 0 : 1 + events.size();
    }

    @Override
    public CellTypeTable Table_cellType(int s, int r) {
        return r == 0 ? CellTypeTable.GenOptHeader : CellTypeTable.GenRowEvent;
    }

    @Override
    public void Table_configCellFor(AbsGenOptHeader cell, int s, int r) {
        cell.title.setText("Events");
    }

    @Override
    public void Table_configCellFor(AbsGenRowEvent cell, int s, int r) {
        // Row 0 is the header, so row 1 shows events[0].
        Ballot ballot = events.get(r - 1);
        cell.txtTime.setText(BallotUtils.formatDate(ballot.dateEnd(), BallotUtils.SDF_USER_TIME));
        cell.txtNotification.setText(ballot.name());
    }

    /**
     * Any event opens the ballots tab, not the ballot of that row.
     */
    @Override
    public void Table_selectCell(AbsGenRowEvent cell, int s, int r) {
        ((MainManuActivity) getActivity()).onClickGoToBallor(cell.view);
    }

    //endregion
}
