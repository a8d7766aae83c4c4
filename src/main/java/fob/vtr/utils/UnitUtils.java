/*
 * Returns a new list of the tokens whose unit equals the unit's _id, in their original order; the
 * input list is left unchanged, and the result is empty when none match.
 */
package fob.vtr.utils;

import java.util.ArrayList;
import java.util.List;

import syvolin.mobile.results.Unit;
import syvolin.mobile.results.VoteToken;

public class UnitUtils {
    public static List<VoteToken> getVotes(Unit u, List<VoteToken> tokens) {
        List<VoteToken> ballotTokens = new ArrayList<>();
        for (VoteToken voteToken : tokens) {
            if (voteToken.unit().equals(u._id())) {
                ballotTokens.add(voteToken);
            }
        }

        return ballotTokens;
    }

}
