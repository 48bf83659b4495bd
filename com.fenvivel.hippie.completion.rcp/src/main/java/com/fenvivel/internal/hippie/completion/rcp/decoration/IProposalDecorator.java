/*
 * Contract for a relevance indicator: decorateProposal adds it to a proposal's display string and
 * getComparator orders scored proposals.
 */
package com.fenvivel.internal.hippie.completion.rcp.decoration;

import com.fenvivel.internal.hippie.completion.rcp.ScoredProposal;

import java.util.Comparator;

import org.eclipse.recommenders.completion.rcp.IProcessableProposal;

public interface IProposalDecorator {

    void decorateProposal(final IProcessableProposal proposal, final ScoredProposal scoredProposal);

    Comparator<ScoredProposal> getComparator();

}
