/*
 * Holds a proposed method or constructor name with its count out of a total, and orders instances
 * by descending count/total ratio.
 */
package com.fenvivel.internal.hippie.completion.rcp;

import org.eclipse.recommenders.utils.names.IName;

public class ScoredProposal implements Comparable<ScoredProposal> {

    public enum ProposalKind {
        METHOD_CALL, CONSTRUCTOR_CALL
    };

    private final ProposalKind kind;
    private final IName proposedName;
    private final double score;
    private final int count;
    private final int total;

    public ScoredProposal(ProposalKind kind, IName proposedName, int count, int total) {
        this.kind = kind;
        this.proposedName = proposedName;
        this.count = count;
        this.total = total;

        // Computed in floating point: 3 of 4 gives 0.75, while a zero total gives Infinity, or NaN
        // when count is zero as well.
        this.score = (double) count / total;
    }

    public ProposalKind getKind() {
        return kind;
    }

    public IName getProposedName() {
        return proposedName;
    }

    public double getScore() {
        return score;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int compareTo(ScoredProposal that) {

        if (this.score < that.score) {
            return 1;
        }
        if (this.score > that.score) {
            return -1;
        }
        return 0;
    }
}
