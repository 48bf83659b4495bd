/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.completion.rcp.proposals;

import java.util.List;

import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.recommenders.completion.rcp.IProcessableProposal;
import org.eclipse.recommenders.completion.rcp.SessionProcessor;

public class ProcessableProposalFactory {

    public IProcessableProposal create(IJavaCompletionProposal proposal, CompletionProposal coreProposal,
            List<SessionProcessor> sessionProcessors) {
        return new ProcessableProposal(proposal, coreProposal, sessionProcessors);
    }
}
