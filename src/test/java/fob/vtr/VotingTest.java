/*
 * Robolectric tests of the ballot list and of NewSelectionBallotFragment for single-choice,
 * pick-multiple, yes/no and rating ballots, plus a member with several units. Helpers chain:
 * ballotList opens the ballot tab and waits for its five rows, openVote taps one row and waits
 * until the earlier votes have loaded, and submit sends the vote and waits for VotingEndFragment.
 * tokens filters the server's voteTokens by user and ballot, so each test checks what was actually
 * stored. In each option list, rows 0 and 1 come before the options, which start at row 2.
 */
package fob.vtr;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import fob.vtr.layouts.BaseActivity;
import fob.vtr.tabs.BallotListFragment;
import fob.vtr.voting.NewSelectionBallotFragment;
import fob.vtr.voting.VotingEndFragment;
import syvolin.mobile.net.controllers.ManagerApi;
import syvolin.mobile.results.Ballot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VotingTest extends AppTestBase {

    /**
     * Works only for ids whose view is a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView ballotList(MainManuActivity menu) {
        // The ballot tab is opened through its click handler with a null view.
        menu.onClickGoToBallor(null);
        RecyclerView list = shown(menu).getView().findViewById(R.id.table);
        // The list shows five rows for Ana's grouping.
        waitFor("the ballots", () -> rows(list) == 5);
        return list;
    }

    /**
     * Taps the ballot's row and waits for its earlier votes.
     */
    private static NewSelectionBallotFragment openVote(MainManuActivity menu, int position) {
        row(ballotList(menu), position).performClick();
        NewSelectionBallotFragment vote = (NewSelectionBallotFragment) shown(menu);
        // oldVoteList stays null until the earlier votes have loaded, so options are not touched
        // before they can show those votes.
        waitFor("the earlier votes", () -> vote.oldVoteList != null);
        return vote;
    }

    private static void submit(MainManuActivity menu, NewSelectionBallotFragment vote) {
        View submit = vote.getView().findViewById(R.id.btn_submit);
        // The submit button is visible only when the current choice may be sent; clicking it
        // otherwise would test nothing.
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        waitFor("the voting end", () -> shown(menu) instanceof VotingEndFragment);
    }

    private static JSONArray tokens(String user, String ballot) throws Exception {
        // Returns a new array of matching tokens, which is empty when there are none.
        JSONArray all = server.records("voteTokens"), found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject token = all.getJSONObject(i);
            if (token.getString("user").equals(user) && token.getString("ballot").equals(ballot)) found.put(token);
        }
        return found;
    }

    @Test
    public void listShowsTypeElectoralMarkDateAndVotedCheck() {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        RecyclerView list = ballotList(menu);
        // The voted check on row 2 appears asynchronously, so the test waits for it before
        // checking the rows.
        waitFor("the voted check", () -> row(list, 2).findViewById(R.id.img_check).getVisibility() == View.VISIBLE);

        View president = row(list, 0);
        assertEquals("Board president", text(president, R.id.txt_title));
        assertEquals("Choose one option", text(president, R.id.txt_type));
        // An electoral ballot is marked "E", and row 2 shows an empty mark.
        assertEquals("E", text(president, R.id.txt_electoral));
        assertEquals("06-30-2099", text(president, R.id.txt_date));
        // The check stays INVISIBLE on a ballot not yet voted, keeping its space in the layout.
        assertEquals(View.INVISIBLE, president.findViewById(R.id.img_check).getVisibility());
        assertEquals("Choose up to 2 options", text(row(list, 1), R.id.txt_type));
        assertEquals("", text(row(list, 2), R.id.txt_electoral));
    }

    @Test
    public void electoralVoteIsStoredThenLocked() throws Exception {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        NewSelectionBallotFragment vote = openVote(menu, 0);
        RecyclerView options = vote.getView().findViewById(R.id.options);
        // Four rows: the two leading rows plus this grouping's options for Ana's one unit.
        assertEquals("only Ana's unit of this grouping votes", 4, rows(options));

        // Row 2 is the first option, stored as o1.
        row(options, 2).findViewById(R.id.sw_selected).performClick();
        submit(menu, vote);

        // Exactly one token is stored, carrying the option, unit, grouping and voting session.
        JSONArray stored = tokens("u1", "b1");
        assertEquals(1, stored.length());
        JSONObject token = stored.getJSONObject(0);
        assertEquals("o1", token.getString("option"));
        assertEquals("un1", token.getString("unit"));
        assertEquals("g1", token.getString("grouping"));
        assertEquals("s1", token.getString("votingSession"));

        // Back returns to the ballot list, and reopening the ballot shows the vote locked.
        menu.onBackPressed();
        assertTrue(shown(menu) instanceof BallotListFragment);
        NewSelectionBallotFragment again = openVote(menu, 0);
        RecyclerView lockedOptions = again.getView().findViewById(R.id.options);
        SwitchCompat chosen = row(lockedOptions, 2).findViewById(R.id.sw_selected);
        assertTrue(chosen.isChecked());
        // Once voted, the chosen switch stays checked, and the chosen option and the others are
        // disabled.
        assertFalse(chosen.isEnabled());
        assertFalse(row(lockedOptions, 3).findViewById(R.id.sw_selected).isEnabled());

        // The option's picture loads asynchronously; it must be present first so that its removal
        // below means something.
        waitFor("the option's picture", () -> ((ImageView) row(lockedOptions, 2).findViewById(R.id.img)).getDrawable() != null);
        RecyclerView.ViewHolder recycled = lockedOptions.findViewHolderForAdapterPosition(2);
        ((RecyclerView.Adapter) lockedOptions.getAdapter()).bindViewHolder(recycled, 3);
        assertNull("a recycled cell drops the other option's picture", ((ImageView) recycled.itemView.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void pickMultipleTakesUpToItsLimit() throws Exception {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        // Row 1 is the ballot that allows up to two options.
        NewSelectionBallotFragment vote = openVote(menu, 1);
        RecyclerView options = vote.getView().findViewById(R.id.options);
        View submit = vote.getView().findViewById(R.id.btn_submit);

        row(options, 2).findViewById(R.id.sw_selected).performClick();
        assertEquals("fewer than the limit may be sent", View.VISIBLE, submit.getVisibility());
        row(options, 3).findViewById(R.id.sw_selected).performClick();
        assertEquals(View.VISIBLE, submit.getVisibility());
        // With two chosen, the remaining option is disabled.
        assertFalse(row(options, 4).findViewById(R.id.sw_selected).isEnabled());

        row(options, 3).findViewById(R.id.sw_selected).performClick();
        assertTrue(row(options, 4).findViewById(R.id.sw_selected).isEnabled());
        row(options, 2).findViewById(R.id.sw_selected).performClick();
        // With nothing chosen, submit is hidden.
        assertEquals(View.GONE, submit.getVisibility());

        // The ballot's record is read without pickMultipleNumber and opened directly, to check the
        // default limit.
        JSONObject noNumber = server.records("ballots").getJSONObject(1);
        noNumber.remove("pickMultipleNumber");
        menu.goToBallotVote(Ballot.fromJson(noNumber), false);
        NewSelectionBallotFragment one = (NewSelectionBallotFragment) shown(menu);
        waitFor("the earlier votes", () -> one.oldVoteList != null);
        RecyclerView oneOptions = one.getView().findViewById(R.id.options);
        row(oneOptions, 2).findViewById(R.id.sw_selected).performClick();
        // Without a number, one choice already disables the other options.
        assertFalse("without a number, one option", row(oneOptions, 3).findViewById(R.id.sw_selected).isEnabled());
    }

    @Test
    public void yesNoVoteReplacesTheEarlierOneAndRatingIsStored() throws Exception {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        NewSelectionBallotFragment yesNo = openVote(menu, 2);
        RecyclerView options = yesNo.getView().findViewById(R.id.options);
        // Row 2's earlier "yes" is shown when the ballot opens.
        assertEquals("the earlier yes shows", View.VISIBLE, row(options, 2).findViewById(R.id.selected_yes).getVisibility());

        row(options, 2).findViewById(R.id.no_option).performClick();
        assertEquals(View.VISIBLE, row(options, 2).findViewById(R.id.selected_no).getVisibility());
        submit(menu, yesNo);
        // Submitting removes the earlier token asynchronously; exactly one token is left, holding
        // the new option o7.
        waitFor("the earlier vote to go", () -> {
            try {
                return tokens("u1", "b3").length() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("o7", tokens("u1", "b3").getJSONObject(0).getString("option"));

        menu.onBackPressed();
        // Row 3 is a rating ballot.
        NewSelectionBallotFragment rating = openVote(menu, 3);
        RecyclerView stars = rating.getView().findViewById(R.id.options);
        RatingBar bar = row(stars, 2).findViewById(R.id.ratingBar);
        bar.setRating(3);
        // Going back to zero stars hides submit again.
        bar.setRating(0);
        assertEquals("no stars, nothing to send", View.GONE, rating.getView().findViewById(R.id.btn_submit).getVisibility());
        bar.setRating(3);
        // Rebinding all cells checks that the row keeps its three stars instead of resetting.
        rating.Options_notifyDatasetChanged();
        assertEquals("a rebound cell keeps the stars", 3f, ((RatingBar) row(stars, 2).findViewById(R.id.ratingBar)).getRating(), 0f);
        submit(menu, rating);
        assertEquals("o10", tokens("u1", "b4").getJSONObject(0).getString("option"));
    }

    @Test
    public void earlierVoteAlreadyGoneIsReported() throws Exception {
        MainManuActivity menu = mainMenu("ana@example.com", "secret1");
        NewSelectionBallotFragment yesNo = openVote(menu, 2);
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] gone = {false};
        // Meanwhile the earlier vote is removed, as from another device.
        ManagerApi.deleteVote(menu, "vt1", () -> gone[0] = true, BaseActivity.EMPTY_ERROR_LISTENER);
        waitFor("the removal", () -> gone[0]);

        row(yesNo.getView().findViewById(R.id.options), 2).findViewById(R.id.no_option).performClick();
        submit(menu, yesNo);
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The alert reports that the earlier token could not be found.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Vote token not found"));
        // After the failure a token with o7 is still stored for this user and ballot.
        assertEquals("o7", tokens("u1", "b3").getJSONObject(0).getString("option"));
    }

    @Test
    public void severalUnitsAreAskedWhetherToVoteTheSameForAll() {
        // Ben has two units in this grouping.
        MainManuActivity menu = mainMenu("ben@example.com", "secret2");
        RecyclerView list = ballotList(menu);
        row(list, 1).performClick();

        // Opening a ballot asks whether to vote the same for all units; the positive answer sets
        // voteAll.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NewSelectionBallotFragment vote = (NewSelectionBallotFragment) shown(menu);
        assertTrue(vote.voteAll);
        waitFor("the earlier votes", () -> vote.oldVoteList != null);
        RecyclerView options = vote.getView().findViewById(R.id.options);
        // Both units share one section, so there are five rows, and the unit title in row 1 names
        // both units.
        assertEquals("one shared section for both units", 5, rows(options));
        assertEquals("Unit:Apt 201, Apt 202", ((TextView) row(options, 1).findViewById(R.id.title)).getText().toString());
    }
}
