/*
 * Voting-end screen whose behaviour comes entirely from its base layout class.
 */
package fob.vtr.voting;

import fob.vtr.layouts.AbsFragmentVotingEnd;

public class VotingEndFragment extends AbsFragmentVotingEnd {

}
