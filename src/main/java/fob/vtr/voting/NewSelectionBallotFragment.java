/*
 * Shows one ballot as a list where the user picks options for each unit, then submits the picks as
 * vote tokens. onViewCreated sizes the selection matrix, fetches the user's earlier tokens for
 * this ballot, groups them by unit in votes and marks the matching options as selected. Section 0
 * is an info cell, and each later section is one unit (or a single shared section when voteAll is
 * set), with the cell type chosen by the ballot type. Every cell listener updates selected and
 * selectedCount and then calls evalEnd to show or hide submit. Submitting deletes the earlier
 * tokens and posts the new ones in sequence before switching to the voting-end screen.
 */
package fob.vtr.voting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.squareup.picasso.Picasso;

import fob.vtr.DocumentViewerActivity;
import fob.vtr.MainManuActivity;
import fob.vtr.R;
import fob.vtr.layouts.AbsFragmentNewSelectionBallot;
import fob.vtr.layouts.AbsGenCellRating;
import fob.vtr.layouts.AbsGenCellYesNo;
import fob.vtr.layouts.AbsGenNewOption;
import fob.vtr.layouts.AbsGenOptHeader;
import fob.vtr.layouts.AbsGenTabSupInfo;
import fob.vtr.utils.BallotUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import syvolin.mobile.net.controllers.ManagerApi;
import syvolin.mobile.results.Ballot;
import syvolin.mobile.results.BallotOption;
import syvolin.mobile.results.DBUser;
import syvolin.mobile.results.Unit;
import syvolin.mobile.results.VoteToken;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class NewSelectionBallotFragment extends AbsFragmentNewSelectionBallot{

    /**
     * units and ballot are read in onViewCreated, so both must be set before the view is created.
     */
    public List<Unit> units;
    public Ballot ballot;
    public MainManuActivity root;
    /**
     * Stays null until the fetch callback runs; the electoral checks and submit read it to lock
     * cells and to delete earlier tokens.
     */
    public List<VoteToken> oldVoteList;
    /**
     * get creates an empty list for a missing unit id and stores it, so callers can add to the
     * result without a null check; the key is cast to String.
     */
    public Map<String, List<VoteToken>> votes = new TreeMap<String, List<VoteToken>>() {
        @Override
        public List<VoteToken> get(Object key) {
            List<VoteToken> l = super.get(key);
            String k = (String) key;
            if (l == null)
                put(k, l = new ArrayList<>());
            return l;
        }
    };
    /**
     * When true, one section stands for all units, and row 0 of selected is applied to every unit
     * on submit.
     */
    public boolean voteAll = false;

    /**
     * selected[u][o] is true when option o is chosen for unit u; cells reach row u as section - 1.
     */
    boolean[][] selected;
    /**
     * selectedCount[u] counts the true entries of selected[u] and is kept in step by every
     * listener.
     */
    int[] selectedCount;
    private int limit;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selected = new boolean[units.size()][ballot.options().size()];
        selectedCount = new int[units.size()];
        // Only pickMultiple ballots allow more than one choice per unit; every other type, and one
        // with no number, allows exactly 1.
        limit = "pickMultiple".equals(ballot.type()) && ballot.pickMultipleNumber() != null
                ? ballot.pickMultipleNumber().intValue() : 1;

        // The indicator is hidden inside the callback once the earlier tokens arrive.
        showActivityIndicator();
        ManagerApi.vote__token_$userId_$ballotId(this, DBUser.retrieve("user").id(), ballot._id(), oldVotes -> {
            hideActivityIndicator();
            oldVoteList = oldVotes;
            for (VoteToken oldVote : oldVotes) {
                // votes.get creates the unit's list on first use, so add never sees null.
                votes.get(oldVote.unit()).add(oldVote);
            }
            // With voteAll the earlier tokens are grouped but never turned into selections, so
            // every row stays empty.
            if (!voteAll) {
                for (int u = 0; u < units.size(); u++) {
                    for (int o = 0; o < ballot.options().size(); o++) {
                        for (VoteToken oldVote : votes.get(units.get(u)._id())) {
                            // |= keeps an option selected if any earlier token for the unit
                            // matches it; tokens for options A and C over options A, B, C give
                            // {true, false, true}.
                            selected[u][o] |= ballot.options().get(o).id().equals(oldVote.option());
                        }
                        // Counted after the token loop, so two tokens for the same option add 1,
                        // not 2.
                        if (selected[u][o]) selectedCount[u]++;
                    }
                }
                evalEnd();
            }
            Options_notifyDatasetChanged();
        });

        OverScrollDecoratorHelper.setUpOverScroll(options, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    public int Options_sections() {
        // For example, 3 units give 4 sections, and voteAll gives 2.
        return 1 + (voteAll ? 1 : units.size());
    }

    @Override
    public int Options_rows_in(int section) {
        if (section == 0) return 1;
        // Selection types get a header row plus one row per option; other types get a header row
        // plus one widget row.
        if (BallotUtils.isSelectionType(ballot))
            return 1 + ballot.options().size();
        else
            return 2;
    }

    @Override
    public CellTypeOptions Options_cellType(int section, int row) {
        if (section == 0) return CellTypeOptions.GenTabSupInfo;
        // Row 0 of every unit section is the unit header.
        if (row == 0) return CellTypeOptions.GenOptHeader;
        if (BallotUtils.isSelectionType(ballot))
            return CellTypeOptions.GenNewOption;
        if ("yesNo".equals(ballot.type()))
            return CellTypeOptions.GenCellYesNo;
        return CellTypeOptions.GenCellRating;
    }

    @Override
    public void Options_configCellFor(AbsGenTabSupInfo cell, int section, int row) {
        cell.txtBallotTitle.setText(ballot.name());
        cell.txtBallotType.setText(BallotUtils.getTypeClient(ballot));

        cell.txtElectoralWarning.setVisibility(ballot.electoral() ? View.VISIBLE : View.GONE );
        cell.txtElectoral.setText(ballot.electoral() ? "E" : "");
    }

    @Override
    public void Options_configCellFor(AbsGenOptHeader cell, int section, int row) {
        if (voteAll) {
            String units = "";
            for (Unit u : this.units) units += ", " + u.name();
            // Each name is prefixed with ", " and substring(2) strips the first prefix: units A
            // and B give ", A, B" and then "A, B".
            cell.title.setText("Unit:" + units.substring(2));
        } else {
            cell.title.setText("Unit:" + units.get(section - 1).name());
        }
    }

    @Override
    public void Options_configCellFor(AbsGenNewOption cell, int section, int row) {
        // Row 0 is the header, so row 1 shows option 0.
        int o = row - 1;
        BallotOption opt = ballot.options().get(o);
        if(opt.image()!=null && !opt.image().isEmpty()) {
            if(opt.image().endsWith(".pdf")){
                String[] temp = opt.image().split("/");
                // The id is the last path segment without ".pdf": "docs/abc.pdf" gives "abc", and
                // a thumbnail of that id is loaded instead of the PDF.
                String id = temp[temp.length-1].replace(".pdf",""); // get PDF id

                Picasso.with(getContext())
                        .load("http://res.cloudinary.com/CLOUD_NAME/image/upload/w_200,h_250,c_fill/"+id+".png")
                        .error(R.drawable.user)
                        .into(cell.img);
            } else {
                Picasso.with(getContext())
                        .load(opt.image())
                        .error(R.drawable.user)
                        .into(cell.img);
            }
        } else {
            // A recycled cell drops the previous option's picture and any load still under way.
            Picasso.with(getContext()).cancelRequest(cell.img);
            cell.img.setImageDrawable(null);
        }
        cell.txtTitle.setText(opt.name());
        cell.txtDesc.setText(opt.description());
        // An electoral ballot with earlier votes locks every switch. Otherwise a switch stays
        // enabled if it is on, or if the unit is under its limit: with limit 2 and 2 on, only
        // those two can still be changed, and only to turn off.
        if (ballot.electoral() && oldVoteList.size() > 0)
            cell.swSelected.setEnabled(false);
        else
            cell.swSelected.setEnabled(selected[section - 1][o] || selectedCount[section - 1] < limit);
        // The old listener is removed first, so restoring the checked state of a recycled cell
        // cannot change the counts.
        cell.swSelected.setOnCheckedChangeListener(null);
        cell.swSelected.setChecked(selected[section - 1][o]);
        cell.swSelected.setOnCheckedChangeListener((button, isChecked) -> {
            selected[section - 1][o] = isChecked;
            if (isChecked)
                selectedCount[section - 1]++;
            else
                selectedCount[section - 1]--;
            // A full refresh recomputes the enabled state of the unit's other switches after the
            // count changes.
            Options_notifyDatasetChanged();
            evalEnd();
        });
        // The viewer gets the option's raw image path, not the thumbnail address.
        cell.img.setOnClickListener(v -> startActivity(new Intent(getContext(), DocumentViewerActivity.class)
                .putExtra("URL", opt.image())));
    }

    @Override
    public void Options_configCellFor(AbsGenCellRating cell, int section, int row) {
        BallotOption opt = ballot.options().get(row - 1);
        cell.txtTitleRt.setText(ballot.description());
        // Detached first, so that setting the stars of a recycled cell fires no earlier listener.
        cell.ratingbar.setOnRatingBarChangeListener(null);
        cell.ratingbar.setRating(0F);
        // The stars equal the index of the last selected option plus 1: a selection at index 3
        // gives 4 stars, and none gives 0.
        for (int i = 0; i < selected[section - 1].length; i++) {
            if (selected[section - 1][i]) {
                cell.ratingbar.setRating(i + 1);
            }
        }
        if (ballot.electoral() && oldVoteList.size() > 0) {
            // A locked bar gets no listener, so rating changes are not recorded.
            cell.ratingbar.setEnabled(false);
        } else {
            cell.ratingbar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                Arrays.fill(selected[section - 1], false);
                // For example, a rating of 3 selects option index 2 and clears the rest. No stars
                // select nothing.
                if (rating >= 1) selected[section - 1][(int) rating - 1] = true;
                // A rating holds at most one choice, so the count is 0 or 1.
                selectedCount[section - 1] = rating >= 1 ? 1 : 0;
                evalEnd();
            });
        }
    }

    @Override
    public void Options_configCellFor(AbsGenCellYesNo cell, int section, int row) {

        cell.txtTitleYn.setText(ballot.description());

        // A mark shows only once the count reaches the limit; option 0 then shows yes, and any
        // other choice shows no.
        if(selectedCount[section-1] >= limit) {
            if(selected[section-1][0]){
                cell.selectedYes.setVisibility(View.VISIBLE);
                cell.selectedNo.setVisibility(View.GONE);
            }else{
                cell.selectedYes.setVisibility(View.GONE);
                cell.selectedNo.setVisibility(View.VISIBLE);
            }
        } else {
            cell.selectedYes.setVisibility(View.GONE);
            cell.selectedNo.setVisibility(View.GONE);
        }
        cell.yesOption.setOnClickListener(v->{
            // Yes writes option index 0 and No writes index 1; each clears the other and sets the
            // count to exactly 1.
            selected[section-1][0] = true;
            selected[section-1][1] = false;
            selectedCount[section-1] = 1;
            Options_notifyDatasetChanged();
            evalEnd();
        });
        cell.noOption.setOnClickListener(v->{
            selected[section-1][0] = false;
            selected[section-1][1] = true;
            selectedCount[section-1] = 1;
            Options_notifyDatasetChanged();
            evalEnd();
        });

    }

    /**
     * Submit is shown only when every unit has at least one choice and at most the limit. With
     * voteAll, only row 0 is checked.
     */
    public void evalEnd() {
        if (voteAll) {
            this.btnSubmit.setVisibility(selectedCount[0] > 0 && selectedCount[0] <= limit ? View.VISIBLE : View.GONE);
        } else {
            boolean finished = true;
            // For example, counts {1, 0} hide submit because the second unit has no choice.
            for (int x : selectedCount) finished &= x > 0 && x <= limit;
            this.btnSubmit.setVisibility(finished ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClickBtnSubmit() {
        showActivityIndicator();
        List<VoteToken> submit = new ArrayList<>();
        for (int u = 0; u < units.size(); u++) {
            for (int o = 0; o < ballot.options().size(); o++) {
                // With voteAll, row 0 is reused for each unit, so 2 units with 1 selected option
                // give 2 tokens.
                if (selected[voteAll ? 0 : u][o]) {
                    VoteToken token = new VoteToken();
                    token.unit(units.get(u)._id());
                    token.option(ballot.options().get(o).id());
                    submit.add(token);
                }
            }
        }
        submit(submit);
    }

    public final void submit(List<VoteToken> voteTokens) {
        // Each earlier token gets its own delete request, and sending starts right after those
        // calls are issued, without waiting on their callbacks.
        for (VoteToken oldVote : oldVoteList) deleteVoteToken(oldVote);
        sendOptions(0, voteTokens);
    }

    /**
     * An error goes to this fragment as the error handler. On success nothing further happens.
     */
    private void deleteVoteToken(VoteToken token) {
        System.out.println("deleteVoteToken");
        ManagerApi.deleteVote(this, token._id(), () -> {
        }, this);
    }

    /**
     * Sends tokens one at a time: only the success callback of index o sends o + 1, so a failure
     * stops the chain at the fragment's error handler. An empty list goes straight to the
     * voting-end screen.
     */
    private void sendOptions(int o, List<VoteToken> voteTokens) {
        showActivityIndicator();
        if (o >= voteTokens.size()) {
            hideActivityIndicator();
            root.goToVotingEnd();
            return;
        }
        VoteToken voteToken = voteTokens.get(o);
        // Each token is filled with the ballot, the current user, the voting session and the
        // grouping just before it is sent.
        voteToken.ballot(ballot._id());
        voteToken.user(DBUser.retrieve("user").id());
        voteToken.votingSession(ballot.votingSession());
        voteToken.grouping(ballot.grouping());
        ManagerApi.vote__token(NewSelectionBallotFragment.this, voteToken, result -> {
            sendOptions(o + 1, voteTokens);
        }, NewSelectionBallotFragment.this);
    }
}
