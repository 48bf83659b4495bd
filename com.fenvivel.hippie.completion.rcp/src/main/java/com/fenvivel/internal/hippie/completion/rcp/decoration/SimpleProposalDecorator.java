/*
 * Appends a plain "count/total" label to each proposal's display string and orders proposals by
 * ScoredProposal's natural ordering.
 */
package com.fenvivel.internal.hippie.completion.rcp.decoration;

import com.fenvivel.internal.hippie.completion.rcp.ScoredProposal;
import com.google.common.base.Optional;
import com.google.common.collect.Ordering;

import java.util.Comparator;

import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.recommenders.completion.rcp.IProcessableProposal;
import org.eclipse.recommenders.completion.rcp.ProposalProcessor;

public class SimpleProposalDecorator implements IProposalDecorator {

    @Override
    public void decorateProposal(final IProcessableProposal proposal, final ScoredProposal scoredProposal) {
        Optional<CompletionProposal> coreProposal = proposal.getCoreProposal();
        if (!coreProposal.isPresent()) {
            return;
        }

        final int count = scoredProposal.getCount();
        final int total = scoredProposal.getTotal();
        // For count 5 and total 20 the label is "5/20".
        final String label = String.format("%d/%d", count, total);

        proposal.getProposalProcessorManager().addProcessor(new ProposalProcessor() {

            @Override
            public void modifyDisplayString(StyledString displayString) {
                // The length before appending marks where the new text starts; for display "foo"
                // the separator " - " spans 3 to 5 and the counter starts at 6.
                int labelLength = displayString.length();
                displayString.append(" - " + label);
                // The first three characters of the appended text are exactly the separator, so
                // the fixed length 3 matches it.
                displayString.setStyle(labelLength, 3, StyledString.QUALIFIER_STYLER);
                displayString.setStyle(labelLength + 3, label.length(), StyledString.COUNTER_STYLER);
            }

        });
    }

    @Override
    public Comparator<ScoredProposal> getComparator() {
        return Ordering.natural();
    }
}
