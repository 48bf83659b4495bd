/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.completion.rcp;

import com.google.common.base.Optional;

import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;

/** A JDT proposal whose relevance and display string its {@link ProposalProcessor}s make. */
public interface IProcessableProposal extends IJavaCompletionProposal {

    Optional<CompletionProposal> getCoreProposal();

    ProposalProcessorManager getProposalProcessorManager();
}
