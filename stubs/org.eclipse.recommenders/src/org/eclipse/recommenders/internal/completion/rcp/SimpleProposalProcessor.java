/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.completion.rcp;

import org.eclipse.recommenders.completion.rcp.ProposalProcessor;

/** Adds a fixed increment to a proposal's relevance. */
public class SimpleProposalProcessor extends ProposalProcessor {

    private final int increment;

    public SimpleProposalProcessor(int increment) {
        this.increment = increment;
    }

    @Override
    public int modifyRelevance() {
        return increment;
    }
}
