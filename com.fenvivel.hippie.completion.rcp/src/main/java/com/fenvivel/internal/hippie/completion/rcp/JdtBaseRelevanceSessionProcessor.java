/*
 * Registers a SimpleProposalProcessor built from each proposal's current JDT relevance, so JDT's
 * own ranking is carried into the processor chain ahead of the other processors.
 */
package com.fenvivel.internal.hippie.completion.rcp;

import org.eclipse.recommenders.completion.rcp.IProcessableProposal;
import org.eclipse.recommenders.completion.rcp.SessionProcessor;
import org.eclipse.recommenders.internal.completion.rcp.SimpleProposalProcessor;

public class JdtBaseRelevanceSessionProcessor extends SessionProcessor {

    @Override
    public void process(IProcessableProposal proposal) throws Exception {
        int base = proposal.getRelevance();

        proposal.getProposalProcessorManager().addProcessor(new SimpleProposalProcessor(base));
    }
}
